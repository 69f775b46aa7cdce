/*
 * Lays out one row of a clip grid as a horizontal LinearLayout holding the item views given at
 * construction, each with equal weight, and rebinds them to a slice of clips. The column count is
 * the number of holders passed, so the initial 2 on columnSize is replaced before it is used.
 * bindItems fills each column from items and isCommentTarget by index, hides columns that have no
 * clip, and remembers the slice's start index for getStartIndex.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Space;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.DimensionUtils;

public class ClipListGridSingleRowView extends LinearLayout {
    public final ItemViewHolder[] itemHolders;
    private int columnSize = 2;
    private int startIndex;
    private ViewType viewType;

    public ClipListGridSingleRowView(Context context, boolean addMargin, ItemViewHolder... itemHolders) {
        super(context);
        this.columnSize = itemHolders.length;
        this.itemHolders = new ItemViewHolder[columnSize];
        initRow(addMargin, itemHolders);
    }

    /**
     * Makes the row full width, with 15dp side margins when addMargin is set. With addMargin, a
     * 15dp Space also goes before every column after the first, so three columns get two gaps.
     */
    private void initRow(boolean addMargin, ItemViewHolder... itemHolders) {
        LineLog.debug("ClipListGridSingleRowView", "init() : mColumnSize=" + columnSize);
        setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        if (addMargin) {
            layoutParams.leftMargin = DimensionUtils.dpToPx(15.0f);
            layoutParams.rightMargin = DimensionUtils.dpToPx(15.0f);
        }
        setLayoutParams(layoutParams);

        LinearLayout.LayoutParams itemParams;
        for (int i = 0; i < columnSize; i++) {
            this.itemHolders[i] = itemHolders[i];
            // Copies the item view's existing layout params, so the item view must already have
            // some, then sets weight 1 so the columns share the width equally.
            itemParams = new LinearLayout.LayoutParams(this.itemHolders[i].itemView.getLayoutParams());
            itemParams.weight = 1;
            if (i != 0 && addMargin) {
                Space space = new Space(getContext());
                addView(space, DimensionUtils.dpToPx(15.0f), 0);
            }
            addView(this.itemHolders[i].itemView, itemParams);
        }
    }

    /**
     * Column i shows items[i] at position startIndex + i. Example: startIndex 4 gives the second
     * column position 5. A column past items.length, or with a null entry, is cleared, made
     * unclickable and set INVISIBLE, which keeps its width so the row stays aligned.
     * isCommentTarget is indexed like items and must cover every filled column, and every holder's
     * item must be a ClipListItem.
     */
    public void bindItems(SectionType type, int startIndex, ClipListItem.ClipItemListener listener, ClipInfo[] items, boolean[] isCommentTarget) {
        this.startIndex = startIndex;
        for (int i = 0; i < columnSize; i++) {
            ClipListItem item = (ClipListItem) this.itemHolders[i].item;
            if (i < items.length && items[i] != null) {
                item.bindData(type, startIndex + i);
                item.setListener(listener);
                item.setHighlighted(isCommentTarget[i]);
                item.bind(items[i]);
                itemHolders[i].itemView.setClickable(true);
                itemHolders[i].itemView.setVisibility(VISIBLE);
            } else {
                item.bindData((SectionType) null, -1);
                item.setOnClickListener((OnClickListener)null);
                item.setHighlighted(false);
                item.bind((ClipInfo)null);
                itemHolders[i].itemView.setClickable(false);
                itemHolders[i].itemView.setVisibility(INVISIBLE);
            }
        }
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public int getStartIndex() {
        return this.startIndex;
    }
}
