/*
 * Base RecyclerView adapter that lays out an optional header row, the data rows and an optional
 * footer row, and shows exactly one placeholder row when there is no data. getItemViewType picks a
 * type per adapter position, onCreateViewHolder turns the four reserved types into header, footer,
 * custom or single holders, and onBindViewHolder sends each holder to a layout hook, onEmptyBind
 * or bindContent. Positions are shifted by getHeaderOffset before they reach subclass hooks, so
 * getContentViewType and bindContent work with data indices. The dataLoaded flag, set by the
 * constructor or addItems, decides which of the two empty placeholders appears.
 */
package com.linecorp.linetv.common.ui.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.group.holder.SingleViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupAdapter<T extends RecyclerView.ViewHolder, D> extends RecyclerView.Adapter<T> {

    private LayoutType layoutType;
    private Context context;
    /**
     * Never null after construction: the constructor keeps the caller's list object itself, so
     * later changes to that list show through here, or creates an empty ArrayList.
     */
    private List<D> items;
    private int columnCount = 1;
    private boolean hasHeader;
    private boolean hasFooter;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    /**
     * Only read by getItemViewType to choose between the after-loading and before-loading
     * placeholder; once set, no shown method clears it.
     */
    private boolean dataLoaded;
    private int loadedCount = 0;

    private int lastItemCount = 0;

    public abstract T createHeaderHolder(ViewGroup parent, int viewType);
    public abstract T createFooterHolder(ViewGroup viewGroup, int viewType);
    public abstract T createContentHolder(ViewGroup viewGroup, int viewType);
    public abstract T createCustomHolder(ViewGroup viewGroup, int viewType);
    public abstract int getContentViewType(int position);
    public abstract void bindContent(T holder, int position);


    public T createSingleHolder(ViewGroup viewGroup, int viewType) {
        // The cast is unchecked and not verified here, so a subclass whose T cannot hold a
        // SingleViewHolder must override this method.
        return (T) new SingleViewHolder(new View(viewGroup.getContext()));
    }

    public GroupAdapter(Context context) {
        this(context, null);
    }

    public GroupAdapter(Context context, List<D> items) {
        this.context = context;
        // The field is still null at this point, so prevSize is always 0: a non-empty list passed
        // in marks the data loaded, while a null or empty list leaves dataLoaded false.
        int prevSize = this.items == null ? 0 : this.items.size();
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
        if (prevSize != this.items.size()) {
            markDataLoaded();
        }
        createHeader();
        createFooter();

    }

    // Reserved view types: Integer.MIN_VALUE header, -2147483647 footer,
    // -2147483646 empty list after loading, -2147483645 empty list before loading.
    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case -2147483646:
                T holder = createCustomHolder(parent, viewType);
                // A subclass that returns null from createCustomHolder gets its content holder for
                // the loaded-empty row instead.
                return holder != null ? holder : createContentHolder(parent, viewType);
            case Integer.MIN_VALUE:
                return createHeaderHolder(parent, viewType);
            case -2147483647:
                return createFooterHolder(parent, viewType);
            case -2147483645:
                return createSingleHolder(parent, viewType);
            default:
                return createContentHolder(parent, viewType);
        }
    }

    public int getHeaderOffset() {
        return hasHeader ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // Header and footer need both the position and the value of holder.getItemViewType() to match; the other
        // reserved types are matched on holder.getItemViewType() alone.
        if (position == 0 && holder.getItemViewType() == Integer.MIN_VALUE) {
            applyHeaderLayout(holder);
        } else if (holder.getItemViewType() == -2147483647 && position == getItemCount() - 1) {
            applyFooterLayout(holder);
        } else if (holder.getItemViewType() == -2147483646) {
            // The empty row always sits just after the header slot, so the index passed here is 0
            // with or without a header.
            applyLayout(holder, position - getHeaderOffset());
        } else if (holder.getItemViewType() == -2147483645) {
            onEmptyBind();
        } else {
            // With a header, adapter position 3 reaches bindContent as data index 2.
            bindContent(holder, position - getHeaderOffset());
        }
    }

    public void onEmptyBind() {

    }

    public void markDataLoaded() {
        dataLoaded = true;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    @Override
    public int getItemCount() {
        int size = getDataCount();
        if (hasHeader) {
            size++;
        }
        if (hasFooter) {
            size++;
        }
        if (getDataCount() == 0) {
            return size + 1;
        } else {
            return size;
        }
    }

    /**
     * With update true the list is replaced instead of appended; in every case the data counts as
     * loaded, even for a null or empty list. No notify call is made, so the caller has to notify
     * the adapter itself.
     */
    public void addItems(List<D> items, boolean update) {
        if (update) {
            clearItems();
        }
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        markDataLoaded();
    }

    public void clearItems() {
        items.clear();
        loadedCount = 0;
    }

    /**
     * Returns null instead of throwing for any index outside the list, such as -1 or the list
     * size.
     */
    public D getItem(int position) {
        if (position >= 0 && items.size() > position) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer are checked before the empty case, so with no data the placeholder
        // lands between them.
        if (position == 0 && hasHeader) {
            return Integer.MIN_VALUE;
        } else if (hasFooter && position == getItemCount() - 1) {
            return -2147483647;
        } else if (getDataCount() == 0) {
            return dataLoaded ? -2147483646 : -2147483645;
        } else {
            // getContentViewType must not return any of the four reserved values, or onCreateViewHolder would route
            // the row to a header, footer or placeholder holder.
            return getContentViewType(position - getHeaderOffset());
        }
    }

    public int getDataCount() {
        return items.size();
    }

    private void createHeader() {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(context);
            headerLayout.setId(R.id.recyclerview_header_id);
            headerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void createFooter() {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(context);
            footerLayout.setId(R.id.recyclerview_footer_id);
            footerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }


    /**
     * Existing staggered params are changed in place and a relayout is requested; any other params
     * are replaced by new MATCH_PARENT by WRAP_CONTENT staggered params, which drops their earlier
     * sizes and margins.
     */
    private void setStaggeredFullSpan(T holder) {
        if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams ) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
            holder.itemView.requestLayout();
        } else {
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }
    }



    /**
     * Only STAGGERED changes anything; LINEAR, GRID or a null layout type leave the holder as it
     * is, and the header and footer hooks below follow the same rule.
     */
    public void applyLayout(T holder, int position) {
        LayoutType layoutType = getLayoutType();
        if (layoutType == null) return;

        switch (layoutType) {
            case STAGGERED:
                setStaggeredFullSpan(holder);
                break;
        }
    }


    public void applyHeaderLayout(T holder) {
        LayoutType layoutType = getLayoutType();
        if (layoutType == null) return;

        switch (layoutType) {
            case STAGGERED:
                setStaggeredFullSpan(holder);
                break;
        }
    }

    public void applyFooterLayout(T holder) {
        LayoutType layoutType = getLayoutType();
        if (layoutType == null) return;

        switch (layoutType) {
            case STAGGERED:
                setStaggeredFullSpan(holder);
                break;
        }
    }

    public Context getContext() {
        return context;
    }
}
