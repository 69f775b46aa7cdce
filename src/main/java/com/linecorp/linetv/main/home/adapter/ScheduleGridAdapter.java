/*
 * Grid of RecommendChannelModel cells from a RecommendChannelViewData, each drawn by a
 * ChannelSmallPresenter. It follows the same create and bind pattern as GridChannelAdapter but
 * sets no list type. setData does not notify, so callers must refresh the adapter themselves.
 */
package com.linecorp.linetv.main.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.RecommendChannelViewData;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.binding.ChannelTitleBinding;
import com.linecorp.linetv.clip.response.RecommendChannelModel;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.main.ItemActionListener;
import com.linecorp.linetv.main.gridview.ChannelSmallPresenter;

public class ScheduleGridAdapter extends RecyclerView.Adapter {
    private RecommendChannelViewData data;
    private ItemActionListener listener;

    public ScheduleGridAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Unchecked cast; it holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((ItemViewHolder<ChannelTitleBinding, ChannelSmallPresenter>) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setData(RecommendChannelViewData data, ItemActionListener listener) {
        this.data = data;
        this.listener = listener;
    }

    public RecommendChannelViewData getData() {
        return data;
    }

    public ItemViewHolder<ChannelTitleBinding, ChannelSmallPresenter> createItemViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder<ChannelTitleBinding, ChannelSmallPresenter> holder = ItemInflater.createViewHolder(new ChannelSmallPresenter(parent.getContext()),
                LayoutInflater.from(parent.getContext()), parent, false);
        // Captured when the holder is created; holders made before a later setData keep the old
        // listener for their own actions.
        holder.item.setListener(listener);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Reads the field at press time, so a long press uses the latest listener. It
                // consumes the press only when a listener is set.
                if (listener != null) {
                    listener.onItemAction(holder.item.getItem(), holder.item.getPosition());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    public void bindItemViewHolder(ItemViewHolder<ChannelTitleBinding, ChannelSmallPresenter> holder, int position) {

        RecommendChannelModel recommendChannelModel = data.items.get(position);
        holder.item.bind(recommendChannelModel);
        // No section type is given; the position is passed along for the item's own use.
        holder.item.bindData((SectionType) null, position);
    }

    @Override
    public int getItemCount() {
        // Zero until setData supplies data.
        return data == null ? 0 : data.items.size();
    }

}
