/*
 * Builds one horizontal row of ClipGridRankingItemViewModel cells with fixed-width gaps between
 * them. The cells are made once in the constructor, and bindClips then fills or blanks each column
 * for every new slice of a ranked clip list. A row can show fewer clips than columns while keeping
 * the same layout.
 */
package com.linecorp.linetv.main.cliplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.binding.BaseMiniBarBinding;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.main.ClipClickListener;

public class RankingClipListGridRowView extends LinearLayout {
	/**
	 * Defaults to two columns; the constructor replaces this before any cell is created.
	 */
	private int columnSize = 2;

	private ItemViewHolder<BaseMiniBarBinding, ClipGridRankingItemViewModel>[] itemViews = null;

	public RankingClipListGridRowView(Context context, int mColumnSize) {
		super(context);
		this.columnSize = mColumnSize;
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
		// One holder per column; the spacers added below are not tracked.
		itemViews = new ItemViewHolder[columnSize];
		for (int i = 0; i < columnSize; i++) {
			itemViews[i] = ItemInflater.createViewHolder(new ClipGridRankingItemViewModel(getContext()), layoutInflater, this, false);

			// Copies the inflated cell's layout params so its height settings survive, then adds
			// weight 1 so the cells share the width equally.
			LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(itemViews[i].itemView.getLayoutParams());
			lpChild.weight = 1;
			// Only cells after the first get a spacer in front, so 2 columns give cell, gap, cell.
			if (i != 0) {
				View tmpChild = new View(getContext());
				tmpChild.setLayoutParams(new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.SingleRankingClipListItem_layout_interval), 1));
				addView(tmpChild);
			}
			addView(itemViews[i].itemView, lpChild);
		}
	}

	public void bindClips(SectionType sectionType, int startPosition, ClipClickListener clipClickListener, ClipInfo... models) {
		for (int index = 0; index < columnSize; index++) {
			// Each column index is checked against the models length, so a short or empty array
			// blanks the trailing columns.
			if (index < models.length && models[index] != null) {
				// The position is startPosition plus the column; for example, startPosition 10
				// gives 10 and 11.
				itemViews[index].item.bindData(sectionType, startPosition + index);
				itemViews[index].item.setOnClickListener(clipClickListener);
				itemViews[index].item.bind(models[index]);

				itemViews[index].itemView.setClickable(true);
				itemViews[index].itemView.setVisibility(View.VISIBLE);
			} else {
				// A blank cell gets position -1, a null listener and a null item, so it holds
				// nothing from its previous use.
				itemViews[index].item.bindData(null, -1);
				itemViews[index].item.setOnClickListener(null);
				itemViews[index].item.bind(null);

				itemViews[index].itemView.setClickable(false);
				// INVISIBLE keeps the slot's width, so filled cells stay the same size.
				itemViews[index].itemView.setVisibility(View.INVISIBLE);
			}
		}
	}


}
