/*
 * Builds one horizontal row of a playlist grid. The constructor inflates columnCount
 * SearchItemViewModel cells with separators between them, and bindPlaylists later rebinds those
 * same cells to a slice of Playlist data. Each filled cell receives the section type, its absolute
 * list position and the click listener. Unfilled cells are cleared and hidden so they take no
 * taps.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.linecorp.linetv.R;
import com.linecorp.linetv.binding.BaseMiniBarBinding;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.ad.SectionType;

public class SinglePlaylistGridRowView extends LinearLayout {
	/**
	 * Indexed by column, so bindPlaylists can address the cell for listItems[i] directly; the
	 * array is created only in initViews.
	 */
	private ItemViewHolder<BaseMiniBarBinding, SearchItemViewModel>[] columnViews = null;
	/**
	 * Overwritten from the constructor before initViews runs, and initViews uses it for the number
	 * of cells.
	 */
	private int columnCount = 2;

	public SinglePlaylistGridRowView(Context context, int columnCount) {
		super(context);
		this.columnCount = columnCount;
		initViews();
	}

	private void initViews() {
        LineLog.d("SEARCHUI_SinglePlaylistGridRowView", "init() : mColumnSize=" + columnCount);

        setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams itemListParam = this.generateDefaultLayoutParams();
        itemListParam.width = LayoutParams.MATCH_PARENT;
		itemListParam.height = LayoutParams.WRAP_CONTENT;
        setLayoutParams(itemListParam);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 컬럼 갯수만큼 item view를 inflate한다.
        columnViews = new ItemViewHolder[columnCount];
        for (int i = 0; i < columnCount; i++) {
			columnViews[i] = ItemInflater.createViewHolder(new SearchItemViewModel(getContext()),inflater, this, false);

			LinearLayout.LayoutParams columnParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			columnParam.weight = 1;

			// The first cell has no separator on its left; each later cell gets a spacer one pixel
			// high and as wide as the interval dimension.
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
	public void bindPlaylists(SectionType sectionType, int listPosition, TagClickListener listener,
		Playlist... listItems){

        // Loops over the columns, not the arguments, so playlists beyond columnCount are ignored
        // and missing ones leave their cells hidden.
        for(int i=0;i<this.columnCount;i++) {
			// 1. 주어진 Playlist가 설정해야 할 것이면, view를 보여준다
			if(i < listItems.length && listItems[i] != null){
				columnViews[i].item.bindData(sectionType, listPosition + i);
				columnViews[i].item.setOnClickListener(listener);
				columnViews[i].item.bind(listItems[i]);

				// 2. 설정된 layout을 보여준다.
				columnViews[i].itemView.setClickable(true);
				columnViews[i].itemView.setVisibility(View.VISIBLE);
			}else{ // hidden view
				// 1. Playlist를 null로 설정한다.
				columnViews[i].item.bindData(null, -1);
				columnViews[i].item.setOnClickListener(null);
				columnViews[i].item.bind(null);

				// 2. 설정된 layout을 hidden 처리한다.
				columnViews[i].itemView.setClickable(false);
				// Hidden cells keep their layout space, which holds the remaining cells at their
				// column width.
				columnViews[i].itemView.setVisibility(View.INVISIBLE);
			}
		}
    }
}
