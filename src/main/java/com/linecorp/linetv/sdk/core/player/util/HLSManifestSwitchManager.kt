/*
 * Builds HLS master and media playlists from API quality data and stores them in
 * PlayResponseLRUCache keyed by URL. makeMasterM3u8FromApi is called once per quality, with
 * qualityIndex running from 0 to qualitySize-1: index 0 writes the header, every call appends one
 * variant, and the last call moves the preferred variant first and caches the master. Each call
 * also caches that quality's media playlist through makeQualityTs. All state lives in this
 * singleton, so clearCache must run before another master is built.
 */
package com.linecorp.linetv.sdk.core.player.util

import android.net.Uri
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

object HLSManifestSwitchManager {

    private val INITAL_BITRATE_INDEX = 2
    /**
     * Count of header lines, #EXTM3U and #EXT-X-VERSION, that precede the first variant in
     * m3u8List.
     */
    private val TOTAL_EXTM3U_VERSION_INDEX = 2
    /**
     * Index of the variant moved to the front; it stays 2 when no height matches, so the third
     * variant leads.
     */
    private var findHLSIndex = INITAL_BITRATE_INDEX

    private var commonTagList: MutableList<String>? = ArrayList()

    private var m3u8List: MutableList<String>? = ArrayList()

    private var qualityTSList: MutableList<MutableList<String>>? = ArrayList()


    private fun makeQualityTs(qualityInfo: LVQualityInfo?, qualityIndex: Int) {
        // Clearing first leaves only this quality's two header tags, including those written at
        // index 0 by makeMasterM3u8FromApi.
        if (commonTagList != null && commonTagList!!.size > 0)
            commonTagList?.clear()

        setEXTM3U()
        setEXTXVersion(qualityInfo)


        val qualityTsList = arrayListOf<String>()


        commonTagList?.let {
            qualityTsList.addAll(it)

        }
        setEXTXMediaSequence(qualityInfo, qualityTsList)
        setEXTXTargetDuration(qualityInfo, qualityTsList)
        setTxtXTsStreamInf(qualityInfo, qualityIndex, qualityTsList)


    }

    private fun setEXTM3U(): HLSManifestSwitchManager {
        commonTagList?.add(m3u8Key[0])

        return this
    }

    private fun setEXTXMediaSequence(qualityInfo: LVQualityInfo?, qualityTsList: MutableList<String>): HLSManifestSwitchManager {
        qualityInfo?.let {
            qualityTsList.add(m3u8Key[7] + it.hlsMediasequence)
        }
        return this
    }

    private fun setEXTXTargetDuration(qualityInfo: LVQualityInfo?, qualityTsList: MutableList<String>): HLSManifestSwitchManager {
        qualityInfo?.let {
            qualityTsList.add(m3u8Key[8] + it.hlstargetDuration)
        }
        return this
    }

    private fun setEXTXVersion(qualityInfo: LVQualityInfo?): HLSManifestSwitchManager {
        qualityInfo?.let {
            commonTagList?.add(m3u8Key[1] + it.hlsVersion)
        }
        return this
    }


    /**
     * Attributes are written only when bandwidth is non-zero and resolution is set, e.g.
     * BANDWIDTH=800000,RESOLUTION=1280x720, then a newline and the last path segment of playUrl;
     * otherwise the tag stands bare.
     */
    private fun setTxtXStreamInf(qualityInfo: LVQualityInfo?): HLSManifestSwitchManager {
        qualityInfo?.let {
            var m3u8 = StringBuilder().append(m3u8Key[2])

            val builder = StringBuilder()

            if (it.hlsBandWidth != 0 && it.hlsresolution != null) {
                builder.append(m3u8Key[3])
                        .append(it.hlsBandWidth)
                        .append(",")
                if (it.hlscodec != null) {
                    builder.append(m3u8Key[5])
                            .append(it.hlscodec)
                            .append(",")
                }
                builder.append(m3u8Key[4])
                        .append(it.hlsresolution)

            }
            // Tag and URI form a single element, so positions in m3u8List count variants.
            m3u8List?.add(m3u8.toString() + builder.toString() + "\n" + Uri.parse(it.playUrl).lastPathSegment)

        }
        return this
    }

    private fun setTxtXTsStreamInf(qualityInfo: LVQualityInfo?, qualityIndex: Int, qualityTsList: MutableList<String>): HLSManifestSwitchManager {
        qualityInfo?.let {
            val hlsFormat = it.hlsFormat
            val hlsExtInfos = it.hlsExtInfos
            val playUrl = it.playUrl

            val count = hlsExtInfos?.size ?: 0
            val builder = StringBuilder()
            LVAppLogManager.debug(TAG, "qualityIndex : $qualityIndex")
            for (i in 0 until count) {
                // hlsFormat must be non-null whenever durations exist; the segment index fills it,
                // e.g. seg_%d.ts gives seg_3.ts.
                val ts = String.format(hlsFormat!!, i)
                builder.append(m3u8Key[9] + hlsExtInfos!![i] + ",\n" + ts + "\n")

            }

            builder.append(m3u8Key[10])

            qualityTsList.add(builder.toString())

            val tsList = qualityTsList.joinToString(separator = "\n")
            playUrl?.let {
                LVAppLogManager.error(TAG, "qualityUrl $playUrl \n $tsList")
                PlayResponseLRUCache.getInstance().savePlayResponseManifest(playUrl, tsList)
            }

        }
        return this
    }


    /**
     * Also restores findHLSIndex to 2, so a match from the previous master does not carry over.
     */
    fun clearCache() {
        m3u8List?.clear()
        commonTagList?.clear()
        qualityTSList?.clear()
        findHLSIndex = INITAL_BITRATE_INDEX
    }


    fun makeMasterM3u8FromApi(qualityInfo: LVQualityInfo?, masterUrl: String?, qualityIndex: Int, qualitySize: Int, qualityName: Int) {
        LVAppLogManager.debug("[HttpProxySDKLog]", "qualityInfo(makeMasterM3u8FromApi) : qualityIndex : $qualityIndex qualitySize : $qualitySize initalBitrate height : $qualityName")
        var m3u8String: String? = null

        // qualityInfo and hlsresolution must be non-null and shaped WxH with an integer height, or
        // the next line throws.
        val list = qualityInfo?.hlsresolution?.split("x")

        // The resolution height decides which variant is moved to the front of the master playlist
        if (list!![1].toInt() == qualityName) {
            findHLSIndex = qualityIndex
        }
        LVAppLogManager.debug(TAG, "fristhlsIndex : $findHLSIndex")

        if (qualityIndex == 0) {

            setEXTM3U()
            setEXTXVersion(qualityInfo)

            m3u8List?.let {
                commonTagList?.let { it1 ->
                    it.addAll(it1)
                }
            }
            setTxtXStreamInf(qualityInfo)


        } else {
            setTxtXStreamInf(qualityInfo)
        }
        LVAppLogManager.debug("[HttpProxySDKLog]", " $qualityIndex qualitySize : $qualitySize ")
        if (qualityIndex == qualitySize - 1) {

            // Moves the chosen variant to position 2: with four variants and findHLSIndex 2,
            // element 4 is inserted at 2 and its shifted copy at 5 is removed, giving header,
            // version, v2, v0, v1, v3. The size check skips the move when that variant is absent.
            if ((m3u8List?.size ?: 0) > TOTAL_EXTM3U_VERSION_INDEX + findHLSIndex) {
                m3u8List?.add(TOTAL_EXTM3U_VERSION_INDEX + 0, m3u8List?.get(TOTAL_EXTM3U_VERSION_INDEX + findHLSIndex) ?: "")
                m3u8List?.removeAt(TOTAL_EXTM3U_VERSION_INDEX + findHLSIndex + 1)

            }

            m3u8String = m3u8List?.joinToString(separator = "\n")

            masterUrl?.let {
                val playResponse = PlayResponseLRUCache.getInstance()

                // An existing cache entry for this master URL is kept rather than replaced.
                if (playResponse.playResponseLru[it] == null) {
                    PlayResponseLRUCache.getInstance().savePlayResponseManifest(it, m3u8String)
                }
            }

            LVAppLogManager.debug("[HttpProxySDKLog]", "adaptiveStreamingUrl :   $masterUrl")
            LVAppLogManager.debug("[HttpProxySDKLog]", "fristhlsIndex :   $findHLSIndex")
            LVAppLogManager.debug("[HttpProxySDKLog]", "m3u8String : $m3u8String")

        }
        // This runs after the master step because it clears and refills commonTagList, which index
        // 0 has already copied.
        makeQualityTs(qualityInfo, qualityIndex)


    }


        private const val TAG = "HLSManifestSwitchManager"
        /**
         * Tags are read by position, e.g. 7 is the media-sequence prefix, so inserting an entry
         * shifts every builder's output.
         */
        private val m3u8Key = arrayOf("#EXTM3U", "#EXT-X-VERSION:", "#EXT-X-STREAM-INF:",
                "BANDWIDTH=", "RESOLUTION=", "CODECS=", "PROGRAM-ID",
                "#EXT-X-MEDIA-SEQUENCE:", "#EXT-X-TARGETDURATION:", "#EXTINF:",
                "#EXT-X-ENDLIST")
}
