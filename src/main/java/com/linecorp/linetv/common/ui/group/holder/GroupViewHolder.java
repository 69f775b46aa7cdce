/*
 * View holder for a titled group row that holds its own nested list. The constructor looks up a
 * title TextView and an inner RecyclerView by id in the row view. Either lookup can come back
 * null, so every setter checks for that first and otherwise does nothing. Subclasses give the
 * inner list a layout manager and an adapter. They fill the group through the GroupAdapter passed
 * in, and call refresh() to redraw the inner list. Keep the two adapters apart: the GroupAdapter
 * field receives items, while setAdapter() and refresh() act on whatever adapter the inner
 * RecyclerView holds.
 */
package com.linecorp.linetv.common.ui.group.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.recycler.GroupAdapter;
import com.linecorp.linetv.common.ui.group.item.ListItem;
import com.linecorp.linetv.common.ui.group.item.SingleItem;

import java.util.List;

public abstract class GroupViewHolder extends BaseViewHolder<ListItem> {
    protected GroupAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Holds its own copy of the context, and the getContext() override returns this copy rather
     * than the base class field.
     */
    private Context context;
    private TextView titleView;

    public GroupViewHolder(View itemView, Context context, GroupAdapter adapter) {
        super(context, itemView);
        this.context = context;
        this.adapter = adapter;

        titleView = itemView.findViewById(R.id.groupTitleTextView);
        recyclerView = itemView.findViewById(R.id.groupRecyclerView);
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Shows the group title in the given color.
     *
     * @param title      title text
     * @param colorResId color resource
     */
    protected void setTitleWithColor(String title, int colorResId) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);

            try {
                // A failure to resolve the color is caught as a NullPointerException and logged.
                // The title is still made visible and set below, keeping its current color.
                titleView.setTextColor(ContextCompat.getColor(getContext(), colorResId));
            } catch (NullPointerException e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                LineLog.debug("GroupItemViewHolder", "setTextColor() failed");
            }
            titleView.setText(title);
        }
    }

    /**
     * Sets the layout manager of the group's list and remembers it.
     *
     * @param layoutManager {@link RecyclerView.LayoutManager} a layout manager
     */
    protected void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);

        }
        // The manager is stored even when the inner list is missing, so subclasses can still read
        // it.
        this.layoutManager = layoutManager;
    }

    protected void setAdapter(RecyclerView.Adapter adapter) {

        if (recyclerView != null) {
            // The first call attaches the adapter. Later calls use swapAdapter with true, so the
            // views already shown are removed and recycled instead of being reused by the new
            // adapter.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.swapAdapter(adapter, true);
            }

        }
    }

    public void setItems(List<SingleItem> items) {
        // Items go to the GroupAdapter given in the constructor, not to the inner list's adapter.
        // The call is skipped when that adapter is null.
        if (adapter != null)
            adapter.addItems(items, true);
    }

    public void refresh() {
        // Redraws every row of the inner list through its current adapter. Does nothing before
        // setAdapter() has attached one.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

}
