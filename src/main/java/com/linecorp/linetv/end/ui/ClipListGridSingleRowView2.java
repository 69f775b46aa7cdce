/*
 * Places a fixed set of item holders side by side as one grid row and binds a slice of clips to
 * them. The column count is the number of holders passed in, and bindCells fills column i from
 * infoList[i] at list position startPosition + i.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Space;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.DimensionUtils;

public class ClipListGridSingleRowView2 extends LinearLayout {

    /**
     * Replaced by the holder count in the constructor before init reads it.
     */
    private int mColumnSize = 2;

    /**
     * Holder i is the view at column i; bindCells casts each holder's item to ClipItemViewModel.
     */
    public final ItemViewHolder[] cells;

    public ClipListGridSingleRowView2(Context context, boolean isMargin, ItemViewHolder... vh) {
        super(context);
        mColumnSize = vh.length;
        cells = new ItemViewHolder[mColumnSize];
        init(isMargin, vh);
    }

    private void init(boolean isMargin, ItemViewHolder... vh) {
        LineLog.debug("ClipListGridSingleRowView", "init() : mColumnSize=" + mColumnSize);

        setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams rootParam = generateDefaultLayoutParams();
        rootParam.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        rootParam.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        if (isMargin) {
            rootParam.leftMargin = DimensionUtils.dpToPx(15);
            rootParam.rightMargin = DimensionUtils.dpToPx(15);
        }
        setLayoutParams(rootParam);

        // Each cell gets weight 1, so cells share the width left after the spacers. With margins,
        // a 15dp Space goes before every cell but the first, so three holders give cell, space,
        // cell, space, cell.
        for (int i = 0; i < mColumnSize; i++) {
            cells[i] = vh[i];
            // Copies the holder view's own layout params, so that view must already have some.
            LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(cells[i].view.getLayoutParams());

            childParam.weight = 1f;

            if (i != 0 && isMargin) {
                Space space = new Space(getContext());
                addView(space, DimensionUtils.dpToPx(15), 0);
            }
            addView(cells[i].view, childParam);
        }
    }


    public void bindCells(SectionType sectionType, int startPosition, ClipListItem.ClipItemListener listener, ClipInfo[] infoList, boolean[] isStocked) {

        // With startPosition 6 and two columns, the cells are bound to positions 6 and 7.
        for (int i = 0; i < mColumnSize; i++) {
            ClipItemViewModel cell = (ClipItemViewModel) cells[i].item;

            if (i < infoList.length && infoList[i] != null) {

                cell.bindData(sectionType, startPosition + i);
                cell.setListener(listener);
                cell.bind(infoList[i]);

                cells[i].view.setClickable(true);
                cells[i].view.setVisibility(VISIBLE);
            } else {

                cell.bindData(null, -1);
                cell.setOnClickListener(null);
                cell.bind(null);

                cells[i].view.setClickable(false);
                cells[i].view.setVisibility(INVISIBLE);
            }
        }
    }
}
