/*
 * Adapts a Section to RecyclerView rows, with an optional footer view appended as the last
 * position. reloadItems reduces the section's items to its header and asks MainViewFactory for a
 * display list of (item, position) pairs. View types are ViewType ordinals. Creating and binding
 * ordinary rows is delegated to the factory, while footer rows reuse the single footer view.
 */
package com.linecorp.linetv.main.hotchannel;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.main.MainViewFactory;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;

import java.util.List;

public class HotChannelListAdapter extends LVRecyclerView.LoadMoreAdapter {

    private Activity activity = null;
    private Section mainPageViewData = null;
    private MainViewFactory listConfig = null;
    /**
     * Display list from buildDisplayList. Each pair holds the item and the position value passed
     * to bindView.
     */
    private List<Pair<BaseItem, Integer>> items = null;

    private View footerView = null;

    private boolean enabled = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((HotChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHotChannelViewHolder(parent, viewType);
    }

    public HotChannelListAdapter(Activity activity, Section modelViewData, MainViewFactory layoutBuilder) {
        super();
        this.activity = activity;
        this.mainPageViewData = modelViewData;
        this.listConfig = layoutBuilder;

    }


    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * If the header is null, the section's items are left unchanged. Otherwise they are replaced
     * by the header alone before the display list is rebuilt. Callers must call
     * notifyDataSetChanged afterwards when the adapter is already attached.
     */
    public void reloadItems() {
        if (mainPageViewData.header != null) {
            mainPageViewData.items.clear();
            mainPageViewData.items.add(mainPageViewData.header);
        }
        items = listConfig.buildDisplayList(mainPageViewData);
    }

    public HotChannelViewHolder createHotChannelViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View types are ViewType ordinals, as returned by getItemViewType(int). Every footer slot reuses the
        // one footer view.
        ViewType type = ViewType.values()[viewType];
        if (type == ViewType.META_FOOT) {
            view = footerView;
        } else {
            view = listConfig.createView((Activity) parent.getContext(), type, parent);
        }


        return new HotChannelViewHolder(view);
    }

    public static class HotChannelViewHolder extends RecyclerView.ViewHolder {

        public HotChannelViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds one slot. For example, 5 display entries plus a footer give 6 rows, with
        // the footer at position 5.
        int size = items == null ? 0 : items.size();
        if (footerView != null) {
            size += 1;
        }
        return size;
    }

    public void onBindViewHolder(HotChannelViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ViewType type = ViewType.values()[getItemViewType(position)];
        // Footer and load-more rows get no item binding.
        if (type == ViewType.META_FOOT || type == ViewType.META_LOAD_MORE) {
            return;
        }

        BaseItem item = items.get(position).first;
        int informPosition = items.get(position).second;
        listConfig.bindView(item, informPosition, holder.itemView);

    }

    @Override
    public int getItemViewType(int position) {
        int layoutViewType;
        // The footer check comes first, because the last position has no entry in items.
        if (footerView != null && position == getItemCount() - 1) {
            layoutViewType = ViewType.META_FOOT.ordinal();
        } else {

            BaseItem item = items.get(position).first;
            layoutViewType = item.viewType.ordinal();

        }

        return layoutViewType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
