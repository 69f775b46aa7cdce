/*
 * Feeds one station page's list. refreshItems asks the view factory to turn the Section into pairs
 * of an item and an int. The adapter shows those items followed by one extra footer row. The
 * footer is a LoadMoreView whose click triggers the load-more listener when it is not loading.
 * Views for every other type are created and bound by the factory. Until refreshItems runs, the
 * list holds only the footer.
 */
package com.linecorp.linetv.station;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.main.LoadMoreView;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.station.factory.StationHomeViewFactory;

import java.util.List;

public class StationSectionAdapter extends LVRecyclerView.LoadMoreAdapter {

    private Context context;
    private Section section;
    private StationHomeViewFactory contentBinder;
    /**
     * The most recently created footer; refreshItems puts it back into the loading state.
     */
    private LoadMoreView footerView;
    /**
     * Each pair holds an item and the int that bindItem passes to the factory's bindView.
     */
    private List<Pair<BaseItem, Integer>> items;

    public StationSectionAdapter(Context context, Section section, StationHomeViewFactory contentBinder) {
        super();
        this.context = context;
        this.section = section;
        this.contentBinder = contentBinder;
    }

    public void refreshItems() {
        items = contentBinder.buildDisplayItems(section);
        if (footerView != null) {
            // The footer's click is ignored while it is loading, so no further load-more request
            // can fire until it leaves that state.
            footerView.showLoading();
        }
    }

    public ContentViewHolder createHolder(ViewGroup parent, int viewType) {

        ViewType type = ViewType.values()[viewType];
        View view = null;
        if (type == ViewType.META_FOOT) {
            // Each footer holder creates a new LoadMoreView and replaces the stored one, starting
            // it in the loading state.
            footerView = new LoadMoreView(parent.getContext());
            footerView.showLoading();
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!footerView.isLoading() && loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
            view = footerView;
        } else {
            view = contentBinder.createView(type, parent);
        }
        return new ContentViewHolder(view);
    }

    public void bindItem(ContentViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ViewType type = ViewType.values()[getItemViewType(position)];
        // Head and footer rows get no data here; only other rows index the list, so the footer at
        // items.size() is never looked up.
        if (type != ViewType.META_HEAD && type != ViewType.META_FOOT) {
            BaseItem itemData = items.get(position).first;
            int lastPosition = items.get(position).second;
            contentBinder.bindView(itemData, holder.itemView, lastPosition);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ContentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LoadMoreView getFooterView() {
        return footerView;
    }
    @Override
    public int getItemCount() {
        int size = items == null ? 0 : items.size();
        // Example: 5 items give a count of 6, with the footer at position 5; a null list gives 1.
        return size + 1; // Footer Count 추가.
    }
    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so with no items position 0 returns META_FOOT
        // without reading the null list.
        if (position == getItemCount() - 1) { // Footer
            return ViewType.META_FOOT.ordinal();
        }
        return items.get(position).first.viewType.ordinal();
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
