/*
 * Lays out one horizontal row of a clip grid, holding a fixed number of clip item views that are
 * created once in the constructor and rebound for each row of data. bindClips fills the columns
 * from left to right with ClipInfo entries. It gives each entry a list position counted from the
 * row's first position, and hides any column whose entry is absent or null. A separator of fixed
 * width sits between neighbouring columns.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.binding.BaseMiniBarBinding;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.main.ClipClickListener;
import com.linecorp.linetv.main.cliplist.ClipListItemViewModel;

public class SingleClipGridRowView extends LinearLayout {
	/**
	 * One holder per column, indexed by column. It is built once by initViews and reused by every
	 * bindClips call.
	 */
	private ItemViewHolder<BaseMiniBarBinding, ClipListItemViewModel>[] columnViews = null;
	/**
	 * Replaced by the constructor argument before the views are built; a negative value would fail
	 * when the holder array is allocated.
	 */
	private int columnCount = 2;

	public SingleClipGridRowView(Context context, int columnCount) {
		super(context);
		this.columnCount = columnCount;
		initViews();
	}

	private void initViews() {
        LineLog.d("SEARCHUI_SingleClipGridRowView", "init() : mColumnSize=" + columnCount);

        setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams itemListParam = this.generateDefaultLayoutParams();
        itemListParam.width = LayoutParams.MATCH_PARENT;
        itemListParam.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(itemListParam);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 컬럼 갯수만큼 item view를 inflate한다.
        columnViews = new ItemViewHolder[columnCount];
        for (int i = 0; i < columnCount; i++) {
			columnViews[i] = ItemInflater.createViewHolder(new ClipListItemViewModel(getContext()),inflater, this, false);

			LinearLayout.LayoutParams columnParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Equal weights make the columns share the row width evenly after the separators take
			// their fixed width.
			columnParam.weight = 1;

			// Separators go before every column but the first, so three columns give the order
			// column, separator, column, separator, column.
			if(i != 0){
				View seperator = new View(getContext());
				seperator.setLayoutParams(new LinearLayout.LayoutParams(
					(int)getResources().getDimension(R.dimen.SingleRankingClipListItem_layout_interval), 1));

				addView(seperator);
			}
			addView(columnViews[i].itemView, columnParam);
        }
    }
	/**
	 * column의 갯수만큼 list-item 정보를 설정한다.
	 * 설정된 position 중에서, list에 없는 item이면 hide option으로 보여주지 않도록 한다.
	 */
	public void bindClips(SectionType sectionType, int listPosition,ClipClickListener listener,
		ClipInfo... listItems){

        for(int i=0;i<this.columnCount;i++) {
			// 1. 주어진 ClipInfo가 설정해야 할 것이면, view를 보여준다
			if(i < listItems.length && listItems[i] != null){
				// Position is the row's start plus the column index; for example, listPosition 6
				// gives positions 6 and 7 in a two-column row.
				columnViews[i].item.bindData(sectionType, listPosition + i);
				columnViews[i].item.setOnClickListener(listener);
				columnViews[i].item.bind(listItems[i]);

				// 2. 설정된 layout을 보여준다.
				columnViews[i].itemView.setClickable(true);
				columnViews[i].itemView.setVisibility(View.VISIBLE);
			}else{ // hidden view
				// 1. cliInfo를 null로 설정한다.
				columnViews[i].item.bindData(null, -1);
				columnViews[i].item.setOnClickListener(null);
				columnViews[i].item.bind(null);

				// 2. 설정된 layout을 hidden 처리한다.
				columnViews[i].itemView.setClickable(false);
				// INVISIBLE rather than GONE keeps the empty cell's space, so a lone clip in the
				// last row stays one column wide instead of stretching across the row.
				columnViews[i].itemView.setVisibility(View.INVISIBLE);
			}
		}
    }
}
