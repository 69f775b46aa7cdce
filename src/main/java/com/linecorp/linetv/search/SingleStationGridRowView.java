/*
 * Arranges station search results in one horizontal row, with one cell per column made from a
 * SearchStationItemView and created when the row is constructed. bindStations hands each cell a
 * StationInfo, the section type, a position offset from the row's start, and the result click
 * listener. Cells left without a station are unbound, made unclickable and hidden. The cell views
 * stay owned by this row and are rebound on every call.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.binding.BaseMiniBarBinding;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.main.SearchResultClickListener;

public class SingleStationGridRowView extends LinearLayout {
	/**
	 * Each holder pairs a cell's view with the SearchStationItemView that formats its station.
	 */
	private ItemViewHolder<BaseMiniBarBinding, SearchStationItemView>[] columnViews = null;
	private int columnCount = 2;

	public SingleStationGridRowView(Context context, int columnCount) {
		super(context);
		this.columnCount = columnCount;
		initViews();
	}

	private void initViews() {
        LineLog.d("SEARCHUI_SingleStationGridRowView", "init() : mColumnSize=" + columnCount);

        setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams itemListParam = this.generateDefaultLayoutParams();
        itemListParam.width = LayoutParams.MATCH_PARENT;
		itemListParam.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(itemListParam);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 컬럼 갯수만큼 item view를 inflate한다.
        columnViews = new ItemViewHolder[columnCount];
        for (int i = 0; i < columnCount; i++) {
			// Each cell gets a new SearchStationItemView, so each one reads its own highlight
			// colour when it is created.
			columnViews[i] = ItemInflater.createViewHolder(new SearchStationItemView(getContext()),inflater, this, false);

			// MATCH_PARENT width with weight 1 on every cell splits the row width equally among
			// the cells.
			LinearLayout.LayoutParams columnParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			columnParam.weight = 1;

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
	public void bindStations(SectionType sectionType, int listPosition, SearchResultClickListener listener,
		StationInfo... listItems){

        // Passing fewer stations than columns, for example one station to a two-column row, binds
        // column 0 and hides column 1. A null entry hides its column the same way.
        for(int i=0;i<this.columnCount;i++) {
			// 1. 주어진 StationInfo가 설정해야 할 것이면, view를 보여준다
			if(i < listItems.length && listItems[i] != null){
				columnViews[i].item.bindData(sectionType, listPosition + i);
				columnViews[i].item.setOnClickListener(listener);
				columnViews[i].item.bind(listItems[i]);

				// 2. 설정된 layout을 보여준다.
				columnViews[i].itemView.setClickable(true);
				columnViews[i].itemView.setVisibility(View.VISIBLE);
			}else{ // hidden view
				// 1. StationInfo를 null로 설정한다.
				columnViews[i].item.bindData(null, -1);
				columnViews[i].item.setOnClickListener(null);
				columnViews[i].item.bind(null);

				// 2. 설정된 layout을 hidden 처리한다.
				columnViews[i].itemView.setClickable(false);
				// Hidden cells still occupy their width, which keeps the row's grid alignment.
				columnViews[i].itemView.setVisibility(View.INVISIBLE);
			}
		}
    }
}
