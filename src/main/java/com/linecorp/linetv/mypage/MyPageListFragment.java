/*
 * A lazily loaded tab that shows one paged My Page list in a RecyclerView and leaves fetching to a
 * MyPageListCallback presenter. requestModel asks for the first page, and notifyModelLoaded asks
 * for the next page when the load-more row is tapped. reloadAdapter flattens the model into
 * adapter rows: two clips per row on tablets, one per row on phones. The error, network and empty
 * views offer retries that call requestModel again, and visibility changes send an analytics
 * screen event chosen by the section type.
 */
package com.linecorp.linetv.mypage;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.common.ui.LazyFragment;
import com.linecorp.linetv.common.ui.PageTabItemView;
import com.linecorp.linetv.common.ui.TextUpdateListener;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.end.common.LVProgressBar;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.PagedData;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.main.MoreViewClickListener;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.page.SectionType;

import java.util.ArrayList;
import java.util.List;

public abstract class MyPageListFragment<M extends JsonModel, D extends PagedData<M>>
        extends LazyFragment {

    protected final int pageSize = 30;
    /**
     * This is the slice width for each tablet row and matches the 2 used in the ceiling division
     * in loadItems.
     */
    protected final int gridColumns = 2;
    protected D model = null;
    protected RecyclerView recyclerView = null;
    protected LVProgressBar progressBar = null;
    protected ErrorNotifyView errorNotifyView = null;
    protected PageTabItemView stateListener = null;
    protected MyPageListCallback presenter = null;
    protected TextUpdateListener dataListener = null;
    protected MyPageListAdapter adapter;

    protected abstract class MyPageListAdapter extends LVRecyclerView.LoadMoreAdapter<ItemViewHolder> {
        protected MyPageItemFragment helper = null;
        /**
         * Each pair holds one row's slice of the model and the index of that row's first clip in
         * model.items.
         */
        protected List<Pair<D, Integer>> items = new ArrayList<>();
        protected boolean hasMore = false;

        public void loadItems() {
            try {
                // A null model throws here, before items is cleared, so the old rows stay in
                // place; the exception is logged below and not rethrown.
                hasMore = model.hasMore;

                // Clearing first means a rebuild never duplicates rows.
                items.clear();

                if (ScreenUtils.getTablet()) {
                    // tablets show two clips per row
                    int sectionCount = (int) Math.ceil(model.items.size() / 2.0);
                    for (int i = 0; i < sectionCount; i++) {
                        int sectionNo = i * 2;
                        PagedData paged = model.slicePagedItems(sectionNo, gridColumns);
                        paged.viewType = ViewType.MY_PAGE_GRID;
                        items.add(new Pair(paged, sectionNo));
                    }
                } else {
                    for (int i = 0; i < model.items.size(); i++) {
                        items.add(new Pair(model.pickPagedItem(i), i));
                    }
                }
            } catch (NullPointerException e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            }
        }

        public void refreshHelper() {
            if (helper != null) {
                helper.showRetry();
            }
        }

        // one extra row for the load-more footer
        @Override
        public int getItemCount() {
            // The footer is added only when more pages exist and at least one row is shown: 3 rows
            // with hasMore give 4, and an empty list gives 0.
            return items.size() + (hasMore && !items.isEmpty() ? 1 : 0);

        }

    }

    public MyPageListFragment() {
        // This sets the inherited loadRequested flag. Model and presenter stay null, so
        // requestModel does nothing for a fragment built this way.
        loadRequested = true;
    }

    public MyPageListFragment(D model, MyPageListCallback presenter, TextUpdateListener callback) {
        this.model = model;
        this.presenter = presenter;
        this.dataListener = callback;
    }

    /**
     * Loading never goes through this hook; requests go through requestModel instead.
     */
    @Override public final void loadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.mypage_list_fragment, null);

        recyclerView = (RecyclerView) result.findViewById(R.id.MyPage_RecyclerView);
        errorNotifyView = new ErrorNotifyView((ViewStub) result.findViewById(R.id.MyPage_ErrorNotify_stub));
        progressBar = (LVProgressBar) result.findViewById(R.id.MyPage_ProgressBar);

        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // This re-applies an offset set before the views existed; setTopOffset stores the value
        // even when it skips null views.
        setTopOffset(topOffset);

        return result;
    }

    abstract MyPageListAdapter createAdapter();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible, a screen event for its section type is sent.
        requestByType(isVisibleToUser);
    }

    protected int topOffset;

    public void setTopOffset(int offset) {
        if (errorNotifyView != null) {
            // The error view gets offset/2 and the progress bar is moved by -offset/2; an offset
            // of 100 gives 50 and -50.
            errorNotifyView.setOffsetY(offset / 2);
        }

        if (progressBar != null) {
            progressBar.setTranslationY(-offset / 2);
        }

        topOffset = offset;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads with progress shown, and then the screen event is tracked if the
        // fragment is currently visible.
        refreshList();
        requestByType(null);
    }

    public void setStateListener(PageTabItemView l) {
        stateListener = l;
    }

    public void refreshList() {
        reloadList(false);
    }

    public void reloadList(boolean idle) {
        // This always shows progress and never asks for cache; idle is passed on as useActual.
        requestModel(true, false, idle);
    }

    public SectionType getPageType() {
        return model != null ? model.designType : null;
    }

    public final void reloadAdapter() {
        if (adapter != null) {
            adapter.loadItems();
            adapter.notifyDataSetChanged();
        }
    }

    protected void requestModel(final boolean showProgress, final boolean useCache, final boolean useActual) {
        // Returns before the view exists, because the progress bar is only set in onCreateView.
        if (getView() == null) {
            return;
        }
        LineLog.debug("MYPAGE_MyPagePagerFragment", "requestModel()");
        if (model != null && presenter != null) {
            if (showProgress) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // This always asks for the first page (loadMore false), using the model's own
            // designType.
            presenter.onRequest(MyPageListFragment.this, model, model.designType, false);
        }
    }

    protected void showNoContent() {
        errorNotifyView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_REFRESH_MODE, R.string.IP_NotAvailable,
                new ErrorNotifyView.RetryListener() {
                    @Override
                    public void onRetry() {
                        requestModel(true, false, false);
                        errorNotifyView.hide();
                    }
                });
    }

    protected void showNetworkError() {
        errorNotifyView.showState(ErrorNotifyView.ViewState.ERROR_MODE, R.string.Common_NoNetwork,
                new ErrorNotifyView.RetryListener() {
                    @Override
                    public void onRetry() {
                        requestModel(true, false, false);
                        errorNotifyView.hide();
                    }
                });
    }

    protected void showDataError() {
        errorNotifyView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH, R.string.Common_DataError,
                new ErrorNotifyView.RetryListener() {
                    @Override
                    public void onRetry() {
                        requestModel(true, false, false);
                        errorNotifyView.hide();
                    }
                });
    }

    protected void showEmptyList() {
        int textRes = R.string.My_NoList;

        // WATCH_LATER and HISTORY get their own text. UPDATED, any other type, or no type keeps
        // My_NoList.
        if (model != null && model.designType != null) {
            if (!model.designType.equals(SectionType.UPDATED)) {
                if (model.designType.equals(SectionType.WATCH_LATER)) {
                    textRes = R.string.My_nowatchlater;
                } else if (model.designType.equals(SectionType.HISTORY)) {
                    textRes = R.string.My_nohistory;
                }
            }
        }

        errorNotifyView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_REFRESH_MODE, textRes,
                new ErrorNotifyView.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Unlike the other retry handlers, this one shows no progress and does not
                        // hide the error view itself.
                        requestModel(false, false, false);
                    }
                });
    }

    protected void notifyModelLoaded(final PagedData data) {
        if (data == null || presenter == null) {
            return;
        }

        final View v = getView();
        if (v != null) {
            // The request is posted to the view's queue so it runs after the current click
            // handling. adapter.helper must be non-null by the time it runs.
            v.post(new Runnable() {
                @Override
                public void run() {
                    adapter.helper.showLoading();
                    presenter.onRequest(MyPageListFragment.this, data, data.designType, true);
                }
            });
        }
    }

    protected MoreViewClickListener itemClickListener = new MoreViewClickListener() {
        @Override
        public void onMoreClick(BaseItem item, View cv) {
            // The tapped item is the next-page data itself, cast to PagedData.
            notifyModelLoaded((PagedData) item);
        }
    };


    public final void onNetworkStateChanged(NetworkUtil.NetworkState state) {
        // A reconnect triggers a silent reload unless the model is already loading. A null model
        // passes this check, but requestModel then does nothing.
        if (state == NetworkUtil.NetworkState.Available && (model == null || !model.loading)) {
            requestModel(false, false, false);
        }
    }

    private void requestByType(Boolean cur) {
        // A null argument means the fragment's current visibility is used.
        boolean show = cur == null ? isVisibleToUser() : cur;

        if (!(show && isAdded())) {
            return;
        }

        // Section types other than these four send no event.
        if (getPageType() == SectionType.HISTORY) {
            AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.MY_HISTORY));
        } else if (getPageType() == SectionType.UPDATED) {
            AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.MY_UPDATED));
        } else if (getPageType() == SectionType.WATCH_LATER) {
            AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.MY_WATCHLATER));
        } else if (getPageType() == SectionType.FAN_CHANNELS) {
            AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.ScreenEvent(AnalyticsTracker.ScreenName.MY_FANCHANNEL));
        }
    }
}
