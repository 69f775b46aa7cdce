/*
 * Shows a title and two sort tabs, recent and rank, above a clip list, and tracks which tab is
 * selected. A click on a tab first updates the selected state of both buttons. Then, if a listener
 * is set, it reports that tab's PlaylistSortOrder ordinal. Callers can also call
 * setCurrentSelectedIndex directly, which changes the selection without notifying the listener.
 * The view starts with the recent tab selected.
 */
package com.linecorp.linetv.main.cliplist;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.main.response.BannerLiveResponse.PlaylistSortOrder;

public class ClipListGroupTabView extends LinearLayout {
	private TextView titleView;
	private TextView recentButton;
	private TextView rankButton;

	private boolean tabSelected = false;
	/**
	 * Holds the sort order for the last index passed to setCurrentSelectedIndex.
	 */
	private PlaylistSortOrder currentSelection = null;

	private OnSingleListTabClickListener onTabSelectedListener = null;

	/**
	 * A single click handler serves both buttons and tells them apart by view id.
	 */
	private View.OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.GridSubTab_ItemOneButton:
					LineLog.debug("MAINUI_SingleClipListGroupTabView", "TabClickListener() : RecentButton");

					// The selection is updated before the listener runs, so the listener sees both
					// buttons already in their new state.
					setCurrentSelectedIndex(PlaylistSortOrder.RECENT.ordinal());

					if (onTabSelectedListener != null) {
						onTabSelectedListener.onTabSelected(PlaylistSortOrder.RECENT.ordinal());
					}

					break;
				case R.id.GridSubTab_ItemTwoButton:
					LineLog.debug("MAINUI_SingleClipListGroupTabView", "TabClickListener() : ViewsButton");

					setCurrentSelectedIndex(PlaylistSortOrder.RANK.ordinal());

					if (onTabSelectedListener != null) {
						onTabSelectedListener.onTabSelected(PlaylistSortOrder.RANK.ordinal());
					}

					break;
				// A click from any other view id is only logged.
				default:
					LineLog.debug("MAINUI_SingleClipListGroupTabView", "TabClickListener() : wrong view id");
					break;
			}
		}
	};

	public ClipListGroupTabView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LinearLayout.LayoutParams lpSubTab = generateDefaultLayoutParams();
		lpSubTab.width = LayoutParams.MATCH_PARENT;
		lpSubTab.height = LayoutParams.WRAP_CONTENT;
		setLayoutParams(lpSubTab);
		// Inflates the tab layout into this view; the findViewById calls below depend on that
		// layout's ids.
		inflate(getContext(), R.layout.main_grid_sub_tab, this);

		titleView = (TextView)findViewById(R.id.GridSubTab_TitleView);
		recentButton = (TextView)findViewById(R.id.GridSubTab_ItemOneButton);
		rankButton = (TextView)findViewById(R.id.GridSubTab_ItemTwoButton);

		recentButton.setOnClickListener(tabClickListener);
		rankButton.setOnClickListener(tabClickListener);

		recentButton.setText(R.string.Category_Recent);
		rankButton.setText(R.string.Category_Popular);
		// Selects recent at construction without notifying anyone, because no listener can be set
		// yet.
		setCurrentSelectedIndex(PlaylistSortOrder.RECENT.ordinal());
	}

	public void setTitle(String title) {
		// A null title is shown as empty text.
		titleView.setText(title == null ? "" : title);
	}

	public void setCurrentSelectedIndex(int selectedIndex) {
		LineLog.debug("MAINUI_SingleClipListGroupTabView", "setCurrentSelectedIndex(" + selectedIndex + ")");
		currentSelection = PlaylistSortOrder.fromOrdinal(selectedIndex);

		// Each button is selected only when the index equals its own ordinal. Passing the RANK
		// ordinal selects rankButton and deselects recentButton. An index that matches neither
		// ordinal leaves both buttons unselected.
		recentButton.setSelected(selectedIndex == PlaylistSortOrder.RECENT.ordinal());
		rankButton.setSelected(selectedIndex == PlaylistSortOrder.RANK.ordinal());
	}

	public void setOnSingleListTabClickListener(OnSingleListTabClickListener onTabSelectedListener) {
		this.onTabSelectedListener = onTabSelectedListener;
	}

	public interface OnSingleListTabClickListener {
		/**
		 * index is a PlaylistSortOrder ordinal: RECENT or RANK.
		 */
		void onTabSelected(int index);
	}
}
