/*
 * Holds one selectable quality of a VOD stream, either the adaptive "auto" entry or a fixed
 * rendition built from a playlist entry, and sorts qualities by height. The no-argument and URL
 * constructors make auto entries. The URL constructor can append one query parameter to the play
 * URL. The playlist constructor copies bitrates, size, duration, HLS template fields and DRM data.
 * When that template is complete, it hands the instance to
 * HLSManifestSwitchManager.makeMasterM3u8FromApi. getQueryList splits a URL's query back into
 * name/value pairs.
 */
package com.linecorp.linetv.sdk.core.player.model.vod

import android.net.Uri
import com.linecorp.linetv.sdk.core.player.model.list.LVPlayListInfo
import com.linecorp.linetv.sdk.core.player.util.HLSManifestSwitchManager
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.LVConstant
import com.linecorp.linetv.sdk.logging.util.StringUtils

class LVQualityInfo : Comparable<LVQualityInfo> {
    var autoQualityPlayHeight = 0
    var hlscodec: String? = null
    var resolution: String? = null

    var isAutoQuality = true
    /**
     * Stays "3" for auto entries; the playlist constructor replaces it with the template version,
     * or blank when there is none.
     */
    var hlsVersion: String = "3"
    /**
     * Only the playlist constructor, given a non-null entry, recomputes this, so auto entries keep
     * true.
     */
    var hlsTemplate: Boolean = true

    var playUrl: String? = null

    var autoAdoptiveStreamingUrl: String? = null

    var qualityName: String? = null

    var profile: String? = null

    var audioBitrate = 0.0

    var videoBitrate = 0.0

    var width = 0

    var widthForLog = 0

    var height = 0

    var duration = 0.0

    var heightForLog = 0

    var qualityEncodingOptionName: String? = null

    /**
     * Set only by the URL constructor, and only when the pair and both of its parts are non-null.
     */
    var querySecureParam: Pair<String, String>? = null

    var hlsBandWidth = 0
    var hlsresolution: String? = null
    var hlsFormat: String? = null
    var hlsMediasequence = 0
    var hlsExtInfos: List<Float>? = null
    /**
     * Filled only from a playlist entry that has bitrate data, as (audio + video) * 1024.
     */
    var bandwidth = 0
    var hlstargetDuration: Int = 0

    var drmInfo: LVDRMInfo? = null

    /**
     * Uses the argument, not the field of the same name, and returns an empty list for null. It
     * gives one pair per distinct parameter name, with the first value for that name or an empty
     * string, e.g. "p.m3u8?k=v&t=1" gives [(k, v), (t, 1)].
     */
    fun getQueryList(autoAdoptiveStreamingUrl: String?) : ArrayList<Pair<String, String>>{
        val ret = ArrayList<Pair<String, String>>()
        if (autoAdoptiveStreamingUrl == null) {
            return ret
        }
        val uri: Uri = Uri.parse(autoAdoptiveStreamingUrl)
        uri.queryParameterNames.map {
            ret.add(Pair(it, uri.getQueryParameter(it) ?: ""))
        }
        return ret
    }

    /**
     * Auto entry with no URL; playUrl and autoAdoptiveStreamingUrl stay null.
     */
    constructor() {
        qualityName = LVConstant.AUTO_QUALITY_NAME
        profile = qualityName
        isAutoQuality = true
        qualityEncodingOptionName = "adaptive"
        querySecureParam = null
        hlsBandWidth = 0
        hlsresolution = null
        hlsVersion = "3"
        hlsFormat = null
        hlsMediasequence = 0
        hlsExtInfos = ArrayList()
    }

    constructor(adaptiveStreamingUrl: String?, queryParam: Pair<String, String>?) {
        qualityName = LVConstant.AUTO_QUALITY_NAME
        querySecureParam = if (queryParam?.first == null || queryParam.second == null) {
            null
        } else {
            queryParam
        }
        // The parameter is appended only when both name and value are non-empty, e.g. "u.m3u8"
        // with ("token", "abc") gives "u.m3u8?token=abc"; otherwise the URL is used unchanged.
        playUrl = if (queryParam != null) {
            if (StringUtils.isEmpty(queryParam.first) || StringUtils.isEmpty(queryParam.second)) {
                adaptiveStreamingUrl
            } else {
                adaptiveStreamingUrl + "?" + queryParam.first + "=" + queryParam.second
            }
        } else {
            adaptiveStreamingUrl
        }
        // Holds the same string as playUrl, including any appended parameter.
        autoAdoptiveStreamingUrl = playUrl
        profile = qualityName

        isAutoQuality = true
        qualityEncodingOptionName = "adaptive"

        hlsBandWidth = 0
        hlsresolution = null
        hlsVersion = "3"
        hlsFormat = null
        hlsMediasequence = 0
        hlsExtInfos = ArrayList()
    }

    /**
     * With a null entry, nothing is set, so the instance keeps the defaults: auto flag true,
     * hlsTemplate true and null names. index, size, adaptiveUrl and bandwidth are used only for
     * the log line and the manifest call.
     */
    constructor(index: Int, size: Int, adaptive: LVPlayListInfo?, adaptiveUrl: String, bandwidth: Int) {
        if (adaptive != null) {
            playUrl = adaptive.source
            qualityName = adaptive.encodingOption?.name
            qualityEncodingOptionName = adaptive.encodingOption?.id
            profile = adaptive.encodingOption?.profile
            adaptive.bitrate?.let {
                audioBitrate = it.audio ?: 0.0
                videoBitrate = it.video ?: 0.0
                // E.g. audio 128.0 and video 872.0 give 1000.0 * 1024 = 1024000.
                this.bandwidth = ((audioBitrate + videoBitrate) * 1024).toInt()
            }
            width = adaptive.width
            height = adaptive.height
            duration = adaptive.duration ?: 0.0

            isAutoQuality = false

            hlsExtInfos = adaptive.template?.bodyModel?.extInfos
            hlsMediasequence = adaptive.template?.bodyModel?.mediasequence ?: 0
            hlsBandWidth = adaptive.template?.bodyModel?.bandWidth ?: 0
            // Missing template values become blank or zero here, so the checks below turn
            // hlsTemplate false.
            hlsresolution = adaptive.template?.bodyModel?.resolution ?: ""
            hlsVersion = adaptive.template?.bodyModel?.version ?: ""
            hlsFormat = adaptive.template?.bodyModel?.format
            hlstargetDuration = adaptive.template?.bodyModel?.targetDuration ?: 0
            LVAppLogManager.debug(
                "[HttpProxySDKLog]",
                "index : " + index + " , size : " + size + " ,  " +
                        "hlsBandWidth : " + hlsBandWidth + " ," + "  hlsresolution : " + hlsresolution + " " +
                        ",  hlsVersion : " + hlsVersion + " "
                        + ", " +
                        "hlsFormat : " + hlsFormat + " ,  hlsMediasequence : " + hlsMediasequence + " ," + "" +
                        "  hlstargetDuration : $hlstargetDuration , " +
                        "hlsExtInfos exsist : " + ((hlsExtInfos?.size ?: 0) > 0)
            )

            // Needs a template, positive bandwidth, non-empty resolution, version and format, and
            // size above 5. With size 4, a full template still gives false. When index is not
            // below size, no manifest is built, but the flag is still true.
            hlsTemplate =
                if (adaptive.template != null && hlsBandWidth > 0 && !StringUtils.isEmpty(hlsresolution) && !StringUtils
                        .isEmpty(hlsVersion) && !StringUtils.isEmpty(hlsFormat) && size > 5
                ) {
                    if (index < size) {
                        // Runs after all HLS fields above are assigned but before drmInfo, so
                        // drmInfo is still null during this call.
                        HLSManifestSwitchManager.makeMasterM3u8FromApi(
                            this,
                            adaptiveUrl,
                            index,
                            size,
                            bandwidth
                        )
                    }
                    true
                } else {
                    false
                }

            drmInfo = adaptive.drm
        }
    }

    /**
     * Lists URLs, names, size, bitrates and DRM fields, one per line after a leading newline; the
     * HLS fields are left out.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("\n")
        sb.append("playUrl = $playUrl").append("\n")
        sb.append("autoAdoptiveStreamingUrl = $autoAdoptiveStreamingUrl").append("\n")
        sb.append("qualityName = $qualityName").append("\n")
        sb.append("qualityEncodingOptionName = $qualityEncodingOptionName").append("\n")
        sb.append("width = $width").append("\n")
        sb.append("height = $height").append("\n")
        sb.append("audioBitrate = $audioBitrate").append("\n")
        sb.append("videoBitrate = $videoBitrate").append("\n")
        sb.append("bandwidth = $bandwidth").append("\n")
        sb.append("drmInfo license Url = ${drmInfo?.licenseUrl} ").append("\n")
        sb.append("drmInfo certificationUrl  = ${drmInfo?.certificationUrl} ").append("\n")
        sb.append("drmInfo contentId = ${drmInfo?.contentId} ").append("\n")
        sb.append("drmInfo  source= ${drmInfo?.source} ").append("\n")
        return sb.toString()
    }

    override fun compareTo(other: LVQualityInfo): Int {
        // Sorts by ascending height, so auto entries with height 0 come first; e.g. 720 against
        // 1080 gives -360.
        return height - other.height
    }

    companion object {
        /**
         * Returns the given quality info itself; no copy is made.
         *
         * @param source the quality info
         * @return the same instance
         */
        @JvmStatic
        fun clone(source: LVQualityInfo): LVQualityInfo {
            return source
        }
    }
}
