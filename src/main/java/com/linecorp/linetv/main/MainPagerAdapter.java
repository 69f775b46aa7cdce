/*
 * A pager adapter for the main screen that creates one MainPagerFragment for each section of a
 * ChannelTabList. It answers lookups by position from that list: page count, title, name, section
 * type and column count. It also passes activity start, resume and stop, page changes and network
 * changes on to the fragments it tracks. If the list is null, each lookup logs and returns 0, an
 * empty string or null, but getItem throws instead.
 */
package com.linecorp.linetv.main;

import android.view.ViewGroup;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.DelayedFragmentPagerAdapter;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.page.ChannelTabList;
import com.linecorp.linetv.page.SectionType;

import java.util.HashMap;

/**
 * fragments maps each page position to the fragment getItem created or instantiateItem attached,
 * until destroyItem drops it.
 * The notify methods reach only fragments in this map.
 */
public class MainPagerAdapter extends DelayedFragmentPagerAdapter {

	/**
	 * Public and may be null. The lookups check for null, but getFragment and the notify methods
	 * do not read this field.
	 */
	public ChannelTabList mainLayoutData = null;

	private HashMap<Integer, MainPagerFragment> fragments = new HashMap<>();
	/**
	 * Set only by notifyCurrentFragmentChanged; it is null when the position is negative or has no
	 * tracked fragment.
	 */
	private MainPagerFragment currentFragment = null;

	public MainPagerAdapter(androidx.fragment.app.FragmentManager fm, ChannelTabList mainLayoutData) {
		super(fm);
		this.mainLayoutData = mainLayoutData;
		if (this.mainLayoutData == null) {
			LineLog.warnMessage("MAINUI_MainActivityPagerAdapter", "constructor() : mMainLayoutData is null");
		}
	}

	@Override
	public androidx.fragment.app.Fragment getItem(int position) {
		if(this.mainLayoutData == null) {
			// Unlike the other lookups, which return a default, creating a page from a null list
			// throws.
			throw new RuntimeException("MainPageGroupModel is null");
		}
		MainPagerFragment fragment = new MainPagerFragment(mainLayoutData.getSection(position));
		// instantiateItem records the returned item again, which also covers any fragment the base
		// returns without calling getItem.
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		if (this.mainLayoutData == null) {
			LineLog.warnMessage("MAINUI_MainActivityPagerAdapter", "getCount() : mMainLayoutData is null");
			return 0;
		}
		// One page per section, so positions run from 0 to sections.size() - 1.
		return this.mainLayoutData.sections.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// Only MainPagerFragment instances are tracked; any other item is returned without being
		// recorded.
		if (item instanceof MainPagerFragment) {
			fragments.put(position, (MainPagerFragment) item);
		}
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		LineLog.debug("MAINUI_MainActivityPagerAdapter", "destroyItem(" + position + ") : (mFragmentList != null) = " + (fragments != null));
		// Removing the fragment from the map stops later notify calls from reaching a destroyed
		// page.
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (this.mainLayoutData == null) {
			LineLog.warnMessage("MAINUI_MainActivityPagerAdapter", "getPageTitle( " + position + " ) : mMainLayoutData is null");
			return "";
		}
		// The tab title is the display text of the section's type.
		return this.mainLayoutData.getSection(position).type.getText();
	}

	public String getPageName(int position) {
		if (this.mainLayoutData == null) {
			LineLog.warnMessage("MAINUI_MainActivityPagerAdapter", "getPageTitle( " + position + " ) : mMainLayoutData is null");
			return "";
		}
		return this.mainLayoutData.getSection(position).type.name;
	}

	public SectionType getPageInfo(int position) {
		if (this.mainLayoutData == null) {
			LineLog.warnMessage("MAINUI_MainActivityPagerAdapter", "getPageTitle( " + position + " ) : mMainLayoutData is null");
			return null;
		}
		return this.mainLayoutData.getSection(position).type;
	}

	public MainPagerFragment getFragment(int position) {
		// Returns null for a position that has no live fragment.
		return this.fragments.get(position);
	}

	public int getSpotlightNo(int position) {
		if (this.mainLayoutData == null) {
			LineLog.warnMessage("MAINUI_MainActivityPagerAdapter", "getSpotLightNo( " + position + " ) : mMainLayoutData is 0");
			return 0;
		}
		// Returns the section's columnCount, or 0 when there is no data.
		return this.mainLayoutData.getSection(position).columnCount;
	}

	public void notifyCurrentFragmentChanged(int position) {
		LineLog.debug("MAINUI_MainActivityPagerAdapter", "notifyCurrentFragmentChanged( " + position + " )");

		// A negative position clears the current page, so the loop below disables every tracked
		// fragment.
		if(position >= 0) {
			this.currentFragment = fragments.get(position);
		} else {
			this.currentFragment = null;
		}

		if(fragments.size() > 0) {
			for(MainPagerFragment fragment : fragments.values()) {
				// Only the current fragment is enabled. For example, with fragments at 0, 1 and 2
				// and position 1, pages 0 and 2 are disabled and page 1 is enabled. A position
				// with no tracked fragment leaves all of them disabled.
				if(fragment != this.currentFragment) {
					fragment.setEnabled(false);
				} else if(this.currentFragment != null) {
					fragment.setEnabled(true);
				}
			}
		}
	}

	public void notifyActivityStart() {
		LineLog.debug("MAINUI_MainActivityPagerAdapter", "notifyActivityStart(  )");
		if(this.fragments != null && this.fragments.size() > 0) {
			for(MainPagerFragment fragment : this.fragments.values()) {
				if(fragment != null) {
					// Reaches every tracked fragment, not just the current page.
					fragment.refreshOnReturn();
				}
			}
		}
	}

	public void notifyActivityResume() {
		LineLog.debug("MAINUI_MainActivityPagerAdapter", "notifyActivityResume(  )");
		if(this.fragments != null && this.fragments.size() > 0) {
			for(MainPagerFragment fragment : this.fragments.values()) {
				if(fragment != null) {
					// Calls onPageReselected on every tracked fragment, including pages that are
					// off screen.
					fragment.onPageReselected();
				}
			}
		}
	}

	public void notifyActivityStopped() {
		LineLog.debug("MAINUI_MainActivityPagerAdapter", "notifyActivityStopped(  )");
		if(this.fragments != null && this.fragments.size() > 0) {
			for(MainPagerFragment fragment : this.fragments.values()) {
				if(fragment != null) {
					// Pauses every tracked fragment, whether or not it is the current page.
					fragment.onPauseTab();
				}
			}
		}
	}

	public void notifyNetworkStateChanged(NetworkUtil.NetworkState networkState) {
		LineLog.debug("MAINUI_MainActivityPagerAdapter", "notifyNetworkStateChanged( " + networkState + " )");
		// Needs no null check, because both places that add to the map store only non-null
		// fragments.
		for(MainPagerFragment fragment : fragments.values()) {
			fragment.onNetworkStateChanged(networkState);
		}
	}
}
