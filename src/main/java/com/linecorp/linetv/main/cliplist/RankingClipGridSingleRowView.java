/*
 * Builds one horizontal row of RankingClipListItemViewModel cells, with a fixed-width gap between
 * neighbouring cells. The cells are created once in the constructor. Each call to bindClips then
 * fills every column from the models array or blanks it, passing each filled cell its position in
 * the whole list.
 */
package com.linecorp.linetv.main.cliplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.binding.PlayInfoBaseBinding;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.main.ClipClickListener;

public class RankingClipGridSingleRowView extends LinearLayout {
	private int columnSize = 2;

	/**
	 * Holds one cell per column; spacer views are not stored here.
	 */
	private ItemViewHolder<PlayInfoBaseBinding, RankingClipListItemViewModel>[] itemViews = null;

	public RankingClipGridSingleRowView(Context context, int mColumnSize) {
		super(context);
		columnSize = mColumnSize;
		initViews();
	}

	@SuppressWarnings("unchecked")
	private void initViews() {
		LineLog.debug("MAINUI_RankingClipGridSingleRowView", "init() : mColumnSize=" + columnSize);

		setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lpRowView = generateDefaultLayoutParams();
		lpRowView.width = LayoutParams.MATCH_PARENT;
		lpRowView.height = LayoutParams.WRAP_CONTENT;
		setLayoutParams(lpRowView);

		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		itemViews = new ItemViewHolder[columnSize];
		for (int i = 0; i < columnSize; i++) {
			itemViews[i] = ItemInflater.createViewHolder(new RankingClipListItemViewModel(getContext()), layoutInflater, this, false);
			// Copies the inflated cell's layout params so its sizing carries over, and adds a
			// weight.
			LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(itemViews[i].itemView.getLayoutParams());
			lpChild.weight = 1;
			// A spacer goes before every cell except the first, so n columns get n-1 gaps. With 3
			// columns the children are cell, gap, cell, gap, cell, so child indexes do not match
			// column indexes.
			if (i != 0) {
				View tmpChild = new View(getContext());
				// The spacer width is the interval dimension truncated to whole pixels; its height
				// is 1 pixel.
				tmpChild.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.SingleRankingClipListItem_layout_interval), 1));
				addView(tmpChild);
			}
			// Every cell has weight 1, so the cells share equally the width left after the fixed
			// gaps.
			addView(itemViews[i].itemView, lpChild);
		}
	}

	public void bindClips(SectionType sectionType, int startPosition, ClipClickListener clipClickListener, ClipInfo... models) {
		for (int index = 0; index < columnSize; index++) {

			// Missing or null models blank their columns. For example, with 3 columns and two
			// clips, the third cell is hidden.
			if (index < models.length && models[index] != null) {
				// With startPosition 4 and 2 columns, the cells get positions 4 and 5.
				itemViews[index].item.bindData(sectionType, startPosition + index);
				itemViews[index].item.setOnClickListener(clipClickListener);
				itemViews[index].item.bind(models[index]);

				itemViews[index].itemView.setClickable(true);
				itemViews[index].itemView.setVisibility(View.VISIBLE);
			} else {
				// A blank cell gets position -1, no listener and no item, so it keeps no stale
				// clip or click target.
				itemViews[index].item.bindData(null, -1);
				itemViews[index].item.setOnClickListener(null);
				itemViews[index].item.bind(null);

				itemViews[index].itemView.setClickable(false);
				// INVISIBLE keeps the empty column's width, so the remaining cells do not stretch.
				itemViews[index].itemView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
