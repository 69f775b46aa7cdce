/*
 * Presents recommended-channel entries in a leanback list: each holder wraps a new
 * LVRecommendChannelCardView, and binding hands the item to that card's updateUi.
 */
package com.linecorp.linetv.sdk.ui.view

import android.content.Context
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.linecorp.linetv.sdk.core.player.model.recommend.LVTVRecommendChannelInfo

class LVRecommendCardPresenter(val context: Context) : Presenter() {
    /**
     * Items must be LVTVRecommendChannelInfo; any other type fails the cast and throws.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        (item as LVTVRecommendChannelInfo).let {
            (viewHolder!!.view as LVRecommendChannelCardView).updateUi(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val cardView = LVRecommendChannelCardView(context)
        return ViewHolder(cardView)
    }
}
