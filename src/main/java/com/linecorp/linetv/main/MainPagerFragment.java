/*
 * Shows one home tab as a vertical list. loadData picks a request by the Section's tab type,
 * onLoaded turns the answer into the Section's rows through ModelToViewDataUtil, and
 * updateListView builds MainAdapter and MainViewFactory with the click listeners the first time,
 * then only refreshes them. The flags loading and loaded, plus enabled from the pager, decide when
 * a load may start again: on retry, when the page is enabled, when the screen resumes, or when the
 * network returns. Every request handle stays in requests until onDestroy hands it to ApiFacade.
 */
package com.linecorp.linetv.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ModelToViewDataUtil;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.common.abtest.AbTestManager;
import com.linecorp.linetv.common.abtest.RecommendABTestConstant;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.ui.LazyFragment;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.ActivityStateUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.initinfo.TabType;
import com.linecorp.linetv.main.response.BannerLiveResponse;
import com.linecorp.linetv.main.response.ChannelRecommendResponse;
import com.linecorp.linetv.main.response.ClipMainResponse;
import com.linecorp.linetv.main.response.RecommendClipResponse;
import com.linecorp.linetv.main.response.SpotlightResponse;
import com.linecorp.linetv.main.response.WatchListResponse;
import com.linecorp.linetv.main.schedule.ScheduleActivity;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.ApiFacade;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.page.Section;

import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;

/**
 * One page of the main pager: the rows of one home tab (Section), requested by the tab's type name
 * and drawn through MainAdapter and MainViewFactory. A tapped clip opens its end screen, a tapped
 * channel its channel home, the Live tab's schedule header the schedule.
 */
public class MainPagerFragment extends LazyFragment {

    private static final String TAG = "MAINUI_MainPagerFragment";

    /**
     * Handed to the views of a page that follow its visibility (the image flow).
     */
    public interface MainPagerCallback {
    }

    /**
     * Replaced by the built Section after each successful load; null only for a page rebuilt by
     * the system.
     */
    public Section pageData = null;

    private RecyclerView recyclerView = null;
    private MainAdapter adapter = null;
    private ErrorNotifyView errorView = null;
    private View progressBar = null;
    /**
     * Set by the pager for the page on screen and cleared by onPauseTab; reloads from
     * onPageReselected need it.
     */
    private boolean enabled = false;
    /**
     * True once a load has built rows; a failed load leaves it false, so the later triggers try
     * again.
     */
    private boolean loaded = false;
    /**
     * Blocks a second request while one is in flight; onLoaded and the spotlight error path clear
     * it.
     */
    private boolean loading = false;
    /**
     * The last state seen, null until the first change, so the very first call never reloads.
     */
    private NetworkUtil.NetworkState networkState = null;
    /**
     * Every request started, kept so onDestroy can hand each one to ApiFacade.
     */
    private final ArrayList<Object> requests = new ArrayList<>();

    @SuppressLint("ValidFragment")
    public MainPagerFragment(Section pageData) {
        this.pageData = pageData;
    }

    /**
     * A page rebuilt by the system has no Section, and shows nothing.
     */
    public MainPagerFragment() {
        super();
        // With loadRequested set, onCreateView returns no view, so getView stays null and no
        // reload trigger fires, and loadData returns at once because pageData is null.
        loadRequested = true;
    }

    private final ClipClickListener clipClickListener = new ClipClickListener() {
        @Override
        public void onMainClipClick(com.linecorp.linetv.ad.SectionType groupType, ClipInfo clipInfo, int index) {
            LineLog.debug(TAG, "onMainClipClick(" + index + ")");
            if (clipInfo != null) {
                ActivityLaunchUtil.launchEndActivity(getActivity(), false, clipInfo, EntryPoint.MAIN_ACTIVITY, 1000);
            }
        }
    };

    private final ItemActionListener channelClickListener = new ItemActionListener() {
        @Override
        public void onItemAction(ChannelInfo channel, int index) {
            // The untyped call goes through the typed one with no view type, so both open the
            // channel's home the same way.
            onTypedItemAction(null, channel, index);
        }

        @Override
        public void onTypedItemAction(ViewType viewType, ChannelInfo channel, int index) {
            if (channel != null) {
                ActivityLaunchUtil.launchEndTopActivity(getActivity(), channel.toClip(), EntryPoint.MAIN_ACTIVITY, 2000);
            }
        }
    };

    private final LiveClipClickListener liveClipClickListener = new LiveClipClickListener() {
        @Override
        public void onLiveClipClick(LiveItemModel liveItemModel, int position) {
            if (liveItemModel != null) {
                ActivityLaunchUtil.launchEndTopActivity(getActivity(), liveItemModel.toPlayItem(), EntryPoint.MAIN_ACTIVITY, 1000);
            }
        }

        @Override
        public void onLiveClipToggled(LiveItemModel liveItemModel, boolean isChecked) {
        }
    };

    private final MainViewFactory.HeaderClickListener scheduleClickListener = new MainViewFactory.HeaderClickListener() {
        @Override
        public void onHeaderClick() {
            startActivity(new Intent(getActivity(), ScheduleActivity.class));
        }
    };

    private final ErrorNotifyView.RetryListener retryListener = new ErrorNotifyView.RetryListener() {
        @Override
        public void onRetry() {
            // The error view hides before the reload, and loadData shows the progress bar again.
            errorView.hide();
            loadData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (loadRequested) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_main_pager, container, false);
        recyclerView = view.findViewById(R.id.MainPagerFragment_RecyclerView);
        progressBar = view.findViewById(R.id.MainPagerFragment_ProgressBar);
        errorView = new ErrorNotifyView((ViewStub) view.findViewById(R.id.MainPagerFragment_DataGetErrorView));
        // Loading starts as soon as the views exist; the loading flag stops a second trigger from
        // starting a parallel request.
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each stored handle is handed over once, then the list is emptied.
        for (Object request : requests) {
            ApiFacade.INSTANCE.disposeSpotlightRequest(request);
        }
        requests.clear();
    }

    /**
     * Requests the tab's rows by its type name: a LIVE tab its lives (the live home), the SPOTLIGHT
     * tab the spotlight with the rows placed into it, any other tab its category.
     */
    @Override
    public void loadData() {
        // If there is no section, no type or a request already running, nothing starts.
        if (pageData == null || pageData.type == null || loading) {
            return;
        }
        loading = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        final String type = pageData.type.name;
        if (pageData.type.getMenuType() == TabType.LIVE) {
            // The live home is asked for the RECENT sort order, and the answer goes to onLoaded
            // with the tab name.
            requests.add(ApiFacade.INSTANCE.requestLiveMain(BannerLiveResponse.PlaylistSortOrder.getLabel(BannerLiveResponse.PlaylistSortOrder.RECENT), 1,
                    new ModelCallback<BannerLiveResponse>() {
                        @Override
                        public void onResponse(ResultCode resultCode, ApiResponseModel<BannerLiveResponse> response) {
                            onLoaded(type, resultCode, response);
                        }
                    }));
            return;
        }
        if (pageData.type.getMenuType() == TabType.SPOTLIGHT) {
            // recommended clips, recommended channels of the user's recommend test group (which picks
            // their layout) and the continue-watching list go into the spotlight
            final String group = AbTestManager.INSTANCE.getValue(RecommendABTestConstant.Test.RECOMMEND_TEST);
            // Single.zip emits only after all four requests have answered, and fails as a whole if
            // any one of them fails, which lands in the error consumer below.
            requests.add(Single.zip(ApiFacade.INSTANCE.requestMainSpotlight(), ApiFacade.INSTANCE.requestMainSpotlightMore(),
                    ApiFacade.INSTANCE.requestSpotlightByGroup(group), MyListFacade.INSTANCE.requestContinueWatchingModel(),
                    new Function4<ApiResponse, ApiResponse, ApiResponse, ApiResponse, ApiResponse[]>() {
                        @Override
                        public ApiResponse[] apply(ApiResponse spotlight, ApiResponse clips, ApiResponse channels, ApiResponse watched) {
                            return new ApiResponse[]{spotlight, clips, channels, watched};
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse[]>() {
                        @Override
                        public void accept(ApiResponse[] answers) {
                            // After observeOn this runs on the main thread, which onLoaded needs
                            // because it touches views. The spotlight answer goes in as result
                            // code and body so onLoaded judges it, while modelOf reduces the other
                            // three and gives null for any that failed.
                            onLoaded(group, answers[0].header, answers[0].body, modelOf(answers[1]), modelOf(answers[2]), modelOf(answers[3]));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            LineLog.debug(TAG, "loadData(" + type + ") : " + e);
                            // A failed zip ends like a failed answer: the flag and the progress
                            // bar are reset, and the error view offers retry.
                            loading = false;
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            if (errorView != null) {
                                errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, retryListener);
                            }
                        }
                    }));
            return;
        }
        // Any other tab is asked for its category by the tab's type name.
        requests.add(ApiFacade.INSTANCE.requestMainCategory(type, new ModelCallback<ClipMainResponse>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<ClipMainResponse> response) {
                onLoaded(type, resultCode, response);
            }
        }));
    }

    /**
     * The model of an answer that succeeded, or null.
     */
    private static Object modelOf(ApiResponse answer) {
        // Returns null when the header reports failure or there is no body; a failed
        // continue-watching answer, for example, reaches onLoaded as null in its slot.
        return answer.header.isSuccess() && answer.body != null ? answer.body.body : null;
    }

    /**
     * Ends every load: it clears loading and the progress bar, then builds the rows by the runtime
     * type of the body. Only the spotlight path fills placed, in the order clips, channels,
     * watched list.
     */
    private void onLoaded(String type, ResultCode resultCode, ApiResponseModel<?> response, Object... placed) {
        LineLog.debug(TAG, "loadData(" + type + ") : " + resultCode);
        loading = false;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        try {
            // A failed code, a null response or a null body keeps pageData as it was and shows the
            // error view with retry.
            if (resultCode.isSuccess() && response != null && response.body != null) {
                if (response.body instanceof BannerLiveResponse) {
                    pageData = ModelToViewDataUtil.generateFromLiveMainModel(LineTvApplication.getAppContext(), pageData, (BannerLiveResponse) response.body, type);
                } else if (response.body instanceof SpotlightResponse) {
                    // nothing fetches the live schedule
                    pageData = ModelToViewDataUtil.generateFromSpotlightModel(LineTvApplication.getAppContext(), pageData, (SpotlightResponse) response.body, null,
                            (RecommendClipResponse) placed[0], (ChannelRecommendResponse) placed[1], (WatchListResponse) placed[2], type);
                } else {
                    pageData = ModelToViewDataUtil.generateFromCategoryModel(LineTvApplication.getAppContext(), pageData, (ClipMainResponse) response.body, type);
                }
                // Only this point sets loaded, so the reload triggers stop after the first
                // success.
                loaded = true;
                if (errorView != null) {
                    errorView.hide();
                }
            } else if (errorView != null) {
                errorView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError, retryListener);
            }
            // Runs after success and failure alike, and is followed by a redraw.
            ActivityStateUtil.clearMainActivityState(getActivity(), pageData);
            updateListView();
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    private void updateListView() {
        Activity activity = getActivity();
        // Nothing is drawn while the view is gone or the activity is finishing.
        if (activity == null || activity.isFinishing() || recyclerView == null) {
            return;
        }
        // The first call builds the factory with the four listeners and an adapter on the current
        // pageData; later calls reload the adapter's items and redraw.
        if (adapter == null) {
            MainViewFactory factory = new MainViewFactory.MainViewFactoryBuilder()
                    .setContext(activity)
                    .setClickListener(clipClickListener)
                    .setChannelListener(channelClickListener)
                    .setLiveClipListener(liveClipClickListener)
                    .setHeaderClickListener(scheduleClickListener)
                    .build(this);
            adapter = new MainAdapter(activity, pageData, factory);
            adapter.loadItems();
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.loadItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The pager enables only the page on screen.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Loads only a page on screen that has neither rows nor an adapter yet; a page without a
        // view waits for onCreateView, which loads on its own.
        if (enabled && !loaded && adapter == null && getView() != null) {
            loadData();
        }
    }

    /**
     * The main screen came back to the front: the rows are drawn again.
     */
    public void refreshOnReturn() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The main screen resumed: a page that never loaded tries again.
     */
    public void onPageReselected() {
        // Unlike setEnabled, this ignores the adapter, so a page whose load failed after its
        // adapter was built still retries here.
        if (enabled && !loaded && getView() != null) {
            loadData();
        }
    }

    public void onPauseTab() {
        // A paused tab is no longer enabled, so onPageReselected skips it until the pager enables
        // it again.
        enabled = false;
    }

    /**
     * Reloads when the network comes back while nothing is listed.
     */
    public void onNetworkStateChanged(NetworkUtil.NetworkState state) {
        NetworkUtil.NetworkState previous = networkState;
        networkState = state;
        // Only a change from Unavailable to Available reloads, and only before a first success; a
        // change from null to Available, for example, does nothing.
        if (previous == NetworkUtil.NetworkState.Unavailable && state == NetworkUtil.NetworkState.Available && !loaded) {
            loadData();
        }
    }

    /**
     * Redraws the rows, so that fan and favourite marks follow the signed-in user.
     */
    public void refreshFavoriteState() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
