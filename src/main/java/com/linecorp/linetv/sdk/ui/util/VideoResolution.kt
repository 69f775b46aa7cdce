/*
 * Describes a video quality as a name plus a height, and keeps one process-wide mutable list of
 * them that other code reads to offer and match qualities. The starting list is Auto at height 0
 * and then heights in ascending order. setSettingVideoResolutionRevised trims that list to fit the
 * screen, and getNearHeight depends on the ascending order.
 */
package com.linecorp.linetv.sdk.ui.util

import android.text.TextUtils

import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil
import com.linecorp.linetv.sdk.logging.util.StoreData
import com.linecorp.linetv.sdk.ui.R

class VideoResolution(val name: String, val height: Int) {

    /**
     * The label string is looked up when the object is built, so StoreData must already return an
     * application context the first time the companion is used, since VIDEO_RESOLUTION_AUTO is
     * built this way.
     */
    constructor(nameResId: Int, height: Int) : this(StoreData.getApplicationContext().getString(nameResId),height)

    companion object {

        private val TAG = "ResolutionUtil"

        val VIDEO_RESOLUTION_AUTO = VideoResolution(R.string.Setting_Auto, 0)

        // setSettingVideoResolutionRevised and VideoResolutionUtil.initVideoResolutionList each
        // replace this whole list with a fresh one, so a caller that held the old reference keeps
        // the old contents.
        var SUPPORT_VIDEO_RESOLUTION_LIST : MutableList<VideoResolution> = mutableListOf(
            VideoResolution(R.string.Setting_Auto, 0),
            VideoResolution("144p", 144),
            VideoResolution("270p", 270),
            VideoResolution("360p", 360),
            VideoResolution("480p", 480),
            VideoResolution("720p", 720),
            VideoResolution("1080p", 1080)
        )

        /**
         * Drop resolutions above the mandatory quality that do not fit the device screen
         */
        fun setSettingVideoResolutionRevised() {
            val list : MutableList<VideoResolution> = mutableListOf()
            val fnSize = SUPPORT_VIDEO_RESOLUTION_LIST.size
            val deviceScreenWidth = DeviceInfoUtil.getScreenWidth()
            val deviceScreenHeight = DeviceInfoUtil.getScreenHeight()
            val min = Math.min(deviceScreenWidth,deviceScreenHeight)
            val max = Math.max(deviceScreenWidth,deviceScreenHeight)
            val playerVideoMandatoryQualityWidth = LVPlayerPolicy.PLAYER_VIDEO_MANDATORY_QUALITY_MAX_WIDTH
            val playerVideoMandatoryQualityHeight = LVPlayerPolicy.PLAYER_VIDEO_MANDATORY_QUALITY_MAX_HEIGHT
            for (i in 0 until fnSize) {
                try {
                    val resolutionHeight = SUPPORT_VIDEO_RESOLUTION_LIST[i].height
                    val resolutionWidth = Math.round(SUPPORT_VIDEO_RESOLUTION_LIST[i].height.toDouble() * 16.0 / 9.0)
                    // An entry is dropped only when it is above the mandatory width or height and
                    // also fails to fit the screen, short side against short side and long side
                    // against long side. Width is height * 16 / 9 rounded, so 1080p is 1920 wide:
                    // it fits a 1080 x 2340 screen but not a 720 x 1280 one.
                    if ((resolutionWidth > playerVideoMandatoryQualityWidth || resolutionHeight > playerVideoMandatoryQualityHeight) && (Math.min(resolutionWidth.toInt(), resolutionHeight) > min || Math.max(resolutionWidth.toInt(), resolutionHeight) > max)) {
                        continue
                    }
                    list.add(SUPPORT_VIDEO_RESOLUTION_LIST[i])
                } catch (e: Exception) {
                    // An entry whose check throws is logged and left out of the new list.
                    LVAppLogManager.error(TAG,e.toString())
                }

            }
            SUPPORT_VIDEO_RESOLUTION_LIST = mutableListOf()
            if (list.size > 0) {
                for (i in 0 until list.size) {
                    SUPPORT_VIDEO_RESOLUTION_LIST.add(list[i])
                }
            }


        }


        /**
         * return the non-auto quality with the lowest height
         */
        fun getMinQuality(playInfo: LVPlayInfo?): LVQualityInfo? {
            var minVideoQuality: LVQualityInfo? = null

            val qualityList = playInfo?.qualityList
            if (qualityList != null) {
                // The first entry is the seed even if it is Auto, and any non-auto entry replaces
                // an Auto seed, so Auto comes back only when no non-auto entry exists. Null play
                // info or a null list gives null.
                minVideoQuality = qualityList[0]
                for (i in 1 until qualityList.size) {
                    if (!qualityList[i].isAutoQuality) {
                        if (minVideoQuality!!.height > qualityList[i].height || minVideoQuality.isAutoQuality) {
                            minVideoQuality = qualityList[i]
                        }
                    }
                }
            }

            return minVideoQuality
        }


        // It stops at the first entry that is no closer than the best so far. With 0, 144, 270,
        // 360 and a video height of 300, the distances are 300, 156 and 30, then 60 at 360 ends
        // the loop and 270 is returned.
        fun getNearHeight(videoHeight: Int): Int {
            var nearHeight = SUPPORT_VIDEO_RESOLUTION_LIST[0].height
            for (i in 1 until SUPPORT_VIDEO_RESOLUTION_LIST.size) {
                val height = SUPPORT_VIDEO_RESOLUTION_LIST[i].height
                val distance = Math.abs(height - videoHeight)
                val nearDistance = Math.abs(nearHeight - videoHeight)
                if (distance < nearDistance) {
                    nearHeight = height
                } else {
                    break
                }
            }

            return nearHeight
        }

        fun getVideoResolutionHeightFromVideoHeight(qualityInfo: LVQualityInfo?) : Int {
            try {
                if( !TextUtils.isEmpty(qualityInfo?.qualityName)) {
                    // Only ASCII letters are stripped, so "720P" gives 720. A name that keeps
                    // other characters, such as a space, fails toInt and ends in the catch, which
                    // returns 0.
                    val qualityName = qualityInfo?.qualityName?.replace("[A-Za-z]" .toRegex(), "")
                    LVAppLogManager.debug(TAG,"qualityInfo.qualityName = ${qualityInfo!!.qualityName} / qualityName after replace = $qualityName")
                    return if(!TextUtils.isEmpty(qualityName)) {
                        qualityName!!.toInt()
                    } else {
                        0
                    }
                }
            } catch (e: Exception) {
                LVAppLogManager.error(TAG, e.toString())
            }
            return 0
        }

    }

    override fun equals(other: Any?): Boolean {
        return try {
            // Names are compared ignoring case and heights must match, so "720P" and "720p" at 720
            // are equal. Anything that is not a VideoResolution gives false.
            val videoRes = (if (other is VideoResolution) other else null)
            name.equals(videoRes?.name, true) && if (videoRes != null) height == videoRes.height else false
        } catch (e: Exception) {
            LVAppLogManager.error(TAG,e.toString())
            super.equals(other)
        }


    }
}
