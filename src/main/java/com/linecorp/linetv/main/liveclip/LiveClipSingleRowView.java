/*
 * Lays out one horizontal row of a fixed number of small live-item cards with equal weight and a
 * 10dp spacer between neighbours. The cards are created once in the constructor and reused on
 * every bind. bind pushes the stored search keyword, the click listener, the section and the
 * absolute position into each card, then hides cells past the end of the list. setSearchKeyword
 * must be called before bind to affect the titles.
 */
package com.linecorp.linetv.main.liveclip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.binding.PlayLikeCountBinding;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.main.LiveClipClickListener;

import java.util.Locale;

public class LiveClipSingleRowView extends LinearLayout {
    private static final ViewType defaultType = ViewType.LIVE_CLIP;

    private String searchKeyword;

    private int columnSize;
    private ItemViewHolder<PlayLikeCountBinding, LiveClipItemView>[] itemViews = null;
    private ViewType viewType = defaultType;
    private LiveClipClickListener listener = null;


    public LiveClipSingleRowView(Context context, int colmnSize, ViewType viewType) {
        super(context);
        this.columnSize = colmnSize;
        this.viewType = viewType;
        initViews();
    }

    public LiveClipSingleRowView(Context context, int columnSize,
                                 ViewType viewType, ViewGroup root) {
        super(context);
        this.columnSize = columnSize;
        this.viewType = viewType;
        initViews();
    }

    private void initViews() {
        LineLog.debug("MAINUI_LiveClipSingleRowView", "init() : mColumnSize=" + columnSize);

        setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams newParams = generateDefaultLayoutParams();
        newParams.width = LayoutParams.MATCH_PARENT;
        newParams.height = LayoutParams.WRAP_CONTENT;

        this.setLayoutParams(newParams);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // There is one holder slot per column. Item views are created only when columnSize is
        // greater than 0.
        itemViews = new ItemViewHolder[columnSize];

        int margin = DimensionUtils.dpToPx(10.0f);

        if (columnSize > 0) {
            for (int i = 0; i < columnSize; i++) {
                // Each card gets a false live flag, so isFlagged is false for every cell in this
                // row.
                LiveClipItemView itemView = new LiveClipItemView(getContext(), false);

                itemViews[i] = ItemInflater.createViewHolder(itemView, inflater, this, false);

                // Weight 1 on every card splits the row width equally among the columns.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                // spacer between columns
                if (i != 0) {
                    final View divider = new View(getContext());
                    LayoutParams dividerParams = new LayoutParams(margin, LayoutParams.MATCH_PARENT);
                    // The spacer's width makes the gap, and its height is forced to 1 pixel so
                    // that only the width matters.
                    dividerParams.height = 1;

                    divider.setLayoutParams(dividerParams);
                    addView(divider);
                }

                addView(itemViews[i].itemView, params);
            }
        }
    }

    public void setSearchKeyword(String searchKeyword) {
        // Same rule as the card's keyword: lower-cased in the English locale, replaced only on a
        // case-insensitive change, and a null argument is ignored.
        if ((searchKeyword != null) && ((this.searchKeyword == null) || !(this.searchKeyword.equalsIgnoreCase(searchKeyword)))) {
            this.searchKeyword = searchKeyword.toLowerCase(Locale.ENGLISH);
        }
    }

    /**
     * startIndex is the feed position of list[0], and cell i gets startIndex + i. For example,
     * startIndex 6 with three columns numbers the cards 6, 7 and 8.
     */
    public void bind(int startIndex, LiveClipClickListener onClickListener, LiveItemModel... list) {
        for (int i = 0; i < columnSize; i++) {
            if ((i < list.length) && (list[i] != null)) {
                // With no stored keyword the call is skipped, so a reused card keeps any keyword
                // from an earlier bind.
                if (searchKeyword != null) {
                    itemViews[i].item.setSearchKeyword(searchKeyword);
                }
                itemViews[i].itemView.setVisibility(View.VISIBLE);
                itemViews[i].itemView.setClickable(true);
                itemViews[i].item.setOnClickListener(onClickListener);
                itemViews[i].item.bindData(SectionType.HOT_LIVE, startIndex + i);
                itemViews[i].item.bind(list[i]);
            } else {
                // A missing or null entry makes the cell INVISIBLE rather than GONE, so it keeps
                // its share of the width and the row stays aligned. It is also made unclickable so
                // a hidden card cannot be tapped.
                itemViews[i].itemView.setVisibility(View.INVISIBLE);
                itemViews[i].itemView.setClickable(false);
            }
        }
    }
}
