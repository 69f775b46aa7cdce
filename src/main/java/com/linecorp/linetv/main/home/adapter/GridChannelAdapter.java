/*
 * Grid of ChannelInfo cells from a VerticalGridData, each drawn by a ChannelGridItemHolder.
 * setData stores the data and listener but does not notify, so callers must refresh the adapter
 * themselves.
 */
package com.linecorp.linetv.main.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.ad.VerticalGridData;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.binding.ChannelListItemBinding;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.main.ItemActionListener;
import com.linecorp.linetv.main.gridview.ChannelGridItemHolder;

public class GridChannelAdapter extends RecyclerView.Adapter {
    private VerticalGridData data;
    private ItemActionListener listener;

    public GridChannelAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Unchecked cast; it holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((ItemViewHolder<ChannelListItemBinding, ChannelGridItemHolder>) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setData(VerticalGridData data, ItemActionListener listener) {
        this.data = data;
        this.listener = listener;
    }

    public VerticalGridData getData() {
        return data;
    }

    public ItemViewHolder<ChannelListItemBinding, ChannelGridItemHolder> createItemViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder<ChannelListItemBinding, ChannelGridItemHolder> holder = ItemInflater.createViewHolder(new ChannelGridItemHolder(parent.getContext()),
                LayoutInflater.from(parent.getContext()), parent, false);
        // The listener is handed to the item when the holder is created, so holders made before a
        // later setData keep the old listener for their own actions.
        holder.item.setListener(listener);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Unlike the item's own listener, this reads the field at press time, so a long
                // press uses the latest listener. Returning true consumes the press only when a
                // listener exists.
                if (listener != null) {
                    listener.onItemAction(holder.item.getItem(), holder.item.getPosition());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    public void bindItemViewHolder(ItemViewHolder<ChannelListItemBinding, ChannelGridItemHolder> holder, int position) {
        ChannelInfo channelInfo = data.items.get(position);
        // Every cell uses the HOT_CHANNEL_SCROLL list type and no section type, with the position
        // passed along for the item's reporting.
        holder.item.setListType(ViewType.HOT_CHANNEL_SCROLL);
        holder.item.bind(channelInfo);
        holder.item.bindData((SectionType) null, position);
    }

    @Override
    public int getItemCount() {
        // Zero until setData supplies data, so binding never touches a null list.
        return data == null ? 0 : data.items.size();
    }

}
