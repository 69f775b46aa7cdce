/*
 * Leanback presenter that creates one ChannelCardView per view holder and binds each item by
 * handing its HomeItemModel to updateUi.
 */
package com.linecorp.linetv.home

import android.content.Context
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.linecorp.linetv.model.linetv.home.HomeItemModel

class ChannelCardPresenter(val context: Context) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        val cardView = ChannelCardView(context)
        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, data: Any?) {
        // Throws if the adapter supplies anything other than a HomeItemModel.
        val itemData = data as HomeItemModel
        val cardView = viewHolder!!.view as ChannelCardView
        cardView.updateUi(itemData)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        // Nothing to do.
    }
}
