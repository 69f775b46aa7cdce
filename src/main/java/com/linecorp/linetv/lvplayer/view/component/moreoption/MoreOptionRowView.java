/*
 * Builds a horizontal row with a fixed number of option cells and fills those cells from an array
 * of items. The constructor stores the column count and then calls initLayout, which creates every
 * cell once. bindItems reuses the same cells on every call, so the count given at construction
 * caps how many items a row can show. An unused cell is kept as an invisible, non-clickable
 * placeholder, so the row's width split does not change.
 */
package com.linecorp.linetv.lvplayer.view.component.moreoption;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.linecorp.linetv.binding.PlayerMoreBaseBinding;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.lvplayer.view.component.PlayerMoreView;
import com.linecorp.linetv.lvplayer.view.component.moreoption.item.MoreOptionItemView;

public class MoreOptionRowView extends LinearLayout {
    /**
     * Holds one holder per column, sized to columnSize by initLayout; bindItems indexes the array
     * by the same range.
     */
    private ItemViewHolder<PlayerMoreBaseBinding, MoreOptionItemView>[] itemViews = null;
    /**
     * The constructor overwrites this before initLayout reads it.
     */
    private int columnSize = 4;

    public MoreOptionRowView(Context context, int columnSize, ViewGroup parent) {
        super(context);
        // Converts the parent's params to this layout's type; initLayout replaces them straight
        // after.
        setLayoutParams(generateLayoutParams(parent.getLayoutParams()));
        // Must be assigned before initLayout, which sizes the holder array from it.
        this.columnSize = columnSize;
        initLayout();
    }

    private void initLayout() {
        LineLog.debug("PlayerMoreView_MoreOptionGridSingleRowView", "init() : columnSize=" + columnSize);

        setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        // Replaces the params copied from the parent in the constructor.
        setLayoutParams(layoutParams);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        itemViews = new ItemViewHolder[columnSize];
        for (int i = 0; i < columnSize; i++) {
            // The cell is not attached here; addView below adds it with weighted params.
            itemViews[i] = ItemInflater.createViewHolder(new MoreOptionItemView(getContext()), inflater, this, false);

            // A weight of 1.0 on each cell splits the row's spare width evenly, e.g. three cells
            // get a third each.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
            addView(itemViews[i].view, layoutParams2);
        }
    }

    /**
     * Item i fills column i with position + i. For example, position 4 with items {a, null, c} and
     * columnSize 4 shows a at 4 and c at 6, and hides columns 1 and 3.
     */
    public void bindItems(int position, PlayerMoreView.ItemClickListener listener, MoreItem... items) {
        for (int i = 0; i < columnSize; i++) {
            if (i < items.length && items[i] != null) {
                itemViews[i].item.bind(items[i]);
                itemViews[i].item.setPosition(position + i);
                if (listener != null) {
                    itemViews[i].item.setListener(listener);
                } else {
                    itemViews[i].item.setListener(null);
                }
                itemViews[i].view.setClickable(true);
                itemViews[i].view.setLongClickable(true);
                itemViews[i].view.setVisibility(View.VISIBLE);
            } else {
                // Binding null clears the cell. INVISIBLE keeps its width, so the other columns do
                // not shift.
                itemViews[i].item.bind(null);
                itemViews[i].view.setClickable(false);
                itemViews[i].view.setLongClickable(false);
                itemViews[i].view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
