/*
 * Feeds a RecyclerView from one Section. populate asks the ItemViewAdapter to flatten the section
 * into rows, each a pair of view data and an index into its source list. Creating, binding and
 * reporting each row go back to that same factory. A row's view type travels as the ordinal of its
 * childType, so createHolder turns the int back into the ViewType the factory switches on. The
 * RecyclerView reference is held from attach to detach and is needed by refresh and
 * reportItemViewed. release must come last, since it drops the factory, context and section that
 * every other step uses.
 */
package com.linecorp.linetv.end.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.end.ui.viewdata.BaseViewData;
import com.linecorp.linetv.end.ui.viewdata.CompanionViewData;
import com.linecorp.linetv.end.ui.viewdata.SinglePageClipViewData;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;

import java.util.ArrayList;
import java.util.List;

public class EndContentAdapter extends RecyclerView.Adapter<EndViewFactory.EndViewHolder> {
    Context context;
    Section data;
    AnalyticsTracker.PositionCallback impressionListener;
    AnalyticsTracker.VisibleItemsCallback visibleItemsCallback;
    /**
     * Flat row list rebuilt by populate. The Integer of each pair is the index handed to bindView,
     * such as a grid row's first clip or a cast member's position.
     */
    List<Pair<BaseViewData, Integer>> items = new ArrayList<Pair<BaseViewData, Integer>>();
    RecyclerView recyclerView;
    ItemViewAdapter viewFactory;

    public EndContentAdapter(Context context, Section data, ItemViewAdapter viewFactory) {
        this.context = context;
        this.data = data;
        this.viewFactory = viewFactory;
    }

    /**
     * After this the factory, context and section are null, so populate, binding or reporting
     * would fail; only a new adapter can be used afterwards.
     */
    public void release() {
        this.viewFactory.release();
        this.context = null;
        this.data = null;
        this.viewFactory = null;
    }

    /**
     * Rebuilds every row from the current data, so a setModel call shows only after the next
     * populate. The list learns of the change only through refresh or updateRange.
     */
    public void populate(Context context) {
        this.items.clear();
        this.items.addAll(this.viewFactory.buildItems(context, this.data));
        // The companion row, with index 0, is added only for playlist sections that produced at
        // least one row. Because it goes in at position 0, every other row shifts down by one.
        if (!this.items.isEmpty() && SectionType.PLAYLIST.name.equals(this.data.type.name)) {
            BaseViewData companionView = new CompanionViewData();
            ((CompanionViewData) companionView).childType = ViewType.VIEWTYPE_COMPANION;
            this.items.add(0, new Pair(companionView, Integer.valueOf(0)));
        }
    }

    /**
     * Tells the list that the rows built by populate changed.
     */
    public void refresh() {
        notifyDataSetChanged();
        // The rows in view are tracked once the list has laid them out.
        if (this.visibleItemsCallback != null && this.recyclerView != null) {
            // The callback is captured now, so the posted run uses the callback set at refresh
            // time even if the field changes before it runs.
            final AnalyticsTracker.VisibleItemsCallback callback = this.visibleItemsCallback;
            this.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    callback.track();
                }
            });
        }
    }

    /**
     * Tells the list that populate appended rows: the row at start, the last one before, is
     * redrawn, and the count - 1 rows after it are new.
     */
    public void updateRange(int start, int count) {
        // For example, start 10 and count 4 redraw row 10 and insert rows 11 to 13. A count of 1
        // only redraws.
        notifyItemChanged(start);
        if (count > 1) {
            notifyItemRangeInserted(start + 1, count - 1);
        }
    }

    public EndViewFactory.EndViewHolder createHolder(ViewGroup parent, int viewType) {
        // The int is the ordinal that getItemViewType produced from the row's childType, so this
        // lookup gives back that same ViewType.
        ViewType type = ViewType.values()[viewType];
        View view = this.viewFactory.createView(parent.getContext(), type, parent);
        view.setFocusable(false);
        return new EndViewFactory.EndViewHolder(view);
    }

    public void setImpressionListener(AnalyticsTracker.PositionCallback listener) {
        this.impressionListener = listener;
    }

    public void setVisibleItemsCallback(AnalyticsTracker.VisibleItemsCallback callback) {
        this.visibleItemsCallback = callback;
    }

    public void bindItem(EndViewFactory.EndViewHolder holder, int pos) {
        if (this.impressionListener != null) {
            // Fires on every bind, including rebinds of rows already shown, before the view is
            // filled.
            this.impressionListener.onPositionChanged(pos);
        }
        View itemView = holder.itemView;
        BaseViewData data = this.items.get(pos).first;
        int idx = this.items.get(pos).second.intValue();
        this.viewFactory.bindView(data, idx, itemView);
    }

    public void reportItemViewed(EndViewFactory.EndViewHolder holder) {
        Pair<BaseViewData, Integer> pair;
        int pos;
        // Nothing is reported when the holder's view is no longer placed in the list (position
        // below 0), when the adapter is detached, when the position is past the rows, or when the
        // row's index is negative.
        if (holder == null || holder.itemView == null || this.recyclerView == null || (pos = this.recyclerView.getChildAdapterPosition(holder.itemView)) < 0 || pos >= this.items.size() || (pair = this.items.get(pos)).first == null || pair.second.intValue() < 0) {
            return;
        }
        // Only recommended-clip rows act on this in EndViewFactory, and they get the row's first
        // clip index.
        this.viewFactory.onItemSelected(pair.first, pair.second.intValue());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    public EndViewFactory.EndViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void onBindViewHolder(EndViewFactory.EndViewHolder holder, int pos) {
        bindItem(holder, pos);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int pos) {
        // Rows need a childType set, since it alone decides which view createView builds and which
        // branch bindView takes.
        return this.items.get(pos).first.childType.ordinal();
    }

    public void onViewRecycled(EndViewFactory.EndViewHolder holder) {
        // A row counts as viewed when its holder is recycled, that is, after it has scrolled away.
        reportItemViewed(holder);
    }

    public void setModel(Section data) {
        this.data = data;
    }

    // Collects ranking bucket labels for the recommended clips within the inclusive item range.
    public String[] getYouMayLikeLabels(int start, int count) {
        List<String> labels = new ArrayList<>();
        // count is used as the last position, not a length. For example, start 2 and count 5 visit
        // rows 2 to 5 when there are at least six rows.
        for (int i = start; i <= count && i < this.items.size(); i++) {
            BaseViewData viewData = this.items.get(i).first;
            int idx = this.items.get(i).second.intValue();
            if (viewData.viewType == ViewType.VIEWTYPE_RECOMMENDED_PLAYLISTS) {
                SinglePageClipViewData src = (SinglePageClipViewData) viewData;
                for (int k = 0; k < src.pagingInfo.clipList.size(); k++) {
                    // Labels are per clip: a row starting at 9 with three clips gives indexes 9,
                    // 10 and 11, so three "youmaylike_10" labels. Indexes 0 to 3 get no label.
                    int clipIndex = idx + k;
                    if (clipIndex >= 49) {
                        labels.add("youmaylike_50below");
                    } else if (clipIndex >= 39) {
                        labels.add("youmaylike_40");
                    } else if (clipIndex >= 29) {
                        labels.add("youmaylike_30");
                    } else if (clipIndex >= 19) {
                        labels.add("youmaylike_20");
                    } else if (clipIndex >= 9) {
                        labels.add("youmaylike_10");
                    } else if (clipIndex >= 4) {
                        labels.add("youmaylike_5");
                    }
                }
            }
        }
        return labels.toArray(new String[0]);
    }
}
