/*
 * Rebuilds the shared VideoResolution list from a list of heights and picks an entry from a list
 * for a video's own height. It also chooses where a fragment's context comes from based on the OS
 * level. The rebuilt list always starts with Auto, followed by one entry per height, named as the
 * height plus "P", in the order given.
 */
package com.linecorp.linetv.sdk.ui.util

import android.content.Context
import android.os.Build

import androidx.fragment.app.Fragment

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

import java.util.ArrayList

object VideoResolutionUtil {

    private var sInitVideoQualityList: ArrayList<Int>? = null
    private val DEFAULT_VIDEO_QUALITY_LIST = intArrayOf(144, 270, 360, 480, 720, 1080, 1440, 2160)
    /**
     * Data for Setting video quality
     */
    fun getVideoResolution(list : Array<VideoResolution?>?, intrinsicHeight:Int) : VideoResolution{

        // An exact height match wins at once. Otherwise the result is the entry with the smallest
        // gap that is still below the video's height, starting from Auto at 0. For Auto, 360, 480
        // and 720 with height 600, the gaps are 240 and then 120, so 480 is kept, and 720 is
        // skipped because its gap is negative. A null list gives Auto.
        var videoResolution = VideoResolution.VIDEO_RESOLUTION_AUTO

        if( list != null ) {
            for (item in list) {
                if (item != null && item.height == intrinsicHeight) {
                    videoResolution = item
                    break
                } else if (item != null)
                    if (intrinsicHeight - item.height < intrinsicHeight - videoResolution.height) {
                        if (intrinsicHeight - item.height > 0) {
                            videoResolution = item
                        }
                    }
            }
        }

        return videoResolution
    }


    /**
     * Set video resolution supported by device
     *
     * @param qualityList
     */
    fun initVideoResolutionList(qualityList: ArrayList<Int>) {
        val list = ArrayList<VideoResolution>()
        list.add(VideoResolution.VIDEO_RESOLUTION_AUTO)

        if (qualityList.size > 0) {
            // The caller's list is stored as is, not copied. An empty list falls back to the
            // built-in heights from 144 to 2160.
            sInitVideoQualityList = qualityList
            for (height in qualityList) {
                list.add(VideoResolution(height.toString() + "P", height))
            }

        } else {
            sInitVideoQualityList = ArrayList()
            for (height in DEFAULT_VIDEO_QUALITY_LIST) {
                sInitVideoQualityList?.add(height)
                list.add(VideoResolution(height.toString() + "P", height))
            }
        }

        if (list.size > 0) {
            VideoResolution.SUPPORT_VIDEO_RESOLUTION_LIST = ArrayList()
            for (i in list.indices) {
                VideoResolution.SUPPORT_VIDEO_RESOLUTION_LIST.add(list[i])
            }
        } else {
            LVAppLogManager.debug("VideoResolutionUtil","resolutionList.size is 0")
        }
    }

    /**
     * Request api context of fragment.
     * API 24 and under : fragment.getView().getContext()
     * API after 25~ : fragment.getContext()
     */
    fun getApiContext(videoFragment: Fragment?): Context? {
        // On API 24 and below the context comes from the fragment's view, so it is null until that
        // view exists. Later levels use the fragment's own context.
        return if (getApiUnderOs8()) {
            videoFragment?.view?.context
        } else {
            videoFragment?.context
        }
    }

    /**
     * check Api Level 24 or under
     * If api level is 24 or under, it returns true
     */
    fun getApiUnderOs8(): Boolean {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.N
    }

}
