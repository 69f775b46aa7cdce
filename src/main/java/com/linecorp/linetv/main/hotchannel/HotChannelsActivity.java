/*
 * Shows a tabbed pager of channel sections: an all-channels tab first, then one tab per CATEGORY
 * section type. onCreate builds the tab list, hands it to the pager adapter, wires the page-change
 * and tab-click listeners, and may preselect a tab from intent extras. Resume, stop, network-state
 * changes and the settled page index are forwarded to the adapter. Tab clicks send tracker events,
 * and a shared flag lets the two tab callbacks report a selection only once.
 */
package com.linecorp.linetv.main.hotchannel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LineTvViewPagerWithTab;
import com.linecorp.linetv.common.ui.PageTabView;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.initinfo.TabType;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.page.ChannelTabList;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;

import java.util.ArrayList;

public class HotChannelsActivity extends TitleBarBaseActivity {
	private HotChannelPagerAdapter adapter;
	public LineTvViewPagerWithTab viewPager;
	/**
	 * Index of the page the adapter was last told is current; -1 until onResume selects one, and
	 * while -1 settled scroll events do not select a page.
	 */
	private int currentPageIndex = -1;
	/**
	 * Read from the hotchannel_more_click extra, false when the extra is absent.
	 */
	public boolean moreClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupScreen(savedInstanceState, ScreenType.HOT_CHANNELS);
		setContentView(R.layout.activity_hot_channels);

		Intent intent = getIntent();
		String fromChannelTitle = null;
		String fromChannelSubtitle = null;
		if (intent != null) {
			moreClicked = getIntent().getBooleanExtra("hotchannel_more_click", false);
			fromChannelTitle = getIntent().getStringExtra("EXTRA_CHANNEL_CATEGORY_TAB_PATH");
			fromChannelSubtitle = getIntent().getStringExtra("EXTRA_CHANNEL_CATEGORY_TAB_KEY");
		}

		ChannelTabList list = buildTabList();
		adapter = new HotChannelPagerAdapter(getSupportFragmentManager(), list);
		viewPager = (LineTvViewPagerWithTab) findViewById(R.id.HotChannelUiActivity_ViewPagerView);
		viewPager.setParentOnPageChangeListener(pageChangeListener);
		viewPager.setParentOnMenuTabClickListener(tabClickListener);
		viewPager.setAdapter(adapter);

		// Without either extra the pager keeps its default item; with one, an unmatched value
		// still lands on tab 0.
		if (fromChannelTitle != null || fromChannelSubtitle != null) {
			// the tab key is matched first, the tab path second
			int tabIndex = findTabIndex(fromChannelSubtitle, fromChannelTitle);
			viewPager.selectItem(tabIndex, false);
		}

		setMenuClickListener(backPressListener);
	}

	@Override
	protected void onDestroy() {
		// Listeners and the adapter are detached before the fields are nulled, which is why the
		// callbacks null-check viewPager and adapter.
		if (viewPager != null) {
			viewPager.setParentOnPageChangeListener(null);
			viewPager.setAdapter(null);
			viewPager = null;
		}
		if (adapter != null) {
			adapter.destroy();
			adapter = null;
		}
		setMenuClickListener(null);
		backPressListener = null;
		pageChangeListener = null;
		stateListener = null;
		super.onDestroy();
	}

	/**
	 * CHANNELS_ALL is always index 0, followed by the CATEGORY types in SectionType.VALUES order;
	 * the tab listeners and findTabIndex rely on index 0 being the all-channels tab.
	 */
	private ChannelTabList buildTabList() {
		ChannelTabList tabList = new ChannelTabList();
		tabList.sections.add(new Section(SectionType.CHANNELS_ALL));
		for (SectionType st : SectionType.VALUES) {
			if (st.getMenuType() == TabType.CATEGORY)
				tabList.sections.add(new Section(st));
		}
		return tabList;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A restored instance skips tracking, network listener registration and page reselection.
		if (restoredInstance)
			return;

		AceClientManager.INSTANCE.sendScreenPageView("allchannels");

		// The current state is pushed once before registering, so the banner and fragments reflect
		// it without waiting for a change.
		stateListener.onNetworkStateChanged(NetworkUtil.getState());
		NetworkUtil.addListener(stateListener);
		if (viewPager != null) {
			// Resetting to -1 makes selectPage notify the adapter again even when the current item
			// has not changed.
			currentPageIndex = -1;
			selectPage(viewPager.getCurrentItem());
		}
		if (adapter != null) {
			adapter.notifyActivityResumed();
		}
	}

	@Override
	protected void onPause() {
		NetworkUtil.removeListener(stateListener);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (adapter != null) {
			adapter.notifyActivityStopped();
		}
	}

	public void selectPage(int position) {
		LineLog.i("Ui_HotChannelsActivity", "onHotChannelPageSelected(" + position + ") : mCurrentPageIndex=" + currentPageIndex);

		int previousPageIndex = currentPageIndex;
		currentPageIndex = position;

		// Negative positions are recorded but not forwarded to the adapter.
		if (currentPageIndex >= 0 && adapter != null) {
			adapter.notifyCurrentFragmentChanged(currentPageIndex);
		}
	}

	private NetworkUtil.NetworkStateListener stateListener = new NetworkUtil.NetworkStateListener() {

		@Override
		public void onNetworkStateChanged(NetworkUtil.NetworkState newState) {
			if (HotChannelsActivity.this.viewPager != null) {
				HotChannelsActivity.this.viewPager.updateNotification(newState);
			}
			if (adapter != null) {
				adapter.notifyNetworkStateChanged(newState);
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LineLog.i("Ui_HotChannelsActivity", "mOnPageChangeListener.onPageScrolled() : position=" + position + ",  positionOffset="
					+ positionOffset);

			// An offset of exactly 0 means the pager has settled on position; any other offset
			// means a drag is in progress, so the adapter is told there is no current fragment
			// (-1).
			if (positionOffset == 0.0f && currentPageIndex != -1) {
				selectPage(position);
			} else if (positionOffset != 0.0f && HotChannelsActivity.this.adapter != null) {
				HotChannelsActivity.this.adapter.notifyCurrentFragmentChanged(-1);
			}
		}

		@Override
		public void onPageSelected(int position) {
			LineLog.i("Ui_HotChannelsActivity", "mOnPageChangeListener.onPageSelected() : position=" + position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	public boolean tabChangeInProgress = false;
	public boolean pendingTabChange = false;
	private PageTabView.OnTabSelectedListener tabClickListener = new PageTabView.OnTabSelectedListener() {
		@Override
		public void onTabSelected(int index, boolean isCurrentTab) {

			// Reacts only when the tapped tab differs from the pager's current item; tab 0 logs a
			// page view, other tabs a click with that tab's channel title, and both raise the flag
			// checked by onTabSelected(index).
			if (viewPager != null && viewPager.getCurrentItem() != index && isCurrentTab == true) {
				if (index == 0) {
					NetworkManager.getInstance().getScreenTracker().new PageViewEvent().send();
					tabChangeInProgress = isCurrentTab;
					pendingTabChange = isCurrentTab; // 여기서는 사용안함
				} else {
					if (adapter != null) {
						NetworkManager.getInstance().getScreenTracker().new ClickEvent(adapter.getChannelTitle(index)).send();
					}
					tabChangeInProgress = isCurrentTab;
					pendingTabChange = isCurrentTab; // 여기서는 사용안함
				}
			}
		}

		@Override
		public void onTabSelected(final int index) {
			// When onTabSelected(index, isCurrentTab) set the flag, this selection was already reported there. The click
			// tracker is skipped once and the flag is cleared.
			if (!tabChangeInProgress) {
				// Index 0 is the all-channels tab built by buildTabList.
				if (index == 0) {
					NetworkManager.getInstance().getClickTracker().new PageViewEvent().send();
				} else {
					if (adapter != null) {
						NetworkManager.getInstance().getClickTracker().new ClickEvent(adapter.getChannelTitle(index)).send();
					}
				}

			}
			if (tabChangeInProgress)
				tabChangeInProgress = false;
		}
	};

	/**
	 * Rebuilds the same tab order as the adapter and returns the first section matching, in this
	 * order: an "ALL" request against a section titled CHANNELS_ALL, the first argument against
	 * the section title, or the second against the type subtitle. equalsIgnoreCase(null) is false,
	 * so a null argument never matches; with no match it returns 0. onCreate passes the tab key as
	 * the first argument and the tab path as the second.
	 */
	public int findTabIndex(String fromchannelTitle, String fromChannelSubtitle) {
		ChannelTabList list = buildTabList();
		ArrayList<Section> sections = list.sections;
		for (int i = 0; i < sections.size(); i++) {
			Section section = sections.get(i);
			String channelTitle = section.title;
			String channelSubtitle = section.type.subtitle;
			if (fromchannelTitle != null && fromchannelTitle.equalsIgnoreCase("ALL") && channelTitle != null
					&& !TextUtils.isEmpty(channelTitle) && channelTitle.equalsIgnoreCase("CHANNELS_ALL")) {
				return i;
			} else if (channelTitle != null && !TextUtils.isEmpty(channelTitle) && channelTitle.equalsIgnoreCase(fromchannelTitle)) {
				return i;
			} else if (channelSubtitle != null && !TextUtils.isEmpty(channelSubtitle) && channelSubtitle.equalsIgnoreCase(fromChannelSubtitle)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Only BACK is handled: a back-tracker event is sent and the activity finishes; other title
	 * bar buttons are ignored.
	 */
	private TitleBarBaseActivity.MenuClickListener backPressListener = new TitleBarBaseActivity.MenuClickListener() {

		@Override
		public void onMenuClick(final TitleBarButton type) {
			switch (type) {
			case BACK:
				NetworkManager.getInstance().getBackTracker().new ClickEvent().send();
				HotChannelsActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
}
