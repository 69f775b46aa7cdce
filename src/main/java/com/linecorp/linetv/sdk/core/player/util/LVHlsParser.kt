/*
 * Rewrites an HLS master playlist so that variants whose RESOLUTION height equals a policy target
 * come right after the header, caches the rewritten text and reports the initial bitrate. It also
 * turns an ExoPlayer multivariant playlist into LVQualityInfo entries.
 * getMakeMastM3u8AndInitBitrate sorts the manifest lines into a header list and a remainder list
 * and builds an HLSMasterData for each variant. joinString then reads the BANDWIDTH of the chosen
 * tag line, joins the lists and saves the text in PlayResponseLRUCache under the master URL. A
 * throwable anywhere on this path yields the policy default bitrate.
 */
package com.linecorp.linetv.sdk.core.player.util

import android.net.Uri

import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.util.Util
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.StoreData
import com.linecorp.linetv.sdk.logging.util.StringUtils

class LVHlsParser {

    private val parser = HlsPlaylistParser()

    private fun errorCatch(): Pair<Int, List<HLSMasterData>?> {
        return Pair(LVPlayerPolicy.initalBitrate, null)
    }

    /**
     * Holds one variant: the values of its tag's attributes plus its URI resolved against the
     * master URL.
     */
    class HLSMasterData {
        var bandWidth: Int = 0
        var height: Int = 0
        var selectedUrl: String? = null
        var width: Int = 0
    }

    //auto-quality 로직을 위해 mast.m3u8 을 구성하고, 초기 선택 BitRate 를 찾는 로직
    fun getMakeMastM3u8AndInitBitrate(contentType: String?, masterUrl: String, manifest: String, query: String): Pair<Int, List<HLSMasterData>?> {
        try {
            LVAppLogManager.info(TAG, "contentType : $contentType")
            val array = manifest.split(System.getProperty("line.separator")!!)
            var findHeight: Int
            // This is the target height compared with each RESOLUTION height. On devices that
            // Util.isTv reports as TV, the TVInitialScreen policy value is used instead.
            findHeight = LVPlayerPolicy.TVInitialBitrate
            if (Util.isTv(StoreData.getApplicationContext())) {
                findHeight = LVPlayerPolicy.TVInitialScreen
            }
            if (array.isEmpty()) return Pair(0, null)

            // Holds the raw line index of the last stream tag whose height matched, or -1 while
            // none has.
            var indexKey: Int = -1
            val m3u8String = ArrayList<String>()      //mast.m3u8 의 헤더와 초기 선택 스트림
            val remainStreamList = ArrayList<String>()     //나머지 스트림

            val data = ArrayList<HLSMasterData>()
            var parseLVitem: HLSMasterData? = null

            for (i in array.indices) {

                // Blank lines are skipped but still counted, so the header check below uses raw
                // line positions.
                if (StringUtils.isEmpty(array[i])) continue

                //mast.m3u8 구성
                if (i == 0 || i == 1) {
                    m3u8String.add(array[i])
                } else {
                        if (array[i].startsWith("#EXT-X-STREAM-INF")) {

                            parseLVitem = HLSMasterData()

                            // Only the text between the first and second colon is scanned. Pieces
                            // without exactly one '=' are ignored, for example the tail of a
                            // quoted CODECS list that was split at its comma.
                            val streamStrScanner = array[i].split(":")
                            for (tempString in streamStrScanner[1].split(",")) {
                                if (tempString.split("=").size == 2) {
                                    when (tempString.split("=")[0]) {
                                        "RESOLUTION" -> {

                                            val height = tempString.split("=")[1].split("x")[1]
                                            val width = tempString.split("=")[1].split("x")[0]

                                            parseLVitem.apply {
                                                this.height = height.toInt()
                                                this.width = width.toInt()
                                            }

                                            // RESOLUTION=1280x720 gives height 720. A match moves
                                            // the tag and its following URI line into the header
                                            // list, and any other tag goes to the remainder.
                                            if (parseLVitem.height == findHeight) {
                                                indexKey = i
                                                m3u8String.add(array[i])
                                                m3u8String.add(array[i + 1])
                                            } else {
                                                remainStreamList.add(array[i])
                                            }

                                        }
                                        "BANDWIDTH" -> {
                                            parseLVitem.bandWidth = tempString.split("=")[1].toInt()
                                        }
                                    }
                                }
                            }
                        } else if (!array[i].contains("#EXT-X-MEDIA")) {
                            if (indexKey + 1 != i) {
                                remainStreamList.add(array[i])
                            }

                            val baseUrl = getBaseUrl(Uri.parse(masterUrl), array[i], query)

                            parseLVitem?.apply {
                                selectedUrl = baseUrl
                            }

                            parseLVitem?.let {
                                data.add(it)
                            }
                        }

                }
            }
            // When no height matched, at least one variant exists and the first line is #EXTM3U,
            // index 2 (the third raw line) becomes the initial variant. If indexKey stays -1, the
            // array lookup in joinString throws and the catch returns the fallback.
            indexKey = if (indexKey == -1 && data.size > 0 && array[0].startsWith("#EXTM3U")) {
                2
            } else indexKey

            return joinString(array, m3u8String, remainStreamList, masterUrl, indexKey)
        } catch (error: Throwable) {
            LVAppLogManager.error(TAG, "error  : $error")
            return errorCatch()
        }
    }

    //mast.m3u8 url 생성
    private fun getBaseUrl(masterUrl: Uri, path: String, query: String): String {
        val base = StringBuilder()
        val pathSegments = masterUrl.pathSegments
        if (pathSegments != null) {
            val segments = pathSegments.size - 1
            for (i in 0 until segments) {
                base.append(pathSegments[i])
                base.append("/")
            }
        }

        base.append(path)

        val builder = masterUrl.buildUpon()
        builder.encodedPath(base.toString())

        if (!StringUtils.isEmpty(query)) {
            builder.encodedQuery(query)
        }
        return builder.toString()
    }

    private fun joinString(array: List<String>, m3u8String: ArrayList<String>, remainStreamList: ArrayList<String>, masterUrl: String, findInitialHeightIndex: Int): Pair<Int, List<HLSMasterData>?> {

        // The line #EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720 yields initBitRate
        // 2000000. A tag line with no BANDWIDTH attribute throws at list[0], and the caller's
        // catch turns that into the fallback.
        val tagParts = array[findInitialHeightIndex].split(":")              //해당 위치의 초기 선택 BitRate 저장
        val attributes = tagParts[1].split(",")

        val list = ArrayList<String>()

        for (attribute in attributes) {
            if (attribute.startsWith("BANDWIDTH")) {
                list.add(attribute)
            }
        }
        val initBitRate = list[0].split("=")[1].toInt()
        // Remainder lines keep their manifest order, so each unmatched tag still comes before its
        // URI.
        m3u8String.addAll(remainStreamList)

        val totalString = m3u8String.joinToString("\n")

        PlayResponseLRUCache.getInstance().savePlayResponseManifest(masterUrl, totalString)

        return Pair(initBitRate, null)
    }

    //HlsMasterPlaylist 를 LVQualityInfo 타입의 List로 변환.
    fun parseToLVQualityInfo(hlsMasterPlaylist: HlsMultivariantPlaylist, masterUrl: String?, template: String?): List<LVQualityInfo> {
        val retList = ArrayList<LVQualityInfo>()

        // A blank master URL yields an empty list.
        if (masterUrl.isNullOrBlank()) {
            return retList
        }

        try {
            var idx = 0
            while (idx < hlsMasterPlaylist.variants.size) {
                val v = hlsMasterPlaylist.variants[idx]
                retList.add(
                    LVQualityInfo().apply {
                        playUrl = v.url.toString()
                        autoAdoptiveStreamingUrl = masterUrl
                        // Every {word} placeholder becomes the variant height, so the default
                        // {resolution}P with height 720 gives 720P.
                        qualityName = template?.replace(Regex("""\{\w+\}"""), v.format.height.toString()) ?: DEFAULT_RESOLUTION_TEMPLATE.replace(Regex("""\{\w+\}"""), v.format.height.toString())
                        profile = qualityName
                        width = v.format.width
                        height = v.format.height
                        bandwidth = v.format.bitrate
                        isAutoQuality = false
                    }
                )

                idx++
            }

        } catch (e: Exception) {
            // An exception stops the loop, and the entries built before it are still returned.
            e.printStackTrace()
        }

        return retList
    }

    companion object {
        const val TAG = "LVHlsParser"
        const val DEFAULT_RESOLUTION_TEMPLATE = "{resolution}P"
    }
}
