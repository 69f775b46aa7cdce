/*
 * Holds metrics for one quality (initial latency, buffering time and count, watch time, and an
 * optional list of integers) and renders them as JSON for PlayStatsInfo. Both JSON getters build a
 * fresh object on every read. The live form adds st, sc and tm fixed at zero, while the regular
 * form adds the integer list as sp. The time and count metrics are written as strings.
 */
package com.linecorp.linetv.sdk.core.player.model.statistics

import org.json.JSONArray
import org.json.JSONObject

class PlayStatsQualityInfo(
    // 화질
    var qualityEncodingOptionName: String,
    // 화질의 초기 시작 시간(latency)
    var qualityInitialTime: Long,
    // 버퍼링 시간
    var bufferingTime: Long,
    // 버퍼링 횟수
    var bufferingCount: Int,
    // 화질별 최종 시청 시간
    var watchTime: Long
) {
    /**
     * Both null and an empty list serialize as an empty sp array.
     */
    var spList: MutableList<Int>? = null

    /**
     * Copies spList in order as numbers. For example, [3, 5] becomes the JSON array [3,5], unlike
     * the string-encoded fields.
     */
    private val spListJson: JSONArray
        get() {

            val spListArray = JSONArray()
            spList?.let { spList ->
                val it: Iterator<Int> = spList.iterator()
                while (it.hasNext()) {
                    spListArray.put(it.next())
                }
            }
            return spListArray
        }

    val liveQualityJson: JSONObject
        get() {
            val qualityJson = JSONObject()
            qualityJson.putParam("q", qualityEncodingOptionName)
            qualityJson.putParam("qit", qualityInitialTime.toString())
            qualityJson.putParam("bt", bufferingTime.toString())
            qualityJson.putParam("bc", bufferingCount.toString())
            // These three go through the Int overload, so they are written as the number 0, not as
            // strings like the other fields.
            qualityJson.putParam("st", 0)
            qualityJson.putParam("sc", 0)
            qualityJson.putParam("tm", 0)
            qualityJson.putParam("wt", watchTime.toString())
            return qualityJson
        }

    val qualityJson: JSONObject
        get() {
            val qualityJson = JSONObject()
            qualityJson.putParam("q", qualityEncodingOptionName)
            qualityJson.putParam("qit", qualityInitialTime.toString())
            qualityJson.putParam("bt", bufferingTime.toString())
            qualityJson.putParam("bc", bufferingCount.toString())
            qualityJson.putParam("wt", watchTime.toString())
            // A JSONArray matches the Any? overload, which stores it as a nested array under sp.
            qualityJson.putParam("sp", spListJson)
            return qualityJson
        }

    override fun toString(): String {
        return "PlayStatsQualityInfo(" +
            "qualityEncodingOptionName=$qualityEncodingOptionName, " +
            "qualityInitialTime=$qualityInitialTime, " +
            "bufferingTime=$bufferingTime, " +
            "bufferingCount=$bufferingCount, " +
            "watchTime=$watchTime, " +
            "spListJson=$spListJson, " +
            "qualityJson=$qualityJson, " +
            "liveQualityJson=$liveQualityJson" +
            ")"
    }
}
