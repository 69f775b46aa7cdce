/*
 * Holds the data for a row of recommended channels and sends its exposure, impression and click
 * logs through ApiFacade.INSTANCE. Each item keeps the timestamp of its recommendation response.
 * markImpressed stores that timestamp, and isImpressed then stays true until the item carries a
 * different one, so a caller can send one impression log per timestamp.
 */
package com.linecorp.linetv.ad

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.linetv.R
import com.linecorp.linetv.clip.response.RecommendChannelModel
import com.linecorp.linetv.main.response.ChannelRecommendResponse
import com.linecorp.linetv.network.client.facade.ApiFacade

class RecommendChannelViewData(
    viewType: ViewType,
    val timestamp: Long,
    val displayPoint: Boolean
) :
    BaseData<RecommendChannelModel>(viewType) {

    // The keyword categories of layouts B and C (null for A), set by ModelToViewDataUtil.
    @JvmField
    var keywords: List<String>? = null

    /**
     * Looks up the point and no-point RecyclerViews once from the row view; its timestamp starts
     * at 0 until a caller sets it.
     */
    class ViewHolder(view: View) {
        var timestamp: Long = 0
        val recyclerPoint: RecyclerView = view.findViewById(R.id.recyclerview_point)
        val recyclerNoPoint: RecyclerView = view.findViewById(R.id.recyclerview_nopoint)
    }

    /**
     * Starts at 0, so an item whose timestamp is 0 counts as impressed before markImpressed is
     * ever called.
     */
    private var sendedTimeStamp : Long = 0L

    // True once the impression for the current timestamp has been recorded
    fun isImpressed(): Boolean = this.sendedTimeStamp == timestamp

    fun markImpressed() {
        sendedTimeStamp = timestamp
    }


    companion object {
        @JvmStatic
        fun sendExposureLog(model: ChannelRecommendResponse) {
            // Both strings join the channels in list order with a null written as empty, so
            // entries line up by position; ids "A" and null give "A,".
            ApiFacade.INSTANCE.sendRecommendExposureLog(model.timestamp,
                model.recommendChannelList.joinToString(separator = ",") { it.recommendStatsType ?: "" },
                model.recommendChannelList.joinToString(separator = ",") { it.channelId ?: "" }
            )
        }

        @JvmStatic
        fun sendImpressionLog(timestamp: Long) {
            ApiFacade.INSTANCE.sendRecommendImpressionLog(timestamp)
        }

        @JvmStatic
        fun sendClickLog(model: RecommendChannelModel, position : Int) {
            // A null stats type or channel id is sent as an empty string.
            ApiFacade.INSTANCE.sendRecommendClickLog(
                model.timestamp,
                model.recommendStatsType ?: "",
                model.channelId?: "",
                position
            )
        }
    }
}
