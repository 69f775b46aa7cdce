/*
 * Builds one horizontal row of ClipGridItemViewModel playlist cells, separated by fixed 10 dp
 * spacers. The cells are created once in the constructor. Each call to bindClips fills each column
 * from the ClipSummary array or blanks it, so a final row with fewer playlists keeps its column
 * widths.
 */
package com.linecorp.linetv.main.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.binding.ClipSmallPlayListBinding;
import com.linecorp.linetv.clipmodel.ClipSummary;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.main.PromotionClickListener;

public class ClipGridSingleRowView extends LinearLayout {
	/**
	 * Defaults to two columns; the constructor overwrites this before any view is built.
	 */
	private int mColumnSize = 2;

	private ItemViewHolder<ClipSmallPlayListBinding, ClipGridItemViewModel>[] views = null;

	public ClipGridSingleRowView(Context context, int columnSize) {
		super(context);
		mColumnSize = columnSize;
		initViews();
	}

	private void initViews() {
		LineLog.debug("MAINUI_ClipGridSingleRowView", "init() : mColumnSize=" + mColumnSize);

		setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lpRowView = generateDefaultLayoutParams();
		lpRowView.width = LayoutParams.MATCH_PARENT;
		lpRowView.height = LayoutParams.WRAP_CONTENT;
		setLayoutParams(lpRowView);

		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		views = new ItemViewHolder[mColumnSize];
		// The 10 dp gap is converted to pixels once and shared by every spacer.
		int subTabColumnInterval = DimensionUtils.dpToPx(10.0f);
		for (int i = 0; i < mColumnSize; i++) {
			views[i] = ItemInflater.createViewHolder(new ClipGridItemViewModel(getContext()), layoutInflater, this, false);
			// Each cell gets fresh MATCH_PARENT by WRAP_CONTENT params with weight 1, so the cells
			// divide the width left after the gaps equally.
			LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			lpChild.weight = 1;
			// A spacer precedes every cell except the first; 3 columns give cell, gap, cell, gap,
			// cell.
			if (i != 0) {
				View tmpChild = new View(getContext());
				// Inside this LinearLayout subclass, LayoutParams resolves to
				// LinearLayout.LayoutParams; the spacer is 1 pixel tall.
				tmpChild.setLayoutParams(new LayoutParams(subTabColumnInterval, 1));
				addView(tmpChild);
			}
			addView(views[i].itemView, lpChild);
		}
	}

	public void bindClips(SectionType sectionType, int startPosition, PromotionClickListener promotionListener, ClipSummary... models) {
		for (int index = 0; index < mColumnSize; index++) {
			// A column with no model, or with a null model, is blanked. Two playlists in a
			// 3-column row leave the third column hidden.
			if (index < models.length && models[index] != null) {
				// The position is startPosition plus the column; startPosition 8 gives 8, 9 and so
				// on.
				views[index].item.bindData(sectionType, startPosition + index);
				views[index].item.bind(models[index]);
				views[index].item.setOnClickListener(promotionListener);
				views[index].itemView.setClickable(true);
				views[index].itemView.setVisibility(View.VISIBLE);
			} else {
				// A blank cell gets position -1, no summary and no listener, so it holds nothing
				// from its earlier use.
				views[index].item.bindData(null, -1);
				views[index].item.bind(null);
				views[index].item.setOnClickListener(null);
				views[index].itemView.setClickable(false);
				// INVISIBLE keeps the slot's width, so the filled cells keep the same size.
				views[index].itemView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
