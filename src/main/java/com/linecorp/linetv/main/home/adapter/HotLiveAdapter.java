/*
 * Horizontal list of live clips from a ListData, each drawn by a SingleClipWithTitleView. Each
 * cell is sized from the screen width: nearly full width when there is one item, and slightly
 * narrower when there are several, so the next card peeks in. setData does not notify, so callers
 * must refresh the adapter themselves.
 */
package com.linecorp.linetv.main.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.ListData;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.binding.PlayLikeBaseBinding;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.main.liveclip.SingleClipWithTitleView;

public class HotLiveAdapter extends RecyclerView.Adapter {
    private ListData data;
    private View.OnClickListener clickListener;
    private int itemWidth;

    public HotLiveAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItemViewHolder((ItemViewHolder<PlayLikeBaseBinding, SingleClipWithTitleView>) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setData(ListData data) {
        this.data = data;
    }

    public ListData getData() {
        return data;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ItemViewHolder<PlayLikeBaseBinding, SingleClipWithTitleView> createItemViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder<PlayLikeBaseBinding, SingleClipWithTitleView> holder = ItemInflater.createViewHolder(new SingleClipWithTitleView(parent.getContext()),
                LayoutInflater.from(parent.getContext()), parent, false);
        // The listener is captured when the holder is created, so calling setClickListener
        // afterwards does not reach holders that already exist.
        holder.item.setOnClickListener(clickListener);
        return holder;
    }

    public void bindItemViewHolder(ItemViewHolder<PlayLikeBaseBinding, SingleClipWithTitleView> holder, int position) {

        LiveItemModel liveItemModel = data.items.get(position);

        // Binding uses the width from the latest getItemCount call, which RecyclerView makes
        // during layout before binding; before any such call the width is 0.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // A holder not yet given layout params keeps whatever width its layout sets.
        if (params != null) {
            params.width = itemWidth;
            holder.itemView.setLayoutParams(params);
        }

        holder.item.bind(liveItemModel);
        holder.item.bindData(SectionType.HOT_LIVE, position);
    }

    @Override
    public int getItemCount() {
        int count = data == null ? 0 : data.items.size();
        // item width is recalculated whenever the count is queried
        itemWidth = ScreenUtils.getWidth() - DimensionUtils.dpToPx(30.0f);
        // On a 1080-pixel-wide screen, where dpToPx(30) is 60 and dpToPx(7.5) is 15, a lone item
        // is 1020 wide and each of several items is 1005 wide.
        if(count > 1 ) {
            itemWidth -= DimensionUtils.dpToPx(7.5f);
        }
        return count;
    }
}
