/*
 * Turns a map of string options into an encoding limit policy and fits video sizes to it.
 * createWith reads the width, height, profile, bitrate, fps and ifameinterval keys and parses each
 * with getInt, falling back to a default. It then copies the results onto a new CustomLimitPolicy,
 * and the audio limits keep their field defaults. getStartTimeUs, getEndTimeUs and getIsMute each
 * read another key from the same map on their own. calculateVideoWidthAndHeight fits a source size
 * inside the policy's bounds, keeps its aspect ratio and returns even dimensions.
 */
package com.linecorp.recorder.policy

import android.media.MediaFormat
import java.io.Serializable

class CustomLimitPolicy : Serializable {

    class Values {
        companion object {
            /**
             * Lower bounds: createWithValues rejects a requested size whose width or height is
             * below these.
             */
            internal val LOW_QUALITY_VIDEO_WIDTH = 640
            internal val LOW_QUALITY_VIDEO_HEIGHT = 480

            // Encoder level used for the given AVC profile
            fun getProfileLevel(profile: Int): Int = when (profile) {
                2 -> 4096
                8 -> 2048
                else -> 512
            }
        }
    }


    /**
     * These defaults match the fallbacks that createWithValues passes to getInt, so a policy built
     * from an empty map has the same values as a new instance.
     */
    val videoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC
    var videoMaxWidth: Int = 960
    var videoMaxHeight: Int = 540
    var videoMaxBitRate: Int = 1200000
    var videoMaxFps = 30
    var videoEncodeProfile = 1
    var videoEncodeProfileLevel = 512
    var videoKeyFrameInterval = 1


    /**
     * No creation path here sets the audio limits, so they keep these values unless a caller
     * assigns them.
     */
    var audioMimeType: String = MediaFormat.MIMETYPE_AUDIO_AAC
    var audioMaxBitRate: Int = 96000
    var audioMaxSampleRate = 48000
    var audioMaxNumChannel = 2


    companion object {
        fun createWith(
            targetPolicies: Map<String, String>
        ): CustomLimitPolicy {
            val videoWidth = targetPolicies["width"]
            val videoHeight = targetPolicies["height"]
            val videoProfile = targetPolicies["profile"]
            val videoBitRate = targetPolicies["bitrate"]
            val videoFps = targetPolicies["fps"]
            // Keys are matched exactly as written. A missing key gives null, which getInt turns
            // into its default.
            val videoIFrame = targetPolicies["ifameinterval"]

            return createWithValues(
                videoWidth, videoHeight, videoBitRate,
                videoFps, videoProfile, videoIFrame
            )
        }

        private fun createWithValues(
            videoWidth: String?,
            videoHeight: String?,
            videoBitRate: String?,
            videoFps: String?,
            videoProfile: String?,
            videoIFrame: String?
        ): CustomLimitPolicy {
            var videoWidthInt = getInt(videoWidth, 960)
            var videoHeightInt = getInt(videoHeight, 540)
            // Both dimensions are reset together, so 720x400 becomes 960x540. Sizes above the
            // defaults are kept as given.
            if (videoWidthInt < Values.LOW_QUALITY_VIDEO_WIDTH || videoHeightInt < Values.LOW_QUALITY_VIDEO_HEIGHT) {
                videoWidthInt = 960
                videoHeightInt = 540
            }
            val bitRateInt = getInt(videoBitRate, 1200000)
            val fpsInt = getInt(videoFps, 30)
            val profileInt = getInt(videoProfile, 1)
            val profileLevel = Values.getProfileLevel(profileInt)
            val iFrameInt = getInt(videoIFrame, 1)
            val customLimitPolicy = CustomLimitPolicy().apply {
                videoMaxWidth = videoWidthInt
                videoMaxHeight = videoHeightInt
                videoMaxBitRate = bitRateInt
                videoMaxFps = fpsInt
                videoEncodeProfile = profileInt
                videoEncodeProfileLevel = profileLevel
                videoKeyFrameInterval = iFrameInt
            }
            return customLimitPolicy
        }

        fun getStartTimeUs(targetPolicies: Map<String, String>): Long {
            // A missing or non-numeric value gives -1.
            return targetPolicies.getLong("startpoint", -1)
        }

        fun getEndTimeUs(targetPolicies: Map<String, String>): Long {
            return targetPolicies.getLong("endpoint", -1)
        }

        fun getIsMute(targetPolicies: Map<String, String>): Boolean {
            // Uses String.toBoolean, so only a case-insensitive "true" gives true. Any other
            // present value gives false.
            return targetPolicies.getBoolean("ismute", false)
        }

        /**
         * Returns the parsed value only when it is a positive integer. Null, blank, zero, negative
         * or unparseable text yields defaultValue, so "0" and "abc" both give the default.
         */
        private fun getInt(targetString: String?, defaultValue: Int): Int {
            return try {
                if (!targetString.isNullOrBlank() && targetString.toInt() > 0 && targetString != "null") {
                    targetString.toInt()
                } else {
                    defaultValue
                }
            } catch (e: NumberFormatException) {
                defaultValue
            }
        }

        private fun Map<String, String>.getBoolean(key: String, defaultValue: Boolean): Boolean {
            return this[key]?.toBoolean() ?: defaultValue
        }

        private fun Map<String, String>.getLong(key: String, defaultValue: Long): Long {
            return try {
                this[key]?.toLong() ?: defaultValue
            } catch (e: NumberFormatException) {
                defaultValue
            }
        }

        fun calculateVideoWidthAndHeight(customLimitPolicy: CustomLimitPolicy, srcW: Float, srcH: Float): IntArray {
            val videoMaxWidth = customLimitPolicy.videoMaxWidth
            val videoMaxHeight = customLimitPolicy.videoMaxHeight
            var maxWidth: Float
            var maxHeight: Float
            // The bounds are first set to landscape and turned back below if the source is
            // portrait, so a 540x960 policy acts like 960x540.
            if (videoMaxHeight > videoMaxWidth) {
                maxWidth = videoMaxHeight.toFloat()
                maxHeight = videoMaxWidth.toFloat()
            } else {
                maxWidth = videoMaxWidth.toFloat()
                maxHeight = videoMaxHeight.toFloat()
            }

            val sRatio = srcW / srcH
            var maxRatio = maxWidth / maxHeight
            // Turn the bounds to the source's orientation
            if (sRatio > 1f && maxRatio < 1f || sRatio < 1f && maxRatio > 1f) {
                maxRatio = maxHeight / maxWidth
                var tmp = maxWidth
                maxWidth = maxHeight
                maxHeight = tmp
            }
            val videoWidth: Int
            val videoHeight: Int
            // A source that already fits is kept as it is and never scaled up. Otherwise the side
            // that reaches its bound first is pinned. With 960x540 bounds, 2000x1000 has ratio 2,
            // above 1.78, and gives 960x480. For 1000x2000 the bounds turn to 540x960, and its
            // ratio 0.5 is below 0.5625, so it gives 480x960.
            if (srcW <= maxWidth && srcH <= maxHeight) {
                videoWidth = srcW.toInt()
                videoHeight = srcH.toInt()
            } else if (sRatio > maxRatio) {
                videoWidth = (maxWidth + 0.5f).toInt()
                videoHeight = (maxWidth / sRatio + 0.5f).toInt()
            } else {
                videoWidth = (maxHeight * sRatio + 0.5f).toInt()
                videoHeight = (maxHeight + 0.5f).toInt()
            }

            // Odd sizes are rounded up to even, so a 500x301 source that fits returns 500x302.
            val resultWidth = if (videoWidth % 2 != 0) videoWidth + 1 else videoWidth
            val resultHeight = if (videoHeight % 2 != 0) videoHeight + 1 else videoHeight
            return intArrayOf(resultWidth, resultHeight)
        }
    }
}
