package com.linecorp.linetv.end.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.linetv.common.ui.component.ComponentViewHolder
import com.linecorp.linetv.common.ui.item.ItemInflater
import com.linecorp.linetv.databinding.CommonChannelPosterBinding
import com.linecorp.linetv.end.ui.RecommendChannelViewModel
import com.linecorp.linetv.ad.RecommendChannelViewData
import com.linecorp.linetv.clip.response.RecommendChannelModel

class EndRecommendChannelAdapter(val onChannelClick : ((position: Int, item: RecommendChannelModel) -> Unit) ) :
    RecyclerView.Adapter<ComponentViewHolder<CommonChannelPosterBinding, RecommendChannelViewModel>>() {

    var viewData : RecommendChannelViewData? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ComponentViewHolder<CommonChannelPosterBinding, RecommendChannelViewModel> {
        return ItemInflater.inflate(RecommendChannelViewModel(parent.context), LayoutInflater.from(parent.context), parent, false)
            .apply {
                // The click callback is set once per holder, so every recycled holder reports
                // clicks to the same onChannelClick.
                viewModel.clickCallback = onChannelClick
            }
    }

    override fun onBindViewHolder(
        holder: ComponentViewHolder<CommonChannelPosterBinding, RecommendChannelViewModel>,
        position: Int
    ) {
        // getItemCount is 0 while viewData is null, so binding only runs after viewData is set.
        val item = viewData!!.items[position]
        // Reassigned on every bind because holders are reused across positions; a null viewData
        // hides the point.
        holder.viewModel.showPoint = viewData?.displayPoint ?: false
        holder.viewModel.bind(item)
        holder.viewModel.bindData(null,position)
    }

    override fun getItemCount(): Int {
        return viewData?.items?.size?:0
    }
}
