/*
 * Records how one ad break ended and renders it as a small JSON object, which
 * PlayStatsInfo.adListJson collects into an array.
 */
package com.linecorp.linetv.sdk.core.player.model.statistics

import org.json.JSONObject

class PlayStatsAdInfo(
    // 광고 타입( 1-pre, 2-mid, 3-post )
    var adType: PlayStatsAdType?,
    // 광고를 건너 뜀 여부( 1-건너뜀 )
    var adSkip: Boolean,
    // 광고 보기 중 이탈 여부( 1-이탈 )
    var adLeave: Boolean
) {
    /**
     * Rebuilt on every read, with each value written as a string. For example, a skipped mid-roll
     * gives adt "2", ads "1", adl "0", and a null adType gives adt "0".
     */
    val adJson: JSONObject
        get() {
            val adJson = JSONObject()
            adJson.putParam("adt", (adType?.value ?: 0).toString())
            adJson.putParam("ads", (if (adSkip) 1 else 0).toString())
            adJson.putParam("adl", (if (adLeave) 1 else 0).toString())
            return adJson
        }

    enum class PlayStatsAdType(var value: Int) {
        AD_PRE(1), AD_MID(2), AD_POST(3)
    }

    override fun toString(): String {
        return "PlayStatsAdInfo(" +
            "adType=$adType, " +
            "adSkip=$adSkip, " +
            "adLeave=$adLeave, " +
            "adJson=$adJson" +
            ")"
    }
}
