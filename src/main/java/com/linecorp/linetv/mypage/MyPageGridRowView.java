/*
 * A horizontal row that places a fixed set of ready-made cell view holders side by side and
 * rebinds them to models on demand. The constructor sizes the cells array from the holders passed,
 * so a row has as many columns as holders. initRow adds each cell with equal weight and puts 15dp
 * spacers between cells when margins are asked for. Both bind methods walk every column: they bind
 * a model where one exists, and otherwise clear the cell and make it INVISIBLE.
 */
package com.linecorp.linetv.mypage;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Space;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.main.ClipClickListener;

public class MyPageGridRowView<M extends BaseItem.ItemModel> extends LinearLayout {

    /**
     * The initial 2 is always replaced in the constructor by the number of holders passed.
     */
    private int columnSize = 2;
    public final ItemViewHolder[] cells;

    public MyPageGridRowView(Context context, boolean addMargin, ItemViewHolder... items) {
        super(context);

        // This must be set before cells is allocated and before initRow runs, because both use it
        // as the column count.
        columnSize = items.length;
        cells = new ItemViewHolder[columnSize];

        initRow(addMargin, items);
    }

    private void initRow(boolean addMargin, ItemViewHolder... items) {
        LineLog.debug("ClipListGridSingleRowView", "init() : mColumnSize=" + columnSize);

        setOrientation(HORIZONTAL);

        LayoutParams layoutParams = generateDefaultLayoutParams();

        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        if (addMargin) {
            layoutParams.leftMargin = DimensionUtils.dpToPx(15.0f);
            layoutParams.rightMargin = DimensionUtils.dpToPx(15.0f);
        }

        setLayoutParams(layoutParams);

        for (int i = 0; i < columnSize; i++) {
            cells[i] = items[i];

            // The holder's existing params are copied and given weight 1, so each cell takes an
            // equal share of the row's leftover width.
            LayoutParams childLayoutParams = new LayoutParams(cells[i].itemView.getLayoutParams());
            childLayoutParams.weight = 1;

            // A spacer goes before every column except the first: two columns get one 15dp gap,
            // three columns get two.
            if (i != 0 && addMargin) {
                addView(new Space(getContext()), DimensionUtils.dpToPx(15f), 0);
            }


            addView(cells[i].itemView, childLayoutParams);
        }
    }

    public void bindItemsWithListener(SectionType viewType, final int position, ClipClickListener listener, M... models) {
        for (int i = 0; i < columnSize; i++) {
            // A model array shorter than the row, or a null entry, leaves that column empty; one
            // model in a two-column row hides column 1.
            if (i < models.length && models[i] != null) {


                // position + i gives each cell its absolute index: a row bound at position 4 binds
                // its cells as 4 and 5.
                cells[i].item.bindData(viewType, position + i);
                cells[i].item.setOnClickListener(listener);
                cells[i].item.bind(models[i]);

                cells[i].itemView.setClickable(true);
                cells[i].itemView.setVisibility(VISIBLE);
            } else {
                // The cast selects the SectionType overload. -1 marks an empty cell, which stays
                // INVISIBLE so it still takes its share of width.
                cells[i].item.bindData((SectionType) null, -1);
                cells[i].item.setOnClickListener(null);
                cells[i].item.bind(null);

                cells[i].itemView.setClickable(false);
                cells[i].itemView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * This works like bindItemsWithListener but never touches the cells' click listeners.
     */
    public void bindItems(SectionType viewType, final int position, M... models) {

        for (int i = 0; i < columnSize; i++) {

            if (i < models.length && models[i] != null) {
                cells[i].item.bindData(viewType, position + i);
                cells[i].item.bind(models[i]);

                cells[i].itemView.setClickable(true);
                cells[i].itemView.setVisibility(VISIBLE);
            } else {
                cells[i].item.bindData((SectionType) null, -1);
                cells[i].item.bind(null);

                cells[i].itemView.setClickable(false);
                cells[i].itemView.setVisibility(INVISIBLE);
            }
        }
    }

}
