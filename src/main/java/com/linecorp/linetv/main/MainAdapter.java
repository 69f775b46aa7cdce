/*
 * Feeds the main-page RecyclerView from a display list that MainViewFactory builds from a Section.
 * Each entry pairs a BaseItem with its index within its group, and the factory both creates views
 * by ViewType and binds items into them. An optional footer view is added as one extra META_FOOT
 * row after the list. Until loadItems runs, only the footer row, if any, is counted.
 */
package com.linecorp.linetv.main;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.initinfo.TabType;
import com.linecorp.linetv.main.response.ClipMainResponse;
import com.linecorp.linetv.page.Section;

import java.util.ArrayList;
import java.util.List;

public class MainAdapter extends LVRecyclerView.LoadMoreAdapter<MainAdapter.ItemViewHolder> {

    private Activity activity = null;
    /**
     * Source section handed to the factory each time loadItems rebuilds the list.
     */
    private Section clipList = null;

    private MainViewFactory viewFactory = null;

    /**
     * Display rows: first is the item and second is its index within its group, which is passed to
     * bindView; null until loadItems runs.
     */
    private List<Pair<BaseItem, Integer>> items = null;
    /**
     * When set, counts as one extra last row and is returned as the view for the META_FOOT holder.
     */
    private View footerView = null;
    private boolean loading = false;

    private RecyclerView recyclerView;

    public interface ClipSelectionListener {
        void onAction(ClipMainResponse.ClipListType clipListType);
    }

    public interface ClipChoiceListener {
        void onClipSelected(BaseItem baseItem,int clipIndex);
    }

    public MainAdapter(Activity activity, Section clipList, MainViewFactory viewFactory) {
        this.activity = activity;
        this.clipList = clipList;
        this.viewFactory = viewFactory;
    }

    public void setFooterView(View view) {
        this.footerView = view;
    }

    public void loadItems() {
        // Replaces the list with a fresh one built by the factory; nothing here notifies the
        // RecyclerView, so callers must do that for it to redraw.
        items = viewFactory.buildDisplayList(clipList);
    }

    public void clearItems() {
        // Empties the current list in place, after which getItemCount counts only the footer.
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is an ordinal produced by getItemViewType, so it maps back to the same
        // ViewType.
        ViewType type = ViewType.values()[viewType];
        View view;

        if (type == ViewType.META_FOOT) {
            view = footerView;
        }
        else {
            // The cast requires the RecyclerView's context to be an Activity itself.
            Activity activity = (Activity)viewGroup.getContext();

            view = viewFactory.createView(activity, type, viewGroup);
        }

        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Example: 5 list rows plus a footer gives 6; no list and no footer gives 0.
        return (items == null ? 0 : items.size()) + ((footerView != null) ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ViewType viewType = ViewType.values()[getItemViewType(position)];

        switch (viewType) {
            case META_FOOT:
            // Footer and load-more rows have no entry to bind; every other position indexes items
            // directly, which works because the footer is always last.
            case META_LOAD_MORE:
                break;
            default:
                BaseItem baseItem = items.get(position).first;

                int indexInGroup = items.get(position).second;
                viewFactory.bindView(baseItem, indexInGroup, holder.itemView);

                LineLog.debug("MAINUI_MainViewFactory", "bindView: viewType = " + items.get(position).first.viewType + ", " + holder.hashCode());

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a footer set, the last position is the footer. Example: with 5 items, position 5
        // returns META_FOOT and positions 0 to 4 read items.
        if (footerView != null && position == this.getItemCount() - 1) {
            return ViewType.META_FOOT.ordinal();
        }

        return items.get(position).first.viewType.ordinal();
    }

    // Passes the holder's item back to the view factory when it is still a valid entry, once its view is shown
    @Override
    public void onViewAttachedToWindow(ItemViewHolder itemViewHolder) {
        if (itemViewHolder == null || itemViewHolder.itemView == null || recyclerView == null) {
            return;
        }

        // Taking the position from the RecyclerView gives -1 for a holder whose row is gone, and
        // the range check then skips it. The footer, at items.size(), fails that check too.
        int position = recyclerView.getChildAdapterPosition(itemViewHolder.itemView);
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }

        Pair<BaseItem, Integer> item = items.get(position);
        // Entries with a null item or a negative group index are not prepared.
        if (item.first == null || item.second < 0) {
            return;
        }

        viewFactory.prepareItem(item.first);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Needed by onViewAttachedToWindow to find holder positions; after detach it returns early.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Collects click-log keys for rows startIndex through endIndex inclusive, stopping at the end
     * of the list so the footer is never included. Example: start 2 and end 4 over 3 rows reads
     * only row 2. It reads items directly, so loadItems must have run first.
     */
    public String[] getItemStrings(int startIndex, int endIndex, TabType tabType) {
        List<String> types = new ArrayList<>();
        int count = startIndex;
        while (count <= endIndex && count < this.items.size()) {
            Pair<BaseItem, Integer> baseItem = items.get(count);
            types.addAll( viewFactory.getClickLogKeys(baseItem.first, baseItem.second, tabType));
            ++count;
        }
        return types.toArray(new String[0]);
    }

    /**
     * Plain holder; all view creation and binding go through the factory.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
