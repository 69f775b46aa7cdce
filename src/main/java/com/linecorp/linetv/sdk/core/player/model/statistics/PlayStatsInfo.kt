/*
 * Mutable record of one playback session's statistics, set field by field by callers and then
 * turned into JSON through its getters. Each list getter walks adList or qualityList and appends
 * each element's own JSON form to a new JSONArray, so a null list yields an empty array. The two
 * quality getters differ only in which layout they request from each item: the live one or the
 * regular one with its sp array.
 */
package com.linecorp.linetv.sdk.core.player.model.statistics

import com.linecorp.linetv.sdk.core.player.type.LiveStatusType
import org.json.JSONArray

class PlayStatsInfo {
    // 초기 시작 여부( true - 처음 재생, false - 이어보기 )
    var init = false
    // 마스터 비디오 아이디
    var masterVideoId: String? = null
    // 초기시간
    var initialTime: Long = 0
    // 콘텐츠 타입, 1 - RMC, 2 - UGC, 3 - 라이브, 4 - NDRIVE
    var contentType: PlayStatsContentType? = null
    // 프로토콜, 1 - HTTP, 2 - RTMP, 3 - HLS, 4 - RTSP, 5 - MPEG-DASH
    var protocolType: PlayStatsProtocolType? = null
    // 에러 코드
    var errorCode = 0
    // 라이브 상태
    var liveStatusType: LiveStatusType? = null
    // 트레일러 여부 ( true - 트레일러 )
    var isTrailer = false
    // 조회수 url
    var playCountUrl: String? = null
    // 재생시간 url
    var playTimeUrl: String? = null
    // PC Tracking ID
    var pcTID: String? = null


    var duration: Long = 0
    // 광고별 정보( Pre-Roll(1), Mid-Roll(2), Post-Roll(3) )
    var adList: ArrayList<PlayStatsAdInfo>? = null
    /**
     * One entry per quality. Both quality getters read this list in order and never modify it.
     */
    var qualityList: ArrayList<PlayStatsQualityInfo>? = null

    /**
     * Each constant's value is the numeric code listed in the contentType comment, e.g.
     * CONTENT_LIVE is 3.
     */
    enum class PlayStatsContentType(var value: Int) {
        CONTENT_RMC(1), CONTENT_UGC(2), CONTENT_LIVE(3), CONTENT_NDRIVE(4)
    }

    /**
     * Each constant's value is the numeric code listed in the protocolType comment, e.g.
     * PROTOCOL_DASH is 5.
     */
    enum class PlayStatsProtocolType(var value: Int) {
        PROTOCOL_HTTP(1), PROTOCOL_RTMP(2), PROTOCOL_HLS(3), PROTOCOL_RTSP(4), PROTOCOL_DASH(5)
    }

    /**
     * Appends each ad's JSON in adList order, so two ads give a two-element array; a null list
     * gives an empty array.
     */
    val adListJson: JSONArray
        get() {
            val adListArray: JSONArray = JSONArray()
            adList?.map {
                adListArray.put(it.adJson)
            }
            return adListArray
        }

    /**
     * Uses liveQualityJson, in which st, sc and tm are fixed at 0 and there is no sp array.
     */
    val liveQualityListJson: JSONArray
        get() {
            val qualityListArray = JSONArray()
            qualityList?.let { qualityList ->
                val it: Iterator<PlayStatsQualityInfo> = qualityList.iterator()
                while (it.hasNext()) {
                    val qualityInfo: PlayStatsQualityInfo = it.next()
                    qualityListArray.put(qualityInfo.liveQualityJson)
                }
            }
            return qualityListArray
        }

    /**
     * Same walk as liveQualityListJson, but each element comes from qualityJson and so carries its
     * sp array.
     */
    val qualityListJson: JSONArray
        get() {
            val qualityListArray = JSONArray()
            qualityList?.let { qualityList ->
                val it: Iterator<PlayStatsQualityInfo> = qualityList.iterator()
                while (it.hasNext()) {
                    qualityListArray.put(it.next().qualityJson)
                }
            }
            return qualityListArray
        }

    /**
     * The lists print through their elements' toString, which rebuilds each quality item's JSON
     * forms.
     */
    override fun toString(): String {
        return "PlayStatsInfo(" +
            "init=$init, " +
            "masterVideoId=$masterVideoId, " +
            "duration=$duration, " +
            "initialTime=$initialTime, " +
            "contentType=$contentType, " +
            "protocolType=$protocolType, " +
            "errorCode=$errorCode, " +
            "liveStatusType=$liveStatusType, " +
            "isTrailer=$isTrailer, " +
            "playCountUrl=$playCountUrl, " +
            "playTimeUrl=$playTimeUrl, " +
            "pcTID=$pcTID, " +
            "adList=$adList, " +
            "qualityList=$qualityList" +
            ")"
    }
}
