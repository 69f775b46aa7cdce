/*
 * Hosts the my-page screen: a profile header with a fan-channel count, a collapsing app bar, a
 * swipe-to-refresh layout and a pager of history, updated, watch-later and fan-channel lists.
 * Pager fragments ask for data through dataRefreshListener, which picks a request by section type
 * and passes the response back to the fragment that asked. A per-page refreshed flag allows only
 * one request at a time for each page. Page changes keep the swipe layout tied to the visible
 * fragment and reset the page being left. Arguments from newInstance can preselect a tab and add a
 * clip to watch later, and network state drives a no-network banner that stays up while offline.
 */
package com.linecorp.linetv.mypage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.DefaultGridData;
import com.linecorp.linetv.ad.DefaultListData;
import com.linecorp.linetv.ad.PagedData;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.BottomNotification;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.ui.LazyFragment;
import com.linecorp.linetv.common.ui.PageTabView;
import com.linecorp.linetv.common.ui.TextUpdateListener;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.badge.ClipListResponse;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.ApiFacade;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.client.facade.VideoFacade;
import com.linecorp.linetv.page.SectionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MyPageFragment extends LazyFragment {
    private MyPageSwipeRefreshLayout swipeRefreshLayout;

    private com.google.android.material.appbar.AppBarLayout appBarLayout;
    private MyPageViewPagerController tabLayout;

    /**
     * Holds the page handled by the last onPageSelected call, so on the next change it still names
     * the page being left. It is -1 until onViewCreated reads the pager's current page.
     */
    private int selectedTabIndex = -1;
    private MyPagePagerAdapter pagerAdapter = null;

    /**
     * Written by selectTab and set back to -1 on every resume.
     */
    private int currentTabIndex = -1;
    private MyPageRequests dataLoader = new MyPageRequests();

    /**
     * These two fields are overwritten by every clip-list response, whichever clip tab asked for
     * it, so they hold only the latest response's buildDate and last clip regDate.
     */
    private String nextPageToken = null;
    private String lastItemId = null;

    public boolean schemeLaunch = false;
    private boolean firstLoad = true;

    private BottomNotification messageNotification = null;

    /**
     * onViewCreated reads these keys back. The tab must be empty or the exact name of a MyPageTab
     * constant. A clip id of 0 or less adds nothing to watch later.
     */
    public static MyPageFragment newInstance(String tab, boolean scheme, int watchLaterClipId) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TAB", tab);
        bundle.putBoolean("EXTRA_SCHEME", scheme);
        bundle.putInt("EXTRA_WATCHLATER_CLIP_ID", watchLaterClipId);

        MyPageFragment fragment = new MyPageFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void loadData() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_page_isolate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setup view pager and tab layout
        tabLayout = new MyPageViewPagerController(view);
        // The adapter gets the data-request callback and the banner listener, so its pages load
        // data and show messages through this fragment.
        pagerAdapter = new MyPagePagerAdapter(getChildFragmentManager(), dataRefreshListener, headerListener);
        pagerAdapter.setViewDatas(createTabItems());

        if (ScreenUtils.getTablet()) {
            tabLayout.getTabView().setChainStyle(2);
            tabLayout.getTabView().setChainLeft(true);
        }

        tabLayout.setTabEnabled(true);
        tabLayout.setAdapter(pagerAdapter);
        // A limit of 7 is more than the four pages built by createTabItems, so the pager never
        // destroys an off-screen page.
        tabLayout.setOffscreenPageLimit(7);
        tabLayout.setPageChangeListener(pageChangeListener);

        // setup swipe refresh layout
        swipeRefreshLayout = (MyPageSwipeRefreshLayout) view.findViewById(R.id.MyPage_SwipeRefreshLayout);

        // setup app bar layout
        appBarLayout = (AppBarLayout) view.findViewById(R.id.MyPage_AppBarLayout);
        appBarLayout.setTargetElevation(0);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (pagerAdapter != null) {
                    // totalScrollRange + offset is the part of the app bar still shown, because
                    // the offset runs from 0 (expanded) to minus the range (collapsed). For
                    // example, a range of 300 and an offset of -100 send 200.
                    pagerAdapter.notifyPagePosition(appBarLayout.getTotalScrollRange() + offset);
                }
            }
        });

        messageNotification = new BottomNotification((ViewStub) view.findViewById(R.id.LineVodViewPagerLayout_message_notification));

        // Sends the fully expanded value before the first offset event arrives.
        pagerAdapter.notifyPagePosition(appBarLayout.getTotalScrollRange());

        // The layout must give the app bar a MyPageFlingBehavior, or this cast throws
        // ClassCastException.
        MyPageFlingBehavior behavior =
                (MyPageFlingBehavior)((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        swipeRefreshLayout.setMyPageFlingBehavior(behavior);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner this gesture starts is stopped in the finally block of
                // refreshFanChannelCount, whether the count request succeeds or fails.
                refreshFanChannelCount();
                pagerAdapter.resumeFragments();
            }
        });

        // setup header back button
        View backView = view.findViewById(R.id.TitleBar_Back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                // The back tap is logged even when the activity was already finishing.
                NetworkManager.logs().titleBar().new Back().send();
            }
        });

        String tab = getArguments().getString("EXTRA_TAB");
        schemeLaunch = getArguments().getBoolean("EXTRA_SCHEME", false);
        firstLoad = true;

        if (!TextUtils.isEmpty(tab)) {
            // valueOf needs an exact constant name and throws IllegalArgumentException for any
            // other non-empty string.
            MyPageTab myPageTab = MyPageTab.valueOf(tab);
            if (myPageTab != null && myPageTab.ordinal() > 0) {
                // 첫번째 탭을 제외하고는 직접 선택한다.
                tabLayout.selectPage(myPageTab.ordinal(), false);
            } else {
                // On the first page no page change fires, so onPageSelected never ties fragment 0
                // to the swipe layout, and it is done here instead.
                swipeRefreshLayout.setMyPagePagerFragment(pagerAdapter.getFragment(0));
            }
        } else {
            swipeRefreshLayout.setMyPagePagerFragment(pagerAdapter.getFragment(0));
        }

        // Read after any selectPage call, so the next page change treats the preselected tab as
        // the page being left.
        selectedTabIndex = tabLayout.getCurrentPage();

        int clipId = getArguments().getInt("EXTRA_WATCHLATER_CLIP_ID", -1);
        // The default of -1 means no clip was passed, so no request is sent.
        if (clipId > 0) {
            addWatchLaterClip(clipId);
        }
        // The tab listener is added only after the initial selection and profile binding.
        bindProfile();
        tabLayout.setOnTabSelectedListener(tabListener);
    }

    private void addWatchLaterClip(int clipId) {
        dataLoader.requestItems(clipId, new ModelCallback<EmptyModel>() {
            @Override
            public void onResponse(ResultCode resultCode,
                    ApiResponseModel<EmptyModel> response) {
                // A response that arrives after the activity is gone or finishing is dropped, so
                // no banner or dialog is shown.
                if (getActivity() == null || getActivity().isFinishing()) return;

                boolean success = resultCode.isSuccess();
                // The server's error for a clip that is already on the list is handled like a
                // success, so the user sees the same added message.
                boolean alreadyAdded = resultCode == ResultCode.E_API_RETURN_ERROR
                        && response.header != null
                        && response.header.code == ApiResult.ResultCode.WATCH_LATER_ADD_CLIP_EXIST_EXCEPTION;

                if (success || alreadyAdded) {
                    // 나중에 볼 영상 목록에 영상 추가
                    messageNotification.showMessage(R.drawable.bt_fan_check,
                                                    R.string.Common_AddedWatchLater);

                    messageNotification.autoHideDelayed();
                    // 나중에 볼 영상 목록 업데이트
                    if (pagerAdapter != null) {
                        // Reloads the watch-later page so it shows the new clip.
                        pagerAdapter.resumeFragmentFor(SectionType.WATCH_LATER);
                    }
                } else {
                    // 알 수 없는 에러
                    final CustomAlertDialog dialog = new CustomAlertDialog(getActivity(),
                                                                           CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);

                    dialog.setMessage(R.string.Common_UnknowError);
                    dialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });


                    // If showing the dialog throws, the exception is logged here instead of
                    // escaping from the network callback.
                    try {
                        dialog.show();
                    } catch (Exception ex) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, ex);
                    }

                }
            }
        });
    }

    /**
     * Asks for the fan-channel total and writes it into the header. The callback also stops the
     * swipe-refresh spinner started by a pull or by onLoading.
     */
    public void refreshFanChannelCount() {
        VideoFacade.INSTANCE.requestFanChannelCount(new ModelCallback<ChannelInfo>() {
            @Override
            public void onResponse(ResultCode resultCode,
                    ApiResponseModel<ChannelInfo> response) {
                try
                {
                    if(resultCode.isSuccess() && response.body != null) {
                        // Joins the localized label, one space and the total; a total of 12 gives
                        // the label followed by " 12".
                        String updatedChannel = getResources().getString(R.string.Leftmenu_fanchannels)+ " " + response.body.totalCount;
                        TextView txtView = (TextView)getView().findViewById(R.id.MyPage_FanChannelCountView);
                        txtView.setText(updatedChannel);

                    }
                } catch ( Exception ex )
                {
                    // Covers a callback that arrives after the fragment is detached, when
                    // getResources throws or getView returns null.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, ex);

                }
                finally
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume.
        showNotice();
        if (tabLayout != null) {
            // forcefully selects tab when current tabIndex not selected
            currentTabIndex = -1;
            // Only the UPDATED tab triggers a reload here; the other tabs just record the index.
            selectTab(tabLayout.getCurrentPage());
        }

        // When the share flag is set it is cleared, and this resume sends no screen page view; the
        // next resume sends it again.
        if (getActivity().getIntent() != null
                && getActivity().getIntent().getBooleanExtra("SHARE_INTENT_SHOW", false)) {
            getActivity().getIntent().putExtra("SHARE_INTENT_SHOW", false);
        } else {
            AceClientManager.INSTANCE.sendScreenPageView("my");
        }
        // Registered and cleared on every resume.
        MyListFacade.INSTANCE.registerListener(fetchListener);
        MyListFacade.INSTANCE.clearRemoteLists();

        // Applies the current state at once, so the banner matches the network before the first
        // change event. The listener is removed again in onPause.
        networkListener.onNetworkStateChanged(NetworkUtil.getState());
        NetworkUtil.addListener(networkListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (pagerAdapter != null) {
            pagerAdapter.resumeFragments();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkUtil.removeListener(networkListener);
    }

    private NetworkUtil.NetworkStateListener networkListener = new NetworkUtil.NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(NetworkUtil.NetworkState state) {
            // networkListener uses pagerAdapter without a null check, so it relies on being
            // removed in onPause, which runs before onDestroyView sets the adapter to null.
            updateNetworkState(state);
            pagerAdapter.notifyNetworkChanged(state);
        }
    };

    public void updateNetworkState(NetworkUtil.NetworkState state) {
        // The network counts as up if any one of the four checks passes, including a captive
        // network.
        boolean networkEnabled = NetworkUtil.isMobileConnected()
                || NetworkUtil.isConnected()
                || NetworkUtil.isWifiConnected()
                || NetworkUtil.captiveNetwork;

        // keepVisible marks that the no-network banner is up. Offline shows it once and sets the
        // flag, so further offline events do nothing. Going online hides it and clears the flag
        // only if this path had shown it.
        if (!networkEnabled) {
            if (!messageNotification.isKeepVisible()) {
                messageNotification.showNoNetwork();
                messageNotification.setKeepVisible(true);
            }
        } else {
            if (messageNotification.isKeepVisible()) {
                messageNotification.hideIfShown();
                messageNotification.setKeepVisible(false);
            }
        }
    }

    /**
     * Only the UPDATED tab reloads its page on selection; every other index is only recorded in
     * currentTabIndex.
     */
    public void selectTab(final int tabIndex) {
        if(tabIndex == MyPageTab.UPDATED.ordinal()) {
            if(pagerAdapter != null) {
                pagerAdapter.resumeFragmentFor(SectionType.UPDATED);
            }
        }
        currentTabIndex = tabIndex;
    }

    private ArrayList<PagedData> createTabItems() {
        // The capacity is sized to the number of MyPageTab constants, and four items are added.
        ArrayList<PagedData> viewItems = new ArrayList<PagedData>(MyPageTab.values().length);

        DefaultListData viewItemUpdate = new DefaultListData(ViewType.MY_PAGE_LIST, SectionType.UPDATED);
        DefaultListData viewItemWatchLater = new DefaultListData(ViewType.MY_PAGE_LIST, SectionType.WATCH_LATER);
        DefaultListData viewItemHistory = new DefaultListData(ViewType.MY_PAGE_LIST, SectionType.HISTORY);
        DefaultGridData viewItemFanChannel = new DefaultGridData(ViewType.MY_PAGE_LIST, SectionType.FAN_CHANNELS);

        // Each add inserts at the tab's ordinal, which must not exceed the list's current size, so
        // the calls must run in ascending ordinal order. Afterwards the list index equals the tab
        // ordinal.
        viewItems.add(MyPageTab.HISTORY.ordinal(), viewItemHistory);
        viewItems.add(MyPageTab.UPDATED.ordinal(), viewItemUpdate);
        viewItems.add(MyPageTab.WATCH_LATER.ordinal(), viewItemWatchLater);
        viewItems.add(MyPageTab.FAN_CHANNEL.ordinal(), viewItemFanChannel);


        return viewItems;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter and page listener before the views go away. Once pagerAdapter is
        // null, the app bar listener and onPageSelected skip their adapter calls.
        tabLayout.setAdapter((androidx.viewpager.widget.PagerAdapter) null);
        tabLayout.setPageChangeListener((ViewPager.OnPageChangeListener) null);
        pagerAdapter = null;
        // Cancels requests still pending in the loader.
        dataLoader.cancel();
    }

    private void showNotice() {
        jp.quatenex.common.android.notice.api.NoticeApi.requestBoardNewCount("notice",
                new jp.quatenex.common.android.notice.NoticeCallback<jp.quatenex.common.android.notice.board.model.BoardList>() {
            @Override
            public void onResult(boolean success,
                    jp.quatenex.common.android.notice.model.NoticeCallbackResult<jp.quatenex.common.android.notice.board.model.BoardList> noticeBoard) {
                if (noticeBoard != null && noticeBoard.getData() != null) {
                    noticeBoard.getData().getCount();
                }
            }
        });

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // At this point selectedTabIndex still holds the page being left. That page's view
            // data is reset and its fragment resumed, and leaving the fan-channel page refreshes
            // the header count.
            selectTab(arg0);
            if (selectedTabIndex != -1 && pagerAdapter != null) {
                pagerAdapter.resetViewDataState(selectedTabIndex);
                pagerAdapter.resumeFragment(selectedTabIndex);
            }
            if (selectedTabIndex == MyPageTab.FAN_CHANNEL.ordinal()) {
                refreshFanChannelCount();

            }

            // Only now does the field take the new page, which is also tied to the swipe layout so
            // the pull gesture follows the visible list.
            selectedTabIndex = arg0;
            if (arg0 != -1 && pagerAdapter != null) {
                swipeRefreshLayout.setMyPagePagerFragment(pagerAdapter.getFragment(arg0));
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1,
                int arg2) {
            // Do Nothing
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // 1: dragging
            if (arg0 == 1) {
                // Pull-to-refresh is off during a horizontal drag, so the two gestures do not
                // compete, and it is turned back on for any other scroll state.
                swipeRefreshLayout.setEnabled(false);
            } else {
                swipeRefreshLayout.setEnabled(true);
            }
        }
    };

    public boolean tabSelectedByUser = false;
    /**
     * The last tab the user clicked: 0 history, 1 updated, 2 watch later, 3 fan channel.
     */
    public int tabType = 0;

    private PageTabView.OnTabSelectedListener tabListener = new PageTabView.OnTabSelectedListener() {
        @Override
        public void onTabSelected(int position, boolean fromUser) {
            // A user click logs a tab-click event and sets tabSelectedByUser.
            if (fromUser) {
                MyPageTab tab = MyPageTab.fromIndex(position);
                if (tab != null) {
                    switch (tab) {
                    case HISTORY:
                        NetworkManager.logs().tabClick().new History().send();
                        tabType = 0;
                        tabSelectedByUser = fromUser;
                        break;
                    case WATCH_LATER:
                        NetworkManager.logs().tabClick().new WatchLater().send();
                        tabSelectedByUser = fromUser;
                        tabType = 2;
                        break;
                    case FAN_CHANNEL:
                        NetworkManager.logs().tabClick().new FanChannel().send();
                        tabSelectedByUser = fromUser;
                        tabType = 3;
                        break;
                    case UPDATED:
                        NetworkManager.logs().tabClick().new Updated().send();
                        tabType = 1;
                        tabSelectedByUser = fromUser;
                        break;
                    }
                }
            }
        }

        @Override
        public void onTabSelected(int position) {
            // While that flag is set the tab-view log is skipped, and the flag is then cleared, so
            // it suppresses only one view log.
            if (tabSelectedByUser == false) {
                MyPageTab tab = MyPageTab.fromIndex(position);
                if (tab != null) {
                    switch (tab) {
                    case HISTORY:
                        NetworkManager.logs().tabView().new History().send();
                        break;
                    case WATCH_LATER:
                        NetworkManager.logs().tabView().new WatchLater().send();
                        break;
                    case FAN_CHANNEL:
                        NetworkManager.logs().tabView().new FanChannel().send();
                        break;
                    case UPDATED:
                        NetworkManager.logs().tabView().new Updated().send();
                        break;
                    }
                }
            }
            if (tabSelectedByUser == true) {
                tabSelectedByUser = false;
            }
        }


    };

    private MyPageListCallback dataRefreshListener = new MyPageListCallback() {
        @Override
        public void onRequest(MyPageListFragment holder,
                PagedData viewData, SectionType pageType, boolean append) {
            // The refreshed flag blocks a second request for the same page while one is pending.
            // Each response callback clears it.
            if (pageType == null) return;
            if (viewData.refreshed) {
                return;
            }
            viewData.refreshed = true;
            LineLog.debug("MYPAGE_MyPageActivity",
                    "mOnDataRefreshListener.onRefresh() : PageType=" + pageType.getText() + ", more=" + append);

            // List fragments with list data load clip pages, and grid fragments with grid data
            // load fan channels. Other pairings send no request.
            if (holder instanceof MyPagePagerClipFragment && viewData instanceof DefaultListData) {
                loadClipPage((MyPagePagerClipFragment)holder, (DefaultListData)viewData, pageType, append);
            } else if ( holder instanceof  MyPageClipFragment && viewData instanceof DefaultGridData ) {
                loadListPage((MyPageClipFragment) holder, (DefaultGridData) viewData, pageType, append);
            }
        }

        public void loadClipPage(final MyPagePagerClipFragment holder,
                final DefaultListData viewData, final SectionType pageType, final boolean append) {
            ModelCallback<ClipListResponse> callback = new ModelCallback<ClipListResponse>() {
                @Override
                public void onResponse(ResultCode resultCode,
                        ApiResponseModel<ClipListResponse> response) {
                    // The flag is cleared first, even when the result code is null, so the page
                    // can request again.
                    viewData.refreshed = false;
                    if(resultCode == null)return;
                    boolean success = resultCode.isSuccess();
                    // On failure body is null, so reading buildDate below throws and control moves
                    // to the catch block.
                    ClipListResponse body = (success) ? response.body : null;
                    ApiResult.ResultCode code = (response != null && response.header != null)
                            ? response.header.code : null;
                    //nextPageToken 생성을 위한 로직 시작---
                    try {
                        nextPageToken = body.buildDate;

                        if (body.clipList.size() > 0) {
                            // The regDate of the last clip becomes lastItemId; an empty list sets
                            // it to null.
                            lastItemId = body.clipList.get(body.clipList.size() - 1).regDate;
                        } else {
                            lastItemId = null;
                        }
                    } catch (Exception ex) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, ex);
                        // A time-based token is made only when no earlier response set one;
                        // otherwise the last good token is kept.
                        if (nextPageToken == null) {
                            long currentDate = System.currentTimeMillis();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss", Locale.US);
                            nextPageToken = dateFormat.format(new Date(currentDate));
                        }
                    }
                    //nextPageToken 생성을 위한 로직 끝---
                    if (holder != null) {
                        // The holder gets the body (null on failure), the result code and the
                        // header code, and decides what to show.
                        holder.onRefreshedMyListData(append, resultCode, code, body);
                    }
                }
            };

            if (!append) {
                // Only HISTORY, UPDATED and WATCH_LATER have requests; any other section type sends
                // nothing.
                if (SectionType.HISTORY.equals(pageType)) {
                    dataLoader.requestFeed(callback);
                } else if (SectionType.UPDATED.equals(pageType)) {
                    dataLoader.requestSummary(callback);
                } else if (SectionType.WATCH_LATER.equals(pageType)) {
                    dataLoader.requestDetail(callback);
                }
            } else {
                // Appending uses the same three section types as the first load but passes
                // viewData with each request.
                if (SectionType.HISTORY.equals(pageType)) {
                    dataLoader.requestFeedWithOptions(viewData, callback);
                } else if (SectionType.UPDATED.equals(pageType)) {
                    dataLoader.requestSummaryWithOptions(viewData, callback);
                } else if (SectionType.WATCH_LATER.equals(pageType)) {
                    dataLoader.requestDetailWithOptions(viewData, callback);
                }
            }
        }

        public void loadListPage(final MyPageClipFragment holder, final DefaultGridData viewData,
                final SectionType pageType, final boolean append) {

            ModelCallback<ChannelListResponse> callback = new ModelCallback<ChannelListResponse>() {
                @Override
                public void onResponse(ResultCode resultCode,
                        ApiResponseModel<ChannelListResponse> response) {
                    viewData.refreshed = false;
                    if(resultCode == null)return;
                    boolean success = resultCode.isSuccess();
                    ChannelListResponse body = (success) ? response.body : null;
                    ApiResult.ResultCode code = (response != null && response.header != null)
                            ? response.header.code : null;

                    if (holder != null) {
                        holder.onRefreshedMyListData(append, resultCode, code, body);
                    }
                }
            };

            if (!append) {
                ApiFacade.INSTANCE.requestFanChannels(0, false, callback);
            } else {
                // The first page asks from 0; an append asks from rows + 1, so with rows at 20 the
                // request starts at 21.
                ApiFacade.INSTANCE.requestFanChannels(viewData.rows + 1, false, callback);
            }
        }

        @Override
        public void onTypeSelected(SectionType pageType) {
            // Selecting a section type reloads that type's page through the adapter.
            pagerAdapter.resumeFragmentFor(pageType);
        }

        @Override
        public void onLoading(boolean show) {
            // The pull gesture is disabled while loading and the spinner shows, then both are
            // reversed when loading ends.
            swipeRefreshLayout.setEnabled(!show);
            swipeRefreshLayout.setRefreshing(show);
        }
    };

    private MyListFacade.MyListListener fetchListener = new MyListFacade.MyListListener() {
    };

    private TextUpdateListener headerListener = new TextUpdateListener() {
        @Override
        public void onRangeChanged(int showId, int stringId, boolean autoDismiss) {
            // The banner listener shows a resource message or styled text; with autoDismiss it
            // hides itself after a delay. A call before the banner is created is ignored.
            if (messageNotification != null) {
                messageNotification.showMessage(showId, stringId);
                if (autoDismiss) {
                    messageNotification.autoHideDelayed();
                }
            }
        }

        @Override
        public void onTextChanged(int showId, Spanned spanned, boolean autoDismiss) {
            if (messageNotification != null) {
                messageNotification.showRichMessage(showId, spanned);
                if (autoDismiss) {
                    messageNotification.autoHideDelayed();
                }
            }
        }
    };

    private void bindProfile() {
        String profileImgUrl = LoginManager.getProfileImageUrl();
        String userName = LoginManager.getDisplayName();

        // With no profile URL nothing is loaded, and the layout's own image stays.
        if (!TextUtils.isEmpty(profileImgUrl)) {
            ImageView icon = (ImageView) getView().findViewById(R.id.MyPage_ProfileImageView);
            ImageUtil.loadImage(getActivity(), profileImgUrl,
                                icon,
                                R.drawable.img_profile_empty_my,
                                R.drawable.img_profile_empty_my,
                                ImageUtil.ImageType.NORMAL,
                                false);
        }

        // Set Profile Name
        TextView profileName = (TextView) getView().findViewById(R.id.MyPage_ProfileNameView);
        profileName.setText(userName);

        // Set Titlebar Name
        TextView title = (TextView) getView().findViewById(R.id.TitleBar_Title);
        // The display name goes into both the profile header and the title bar.
        title.setText(userName);
        refreshFanChannelCount();
        // Also asks for the fan-channel count and tells the adapter its data changed.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads the updated list only when result 4000 arrives while the UPDATED tab is showing.
        if ( requestCode == 4000 && MyPageTab.fromIndex(tabLayout.getCurrentPage())==MyPageTab.UPDATED ) {
            if (pagerAdapter != null) {
                pagerAdapter.resumeFragmentFor(SectionType.UPDATED);

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
