/*
 * Shows the clips of one My Page section (history, updated or watch later), chosen by
 * model.designType, as a RecyclerView list. The adapter turns each row (a DefaultListData with an
 * Integer) into a single-item or two-column row view, and any position past the rows into a
 * load-more helper whose binding calls notifyModelLoaded. List responses come back through
 * onRefreshedMyListData, which rebuilds or extends the model's pages and reloads the adapter, or
 * shows an empty, network or data error state. Tapping a clip opens the end screen; the item
 * action listener opens a context menu whose delete callbacks go to onClipRemoved, which trims the
 * model back to the start of the affected page. For the updated section, markUpdatedShown and
 * clearLastShownPrefs keep the last shown build date and reg date in preferences.
 */
package com.linecorp.linetv.mypage;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.TextUpdateListener;
import com.linecorp.linetv.common.ui.item.ItemInflater;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.binding.BaseMiniBarBinding;
import com.linecorp.linetv.binding.ChannelItemBaseBinding;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.main.ClipClickListener;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.badge.ClipListResponse;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.share.ShareActionManager;
import com.linecorp.linetv.ad.DefaultListData;
import com.linecorp.linetv.ad.ViewType;

import java.util.ArrayList;

/**
 * List fragment typed on ClipInfo entries grouped into DefaultListData rows; the anonymous adapter
 * and both listeners below are instance fields, so they read the fragment's current model each
 * time they run.
 */
public class MyPagePagerClipFragment extends MyPageListFragment<ClipInfo, DefaultListData> {
    /**
     * onClipRemoved uses this with the history page size to turn an item index into a page number,
     * since the first page and later pages have different sizes.
     */
    private final int firstPageSize = 30; // size of the first page
    /**
     * Single adapter instance, which createAdapter returns each time; the item decoration relies
     * on that to get the same item count.
     */
    MyPageListAdapter listAdapter = new MyPageListAdapter() {
        // View types 0 to 6 picked by getItemViewType: recent and plain single rows still get a
        // one-slot grid row, the single clip item does not, the grid types hold two items, and 6
        // is the load-more footer.
        private final int recentType = 0;
        private final int plainType = 1;
        private final int clipItemType = 2;
        private final int gridRecentType = 3;
        private final int gridPlainType = 4;
        private final int gridClipItemType = 5;
        private final int loadMoreType = 6;

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // All holder creation goes through createItemViewHolder.
            return createItemViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Stays null when viewType matches no case, which is what happens for the -1
            // getItemViewType returns for an unknown design type.
            ItemViewHolder holder = null;

            LayoutInflater inflater = LayoutInflater.from(getContext());
            switch (viewType) {
                // A single UPDATED row is wrapped in a one-slot MyPageGridRowView, so
                // onBindViewHolder binds it through the same grid-row path as the two-column rows.
                case recentType: {
                    MyPageRecentItem item = new MyPageRecentItem(getContext());
                    item.setListener(clipActionListener);
                    holder = ItemInflater.createViewHolder(item, inflater, parent, false);
                    // The cast assumes the recent item's binding is a ChannelItemBaseBinding; only
                    // its liveIcon gets the larger touch area.
                    ViewUtil.expandTouchArea(((ChannelItemBaseBinding) holder.binding).liveIcon);

                    ItemViewHolder[] holders = new ItemViewHolder[1];
                    holders[0] = holder;
                    MyPageGridRowView gridView = new MyPageGridRowView(getContext(), true, holders);
                    // The item holder now lives inside gridView; the holder that is returned wraps
                    // the row view instead.
                    holder = new ItemViewHolder(gridView);
                }
                break;

                // Same wrapping as recentType, for WATCH_LATER rows that are not MY_PAGE_GRID.
                case plainType: {
                    MyPagePlainItem item = new MyPagePlainItem(getContext());
                    item.setListener(clipActionListener);
                    holder = ItemInflater.createViewHolder(item, inflater, parent, false);
                    ViewUtil.expandTouchArea(((ChannelItemBaseBinding) holder.binding).liveIcon);

                    ItemViewHolder[] holders = new ItemViewHolder[1];
                    holders[0] = holder;
                    MyPageGridRowView gridView = new MyPageGridRowView(getContext(), true, holders);
                    holder = new ItemViewHolder(gridView);
                }
                break;

                // The only unwrapped type, used for single HISTORY rows, so onBindViewHolder takes
                // its else branch and binds just the row's first clip.
                case clipItemType: {
                    MyPageClipItemView item = new MyPageClipItemView(getContext());
                    item.setListener(clipActionListener);
                    holder = ItemInflater.createViewHolder(item, inflater, parent, false);
                    // Clip item views bind as BaseMiniBarBinding, so here the likeIcon is enlarged
                    // rather than a liveIcon.
                    ViewUtil.expandTouchArea(((BaseMiniBarBinding) holder.binding).likeIcon);
                }
                break;

                case gridRecentType:{
                    // Two holders make a two-column row; the loop makes two independent item
                    // views, each with the same action listener.
                    ItemViewHolder[] holders = new ItemViewHolder[2];
                    for (int i = 0; i < holders.length; i++) {
                        MyPageRecentItem item = new MyPageRecentItem(getContext());
                        item.setListener(clipActionListener);

                        final ItemViewHolder _holder = ItemInflater.createViewHolder(item, inflater, parent, false);
                        ViewUtil.expandTouchArea(((ChannelItemBaseBinding) _holder.binding).liveIcon);
                        holders[i] = _holder;
                    }

                    MyPageGridRowView gridView = new MyPageGridRowView(getContext(), true, holders);
                    holder = new ItemViewHolder(gridView);
                }
                break;

                case gridPlainType:{
                    ItemViewHolder[] holders = new ItemViewHolder[2];
                    for (int i = 0; i < holders.length; i++) {
                        MyPagePlainItem item = new MyPagePlainItem(getContext());
                        item.setListener(clipActionListener);

                        final ItemViewHolder _holder = ItemInflater.createViewHolder(item, inflater, parent, false);
                        ViewUtil.expandTouchArea(((ChannelItemBaseBinding) _holder.binding).liveIcon);
                        holders[i] = _holder;
                    }

                    MyPageGridRowView gridView = new MyPageGridRowView(getContext(), true, holders);
                    holder = new ItemViewHolder(gridView);
                }
                break;

                // Two-column HISTORY row, built like the other grid types.
                case gridClipItemType:{
                    ItemViewHolder[] holders = new ItemViewHolder[2];
                    for (int i = 0; i < holders.length; i++) {
                        MyPageClipItemView item = new MyPageClipItemView(getContext());
                        item.setListener(clipActionListener);

                        final ItemViewHolder _holder = ItemInflater.createViewHolder(item, inflater, parent, false);
                        ViewUtil.expandTouchArea(((BaseMiniBarBinding) _holder.binding).likeIcon);
                        holders[i] = _holder;
                    }

                    // The HISTORY grid row passes false where every other row type passes true.
                    MyPageGridRowView gridView = new MyPageGridRowView(getContext(), false, holders);
                    holder = new ItemViewHolder(gridView);
                }
                break;

                // The footer holder is stored in the shared helper field, replacing any earlier
                // one, and returns early so it gets itemClickListener rather than the clip click
                // listener.
                case loadMoreType:
                    helper = new MyPageItemFragment(getContext(), model);
                    helper.setOnClickListener(itemClickListener);
                    return new ItemViewHolder(helper);
            }

            // Attaches the clip click listener only when the built holder exposes an item.
            if (holder != null && holder.item != null) {
                holder.item.setOnClickListener(clipViewClickListener);
            }

            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // The superclass bind runs first, before the null guard.
            super.onBindViewHolder(holder, position);
            if (holder == null) return;

            // For clip rows, pair.first holds the row's clips and pair.second is passed unchanged
            // to the grid row.
            if(getItemViewType(position) != loadMoreType) {
                Pair<DefaultListData, Integer> pair = items.get(position);

                if (holder.itemView instanceof MyPageGridRowView) {
                    MyPageGridRowView view = (MyPageGridRowView) holder.itemView;
                    // The array is sized by the row's clip count, one for a one-slot row and two
                    // for a full grid row.
                    view.bindItemsWithListener(model.sectionType, pair.second, clipViewClickListener,
                            pair.first.items.toArray(new ClipInfo[0]));
                }else {
                    // Only the first clip of a non-grid row is bound; a null or not-exposed clip
                    // makes the row view non-clickable before binding.
                    ClipInfo clipInfo = pair.first.items.get(0);
                    if (clipInfo == null || clipInfo.notExposure) {
                        holder.itemView.setClickable(false);
                    }
                    holder.item.bind(clipInfo);
                    // Passes the adapter position together with the section type for the item's
                    // own use.
                    holder.item.bindData(model.sectionType, position);
                }
            }else{
                // The footer reads its data back from helper; hasMore is cleared before
                // notifyModelLoaded so a later bind of the same footer does not fire the same load
                // again.
                DefaultListData list = (DefaultListData) helper.getViewData();
                if (list != null && list.hasMore) {
                    list.hasMore = false;
                    notifyModelLoaded(list);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Any position at or past the row count is the footer, so with 20 rows position 20
            // gets loadMoreType.
            if (position >= items.size()) {
                return loadMoreType;
            }
            DefaultListData viewData = items.get(position).first;

            // Each design type maps to a grid or single type by the row's viewType, e.g. HISTORY
            // with MY_PAGE_GRID gives 5 and with any other viewType gives 2.
            if (model.designType.equals(SectionType.HISTORY)) {
                return viewData.viewType == ViewType.MY_PAGE_GRID ? gridClipItemType : clipItemType;
            }else if (model.designType.equals(SectionType.UPDATED)) {
                return viewData.viewType == ViewType.MY_PAGE_GRID ? gridRecentType : recentType;
            }else if (model.designType.equals(SectionType.WATCH_LATER)) {
                return viewData.viewType == ViewType.MY_PAGE_GRID ? gridPlainType : plainType;
            }else{
                // No create case handles -1, so such a row gets no built holder.
                return -1;
            }
        }
    };

    /**
     * The no-argument constructor sets loadRequested itself; the argument constructor leaves it to
     * the superclass.
     */
    public MyPagePagerClipFragment() {
        this.loadRequested = true;
    }

    /**
     * Lint's ValidFragment check is silenced for this constructor; Android recreates fragments
     * through the no-argument constructor, so these arguments are not passed again on recreation.
     */
    @SuppressLint("ValidFragment")
    public MyPagePagerClipFragment(DefaultListData item, MyPageListCallback callback, TextUpdateListener dataListener) {
        super(item, callback, dataListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adds per-section spacing around rows; the default getItemOffsets zeroes outRect first,
        // so only the sides set below are non-zero.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                try {
                    // Position 0 is the top row and gets the larger top gap in UPDATED and
                    // WATCH_LATER.
                    int position = parent.getChildAdapterPosition(view);
                    boolean topMost = false;
                    if (position == 0) {
                        topMost = true;
                    }
                    boolean bottomMost = false;
                    // The last adapter position counts as the bottom row only when it is a clip
                    // row, not the load-more footer view.
                    if (position == createAdapter().getItemCount() - 1) {
                        if (!(view instanceof MyPageItemFragment)) {
                            bottomMost = true;
                        }
                    }

                    SectionType sectionType = getPageType();
                    if (sectionType == SectionType.UPDATED || sectionType == SectionType.WATCH_LATER) {
                        // UPDATED and WATCH_LATER rows get a 2dp top gap and 6dp on the first row;
                        // HISTORY gets only a 9dp bottom gap on the last clip row.
                        final int dp2 = DimensionUtils.dpToPx(2);
                        outRect.top = topMost ? DimensionUtils.dpToPx(6) : dp2;

                    } else if (sectionType == SectionType.HISTORY) {
                        if (bottomMost) outRect.bottom = DimensionUtils.dpToPx(9);
                    }
                } catch (Throwable e) {
                    // Any failure while computing offsets is printed, and offsets already set so
                    // far are kept.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    MyPageListAdapter createAdapter() {
        // Returns the shared field, not a new adapter, so every caller sees the same item list.
        return listAdapter;
    }

    /**
     * Runs after a history or watch later removal; nothing changes on failure, with no model or
     * item list, or when the clip is not in model.items, which indexOf finds with ClipInfo's
     * equals.
     */
    public void onClipRemoved(ResultCode resultCode, ClipInfo clipInfo) {

        if (resultCode.isSuccess())
            if(model != null && model.items != null) {
                // The history page size is used for the page arithmetic in every section that
                // calls this.
                int pageSize = ApiEndpoints.INSTANCE.getHistoryPageSize();
                int clipIndex = clipInfo != null ? model.items.indexOf(clipInfo) : -1;

                if (clipIndex != -1) {
                    // page of the removed item; the first page holds 30 items, the following ones historyPageSize
                    int clipPagePosition = clipIndex < firstPageSize ? 1 : 2 + ((clipIndex - firstPageSize) / pageSize);

                    if (clipPagePosition > 1) {
                        // Worked example, with historyPageSize 10: removing index 55 gives
                        // page 2 + (55 - 30) / 10 = 4, so the first (4 - 2) * 10 + 30 = 50 items
                        // are kept and rows becomes 50 / 10 = 5, the next load-more asking page 6.
                        // Everything from the removed item's page onward is dropped and left for
                        // paging to fetch again.
                        ArrayList<ClipInfo> temp = new ArrayList<>(model.items.subList(0, (clipPagePosition - 2) * pageSize + firstPageSize));
                        // temp is copied from a subList view of model.items before clear, since
                        // the view would no longer hold the prefix once the list is cleared.
                        model.items.clear();
                        // rows becomes the number of full pages kept, e.g. 30 kept items with page
                        // size 10 give 3.
                        model.rows = temp.size() / pageSize;
                        model.items.addAll(temp);
                        // Pushes the trimmed model to the list without a network call; the dropped
                        // items come back through load-more.
                        notifyModelLoaded(model);

                    } else if (clipPagePosition == 1) {
                        // A removal in the first page throws away every item and reloads from page
                        // 1.
                        model.items.clear();
                        model.rows = 1;
                        requestModel(true, false, true);
                    }
                }
            }
    }

    /**
     * append is false for a first or refresh load and true for a load-more page; clips may be
     * null.
     */
    public void onRefreshedMyListData(boolean append, ResultCode resultCode, ApiResult.ResultCode apiResultCode, ClipListResponse clips) {
        LineLog.debug("MYPAGE_MyPagePagerClipFragment", "onRefreshedMyListData("+append+" , "+resultCode+" , "+clips+")");
        // The progress bar is hidden on every response, successful or not.
        progressBar.setVisibility(View.GONE);

        if (!append) {

            if (resultCode.isSuccess() && model != null) {
                // A successful refresh resets the model to one page before the new page is added.
                model.loaded = true;

                model.items.clear();
                model.rows = 1;

                if (null != clips && clips.clipList != null && clips.clipList.size() != 0) {
                    errorNotifyView.hide();
                    // appendPage takes the total count, the more flag and the clips; the
                    // response's buildDate becomes the cursor that markUpdatedShown later stores.
                    model.appendPage(clips.count, clips.moreYn, clips.clipList);
                    if (!append)
                        model.cursor = clips.buildDate;
                    reloadAdapter();

                    // For UPDATED the new badge follows the new-item count that appendPage keeps as page. Items are marked as seen only
                    // while the fragment is resumed.
                    if (model.designType.name.equals(SectionType.UPDATED.name)) {
                        if (stateListener != null)
                            stateListener.setVisibilityNewBadge(model.page > 0);
                        // When the fragment is not resumed, setUserVisibleHint marks the list
                        // shown later instead.
                        if (this.isResumed()) {
                            markUpdatedShown();
                        }
                    }

                } else {
                    // An empty successful refresh shows the empty view, hides the new badge and
                    // clears both stored values, so the next non-empty list is stored afresh.
                    showEmptyList();
                    reloadAdapter();

                    if (stateListener != null) {
                        stateListener.setVisibilityNewBadge(false);
                    }

                    clearLastShownPrefs();


                }
            } else if (!resultCode.isSuccess() &&
                (model == null || model.items == null || model.items.size() == 0)
            ) {
                // Errors show only when there are no items to fall back on: a network error needs
                // a volley error with all three connectivity checks false, the country-not-exposed
                // code shows no content, and anything else shows a data error.
                if (resultCode == ResultCode.E_API_VOLLEY_ERROR
                    && !NetworkUtil.isWifiConnected()
                    && !NetworkUtil.isConnected()
                    && !NetworkUtil.isMobileConnected()
                ) {
                    showNetworkError();
                } else if (resultCode == ResultCode.E_API_RETURN_ERROR &&
                    apiResultCode == ApiResult.ResultCode.LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION) {
                    showNoContent();
                } else {
                    showDataError();
                }
            } else
                errorNotifyView.hide();

        }
        else // load more
        {
            // A load-more page raises rows before appendPage; a null list or any failure only
            // refreshes the footer so it can be used again.
            if (resultCode.isSuccess() && model != null) {
                if (null != clips && clips.clipList != null) {

                    model.rows++;
                    model.appendPage(clips.count, clips.moreYn, clips.clipList);
                    reloadAdapter();
                } else {
                    adapter.refreshHelper();
                }

            } else {
                adapter.refreshHelper();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // Becoming visible in UPDATED marks the list shown; the section check compares names
        // rather than values.
        if (visible && model != null && model.designType.name.equals(SectionType.UPDATED.name)) {
            markUpdatedShown();
        }
    }

    /**
     * Tapping a clip opens the end screen with the section's entry point and 4000, then runs the
     * section's MyListRequests call with the tapped position; a null clip is only logged, and
     * other design types do nothing.
     */
    ClipClickListener clipViewClickListener = new ClipClickListener () {
        @Override
        public void onMainClipClick (com.linecorp.linetv.ad.SectionType sectionType, ClipInfo clipInfo, int selPos) {
            if (clipInfo == null) {
                LineLog.warnMessage("MYPAGE_MyPagePagerClipFragment", "mClipViewClickListener.mOnClipClickListener() : clip is null");
                return;
            }

            if (null != model) {
                NetworkManager.Requests.MyListRequests request = NetworkManager.getInstance().myListRequests();

                if (SectionType.HISTORY.equals(model.designType)) {
                    ActivityLaunchUtil.launchEndTopActivity(
                        getActivity(),
                        clipInfo,
                        EntryPoint.MY_ACTIVITY_HISTORY,
                        4000);

                    request.new DeleteHistory(selPos).execute();
                } else if (SectionType.UPDATED.equals(model.designType)) {
                    ActivityLaunchUtil.launchEndTopActivity(
                        getActivity(),
                        clipInfo,
                        EntryPoint.MY_ACTIVITY_UPDATED,
                        4000);

                    request.new DeleteUpdated(selPos).execute();
                } else if (SectionType.WATCH_LATER.equals(model.designType)) {
                    ActivityLaunchUtil.launchEndTopActivity(
                        getActivity(),
                        clipInfo,
                        EntryPoint.MY_ACTIVITY_WATCH_LATER,
                        4000);

                    request.new DeleteWatchLater(selPos).execute();
                }
            }
        }
    };

    /**
     * Builds the clip's context menu: exposed clips get Share plus a section button, not-exposed
     * clips get only Delete in HISTORY and WATCH_LATER, and an unexposed UPDATED clip gets no
     * dialog.
     */
    MyPageItemListener<ClipInfo> clipActionListener = new MyPageItemListener<ClipInfo>() {
        @Override
        public void onItemSelected(ClipInfo _clipInfo) {
            if (null == _clipInfo) return;

            MyContextMenuDialog dialog = null;
            if(!_clipInfo.notExposure) {

                dialog = new MyContextMenuDialog(getContext());
                // Share runs the share intent and then a per-section request; the request class
                // differs, UPDATED using Select here.
                dialog.setTopButton(R.string.Share, 0xFF252525, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        ShareActionManager.INSTANCE.shareActionIntentClip(getActivity(), ShareActionManager.ActionPageType.ACTION_MY, _clipInfo);
                        switch (model.designType.name) {
                            case "HISTORY":
                                NetworkManager.getInstance().history().new Share().execute();
                                break;
                            case "UPDATED":
                                NetworkManager.getInstance().updated().new Select().execute();
                                break;
                            case "WATCH_LATER":
                                NetworkManager.getInstance().watchLater().new Share().execute();
                                break;
                        }
                    }
                });

                if (SectionType.HISTORY.equals(model.designType)) {
                    dialog.setBottomButton(R.string.Delete, 0xFFF54E79, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The loading state starts before the removal and ends in its callback
                            // after onClipRemoved; the history Delete request runs right away,
                            // without waiting for that callback.
                            presenter.onLoading(true);
                            MyListFacade.INSTANCE.removeFromHistory(
                                _clipInfo,
                                new ModelCallback<EmptyModel>() {
                                    @Override
                                    public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> model) {
                                        onClipRemoved(resultCode, _clipInfo);
                                        presenter.onLoading(false);
                                    }
                                }
                            );
                            NetworkManager.getInstance().history().new Delete().execute();
                        }
                    });

                } else if (SectionType.UPDATED.equals(model.designType)) {
                    dialog.setBottomButton(R.string.WatchLater, 0xFF252525, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            presenter.onLoading(true);
                            MyListFacade.INSTANCE.requestWatchLaterAdd(
                                _clipInfo.clipNo,
                                new ModelCallback<EmptyModel>() {
                                    @Override
                                    public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> model) {
                                        // Inside this callback, model is the response parameter,
                                        // not the fragment's model; the presenter switches to
                                        // WATCH_LATER whatever the result.
                                        presenter.onTypeSelected(SectionType.WATCH_LATER);

                                        presenter.onLoading(false);
                                        if (resultCode == null) return;
                                        // A clip already in watch later counts as added, so the
                                        // confirmation also shows for that return-error code.
                                        boolean isSucceeded = resultCode.isSuccess() ||
                                            (resultCode == ResultCode.E_API_RETURN_ERROR
                                                && model.header != null
                                                && model.header.code == ApiResult.ResultCode.WATCH_LATER_ADD_CLIP_EXIST_EXCEPTION);
                                        if (isSucceeded && dataListener != null) {
                                            // The confirmation goes through dataListener with the
                                            // check icon and the added-to-watch-later text.
                                            dataListener.onRangeChanged(R.drawable.bt_fan_check, R.string.Common_AddedWatchLater, true);
                                        }
                                    }
                                }
                            );
                            NetworkManager.getInstance().updated().new Share().execute();
                        }
                    });

                } else if (SectionType.WATCH_LATER.equals(model.designType)) {
                    dialog.setBottomButton(R.string.Delete, 0xFFF54E79, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            presenter.onLoading(true);
                            // Removal from watch later reports back through onClipRemoved, the
                            // same as the history delete.
                            MyListFacade.INSTANCE.requestWatchLaterRemove(
                                _clipInfo,
                                new ModelCallback<EmptyModel>() {
                                    @Override
                                    public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> model) {
                                        onClipRemoved(resultCode, _clipInfo);
                                        presenter.onLoading(false);
                                    }
                                }
                            );
                            NetworkManager.getInstance().watchLater().new Delete().execute();
                        }
                    });
                }
            }

            else { // clip not exposed: only Delete
                if (model != null) {
                    if (SectionType.HISTORY.equals(model.designType)) {
                        dialog = new MyContextMenuDialog(getContext());
                        // Not-exposed clips get Delete as the only button, with the same callbacks
                        // as the exposed-clip Delete buttons.
                        dialog.setSingleButton(R.string.Delete, 0xFFF54E79, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                presenter.onLoading(true);
                                MyListFacade.INSTANCE.removeFromHistory(
                                    _clipInfo,
                                    new ModelCallback<EmptyModel>() {
                                        @Override
                                        public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> model) {
                                            onClipRemoved(resultCode, _clipInfo);
                                            presenter.onLoading(false);
                                        }
                                    }
                                );
                                NetworkManager.getInstance().history().new Delete().execute();
                            }
                        });
                    } else if (SectionType.WATCH_LATER.equals(model.designType)) {
                        dialog = new MyContextMenuDialog(getContext());
                        dialog.setSingleButton(R.string.Delete, 0xFFF54E79, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                presenter.onLoading(true);
                                MyListFacade.INSTANCE.requestWatchLaterRemove(
                                    _clipInfo,
                                    new ModelCallback<EmptyModel>() {
                                        @Override
                                        public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> model) {
                                            onClipRemoved(resultCode, _clipInfo);
                                            presenter.onLoading(false);
                                        }
                                    }
                                );
                                NetworkManager.getInstance().watchLater().new Delete().execute();
                            }
                        });
                    }

                }
                // Single mode is set only when one of the single-button dialogs was built.
                if(dialog != null)
                    dialog.setSingleMode(true);
            }

            // Cancelling the dialog runs the section's Close request.
            if (dialog != null)
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    switch (model.designType.name) {
                        case "HISTORY":
                            NetworkManager.getInstance().history().new Close().execute();
                            break;
                        case "UPDATED":
                            NetworkManager.getInstance().updated().new Close().execute();
                            break;
                        case "WATCH_LATER":
                            NetworkManager.getInstance().watchLater().new Close().execute();
                            break;
                    }
                }
            });
            if(dialog != null)
            dialog.show();

            // Runs whether or not a dialog was shown; WATCH_LATER runs Select here rather than
            // View.
            switch (model.designType.name) {
                case "HISTORY":
                    NetworkManager.getInstance().history().new View().execute();
                    break;
                case "UPDATED":
                    NetworkManager.getInstance().updated().new View().execute();
                    break;
                case "WATCH_LATER":
                    NetworkManager.getInstance().watchLater().new Select().execute();
                    break;
            }

        }
    };

    /**
     * The cursor, taken from the last refresh's buildDate, is stored only when non-empty, and the
     * first item's regDate is then stored if it orders after the stored one.
     */
    private void markUpdatedShown() {
        if (model != null && !TextUtils.isEmpty(model.cursor)) {
            PolicyPreferences.putString(LineTvApplication.getAppContext(),
                "PREF_KEY_MY_UPDATED_LAST_SHOWN_BUILD_DATE", model.cursor);
        }

        if (model.items != null && !model.items.isEmpty()) {
            // keep the newer of the stored reg date and the first item's reg date
            ClipInfo latestClipInfo = model.items.get(0);
            String latestClipRegDate = latestClipInfo.regDate;
            // A first item with no regDate leaves the stored value unchanged.
            if (TextUtils.isEmpty(latestClipRegDate)) {
                return;
            }

            String prevClipRegDate = PolicyPreferences
                .getString(LineTvApplication.getAppContext(), "PREF_KEY_MY_UPDATED_LAST_SHOWN_ITEM_REGDATE", null);
            // With nothing stored yet, the first item's regDate is saved outright.
            if (TextUtils.isEmpty(prevClipRegDate)) {
                PolicyPreferences.putString(LineTvApplication.getAppContext(),
                    "PREF_KEY_MY_UPDATED_LAST_SHOWN_ITEM_REGDATE", latestClipRegDate);
                return;
            }

            // The check is a string comparison ignoring case, so it follows time only if regDate
            // strings share one fixed-width layout with the largest unit first.
            if (prevClipRegDate.compareToIgnoreCase(latestClipRegDate) < 0) {
                PolicyPreferences.putString(LineTvApplication.getAppContext(),
                    "PREF_KEY_MY_UPDATED_LAST_SHOWN_ITEM_REGDATE", latestClipRegDate);
            }
        }
    }

    /**
     * Puts null under both keys so markUpdatedShown treats the next value as the first one.
     */
    private void clearLastShownPrefs() {
        PolicyPreferences.putString(LineTvApplication.getAppContext(),
            "PREF_KEY_MY_UPDATED_LAST_SHOWN_BUILD_DATE", null);
        PolicyPreferences.putString(LineTvApplication.getAppContext(),
            "PREF_KEY_MY_UPDATED_LAST_SHOWN_ITEM_REGDATE", null);
    }

}
