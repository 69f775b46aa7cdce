/*
 * Shows the items of a RecommendChannelViewData in a RecyclerView of channel poster cards. Each
 * holder owns one RecommendChannelViewModel created with the parent's context. Click handling is
 * wired once, at creation, by handing onChannelClick to the model's clickCallback, so recycled
 * holders keep it. The caller sets or replaces viewData, and the item count is 0 while it is null.
 */
package com.linecorp.linetv.end.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.linetv.binding.ChannelPosterBinding
import com.linecorp.linetv.common.ui.item.ItemInflater
import com.linecorp.linetv.common.ui.item.ItemViewHolder
import com.linecorp.linetv.end.ui.RecommendChannelViewModel
import com.linecorp.linetv.ad.RecommendChannelViewData
import com.linecorp.linetv.clip.response.RecommendChannelModel

class EndRecommendChannelAdapter(val onChannelClick : ((position: Int, item: RecommendChannelModel) -> Unit) ) :
    RecyclerView.Adapter<ItemViewHolder<ChannelPosterBinding, RecommendChannelViewModel>>() {

    var viewData : RecommendChannelViewData? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder<ChannelPosterBinding, RecommendChannelViewModel> {
        return ItemInflater.createViewHolder<ChannelPosterBinding, RecommendChannelViewModel>(RecommendChannelViewModel(parent.context), LayoutInflater.from(parent.context), parent, false)
            .apply {
                item.clickCallback = onChannelClick
            }
    }

    override fun onBindViewHolder(
        holder: ItemViewHolder<ChannelPosterBinding, RecommendChannelViewModel>,
        position: Int
    ) {
        // RecyclerView binds only positions below getItemCount, and that count is 0 while viewData
        // is null.
        val item = viewData!!.items[position]
        // Set on every bind because holders are recycled; a missing displayPoint turns the point
        // title off.
        holder.item.showPoint = viewData?.displayPoint ?: false
        holder.item.bind(item)
        holder.item.bindData(null,position)
    }

    override fun getItemCount(): Int {
        return viewData?.items?.size?:0
    }
}
