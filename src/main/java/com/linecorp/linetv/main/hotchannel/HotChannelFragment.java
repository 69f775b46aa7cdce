/*
 * Shows one channel section as a vertical list inside a tab, loading the first page of channels
 * from the API and appending further pages when the list footer asks for more. loadData, retries
 * and network recovery all go through requestHotChannelModel. It either redraws the cached section
 * or requests page 1, using the all-channels endpoint for CHANNELS_ALL and the category endpoint
 * otherwise. Its callback replaces mainPageViewData, picks an error state and calls
 * updateListView, which builds or refreshes the adapter on the main thread. loadMoreChannels
 * mutates the VerticalGridData header shared with the adapter, and request handles are kept in
 * requests until onDestroy cancels them.
 */
package com.linecorp.linetv.main.hotchannel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.common.ui.LazyFragment;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.ActivityStateUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.end.common.LVProgressBar;
import com.linecorp.linetv.main.ItemActionListener;
import com.linecorp.linetv.main.ItemSpacingDecoration;
import com.linecorp.linetv.main.LoadMoreView;
import com.linecorp.linetv.main.MainViewFactory;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.ApiFacade;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.ad.ModelToViewDataUtil;
import com.linecorp.linetv.ad.VerticalGridData;
import com.linecorp.linetv.ad.ViewType;

import java.util.ArrayList;

public class HotChannelFragment extends LazyFragment {

    private static final String TAG = "HOTChannel_PagerFragment";

    /**
     * Section this page shows. Its header is cast to VerticalGridData everywhere and holds items,
     * hasMore and rows. Each successful first-page response replaces the whole object.
     */
    private Section mainPageViewData = null;
    /**
     * Header of the current section, refreshed from mainPageViewData before paging.
     * loadMoreChannels appends to it in place, so the adapter's section sees the new items without
     * being rebuilt.
     */
    private VerticalGridData hotChannelModel = null;
    /**
     * Last state passed to onNetworkStateChanged. It is null until the first call, so the first
     * notification alone can never trigger a reload.
     */
    private NetworkUtil.NetworkState networkState = null;

    private RecyclerView recyclerView = null;
    private HotChannelListAdapter adapter = null;

    private ErrorNotifyView errorView = null;
    /**
     * Set through setEnabled and cleared in onPause. It is pushed into the adapter on every
     * redraw, so an adapter built later still gets the current value.
     */
    private boolean enabled = false;
    private LVProgressBar progressBar = null;

    private LoadMoreView loadMoreView = null;
    private boolean loadMoreFailed = false;

    /**
     * Handles returned by ApiFacade for each request started here. They are only added, never
     * removed, and are all passed to cancellation in onDestroy.
     */
    private ArrayList<Object> requests = new ArrayList<>();

    private LVRecyclerView.LoadMoreListener loadMoreListener = new LVRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Without a section or header there is no page count to continue from, so nothing
            // happens.
            if (mainPageViewData == null || mainPageViewData.header == null ) {
                return;
            } else {
                // loadMoreChannels clears hasMore while a page is in flight, so a second trigger
                // during that time lands in the else branch instead of requesting the same page
                // again.
                if (((VerticalGridData)mainPageViewData.header).hasMore) {
                    loadMoreChannels();
                } else {
                    if(!((VerticalGridData)mainPageViewData.header).hasMore) {
                        if (loadMoreView != null) {
                            loadMoreView.hide();
                        }
                    }
                }
            }
        }
    };

    /**
     * Attached to the no-network state. It hides the error view and forces a fresh first-page
     * request with the progress bar shown.
     */
    private ErrorNotifyView.RetryListener retryListener = new ErrorNotifyView.RetryListener() {
        @Override
        public void onRetry() {
            LineLog.debug(TAG, "ErrorNotifyView.onRetry()");
            errorView.hide();
            requestHotChannelModel(true, true, false);
        }
    };

    /**
     * Attached to the data-error and not-available states. It forces a reload without the progress
     * bar, and the error view stays up until the response decides its state.
     */
    private ErrorNotifyView.RetryListener refreshListener = new ErrorNotifyView.RetryListener() {
        @Override
        public void onRetry() {
            LineLog.debug(TAG, "ErrorNotifyView.mErrorNotifyViewRefreshListener()");
            requestHotChannelModel(true, false, false);
        }
    };

    private MainViewFactory.ViewWorkingListener workingListener = new MainViewFactory.ViewWorkingListener() {
        @Override
        public void onViewWorkingChanged(boolean working) {
            LineLog.debug(TAG, "mOnViewWorkingListener.onWorking(" + working + ")");
            if(progressBar != null && progressBar.getVisibility() != View.VISIBLE){
            }
        }
    };

    private View.OnClickListener footerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // isLoading blocks taps while a page request is running. After showRetry the same tap
            // reissues the failed page through onLoadMore.
            if (!loadMoreView.isLoading() && loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    };

    private ItemActionListener channelClickListener = new ItemActionListener() {
        @Override
        public void onItemAction(ChannelInfo channel, int index) {

        }

        @Override
        public void onTypedItemAction(ViewType viewType, ChannelInfo channel, int index) {
            // A null channel is ignored. Otherwise a click event carrying the index is sent, an
            // all-channels event or a category event keyed by the section title, and the end-top
            // activity is launched with request code 2000.
            LineLog.debug(TAG, "mOnChannelClicklistener.onChannelClick(" + channel + ")");
            if (channel == null) {
                return;
            }

            // The event needs a known section type, but the launch below happens either way.
            if(mainPageViewData != null && mainPageViewData.type != null){
                if(mainPageViewData.type == SectionType.CHANNELS_ALL) {
                    NetworkManager.getInstance().getAllChannelsEvents().new ChannelClick(index).send();
                } else {
                    NetworkManager.getInstance().getCategoryEvents(mainPageViewData.title).new CategoryChannelClick(index).send();
                }
            }

            ActivityLaunchUtil.launchEndTopActivity(HotChannelFragment.this.getActivity(),
                    channel.toClip(), EntryPoint.MAIN_ACTIVITY, 2000);
        }
    };

    /**
     * The section is held only in a field, not in fragment arguments. A fragment rebuilt by the
     * framework through the no-argument constructor therefore has no section.
     */
    @SuppressLint("ValidFragment")
    public HotChannelFragment(Section model){
        mainPageViewData = model;
    }

    /**
     * A fragment built with no Section has loadRequested set, so onCreateView returns no view for it.
     */
    public HotChannelFragment() {
        super();
        loadRequested = true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Every handle ever stored is passed on, including those of requests that already
        // finished.
        if (requests != null && requests.size() > 0) {
            for (int i = 0; i < requests.size(); i++) {
                ApiFacade.INSTANCE.cancelMainChannelRequest(requests.get(i));
            }
        }
    }


    public void onActivityResumed() {
        if (!enabled) {
            return;
        }
    }

    public void onActivityStopped() {
    }

    /**
     * Returns null for a fragment that was built without a section. Otherwise it inflates the
     * layout and creates one LoadMoreView footer per created view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if( this.loadRequested ){
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_hot_channels, container, false);
        recyclerView = view.findViewById(R.id.HotchannelUiFragment_RecyclerView);

        errorView = new ErrorNotifyView((ViewStub) view.findViewById(R.id.HotChannelUiFragment_DataGetErrorView));
        progressBar = view.findViewById(R.id.HotChannelUiFragment_ProgressBar);
        loadMoreView = new LoadMoreView(getActivity());
        loadMoreView.setOnClickListener(footerClickListener);

        // All view fields are assigned before this call, because request code reached from loading
        // touches progressBar, errorView, recyclerView and loadMoreView.
        loadIfVisible();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the new flag explicitly, so a screen event is sent when the page becomes visible
        // while already resumed.
        sendStatistics(isVisibleToUser);
    }

    @Override
    public void loadData() {
        // Not forced, so a section that already has items is just redrawn without a network call.
        requestHotChannelModel(false, true, false);
    }



    /**
     * forceLoad skips the cached-items shortcut, and showProgressBar shows the spinner while
     * waiting. progressBar must already exist, so onCreateView has to have run first.
     */
    private void requestHotChannelModel(boolean forceLoad, boolean showProgressBar, final boolean isMore) {

        LineLog.debug(TAG, "requestHotChannelModel(" + forceLoad + "," + showProgressBar + "," + isMore + ")");
        // For example, loadData on a section whose header already holds 12 items only redraws the
        // list. A retry with forceLoad true goes to the network even with those 12 items present.
        if (!forceLoad && mainPageViewData != null && mainPageViewData.header != null && ((VerticalGridData) mainPageViewData.header).items != null && ((VerticalGridData) mainPageViewData.header).items.size() > 0) {
            updateListView();
            return;
        }

        if (mainPageViewData != null) {
            if (showProgressBar) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            LineLog.warnMessage(TAG, "requestModel() : mMainPageViewData is null");
            return;
        }

        Object cache = null;
        // Both branches request page 1. Paging beyond that is left to loadMoreChannels.
        if (mainPageViewData.type != null && mainPageViewData.type == SectionType.CHANNELS_ALL) {
            cache = ApiFacade.INSTANCE.requestAllChannels(1, new ModelCallback<ChannelListResponse>() {
                @Override
                public void onResponse(ResultCode resultCode, ApiResponseModel<ChannelListResponse> response) {
                    {
                        LineLog.debug(TAG, "requestModel() : onLoadModel() HotChannelModel= " + resultCode);
                        // The spinner is hidden on every response, success or failure.
                        progressBar.setVisibility(View.GONE);

                        try {
                            // Four outcomes. A success with a channel list rebuilds the section. A
                            // success without a body or list shows a data error. A failure while
                            // the list is still empty shows an error chosen by showErrorView. A
                            // failure while items are already shown keeps the list and hides the
                            // error view.
                            if (resultCode.isSuccess() && response.isLoaded() && response.body.channelList != null) {
                                // generateFromHotChannelModel returns the section to use from now
                                // on. The header is read again so that paging works on the new
                                // object and not on the old one.
                                mainPageViewData = ModelToViewDataUtil.generateFromHotChannelModel(LineTvApplication.getAppContext(), mainPageViewData, response.body);
                                hotChannelModel = (VerticalGridData) mainPageViewData.header;
                                // When the server says no further pages exist, the footer is
                                // hidden right away.
                                if (loadMoreView != null && hotChannelModel != null && hotChannelModel.hasMore == false) {
                                    loadMoreView.hide();
                                }
                                errorView.hide();
                            } else if (resultCode.isSuccess() && (response.body == null || response.body.channelList == null)) {
                                errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, refreshListener);
                            } else if ((!resultCode.isSuccess()) && (mainPageViewData == null || mainPageViewData.header == null || ((VerticalGridData) mainPageViewData.header).items == null || ((VerticalGridData) mainPageViewData.header).items.size() == 0) ){
                                showErrorView(resultCode, response!=null?response.header : null);
                            } else {
                                errorView.hide();
                            }

                            // These two steps run after every outcome, so a failed refresh still
                            // redraws whatever items the section already holds.
                            ActivityStateUtil.clearHotChannelsState(HotChannelFragment.this.getActivity(), mainPageViewData);
                            updateListView();

                        } catch (Exception e) {
                            // Any exception thrown while handling the response is logged and
                            // dropped, and then the list is not redrawn.
                            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                            LineLog.error(TAG, "requestHotChannelALLModel", e);
                        }

                    }
                }
            });

            // Kept so onDestroy can cancel it.
            requests.add(cache);
        } else {
            // Mirrors the branch above, but here the try covers starting the request and storing
            // its handle.
            try {
                // A section with a null type throws here, which is caught below, so nothing is
                // requested and nothing is stored.
                cache = ApiFacade.INSTANCE.requestMainChannel(mainPageViewData.type.name, 1, new ModelCallback<ChannelListResponse>() {
                    @Override
                    public void onResponse(ResultCode resultCode, ApiResponseModel<ChannelListResponse> response) {
                        LineLog.debug(TAG, "requestModel() : onLoadModel() HotChannelModel= " + resultCode);
                        progressBar.setVisibility(View.GONE);

                        if (resultCode.isSuccess() && response.isLoaded() && response.body.channelList != null) {
                            mainPageViewData = ModelToViewDataUtil.generateFromHotChannelModel(LineTvApplication.getAppContext(), mainPageViewData, response.body);
                            hotChannelModel = (VerticalGridData) mainPageViewData.header;
                            if (loadMoreView != null && hotChannelModel != null && hotChannelModel.hasMore == false) {
                                loadMoreView.hide();
                            }
                            errorView.hide();
                        } else if (resultCode.isSuccess() && (response.body == null || response.body.channelList == null)) {
                            errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, refreshListener);
                        } else if ((!resultCode.isSuccess()) && (mainPageViewData == null || mainPageViewData.header == null || ((VerticalGridData) mainPageViewData.header).items == null || ((VerticalGridData) mainPageViewData.header).items.size() == 0) ){
                            showErrorView(resultCode, response!=null?response.header : null);
                        } else {
                            errorView.hide();
                        }

                        ActivityStateUtil.clearHotChannelsState(HotChannelFragment.this.getActivity(),mainPageViewData);
                        updateListView();
                    }
                });
                requests.add(cache);
            } catch (Exception e) {

                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                LineLog.error(TAG, "requestCategoryByHotChannelModel", e);
            }
        }
    }

    /**
     * Chooses one of three error states from the failure code and the API result header.
     */
    private void showErrorView(ResultCode resultCode, ApiResult result) {
        // A Volley error counts as no network only when mobile, general and Wi-Fi checks all
        // report no connection. That state offers retry, which reloads with the spinner.
        if (ResultCode.E_API_VOLLEY_ERROR == resultCode && !NetworkUtil.isMobileConnected() && !NetworkUtil.isConnected() && !NetworkUtil.isWifiConnected()) {
            errorView.showState(ErrorNotifyView.ViewState.ERROR_MODE, R.string.Common_NoNetwork, retryListener);
        } else if (ResultCode.E_API_RETURN_ERROR == resultCode && result !=null && result.code == ApiResult.ResultCode.LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION) {
            errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_REFRESH_MODE, R.string.IP_NotAvailable, refreshListener);

        } else {
            // Every other failure falls back to the generic data error with retry and refresh.
            errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, refreshListener);
        }
    }

    private void updateListView() {
        // Nothing is drawn once the activity is gone or finishing, since the builder and adapter
        // need it.
        if(getActivity() != null && !getActivity().isFinishing())
        {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    // The adapter, spacing decoration and layout manager are built once for each list view.
                    // Later calls just reload the items and call notifyDataSetChanged().
                    if (adapter == null || recyclerView.getAdapter() != adapter) {
                        // Both span counts come out as 6 on tablets and 3 otherwise.
                        MainViewFactory listBuilder = new MainViewFactory.MainViewFactoryBuilder()
                                .setContext(getActivity())
                                .setRowSpanCount(ScreenUtils.getTablet() ? 6 : 3)
                                .setTabletSpanCount(!ScreenUtils.getTablet() ? 3 : 6)
                                .setViewWorkingListener(workingListener)
                                .setChannelListener(channelClickListener)
                                .build(HotChannelFragment.this);
                        adapter = new HotChannelListAdapter(getActivity(), mainPageViewData, listBuilder);
                        adapter.setLoadMoreListener(loadMoreListener);
                        adapter.setFooterView(loadMoreView);
                        // Added only when a new adapter is built here, together with the layout
                        // manager.
                        recyclerView.addItemDecoration(new ItemSpacingDecoration(adapter));
                        // Items are loaded before setAdapter, so the first layout pass already
                        // sees the full list.
                        adapter.reloadItems();

                        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

                        recyclerView.setLayoutManager(manager);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.reloadItems();
                        adapter.notifyDataSetChanged();
                    }

                    // Runs on both paths, so a newly built adapter starts with the fragment's
                    // current flag.
                    adapter.setEnabled(enabled);
                }
            };

            // Network callbacks may arrive off the main thread, so the runnable runs inline only
            // when already on it and is posted otherwise.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                runnable.run();
            } else {
                getActivity().runOnUiThread(runnable);
            }
        }
    }

    /**
     * Stored for adapters built later and forwarded to the current one.
     */
    public void setEnabled(boolean enabled) {
        LineLog.debug(TAG, "setEnabled(" + enabled + ")");
        this.enabled = enabled;
        if (adapter != null) {
            adapter.setEnabled(this.enabled);
        }
    }

    @Override
    public void onPause() {
        LineLog.debug(TAG, "onPause()");
        super.onPause();
        // A paused page is always left disabled. Re-enabling is up to the caller.
        setEnabled(false);
    }

    public void onNetworkStateChanged(NetworkUtil.NetworkState state) {
        LineLog.debug(TAG, "onNetworkStateChanged(" + state + ") : " + networkState);
        // Reloads only on an Unavailable to Available transition while the list is empty. For
        // example, with states Unavailable then Available and no items, a non-forced request is
        // made, which still reaches the network because the items list is empty.
        if (this.networkState == NetworkUtil.NetworkState.Unavailable && state == NetworkUtil.NetworkState.Available && (mainPageViewData == null || mainPageViewData.header== null || ((VerticalGridData)mainPageViewData.header).items == null || ((VerticalGridData)mainPageViewData.header).items.size() == 0)) {
            requestHotChannelModel(false, true, false);
        }
        // Saved after the check, so the comparison above uses the previous state.
        this.networkState = state;
    }

    private void loadMoreChannels() {
        if(mainPageViewData == null){
            return;
        }

        if(mainPageViewData.header != null) {
            hotChannelModel = (VerticalGridData)mainPageViewData.header;
            // Acts as an in-flight guard. Success replaces it with the server's moreAvailable and
            // failure sets it back to true.
            hotChannelModel.hasMore = false;
        }

        // Puts the footer in its loading state, which also makes footer taps do nothing.
        loadMoreView.showLoading();
        ModelCallback<ChannelListResponse> listener = new ModelCallback<ChannelListResponse>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ChannelListResponse> response) {
                LineLog.debug(TAG, "LineTvApiResponseModelListener.onLoadModel(" + resultCode + ") : " + resultCode.isSuccess());
                Activity activity = HotChannelFragment.this.getActivity();
                // Responses that arrive after the activity is gone or finishing are ignored.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                try {
                    if (resultCode.isSuccess() && response.isLoaded()) {
                        if (hotChannelModel == null) {
                            // With no header there is nothing to append to, and the footer stays
                            // in its loading state.
                            return;
                        }
                        hotChannelModel.hasMore = response.body.moreAvailable;
                        hotChannelModel.items.addAll(response.body.channelList);
                        // rows counts the pages loaded and sets the next page number. For example,
                        // rows 1 with 20 items requests page 2. Twenty more channels give 40
                        // items, rows 2 and columns 40, so the next request is page 3.
                        hotChannelModel.rows ++;
                        hotChannelModel.columns = hotChannelModel.items.size();

                        // List updates are posted to the RecyclerView so they run on its thread
                        // after the current pass.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(!hotChannelModel.hasMore){
                                    loadMoreView.hide();
                                }
                                adapter.reloadItems();
                                adapter.notifyDataSetChanged();
                                loadMoreFailed = false;
                            }
                        });
                    } else {
                        // hasMore is restored so that the retry tap passes the check in onLoadMore
                        // and asks for the same page again.
                        if( hotChannelModel != null){
                            hotChannelModel.hasMore = true;
                        }
                        if(loadMoreView != null) {
                            loadMoreView.showRetry();
                        }
                        loadMoreFailed = true;
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    // An exception in the response handling is logged and the footer switches to
                    // retry.
                    loadMoreView.showRetry();
                    LineLog.debug(TAG, "loadChannelMore: " + e.getMessage());
                }

            }
        };
        Object cache = null;
        // The page number is rows plus one. Without a header nothing is requested and the footer
        // keeps showing loading.
        if(mainPageViewData.type == SectionType.CHANNELS_ALL){
            if( hotChannelModel != null) {
                cache = ApiFacade.INSTANCE.requestAllChannels(hotChannelModel.rows+1, listener);
                requests.add(cache);
            }
        } else {
            // The category endpoint is called only when the section type has a name.
            if (mainPageViewData.type.name != null && hotChannelModel != null) {
                cache = ApiFacade.INSTANCE.requestMainChannel(mainPageViewData.type.name, hotChannelModel.rows+1, listener);
                requests.add(cache);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A null flag makes sendStatistics read the current visibility hint.
        sendStatistics(null);
    }

    private void sendStatistics(Boolean isVisibleToUser) {
        // A null flag takes visibility from getUserVisibleHint(). A screen event is sent only when the flag is true
        // and isResumed() holds.
        isVisibleToUser = isVisibleToUser == null ? getUserVisibleHint() : isVisibleToUser;
        if(isVisibleToUser && isResumed() && mainPageViewData != null) {
            // The all-channels screen is sent without a title, and category screens carry the
            // section title.
            if (mainPageViewData.type == SectionType.CHANNELS_ALL) {
                AnalyticsTracker.INSTANCE.sendScreen(new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.ALLCHANNELS_ALL));
            } else {
                AnalyticsTracker.INSTANCE.sendScreen(new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.ALLCHANNELS_CATEGORY, mainPageViewData.title));
            }
        }
    }

}
