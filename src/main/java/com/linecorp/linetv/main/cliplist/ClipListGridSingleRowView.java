/*
 * Builds one horizontal row of a clip grid with a fixed number of ClipListItemViewModel cells. The
 * cells are created once in the constructor and are then rebound by bindClips for each slice of
 * clips. bindClips either fills a column or blanks it, so a row can show fewer clips than it has
 * columns without changing its layout.
 */
package com.linecorp.linetv.main.cliplist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.binding.BaseMiniBarBinding;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.main.ClipClickListener;

public class ClipListGridSingleRowView extends LinearLayout {
	/**
	 * Defaults to two columns; the constructor replaces this before initViews builds any cell.
	 */
	private int columnSize = 2;

	private ItemViewHolder<BaseMiniBarBinding, ClipListItemViewModel>[] itemViews = null;

	public ClipListGridSingleRowView(Context context, int mColumnSize) {
		super(context);
		this.columnSize = mColumnSize;
		initViews();
	}

	@SuppressWarnings("unchecked")
	private void initViews() {
		LineLog.debug("ClipListGridSingleRowView", "init() : mColumnSize=" + columnSize);

		setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lpRowView = generateDefaultLayoutParams();
		lpRowView.width = LayoutParams.MATCH_PARENT;
		lpRowView.height = LayoutParams.WRAP_CONTENT;
		setLayoutParams(lpRowView);

		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// The array length equals columnSize, and bindClips relies on this to reach every cell by
		// column index.
		itemViews = new ItemViewHolder[columnSize];
		for (int i = 0; i < columnSize; i++) {
			itemViews[i] = ItemInflater.createViewHolder(new ClipListItemViewModel(getContext()), layoutInflater, this, false);
			// Copies the cell's inflated layout params into LinearLayout params, so its size
			// settings carry over and it can take a weight.
			LinearLayout.LayoutParams lpChild = new LinearLayout.LayoutParams(itemViews[i].itemView.getLayoutParams());
			// Weight 1 on every cell splits the row width equally among the columns.
			lpChild.weight = 1;
			addView(itemViews[i].itemView, lpChild);
		}
	}

	public void bindClips(SectionType sectionType, int startPosition, ClipClickListener clipClickListener, ClipInfo... models) {
		for (int index = 0; index < columnSize; index++) {
			// A column past the end of models, or one holding null, is cleared. For example, with
			// 2 columns and one clip, column 0 shows the clip and column 1 is blanked.
			if (index < models.length && models[index] != null) {
				// The position is the clip's index in the whole list: startPosition plus the
				// column. With startPosition 6, column 1 gets position 7.
				itemViews[index].item.bindData(sectionType, startPosition + index);
				itemViews[index].item.setOnClickListener(clipClickListener);
				itemViews[index].item.bind(models[index]);

				itemViews[index].itemView.setClickable(true);
				itemViews[index].itemView.setVisibility(View.VISIBLE);
			} else {
				// A blank cell gets position -1, no listener and no item, so it holds no stale
				// clip or click target.
				itemViews[index].item.bindData(null, -1);
				itemViews[index].item.setOnClickListener(null);
				itemViews[index].item.bind(null);

				itemViews[index].itemView.setClickable(false);
				// INVISIBLE rather than GONE keeps the empty slot's width, so the filled cells
				// stay at their column width.
				itemViews[index].itemView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
