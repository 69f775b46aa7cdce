/*
 * Drives the main screen's tabbed pager for a MainActivity. initViews builds a MainPagerAdapter
 * from SectionType.VALUES, attaches it to the layout's view pager, and wires a page-change
 * listener and a banner link listener; onDestroyView detaches and drops them. Lifecycle and
 * network callbacks are forwarded to the adapter while it exists. selectedPosition holds the last
 * page passed to selectPage, with -1 meaning none, and onResume resets it so the current page is
 * announced again. Tab taps and flicks send analytics events through NetworkManager, page views go
 * to AceClientManager, and a pending custom scheme on the MainActivity suppresses tab select
 * events and triggers slide-menu refreshes.
 */
package com.linecorp.linetv.main.home;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LineTvViewPagerWithTab;
import com.linecorp.linetv.common.ui.PageTabView;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.initinfo.TabType;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.main.MainPagerAdapter;
import com.linecorp.linetv.main.MainPagerFragment;
import com.linecorp.linetv.main.slidemenu.SlideMenuManager;
import com.linecorp.linetv.main.slidemenu2.SlideMenuFragment;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.page.ChannelTabList;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.notification.view.BannerView;

public class MainViewData extends MainViewBase implements MainPageContent {


    private AnalyticsTracker.ScreenEvent listener;

    private BannerView banner = null;
    private Activity activity = null;

    public LineTvViewPagerWithTab viewPager = null;
    public MainPagerAdapter pagerAdapter = null;
    /**
     * -1 means no page has been selected yet; selectPage overwrites it and onResume resets it to
     * -1 before reselecting.
     */
    public int selectedPosition = -1;
    /**
     * Passed to the slide menu with each position update so it can mark the selected station for
     * this screen.
     */
    public TitleBarBaseActivity.ScreenType tabType;
    /**
     * Set while a page keeps its scroll and data state; ActivityStateUtil clears it.
     */
    public boolean keepState = false;


    /**
     * Attached to the pager in initViews and set to null in onDestroyView.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            LineLog.debug("MainViewData",
                    "mOnPageChangeListener.onPageScrolled() : position=" + position + ",  positionOffset=" + positionOffset);

            // Once scrolling settles (offset 0) after at least one selection, the page under
            // position is selected. For example, with selectedPosition 2 and a settle on 3,
            // selectPage(3) updates the slide menu and the adapter. While a drag is in progress,
            // the adapter is passed -1 instead.
            if (positionOffset == 0 && selectedPosition != -1) {
                if (pagerAdapter != null) {
                    selectPage(position);
                }
            } else if (positionOffset != 0 && pagerAdapter != null) {
                pagerAdapter.notifyCurrentFragmentChanged(-1);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            LineLog.debug("MainViewData", "mOnPageChangeListener.onPageSelected() : position=" + position);

            final Fragment fragment = pagerAdapter.getFragment(position);
            // The view is logged only when the adapter returns a fragment and its isResumed() check
            // passes.
            if (fragment != null && fragment.isResumed()) {
                logCategoryView(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    };

    private BannerView.OnBannerEventListener bannerListener = new BannerView.OnBannerEventListener() {

        @Override
        public void onBannerLink(final String linkInfo) {
            LineLog.debug("MainViewData", "onBannerLink() : linkInfo=" + linkInfo);
            // The link string from the banner goes straight to the scheme launcher along with the
            // held activity.
            ActivityLaunchUtil.startSchemeActivity(activity, linkInfo);
        }
    };

    public MainViewData(final Activity activity,  final TitleBarBaseActivity.ScreenType tabType) {
        this.tabType = tabType;
        this.activity = activity;
    }

    /**
     * Binds nothing before initViews, because viewPager is still null then. Any exception is
     * logged under ETC and not rethrown.
     */
    public void bindTabClickListener() {
        try {
            if (viewPager != null && tabClickListener != null) {
                viewPager.setParentOnMenuTabClickListener(tabClickListener);
            }
        } catch (final Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    public void initViews() {
        // The adapter is built before the pager is looked up, so setAdapter receives a ready
        // adapter. A failure here, such as the activity not being a MainActivity or a missing
        // view, is logged under LAYOUT. Fields assigned before the failure keep their values, and
        // later ones stay null.
        try {
            final MainActivity act = (MainActivity) activity;

            pagerAdapter = new MainPagerAdapter(act.getSupportFragmentManager(), buildTabItems());

            viewPager = (LineTvViewPagerWithTab) act.findViewById(R.id.MainUiActivity_ViewPagerView);
            viewPager.setParentOnPageChangeListener(pageChangeListener);
            viewPager.setAdapter(pagerAdapter);

            banner = (BannerView) act.findViewById(R.id.MainUiActivity_LanBanner);
            banner.setOnBannerEventListener(bannerListener);
        } catch (final Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    public void onStart() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyActivityStart();
        }
    }

    public void onResume() {
        if (viewPager != null) {
            final MainActivity act = (MainActivity) activity;

            // Reset so that selectPage treats the current item as a new selection and notifies the
            // adapter. Because the old value is -1, the slide menu is not updated on this call.
            selectedPosition = -1;
            if (pagerAdapter != null) {
                selectPage(viewPager.getCurrentItem());
            }


            // A pending custom-scheme flag is cleared only when its parameter is the empty string
            // or "search". With any other parameter it stays set, which keeps the tab listener
            // from sending select events and makes selectPage refresh the slide menu for an
            // unchanged position.
            if (act.customSchemeHandled &&
                    act.customSchemeParam != null &&
                    act.customSchemeParam.equals("")) {
                act.customSchemeHandled = false;
            }

            if (act.customSchemeHandled &&
                    act.customSchemeParam != null &&
                    act.customSchemeParam.equals("search")) {
                act.customSchemeHandled = false;
            }

            logCategoryView(viewPager.getCurrentItem());
        }
        if (pagerAdapter != null) {
            pagerAdapter.notifyActivityResume();
        }
    }

    public void onPause() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyActivityStopped();
        }
    }

    public void onStop() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyActivityStopped();
        }
    }

    public void onDestroy() {
    }


    /**
     * The listener and adapter are detached from the pager before the adapter is destroyed. Both
     * references are then nulled, so the null-checked lifecycle methods become no-ops. Because
     * pageChangeListener is nulled too, a later initViews would pass null to
     * setParentOnPageChangeListener.
     */
    public void onDestroyView() {
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setParentOnPageChangeListener(null);
            viewPager.setAdapter(null);
            viewPager = null;
        }

        if (pagerAdapter != null) {
            pagerAdapter.destroy();
            pagerAdapter = null;
        }

        pageChangeListener = null;
    }

    //setNetWorkstate
    public void applyTabData( final NetworkUtil.NetworkState type) {
        // Either target is skipped when initViews has not run or onDestroyView has cleared it.
        if (viewPager != null) {
            viewPager.updateNotification(type);
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyNetworkStateChanged(type);
        }

    }


    /**
     * Adds one Section per SectionType.VALUES entry, in order. When VALUES is empty, a single
     * SPOTLIGHT section is used instead, so the list always holds at least one section.
     */
    public ChannelTabList buildTabItems() {
        final ChannelTabList channelTabs = new ChannelTabList();

        if (SectionType.VALUES.size() == 0) {
            channelTabs.sections.add(new Section(SectionType.SPOTLIGHT));
        } else {
            for (final SectionType tab : SectionType.VALUES) {
                channelTabs.sections.add(new Section(tab));
            }

        }
        return channelTabs;
    }

    /**
     * The single-argument callback sends "select" events. The two-argument callback sends "click"
     * events for flicks and sets tabChanging, which suppresses the next select event.
     */
    private PageTabView.OnTabSelectedListener tabClickListener = new PageTabView.OnTabSelectedListener() {

        @Override
        public void onTabSelected(final int position) {
            final MainActivity act = (MainActivity) activity;
            // Events are skipped while tabChanging is set or a custom scheme is pending.
            // tabChanging is cleared below, so a flick suppresses only the one select callback
            // that follows it.
            if (tabChanging || act.customSchemeHandled) {
            } else {
                // Position 0 is the main tab. Its event is sent only if findMainFragment finds a
                // SPOTLIGHT page whose columnCount is nonzero.
                if (position == 0) {
                    Section section = findMainFragment(act.getSupportFragmentManager(), position);
                    if (section == null || section.columnCount == 0) {
                    } else {
                        NetworkManager.companion.mainTab().selectEvent().new PageEvent().send();
                    }
                } else {

                    // The category is the section name, or "" when the section or its name is
                    // null. A page named "LIVE" sends a live event, a TAG section sends a tag
                    // event, and anything else sends a category event. This branch matches LIVE on
                    // the adapter's page name, while the flick branch matches it on the section
                    // name.
                    final SectionType sect = pagerAdapter.getPageInfo(position);
                    final String category = sect != null && sect.name != null ? sect.name : "";

                    if (pagerAdapter.getPageName(position).equals("LIVE")) {

                        NetworkManager.companion.liveTab().selectEvent().new PageEvent().send();

                    } else {
                        if (sect != null && sect.getMenuType() == TabType.TAG) {
                            NetworkManager.companion.tagTab(category).selectEvent().new PageEvent(category).send();
                        } else {
                            NetworkManager.companion.categoryTab(category).selectEvent().new CategoryEvent(category).send();
                        }
                    }

                }
            }

            if (tabChanging) {
                tabChanging = false;
            }
        }

        @Override
        public void onTabSelected(final int position, boolean fromFlick) {
            // Ignored before initViews, after onDestroyView, or when the tab is already current.
            // Only flicks (fromFlick true) send click events.
            if( viewPager == null || pagerAdapter == null || viewPager.getCurrentItem() == position ){
                return;
            }
            if( fromFlick){
                final MainActivity act = (MainActivity) activity;

                if (position == 0) {

                    final String activeCategory = pagerAdapter.getPageName(position);
                    final String category = "";

                    if (activeCategory.equals(category)) {
                        final int unusedIndex = act.unusedIndex;

                    } else {
                        pagerAdapter.getSpotlightNo(position);

                    }

                    NetworkManager.companion.mainTab().clickEvent().new PageEvent().send();

                    // fromFlick is true here, so both flags become true. The next single-argument
                    // onTabSelected then skips its select event and clears tabChanging.
                    tabChanging = fromFlick;
                    tabSelectPending = fromFlick;
                } else {
                    final SectionType section = pagerAdapter.getPageInfo(position);
                    final String category = section != null && section.name != null ? section.name : "";



                    // LIVE is matched on the section name here; TAG sections and other sections
                    // then send tag or category click events as in the select callback.
                    if (category.equals("LIVE")) {

                        NetworkManager.companion.liveTab().clickEvent().new PageEvent().send();

                    } else {
                        if (section != null && section.getMenuType() == TabType.TAG) {
                            NetworkManager.companion.tagTab(category).clickEvent().new PageEvent(category).send();
                        } else {
                            NetworkManager.companion.categoryTab(category).clickEvent().new CategoryEvent(category).send();
                        }
                    }

                    tabChanging = fromFlick;
                    tabSelectPending = fromFlick;
                }
            }
        }
    };


    /**
     * Maps the page name to a screen name. "SPOTLIGHT" gives "spotlight" and "LIVE" gives "live";
     * any other non-empty name gives "category_" plus its lower-case form, so "Drama" gives
     * "category_drama". A null or empty name sends nothing. pagerAdapter must already be set, as
     * it is used without a check.
     */
    public void logCategoryView(final int position) {
        String tabName = pagerAdapter.getPageName(position);
        String category = null;

        if ("SPOTLIGHT".equals(tabName)) {
            category = "spotlight";
        } else if("LIVE".equals(tabName)) {
            category = "live";
        } else if(!TextUtils.isEmpty(tabName)) {
            category = "category_" + tabName.toLowerCase();
        }

        if (!TextUtils.isEmpty(category)) {
            AceClientManager.INSTANCE.sendScreenPageView(category);
        }
    }


    /**
     * For example, with selectedPosition 1, selectPage(3) updates the slide menu to 3, stores 3
     * and notifies the adapter. A negative position is still stored, but neither the slide menu
     * nor the adapter is told about it.
     */
    public void selectPage(final int position) {

        MainActivity act = (MainActivity) activity;


        if (position >= 0 && selectedPosition != position) {

            if (selectedPosition != -1) {
                SlideMenuFragment slideMenu = SlideMenuManager.INSTANCE.findSlideMenu(act, "SlideMenuFragment");
                if( slideMenu != null )
                    slideMenu.updateSelectedStation(tabType, position);
            }
        }

        if (act != null) {
            // Covers a repeated call for the same position while a scheme is pending, which the
            // block above skips, so the slide menu is still refreshed. The flag is cleared only
            // for an empty parameter.
            if (act.customSchemeHandled && selectedPosition == position) {

                SlideMenuFragment slideMenu = SlideMenuManager.INSTANCE.findSlideMenu(act, "SlideMenuFragment");
                if( slideMenu != null )
                    slideMenu.updateSelectedStation(tabType, position);

                if (act.customSchemeHandled &&
                        act.customSchemeParam != null &&
                        act.customSchemeParam.equals("")) {
                    act.customSchemeHandled = false;
                }

            }
        }

        selectedPosition = position;

        // curPageSelected
        if (position >= 0) {

            if (pagerAdapter != null) {
                pagerAdapter.notifyCurrentFragmentChanged(position);
            }
        }
    }

    /**
     * Set by a flick in the tab listener, and cleared by the next single-argument onTabSelected or
     * by setCurrentPage.
     */
    public boolean tabChanging = false;
    public boolean tabSelectPending = false;

    /**
     * Does nothing without a pager. Otherwise it selects the item and clears tabChanging, so the
     * next tab select event is not suppressed.
     */
    public void setCurrentPage(final int position, final boolean smoothScroll) {
        if (viewPager == null) {

            return;
        }
        viewPager.selectItem(position, smoothScroll);
        if (tabChanging) {
            tabChanging = false;
        }

    }

    public int getCurrentPage() {
        if (viewPager == null) {
            // -1 here means there is no pager, either before initViews or after onDestroyView.
            return -1;
        }

        return viewPager.getCurrentItem();
    }

    /**
     * Unlike getCurrentPage, this has no null check, so it needs initViews to have run and
     * onDestroyView not yet.
     */
    public MainPagerFragment getCurrentTabItem() {
        return pagerAdapter.getFragment(viewPager.getCurrentItem());
    }

    /**
     * Scans every fragment in fm and returns the pageData of the last MainPagerFragment whose type
     * is SPOTLIGHT, or null if there is none; tabIndex is not consulted. Each match also has its
     * favorite state refreshed when the user is logged in. Exceptions are logged under LAYOUT, and
     * the match found so far is returned.
     */
    public Section findMainFragment(final FragmentManager fm, final int tabIndex) {
        Section result = null;
        try {
            final List<Fragment> items = fm.getFragments();
            if (items != null) {
                for (int i = 0, s= items.size(); i< s; i++) {
                    final Fragment frag =items.get(i);
                    if (frag != null) {
                        if (frag instanceof MainPagerFragment &&
                                ((MainPagerFragment) frag).pageData.type.equals(SectionType.SPOTLIGHT)) {
                            if (LoginManager.isLoggedIn()) {
                                ((MainPagerFragment) frag).refreshFavoriteState();
                            }
                            result = ((MainPagerFragment) frag).pageData;
                        }
                    }
                }
            }
        } catch (final Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
        return result;
    }

    /**
     * Returns the first section whose title matches title or whose type subtitle matches
     * subtitle, ignoring case. No match returns 0, the same as a match on the first tab. The list
     * is rebuilt from SectionType.VALUES, not taken from the adapter.
     */
    public int indexOfTab(String title,String subtitle) {
        int index = 0;
        final ChannelTabList tabList = buildTabItems();
        final ArrayList<Section> sections = tabList.sections;
        for (int i = 0; i < sections.size(); i++) {
            String sectionTitle = sections.get(i).title;
            String sectionSubtitle = sections.get(i).type.subtitle;
            // Title and subtitle are both checked for each section before moving on. An earlier
            // section that matches only by subtitle therefore beats a later one that matches by
            // title.
            if (sectionTitle != null && !TextUtils.isEmpty(sectionTitle) && sectionTitle.equalsIgnoreCase(title)) {
                index = i;
                break;
            }

            if (sectionSubtitle != null && !TextUtils.isEmpty(sectionSubtitle) && sectionSubtitle.equalsIgnoreCase(subtitle)) {
                index = i;
                break;
            }
        }
        return index;
    }


    /**
     * The tabs the pager shows, or null before initViews.
     */
    public ChannelTabList getChannelTabList() {
        return pagerAdapter != null ? pagerAdapter.mainLayoutData : null;
    }

    public int getSelectedIndex() {
        // -1 until the first selectPage call, and again each time onResume resets it.
        return selectedPosition;
    }

    public AnalyticsTracker.ScreenEvent getListener() {
        return listener;
    }

    public void setListener(final AnalyticsTracker.ScreenEvent listener) {
        this.listener = listener;
    }

}
