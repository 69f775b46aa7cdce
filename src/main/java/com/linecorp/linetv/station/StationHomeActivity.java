/*
 * Shows one station's page: a header, a toolbar and paged tabs for home, channels and videos.
 * onCreate reads the station number and optional tab from the intent and wires the pager and tab
 * bar. loadStationData then asks StationDataController for the home model and, only after that
 * succeeds, the channel model; initStationView then builds the pager adapter once and fills the
 * three Sections of ViewDataHolder through updateViewData. Most members share stationData,
 * stationLoader, viewDataHolder and currentTab, and the resumed flag limits screen tracking to the
 * time between onResume and onPause. Paging goes from the adapter's more callback through
 * onLastItemVisible to loadMoreClips or loadMoreChannels.
 */
package com.linecorp.linetv.station;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.BaseActivity;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.BottomNotification;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.ui.PageTabView;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.main.ClipClickListener;
import com.linecorp.linetv.main.ContentClickListener;
import com.linecorp.linetv.main.ItemActionListener;
import com.linecorp.linetv.main.LiveClipClickListener;
import com.linecorp.linetv.main.LoadMoreView;
import com.linecorp.linetv.clipmodel.AdvertiseInfo;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.LinkBanner;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.clipmodel.PlaylistItemModel;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.channel.Tab;
import com.linecorp.linetv.mypage.MyPageViewPagerController;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.share.ShareActionManager;
import com.linecorp.linetv.station.data.StationDataController;
import com.linecorp.linetv.station.data.StationDataHolder;
import com.linecorp.linetv.station.data.StationHeaderInfo;
import com.linecorp.linetv.station.factory.StationHomeViewFactory;
import com.linecorp.linetv.station.view.StationHomeInfoView;
import com.linecorp.linetv.station.view.StationInfoClickListener;
import com.linecorp.linetv.station.view.StationViewMarker;
import com.linecorp.linetv.ad.BaseData;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.GridData;
import com.linecorp.linetv.ad.ModelToViewDataUtil;
import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.ad.VerticalGridData;
import com.linecorp.linetv.ad.ViewType;

public class StationHomeActivity extends BaseActivity {

    private static final String TAG = "STATION_StationHomeActivity";

    /**
     * Models of the shown station. It is created only together with stationLoader in
     * loadStationData, and both are set to null together in onNewIntent so that the next load
     * builds a pair for the new station.
     */
    private StationDataHolder stationData;
    /**
     * Loads into stationData. Callbacks check it for null because onDestroy drops it while
     * requests may still answer.
     */
    private StationDataController stationLoader;
    /**
     * Built once in initStationView and kept for the life of the activity. A new intent reuses it
     * and only converts its pages again.
     */
    private StationPagerAdapter stationAdapter;
    private ImageView backButton;
    private AppBarLayout appBarLayout;
    private ImageView shareButton;
    private TextView toolbarTitle;
    private MyPageViewPagerController pagerController;
    private PageTabView tabView;
    /**
     * Stays null until a tab callback, checkInitialTab or selectTab sets it. It picks which model
     * refreshStation fetches, which page-select and channel events go out, and which screen
     * requestStationData tracks.
     */
    private Tab currentTab;
    private StationHomeInfoView headInfoView;
    protected ErrorNotifyView errorNotifyView;
    protected BottomNotification bottomNotifyView;
    private FrameLayout contentHolder;
    private ProgressBar progressBar;
    /**
     * Created in initStationView just before the adapter, so while it is non-null stationAdapter
     * is set too (until onDestroy). updateViewData depends on both.
     */
    private ViewDataHolder viewDataHolder;
    /**
     * A new listener is made on each onResume and removed and cleared in onPause, so at most one
     * is registered with NetworkUtil at a time.
     */
    private NetworkUtil.NetworkStateListener networkListener;

    /**
     * True from onResume to onPause. requestStationData does nothing while it is false, so screen
     * events are tracked only for a visible activity.
     */
    private boolean resumed;
    private boolean firstLoad = true;

    // View data of the home, channels and videos pages
    static class ViewDataHolder {
        /**
         * All three pages use the STATION section type. Which page a section feeds is set only by
         * the field it sits in.
         */
        public final Section homeData = new Section(com.linecorp.linetv.page.SectionType.STATION);
        public final Section channelsData = new Section(com.linecorp.linetv.page.SectionType.STATION);
        public final Section videosData = new Section(com.linecorp.linetv.page.SectionType.STATION);
        private boolean loaded = false;

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Copies the flag into each section so the holder and its sections never disagree.
         * onNewIntent passes false, which makes initStationView convert the models again instead
         * of only hiding the progress bar.
         */
        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
            homeData.loaded = loaded;
            channelsData.loaded = loaded;
            videosData.loaded = loaded;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LineLog.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The base class may already have finished the activity. Returning here skips layout
        // inflation and loading.
        if (isFinishing()) {
            return;
        }

        // Null when the intent is missing or has no home number of 0 or more. The activity then
        // finishes and returns before setContentView.
        final StationInfo homeInfo = parseIntent();
        if (homeInfo == null) {
            LineLog.debug(TAG, "onCreate() : Intent is null");
            finish();
            return;
        }
        LineLog.debug(TAG, "onCreate homeNo :" + homeInfo.homeNo);

        // Inflated only after the intent is known to be valid, so every findViewById below runs on
        // a layout that exists.
        setContentView(R.layout.activity_station_home);

        contentHolder = findViewById(R.id.StationActivity_ContentHolder);
        progressBar = findViewById(R.id.StationHome_ProgressBar);
        backButton = findViewById(R.id.StationHome_BackButton);
        shareButton = findViewById(R.id.StationHome_ShareButton);
        toolbarTitle = findViewById(R.id.StationHome_ToolbarTitle);
        headInfoView = findViewById(R.id.StationHome_Head);


        tabView = findViewById(R.id.LineVodViewPagerLayout_PageTabView);
        tabView.setChainStyle(2);
        tabView.setChainLeft(true);

        // The null checks keep any notify view that already exists. Each one wraps a ViewStub that
        // is inflated only when first shown.
        if(errorNotifyView == null) {
            errorNotifyView = new ErrorNotifyView((ViewStub)findViewById(R.id.StationHome_ErrorNofityView_stub));
        }

        if (bottomNotifyView == null) {
            bottomNotifyView = new BottomNotification((ViewStub)findViewById(R.id.StationHome_bottom_notification));
        }


        // Light gray bar at full alpha. It stays if the header palette yields no vibrant swatch.
        tabView.setUnderBarAppearance(255, 0xffd6d6d6);
        // Keeps the hue of the header image's vibrant swatch but fixes saturation at 0.45 and
        // value at 0.9, so every station gets an equally soft bar. For example, a swatch of pure
        // red, HSV (0, 1, 1), becomes (0, 0.45, 0.9), a pale red, drawn at alpha 245.
        headInfoView.setPaletteAsyncListener(new androidx.palette.graphics.Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(androidx.palette.graphics.Palette palette) {

                androidx.palette.graphics.Palette.Swatch swatch = palette.getVibrantSwatch();
                if (swatch != null) {

                    // colorToHSV overwrites all three entries, so the starting zeros are never
                    // used.
                    float[] hsv = {0.f, 0.f, 0.f};

                    Color.colorToHSV(swatch.getRgb(), hsv);
                    hsv[1] = 0.45f;
                    hsv[2] = 0.9f;

                    int color = Color.HSVToColor(hsv);

                    tabView.setUnderBarAppearance(245, color);
                }
            }
        });

        if(backButton != null) {
            backButton.setOnClickListener(onBackClickListener);
        }

        appBarLayout = findViewById(R.id.StationHome_AppBarLayout);
        appBarLayout.setTargetElevation(0);

        // The cast needs the layout to attach a StationHomeBehavior to the app bar. The pager
        // listener below reads its offset.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        final StationHomeBehavior behavior = (StationHomeBehavior) params.getBehavior();


        pagerController = new MyPageViewPagerController(findViewById(R.id.StationHome_RootView));
        // Tab clicks are handled by the pager controller's tab listener below. The limit of 5
        // keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild pages.
        pagerController.setTabEnabled(false);
        pagerController.setOffscreenPageLimit(5);

        // armed makes the scroll-to-top run at most once per drag. It is cleared on the first
        // non-idle state and set again at idle. Pages are reset only when the behavior reports
        // offset 0, so all lists start from the top together.
        pagerController.setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            boolean armed = true;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        armed = true;
                        break;

                    default:
                        if (armed) {
                            if (behavior.getCurrentOffset() == 0) {
                                stationAdapter.scrollAllToTop();
                            }
                            armed = false;
                        }
                        break;
                }
            }
        });

        // The two-argument callback records the tab and tracks the screen. When push is true it
        // also sends the page-select event and sets skipNextSelection, so the next one-argument
        // call sends no tab-select event for the same change.
        pagerController.setOnTabSelectedListener(new PageTabView.OnTabSelectedListener() {
            private boolean skipNextSelection = false;

            @Override
            public void onTabSelected(int position, boolean push) {

                StationHomeActivity.this.currentTab = Tab.fromOrdinal(position);

                if(push) {
                    sendPageSelect();
                    skipNextSelection = true;
                }

                requestStationData();
            }

            @Override
            public void onTabSelected(int position) {

                if(skipNextSelection) {
                    skipNextSelection = false;
                    return;
                }

                // Positions 0, 1 and 2 map to the home, channels and videos events. Any other
                // position sends nothing.
                switch (position) {
                    case 0:
                        NetworkManager.getInstance().getTabSelectEvents().new HomeTabSelectEvent().send();

                        break;
                    case 1:
                        NetworkManager.getInstance().getTabSelectEvents().new ChannelsTabSelectEvent().send();
                        break;
                    case 2:
                        NetworkManager.getInstance().getTabSelectEvents().new VideosTabSelectEvent().send();
                        break;
                }
            }
        });

        // Passing true hides the share button and shows the progress bar until the first load
        // finishes.
        updateShareButton(true);

        firstLoad = true;

        //데이터를 로드한다.
        loadStationData(homeInfo);

        //M 이상이면 상태바 색상을 변경
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            setStatusBarColor(Color.parseColor("#f3f3f3"));
        }
    }

    @Override
    protected void onResume() {
        LineLog.debug(TAG, "onResume");

        super.onResume();
        resumed = true;

        if (isFinishing()) {
            return;
        }

        //공유화면의 경우 Resume을 PageTracking하지 않는다.
        if(getIntent() != null && getIntent().getBooleanExtra("SHARE_INTENT_SHOW", false)) {
            // Clearing the extra means only the first resume after a share is left out. Later
            // resumes send the page view again.
            getIntent().putExtra("SHARE_INTENT_SHOW", false);
        } else {
            AceClientManager.INSTANCE.sendScreenPageView("station");
        }

        // Any kind of connection hides the no-network banner. Having none shows it. keepVisible
        // records the banner's state, so repeated callbacks with the same state neither show it
        // twice nor hide it twice.
        networkListener = new NetworkUtil.NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(NetworkUtil.NetworkState state) {
                LineLog.debug(TAG, "mNetworkStateChangeListener state:" + state.name());

                if(NetworkUtil.isMobileConnected() || NetworkUtil.isConnected() || NetworkUtil.isWifiConnected() || NetworkUtil.captiveNetwork) {
                    if(bottomNotifyView.isKeepVisible()) {
                        hideBottomNotification();
                        bottomNotifyView.setKeepVisible(false);
                    }
                }else if(!bottomNotifyView.isKeepVisible()) {
                    showBottomNotification();
                    bottomNotifyView.setKeepVisible(true);
                }
            }
        };

        // Runs the listener once with the current state so the banner is right before any change
        // arrives. An UnsatisfiedLinkError is logged, and resume goes on to register the listener.
        try {
            networkListener.onNetworkStateChanged(NetworkUtil.getState());
        } catch (UnsatisfiedLinkError e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            LineLog.error(TAG, "onNetworkStateChanged exception" + e.getMessage(), e);
        }
        NetworkUtil.addListener(networkListener);

        // Tracks the screen on each resume. Before the first load finishes this does nothing,
        // because the station name is still unknown.
        requestStationData();
    }

    @Override
    protected void onPause() {
        LineLog.debug(TAG, "onPause");

        // Removed before resumed is cleared, so no network callback reaches a paused activity
        // through this listener.
        if(networkListener != null) {
            NetworkUtil.removeListener(networkListener);
            networkListener = null;
        }

        resumed = false;

        super.onPause();
    }

    @Override
    protected void onStop() {
        LineLog.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LineLog.debug(TAG, "onDestroy");

        if (stationAdapter != null) {
            stationAdapter = null;
        }

        if (viewDataHolder != null) {
            viewDataHolder = null;
        }

        if (headInfoView != null) {
            headInfoView = null;
        }

        // cancel is called before the reference is dropped. Load callbacks that still arrive find
        // stationLoader null and skip further requests.
        if (stationLoader != null) {
            stationLoader.cancel();
            stationLoader = null;
        }

        if (stationData != null) {
            stationData.clear();
            stationData = null;
        }

        if(this.bottomNotifyView != null) {
            this.bottomNotifyView.release();
            this.bottomNotifyView = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LineLog.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);

        // Reloads from the new intent. The old holder and controller are dropped so that
        // loadStationData makes them for the new station, and its pages are converted again.
        final StationInfo homeInfo = parseIntent();
        // A new intent without a valid number leaves the current station on screen. parseIntent
        // finishes the activity only when there is no intent at all.
        if (homeInfo == null) {
            LineLog.debug(TAG, "onNewIntent() : Intent is null");
            return;
        }

        // The adapter and tabs are kept. Only the models and their loader are replaced.
        if (stationLoader != null) {
            stationLoader.cancel();
        }
        stationData = null;
        stationLoader = null;
        if (viewDataHolder != null) {
            viewDataHolder.setLoaded(false);
        }
        loadStationData(homeInfo);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returns null, which makes the caller stop, when the station number is missing or negative. A
     * missing extra reads as -1 and gives null, while 0 is accepted. The tab name is optional:
     * null or empty leaves the builder's default tab. A null intent also finishes the activity.
     */
    private StationInfo parseIntent() {
        if (getIntent() == null) {
            finish();
            LineLog.error(TAG, "getStationHomeInfo() error: intent is null", null);
            return null;
        }

        int homeNo = getIntent().getIntExtra("EXTRA_STATION_HOME_NUMBER", -1);
        String tabName = getIntent().getStringExtra("EXTRA_STATION_HOME_SUB_TAB_NAVIGATION");

        if (homeNo >= 0) {
            StationInfo.Builder builder = new StationInfo.Builder();
            builder.setHomeNo(homeNo);
            if (!TextUtils.isEmpty(tabName)) {
                builder.setTab(Tab.fromName(tabName));
            }
            return builder.build();
        } else {
            return null;
        }
    }

    /**
     * One flag drives both views in opposite ways. true makes the share button INVISIBLE (its
     * space is kept) and shows the progress bar; false does the reverse.
     */
    protected void updateShareButton(boolean hide) {
        if(shareButton != null) {
            shareButton.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
        }

        showProgress(hide);
    }

    /**
     * Runs two requests in sequence: the home model first, then the channel model. The views are
     * built only when both succeed. A failure at either step shows the error view, whose retry
     * parses the current intent and starts over.
     */
    private void loadStationData(StationInfo stationInfo) {
        if (stationInfo == null) {
            return;
        }

        // After onNewIntent both fields are null, so a new pair is made for the new station. A
        // retry finds both still set and reuses them.
        if (stationData == null && stationLoader == null) {
            stationData = new StationDataHolder(stationInfo);
            stationLoader = new StationDataController(stationData);
        }

        /*
            데이터 쿼리
         */
        stationLoader.requestHome(true, new StationDataController.StationDataCallback() {
            @Override
            public void onResult(boolean success, ApiResult result, BaseData<?> data) {

                if (success) {
                    // The loader may have been dropped by onDestroy or onNewIntent while the home
                    // request was running. Then no channel request is made.
                    if(stationLoader!=null)
                        stationLoader.requestChannelModel(null, new StationDataController.StationDataCallback() {
                            @Override
                            public void onResult(boolean success, ApiResult result, BaseData<?> data) {
                                LineLog.debug(TAG, "refreshFragmentData() : requestStationChannelModel");

                                // Runs on both outcomes of the channel request: the share button
                                // appears and the progress bar hides.
                                updateShareButton(false);

                                if (success) {

                                    // A failure while building the views is logged and caught, so
                                    // the screen stays as it is instead of crashing.
                                    try {
                                        initStationView();
                                    } catch (Exception e) {
                                        LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                                        LineLog.error(TAG, "initData : Failed to create requestStationChannelModel", e);
                                        e.printStackTrace();
                                    }

                                } else {
                                    LineLog.debug(TAG, "initData() : requestStationChannelModel failed");
                                    showErrorState(result, new ErrorNotifyView.RetryListener() {
                                        @Override
                                        public void onRetry() {

                                            loadStationData(parseIntent());

                                            if(errorNotifyView != null) {
                                                errorNotifyView.hide();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                } else {
                    LineLog.debug(TAG, "initData() : requestStationHomeMain failed");
                    // Only the progress bar is hidden here. The share button stays hidden, and the
                    // retry hides it again and shows the progress bar before loading.
                    showProgress(false);
                    showErrorState(result, new ErrorNotifyView.RetryListener() {
                        @Override
                        public void onRetry() {

                            updateShareButton(true);

                            loadStationData(parseIntent());

                            if(errorNotifyView != null) {
                                errorNotifyView.hide();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Safe to call again for each completed load. The holder and adapter are created only the
     * first time, and initialLoad records that case so the screen is tracked once the station name
     * is known.
     */
    private void initStationView() {
        if (stationData == null) {
            LineLog.debug(TAG, "initView() mStationDataStorage is null");
            return;
        }

        boolean initialLoad = false;

        /*
            ViewData 생성
         */
        if (viewDataHolder == null) {
            viewDataHolder = new ViewDataHolder();
            initialLoad = true;
        }

        /*
            Adapter 및 factories 생성
         */
        if (stationAdapter == null) {

            // The listeners passed here are this activity's fields. The factory sends every click
            // and "see more" event from the pages back to them.
            StationHomeViewFactory factories = new StationHomeViewFactory.Builder()
                    .setContext(this)                           // Context
                    .setMaxListSize(100)                        // 최대 100 개 까지 제공
                    .setGridSpan(ScreenUtils.getTablet() ? 2 : 1)      // 태블릿이면 2, 폰이면 1
                    .setRowCount(ScreenUtils.getTablet() ? 6 : 3)
                    .setClipListener(clipClickListener)         // 온 디멘드(Clip) 리스너
                    .setChannelClickListener(channelClickListener)       // 채널 리스너
                    .setGridItemListener(advertisementClickListener)     // 그리드 아이템(광고) 리스너
                    .setDataSource(videoClickListener)   // 라이브방송 리스너
                    .setStationView(emptyViewListener)
                    .setTabSelectListener(groupViewMoreListener)     // 그룹뷰 전체 보기 이벤트 핸들러
                    .build();

            stationAdapter = new StationPagerAdapter(this);
            stationAdapter.setupPages(this, viewDataHolder, factories);
            // A "more" request from any page goes to onLastItemVisible with that page's adapter
            // and section.
            stationAdapter.setListener(new StationPagerAdapter.SectionMoreListener() {
                @Override
                public void onMoreClicked(StationSectionAdapter stationSectionAdapter, Section section) {
                    onLastItemVisible(section, stationSectionAdapter);
                }
            });

            pagerController.setAdapter(stationAdapter);
        }

        /*
            기타 UI 설정
         */
        if (shareButton != null) {
            shareButton.setOnClickListener(shareClickListener);
        }

        // The title changes only when the home model has a non-empty station name. Otherwise the
        // layout's text stays.
        if (toolbarTitle != null && stationData.getHomeModel() != null && !TextUtils.isEmpty(stationData.getHomeModel().stationName)) {
            toolbarTitle.setText(stationData.getHomeModel().stationName);
        }

        if (headInfoView != null && stationData.getHomeModel() != null) {

            StationHeaderInfo stationInfo = new StationHeaderInfo(stationData.getHomeModel());
            headInfoView.setStationInformation(stationInfo);
            headInfoView.setStationInfoClickListener(stationInfoClickListener);


        }

        // Must run before the page jump below, so the tab named in the intent wins over whatever
        // tab was last selected.
        checkInitialTab();

        // HOME is left out because it is the pager's first page.
        if (currentTab == Tab.CHANNELS || currentTab == Tab.VIDEOS) {
            pagerController.selectPage(currentTab.ordinal(), false);
        }

        // The first load and any load after onNewIntent convert the models into pages. If the
        // pages are already converted, only the progress bar is hidden.
        if (!viewDataHolder.isLoaded()) {
            refreshStation(false, false);
        } else {
            showProgress(false);
        }

        if (contentHolder != null) {
            contentHolder.setVisibility(View.VISIBLE);
        }

        if(initialLoad) {
            requestStationData();
        }
    }


    /**
     * With requestLatest true it fetches again and lets dataRetrieveListener redraw. Home and
     * videos both use the home model, because updateViewData builds the videos page from it, and
     * channels uses the channel model. A null tab fetches nothing. With false it only converts the
     * models already held.
     */
    public void refreshStation(boolean requestLatest, boolean showProgress) {

        LineLog.debug(TAG, "refreshFragmentData");

        if (stationData == null || viewDataHolder == null) {
            LineLog.debug(TAG, "refreshFragmentData returned by activity is null");
            return;
        }

        if (requestLatest) {
            if (currentTab == Tab.HOME || currentTab == Tab.VIDEOS) {
                if (stationLoader == null) { return; }
                showProgress(true);
                stationLoader.requestHome(true, dataRetrieveListener);
            } else if (currentTab == Tab.CHANNELS) {
                if(stationLoader == null) { return; }
                showProgress(true);
                stationLoader.requestChannelModel(null, dataRetrieveListener);
            }

        } else {
            updateViewData();
        }
    }

    /**
     * Requires stationData, viewDataHolder and stationAdapter to be set. All three sections are
     * rebuilt from the models, the videos page from the home model as well, and only then marked
     * loaded. reloadAll runs before notifyDataSetChanged so the pager redraws with the new data.
     */
    public void updateViewData() {

        /*
            Model -> ViewData 로 데이터 컨버팅
         */
        ModelToViewDataUtil.generateFromStationHomeModel(this, viewDataHolder.homeData, stationData.getHomeModel(), stationData.getStation());
        ModelToViewDataUtil.generateFromStationChannelsModel(this, viewDataHolder.channelsData, stationData.getChannelModel(), stationData.getHomeModel(), stationData.getStation());
        ModelToViewDataUtil.generateFromStationVideosModel(this, viewDataHolder.videosData, stationData.getHomeModel(), stationData.getStation());

        viewDataHolder.setLoaded(true);
        stationAdapter.reloadAll();
        stationAdapter.notifyDataSetChanged();
    }

    //show notify
    private void showErrorState(final ApiResult result, final ErrorNotifyView.RetryListener listener) {
        if(errorNotifyView != null) {
            if (NetworkUtil.getState() != NetworkUtil.NetworkState.Available) {
                errorNotifyView.showState(ErrorNotifyView.ViewState.ERROR_MODE, R.string.Common_NoNetwork, listener);
            } else if(result != null && result.code != null && result.code.equals(ApiResult.ResultCode.LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION)) {
                errorNotifyView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_REFRESH_MODE, R.string.IP_NotAvailable, listener);
            } else {
                errorNotifyView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, listener);
            }
        }
    }

    private void showBottomNotification() {
        LineLog.debug(TAG, "showMessageIndicator");

        // Skipped while finishing, and after onDestroy has released the notification.
        if (isFinishing()) {
            LineLog.debug(TAG, "showMessageIndicator - return by isfinish()");
            return;
        }

        if(this.bottomNotifyView == null) return;

        bottomNotifyView.showNoNetwork();
    }

    private void hideBottomNotification() {

        if(this.bottomNotifyView == null) return;

        bottomNotifyView.hideIfShown();
    }

    /**
     * Negative positions are ignored. The new tab is also written into the station info, so a
     * later checkInitialTab keeps it instead of going back to the intent's tab. The pages are then
     * converted again from the loaded models.
     */
    private void selectTab(int tabOrdinal) {
        if (tabOrdinal >= 0) {
            pagerController.selectPage(tabOrdinal, true);
            currentTab = Tab.fromOrdinal(tabOrdinal);
            if (stationData != null && stationData.getStation() != null) {
                stationData.getStation().tab = currentTab;
                refreshStation(false, false);
            }
        }
    }

    /**
     * INVISIBLE keeps the bar's layout space, so the toolbar does not shift when loading starts or
     * ends.
     */
    public void showProgress(boolean show) {
        if (progressBar != null)
            progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Looks only at the section's last item and must call getLastViewData first, because that call
     * can clear hasMore. A grid item loads more clips, a vertical grid loads more channels, and
     * when nothing is left the footer is hidden.
     */
    private void onLastItemVisible(final Section section, final StationSectionAdapter adapter) {

        final BaseData<?> viewData = getLastViewData(section);

        if (viewData == null) {
            LineLog.error(TAG, "viewData is null while loading more", null);
            return;
        }

        final LoadMoreView loadMore = adapter.getFooterView();

        if (viewData.hasMore) {
            if (viewData instanceof GridData) {
                loadMoreClips((GridData) viewData, adapter, loadMore);
            } else if (viewData instanceof VerticalGridData) {
                loadMoreChannels((VerticalGridData) viewData, adapter, loadMore);
            } else {
                LineLog.releaseMessage(TAG, "OnLastItemVisibleListener: " + viewData + " is not matched to any conditions");
            }
        } else if (!viewData.hasMore && loadMore != null) {
            loadMore.hide();
        }
    }

    /**
     * Returns null for a null or empty section and for a last item of any other type. A home grid
     * holding 100 or more items is marked as having no more; for example, with exactly 100 clips
     * hasMore becomes false and the footer hides.
     */
    private BaseData<?> getLastViewData(Section section) {
        if (section == null || section.items == null || section.items.size() == 0) {
            return null;
        }
        final BaseItem last = section.items.get(section.items.size() - 1);

        if (last instanceof GridData) {
            BaseData<?> viewData = (GridData) last;
            if (((GridData) viewData).sectionType == SectionType.STATION_HOME &&
                    ((GridData) viewData).items.size() >= 100) {
                // the home section stops loading more at 100 items
                ((GridData) viewData).hasMore = false;
            }
            return viewData;
        } else if (last instanceof VerticalGridData) {
            return (VerticalGridData) last;
        }

        LineLog.error(TAG, "getViewData: cannot find ClipViewData", null);
        return null;
    }

    private void loadMoreChannels(final VerticalGridData gridData, final StationSectionAdapter adapter, final LoadMoreView loadMore) {
        // Only grids of the STATION design type load more.
        if (gridData == null || !gridData.designType.name.equals("STATION")) {
            return;
        }

        // The loading footer appears before the checks below, so it shows even when one of them
        // stops the request.
        if (loadMore != null) {
            loadMore.showLoading();
        }
        if (stationLoader == null) { return;}

        final StationDataHolder stationDataHolder = stationData;

        if (stationDataHolder == null || stationDataHolder.getChannelModel() == null) {
            return;
        }

        // Counted before the request. After new rows arrive the range starts one row back, so the
        // old last row is redrawn too; for example, 10 rows that grow to 16 give
        // notifyItemRangeChanged(9, 7), which covers positions 9 to 15.
        final int start = adapter.getItemCount();
        stationLoader.requestChannelModel(gridData, new StationDataController.StationDataCallback() {
            @Override
            public void onResult(boolean success, ApiResult result, BaseData<?> data) {

                LineLog.debug(TAG, "loadMore() loadMoreChannel");

                if (success) {

                    // The footer hides only when the response says nothing is left. Otherwise it
                    // stays for the next page.
                    if (data != null && !data.hasMore) {
                        if (loadMore != null) {
                            loadMore.hide();
                        }
                    }

                    if (adapter != null) {
                        adapter.refreshItems();
                        adapter.notifyItemRangeChanged(start - 1, adapter.getItemCount() - start + 1);
                    }

                } else {
                    LineLog.debug(TAG, "loadMore() failed");
                    if(loadMore != null)
                        loadMore.showRetry();
                }

                showProgress(false);
            }
        });
    }

    private void loadMoreClips(final GridData gridData, final StationSectionAdapter adapter, final LoadMoreView loadMore) {
        // Only grids of the STATION design type load more clips, and the loaded home model must
        // have a popular clip list.
        if (gridData == null || !gridData.designType.name.equals("STATION")) {
            return;
        }

        if (loadMore != null) {
            loadMore.showLoading();
        }

        if (stationLoader == null) { return;}

        final StationDataHolder stationDataHolder = stationData;

        if (stationDataHolder == null || stationDataHolder.getHomeModel() == null || stationDataHolder.getHomeModel().popularClip == null) {
            return;
        }

        // Same range rule as for channels: the row before the old end is redrawn along with every
        // new row.
        final int start = adapter.getItemCount();

        stationLoader.requestClipMore(gridData, new StationDataController.StationDataCallback() {
            @Override
            public void onResult(boolean success, ApiResult result, BaseData<?> data) {

                LineLog.debug(TAG, "loadMore() ClipMore");

                if (success) {
                    if (data != null && !data.hasMore) {
                        if (loadMore != null) {
                            loadMore.hide();
                        }
                    }

                    if (adapter != null) {
                        adapter.refreshItems();
                        adapter.notifyItemRangeChanged(start - 1, adapter.getItemCount() - start + 1);
                    }
                } else {
                    LineLog.debug(TAG, "loadMore() failed");
                    if(loadMore != null)
                        loadMore.showRetry();
                }
                showProgress(false);
            }
        });
    }

    /**
     * Sends nothing before the first view setup has created viewDataHolder, or while no tab is
     * known.
     */
    public void sendPageSelect() {
        if (viewDataHolder != null && currentTab != null) {
            LineLog.debug(TAG, "sendPageSelect() Tab : " + currentTab.name());

            if (currentTab == Tab.HOME) {
                NetworkManager.getInstance().getPageSelectEvents().new HomePageSelectEvent().send();
            } else if (currentTab == Tab.CHANNELS) {
                NetworkManager.getInstance().getPageSelectEvents().new ChannelsPageSelectEvent().send();
            } else if (currentTab == Tab.VIDEOS) {
                NetworkManager.getInstance().getPageSelectEvents().new VideosPageSelectEvent().send();
            }
        }
    }

    /**
     * Makes no data request. It tracks a screen event for the current tab, with the station name
     * as title, and only while resumed and once the name and tab are known. For example, CHANNELS
     * is tracked as STATION_CHANNELS.
     */
    private void requestStationData()
    {
        if(!resumed)
            return;

        if (stationData != null && stationData.getHomeModel() != null && stationData.getHomeModel().stationName != null && currentTab != null) {

            String title = stationData.getHomeModel().stationName;
            AnalyticsTracker.ScreenName screenName = null;
            switch(currentTab) {
                case HOME:
                    screenName = AnalyticsTracker.ScreenName.STATION_HOME;
                    break;
                case CHANNELS:
                    screenName = AnalyticsTracker.ScreenName.STATION_CHANNELS;
                    break;
                case VIDEOS:
                    screenName = AnalyticsTracker.ScreenName.STATION_VIDEOS;
                    break;
            }
            if(screenName != null)
                AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.ScreenEvent(screenName, title));
        }
    }

    /**
     * The station's tab overrides currentTab whenever the two differ. selectTab keeps the
     * station's tab up to date, so a tab moved there survives later view setups.
     */
    private void checkInitialTab() {
        if(stationData != null && stationData.getStation() != null) {
            if(currentTab != stationData.getStation().tab) {
                LineLog.debug(TAG, "checkInitialTab() : subNavigationType is HOME, skipped move other tab");
                currentTab = stationData.getStation().tab;
            }
        }
    }

    /**
     * Sends the back event before finishing, so the event goes out while the activity is still
     * live.
     */
    View.OnClickListener onBackClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LineLog.debug(TAG, "onClickBack");
            NetworkManager.getInstance().getStationEvents().new BackClickEvent().send();
            finish();
        }
    };

    /**
     * Does nothing before the home model loads. Once it has, the share content is built from the
     * same header info the header view shows.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(stationData != null && stationData.getHomeModel() != null) {

                StationHeaderInfo stationInfo = new StationHeaderInfo(stationData.getHomeModel());
                ShareActionManager.INSTANCE.shareActionIntentClip(StationHomeActivity.this, ShareActionManager.ActionPageType.ACTION_STATION , stationInfo);
                NetworkManager.getInstance().getActionEvents().new ShareEvent().send();

            }
        }
    };

    /**
     * A null clip is only logged. The home and videos events carry the clicked position. The
     * player opens only when a section type is given and the clip number is positive, with request
     * code 1000.
     */
    private ClipClickListener clipClickListener = new ClipClickListener() {
        @Override
        public void onMainClipClick(SectionType sectionType, ClipInfo item, int position) {
            if (item == null) {
                LineLog.warnMessage(TAG, "mOnClipClickListener.mOnClipClickListener() : clip is null");
                return;
            }

            LineLog.debug(TAG, "mOnClipClickListener.mOnClipClickListener( " + item.clipTitle + " , " + position + " ) : isLoginState=" + LoginManager.isLoggedIn());

            if (sectionType != null) {

                if (sectionType == SectionType.STATION_HOME) {
                    NetworkManager.getInstance().getClipEvents().new HomeClipEvent(position).send();
                } else if (sectionType == SectionType.STATION_VIDEOS) {
                    NetworkManager.getInstance().getClipEvents().new VideosClipEvent(position).send();
                }

                if (item.clipNo > 0) {
                    ActivityLaunchUtil.launchEndTopActivity(StationHomeActivity.this, item, EntryPoint.STATION_HOME_ACTIVITY, 1000);
                }
            }
        }
    };

    private LiveClipClickListener videoClickListener = new LiveClipClickListener() {
        @Override
        public void onLiveClipClick(LiveItemModel liveItemModel, int position) {
            NetworkManager.getInstance().getLiveEvents().new LiveClipEvent(position).send();
            ActivityLaunchUtil.launchEndTopActivity(StationHomeActivity.this,
                    liveItemModel.toPlayItem(), EntryPoint.STATION_HOME_ACTIVITY, 1000);

        }

        // Toggling a live clip does nothing on this screen.
        @Override
        public void onLiveClipToggled(LiveItemModel liveItemModel, boolean isChecked) {
        }
    };

    private ItemActionListener channelClickListener = new ItemActionListener() {
        @Override
        public void onItemAction(ChannelInfo channelInfo, int position) {

        }

        // Only the typed callback acts. The event depends on the current tab (home or channels),
        // and the channel is opened as a clip in the same player screen as clips.
        @Override
        public void onTypedItemAction(ViewType type, ChannelInfo item, int position) {
            LineLog.debug(TAG, "mOnChannelClicklistener.onChannelClick(" + item + ")");

            if(item == null) {
                return;
            }

            if(currentTab != null) {
                if(currentTab == Tab.HOME) {
                    NetworkManager.getInstance().getChannelEvents().new HomeChannelEvent(position).send();
                } else if(currentTab == Tab.CHANNELS) {
                    NetworkManager.getInstance().getChannelEvents().new ChannelsChannelEvent(position).send();
                }
            }
            ActivityLaunchUtil.launchEndTopActivity(StationHomeActivity.this, item.toClip(), EntryPoint.STATION_HOME_ACTIVITY, 1000);
        }
    };

    private ContentClickListener advertisementClickListener =  new ContentClickListener() {
        @Override
        public void onLiveBannerClick(PlaylistItemModel item) {

        }

        @Override
        public void onChannelClipClick(AdvertiseInfo item, int position) {

        }

        // A null banner or a null link is only logged. Otherwise the ad event is sent and the link
        // is opened through the scheme launcher.
        @Override
        public void onAdvertisementClick(LinkBanner item) {
            LineLog.debug(TAG, "mOnAdvertisementViewClickListener.onAdvertisementViewClick(" + item + ")");

            if (item == null) {
                LineLog.debug(TAG, "mOnAdvertisementViewClickListener.onAdvertisementViewClick() : BannerInfoModel is Null");
                return;
            }

            final String linkUrl = item.linkUrl;
            if (linkUrl == null) {
                LineLog.debug(TAG, "mOnAdvertisementViewClickListener.onAdvertisementViewClick() : linkUrl is Null");
                return;
            }

            NetworkManager.getInstance().getAdvertisementEvents().new AdvertisementEvent().send();
            ActivityLaunchUtil.startSchemeActivity(StationHomeActivity.this, linkUrl);
        }
    };

    private StationViewMarker emptyViewListener =  new StationViewMarker() {
    };

    /**
     * The more and close buttons only send events. The description link click only logs.
     */
    private StationInfoClickListener stationInfoClickListener = new StationInfoClickListener() {
        @Override
        public void onMoreClick(View v) {
            LineLog.debug(TAG, "mStationInfoClickListener.onMoreButtonClick()");
            NetworkManager.getInstance().getActionEvents().new StationInfoMoreEvent().send();
        }

        @Override
        public void onMoreCloseClick(View v) {
            LineLog.debug(TAG, "mStationInfoClickListener.onMoreCloseButtonClick()");
            NetworkManager.getInstance().getActionEvents().new StationInfoCloseEvent().send();

        }

        @Override
        public void onDescriptionLinkClick() {
            LineLog.debug(TAG, "mStationInfoClickListener.onClickLinkUrl()");

        }
    };


    /**
     * A group's "see all" on the home page moves to the given tab. The channels and videos cases
     * each send their own event first, and selectTab then ignores negative values the same way
     * this check does.
     */
    public StationHomeViewFactory.TabSelectListener groupViewMoreListener = new StationHomeViewFactory.TabSelectListener() {
        @Override
        public void onTabSelected(int tab) {
            LineLog.debug(TAG, "mOnGroupViewMoreClickListener is Called");


            if (tab >= 0) {

                Tab actionPage = Tab.fromOrdinal(tab);

                if (actionPage == Tab.CHANNELS) {
                    NetworkManager.getInstance().getActionEvents().new ChannelsMoreEvent().send();
                } else if (actionPage == Tab.VIDEOS) {
                    NetworkManager.getInstance().getActionEvents().new VideosMoreEvent().send();
                }
            }

            selectTab(tab);
        }
    };

    /**
     * Shared by both refreshStation fetches. On success it refreshes the header from the new home
     * model and converts all three pages again. A failure is only logged, and the progress bar is
     * hidden in both cases.
     */
    private StationDataController.StationDataCallback dataRetrieveListener = new StationDataController.StationDataCallback() {
        @Override
        public void onResult(boolean success, ApiResult result, BaseData<?> data) {
            LineLog.debug(TAG, "refreshFragmentData() : mStationDataRetrieveListener");
            if (success) {

                if (stationData != null && stationData.getHomeModel() != null && headInfoView != null) {

                    StationHeaderInfo stationInfo = new StationHeaderInfo(stationData.getHomeModel());
                    headInfoView.setStationInformation(stationInfo);
                }

                updateViewData();

            } else {
                LineLog.debug(TAG, "refreshFragmentData() : mStationDataRetrieveListener failed");
            }

            showProgress(false);
        }
    };
}
