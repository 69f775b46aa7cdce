/*
 * Builds one horizontal row of a fixed number of equally weighted clip cards, each a
 * ClipGridItemView inflated through ItemInflater, separated by 10dp spacers. The row is created
 * once in the constructor. bindContents then fills slot i with data[i] at position startPosition +
 * i and attaches the shared click listener. Slots without data stay laid out but become invisible
 * and non-clickable.
 */
package com.linecorp.linetv.main.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.binding.PlayLikeCountBinding;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.main.ClipClickListener;

public class ClipGridSingleRowView extends LinearLayout {

    private int columnSize = 2;
    private boolean scrollEnabled = false;
    private ItemViewHolder<PlayLikeCountBinding,ClipGridItemView>[] itemViews = null;

    public ClipGridSingleRowView(Context context,  int columnNumber, boolean scrollEnabled) {
        super(context);
        this.columnSize = columnNumber;
        this.scrollEnabled = scrollEnabled;
        initRow();
    }

    private void initRow(){

        LineLog.debug("MAINUI_ClipGridSingleRowView", "init() : mColumnSize=" + columnSize);
        setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        setLayoutParams(layoutParams);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        int spaceWidth =  DimensionUtils.dpToPx((float)10.0);
        itemViews =  new ItemViewHolder[columnSize];

        for(int i = 0; i < columnSize; i++) {

            ItemViewHolder<PlayLikeCountBinding, ClipGridItemView> itemView = ItemInflater.createViewHolder(new ClipGridItemView(getContext()), inflater, this, false);
            itemViews[i] = itemView;

            // Weight 1 with MATCH_PARENT width splits the row evenly among the cards after the
            // spacers take their fixed width.
            LinearLayout.LayoutParams itemlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

            // Spacers go before every card but the first, so three columns produce two 10dp gaps.
            if(i != 0 ){
                View v = new View(getContext());
                LinearLayout.LayoutParams horizontalViewParams = new LinearLayout.LayoutParams(spaceWidth, 1);
                v.setLayoutParams(horizontalViewParams);
                this.addView(v);
            }
            addView(itemViews[i].itemView, itemlayoutParams);

        }


    }

    public void bindContents(SectionType sectionType, int startPosition, final ClipClickListener listener, ClipInfo... data) {

        for(int i = 0; i < columnSize; i++) {
            // Entries beyond columnSize are ignored. A shorter array, or null entries, hides the
            // matching slots.
            if(i < data.length && data[i] != null ) {
                itemViews[i].item.bind(data[i]);
                itemViews[i].item.bindData(sectionType, startPosition + i);
                itemViews[i].item.setOnClickListener(listener);
                itemViews[i].itemView.setVisibility(View.VISIBLE);

            }else {
                // INVISIBLE keeps the slot's share of the width, so filled cards stay the same
                // size as in a full row.
                itemViews[i].itemView.setClickable(false);
                itemViews[i].itemView.setVisibility(View.INVISIBLE);
                itemViews[i].item.bind((ClipInfo) null);
            }
        }

    }
}
