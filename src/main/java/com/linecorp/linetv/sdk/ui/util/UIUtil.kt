package com.linecorp.linetv.sdk.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.media.MediaCodecList
import android.os.Build
import android.text.TextUtils
import android.view.WindowManager

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

import java.util.concurrent.atomic.AtomicInteger

object UIUtil {
    private val sNextGeneratedId = AtomicInteger(1)
    private val TAG = UIUtil::class.java.simpleName


    private var deviceHWCodecMaxHeight = -1

    private var deviceHWCodecMaxWidth = -1
    /**
     *
     * Device Under Api Level 21 is not create HW Codec.
     * So settings video height to 720
     *
     */
    private var MAX_HEIGHT_DEVICE_UNDER_21 = 720

    /**
     * Ensure it's unique in the process tag id for view
     * Can be used with newer API [android.view.View.generateViewId]
     *
     * @return A unique integer value that may be represented by a View ID.
     * @see View.generateViewId
     */
    fun generateViewId(): Int {
        // Retry until no other thread has moved the counter between get and compareAndSet, so each
        // caller gets a distinct value.
        while (true) {
            val result = sNextGeneratedId.get()
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            var newValue = result + 1
            // Returned IDs stay within 1..0x00FFFFFF; after wrapping, earlier IDs are handed out
            // again.
            if (newValue > 0x00FFFFFF) {
                newValue = 1 // Roll over to 1, not 0.
            }
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result
            }
        }
    }

    /**
     * Set default PlayerView height by ratio height, width
     */
    fun getDefaultPlayerViewHeight(context: Context?, rationHeight: Int, rationWidth: Int): Int {
        // Example: 9 and 16 give 0.5625, so a 1080 px wide display gives round(607.5) = 608.
        val ratio = rationHeight.toFloat() / rationWidth
        val display = (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        return Math.round(size.x * ratio)
    }

    /**
     * Highest supported video height the hardware decoder can play
     */
    fun getDeviceHWCodecMaxQualityHeight(): Int {
        // -1 means not yet computed; the result is cached for the life of the process.
        if (deviceHWCodecMaxHeight == -1) {
            // Scans from the end of the list so the first match is the largest listed height;
            // width is ceil(height * 16 / 9), e.g. 720 -> 1280, 1080 -> 1920.
            for (i in VideoResolution.SUPPORT_VIDEO_RESOLUTION_LIST.size - 1 downTo 0) {
                val videoResolution = VideoResolution.SUPPORT_VIDEO_RESOLUTION_LIST[i]
                if (isDeviceHWCodecSupport(Math.ceil(videoResolution.height.toDouble() * 16 / 9).toInt(), videoResolution.height)) {
                    deviceHWCodecMaxWidth = Math.ceil(videoResolution.height.toDouble() * 16 / 9).toInt()
                    deviceHWCodecMaxHeight = videoResolution.height
                    break
                }
            }
            // No entry passed (always the case below API 21), so fall back to 720 x 1280.
            if (deviceHWCodecMaxHeight == -1) {
                deviceHWCodecMaxHeight = MAX_HEIGHT_DEVICE_UNDER_21
                deviceHWCodecMaxWidth = Math.ceil(deviceHWCodecMaxHeight.toDouble() * 16 / 9).toInt()
            }
        }

        return deviceHWCodecMaxHeight
    }

    /**
     * Width matching the highest supported video height of the hardware decoder
     */
    fun getDeviceHWCodecMaxQualityWidth(): Int {
        // Width is only set as a side effect of the height computation.
        if (deviceHWCodecMaxWidth == -1) {
            getDeviceHWCodecMaxQualityHeight()
        }
        return deviceHWCodecMaxWidth
    }

    /**
     * check width height video supported
     * if supported, it returns true
     */
    @SuppressLint("NewApi")
    fun isDeviceHWCodecSupport(width: Int, height: Int): Boolean {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                val mediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
                for (info in mediaCodecList.codecInfos) {
                    if (!info.isEncoder) {

                        val name = info.name
                        // Codecs whose name starts with "OMX.google" are skipped; the first other
                        // decoder with a video type that accepts the size makes this true.
                        if (!name.startsWith("OMX.google")) {
                            for (type in info.supportedTypes) {
                                if (type.contains("video")) {
                                    val videoCapabilities = info.getCapabilitiesForType(type)
                                            .videoCapabilities
                                    if (videoCapabilities.isSizeSupported(width, height)) {
                                        /**
                                         * isEncoder = false, isOMX = true, HW Decoder
                                         */
                                        return true
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure while querying codecs counts as unsupported.
                LVAppLogManager.error(TAG, "isDeviceHWCodecSupport() " + e)
            }

        }
        return false
    }

    /**
     * A method for confirming if the quality of the video you want to play falls within the range supported by the device.
     */
    fun isSupportedQuality(encodingOptionName: String): Boolean {
        // The match ignores case; an empty name or an empty list gives false.
        if (VideoResolution.SUPPORT_VIDEO_RESOLUTION_LIST.size > 0 && !TextUtils.isEmpty(encodingOptionName)) {
            for (item in VideoResolution.SUPPORT_VIDEO_RESOLUTION_LIST) {
                if (encodingOptionName.equals(item.name, true)) {
                    return true
                }
            }
        }
        return false
    }
}
