/*
 * Provides the shared base for the end-screen list pages (info, playlist, on-air and comment
 * sections). It lazily builds one RecyclerView layout with optional header and footer views, and
 * holds the listeners that item views call for watch later, fan, channel push, program about, cast
 * and sticker actions. Each listener sends a request through a facade singleton and, in its
 * callback, edits view data in pageInfo.items, then repopulates and redraws the adapter. Fan and
 * push state is shared through the PlaybackController in endDataStorage: this fragment registers
 * its UI, flag, visibility and refresh listeners there in onCreateView and removes them in
 * onDestroyView, and the channel info's isRequesting flag keeps fan and push toggles from
 * overlapping. Subclasses supply the adapter, data loading, the channel refresh listener and push
 * enabling; views are built by lazyCreateView when the lazy-load hook loadData() runs, and
 * releaseViews tears them down and cancels the requests kept in requestMap.
 */
package com.linecorp.linetv.end.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.activity.LoginActivity;
import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.report.ExtraReportInfo;
import com.linecorp.linetv.common.inappbrowser.IntentLauncher;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogLevel;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.ui.BottomNotification;
import com.linecorp.linetv.common.ui.ContentCallback;
import com.linecorp.linetv.common.ui.ContentListener;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.ui.LVRecyclerView;
import com.linecorp.linetv.common.ui.LazyFragment;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.end.adapter.EndContentAdapter;
import com.linecorp.linetv.end.common.ItemActionListener;
import com.linecorp.linetv.end.data.EndDataController;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.end.ui.ChannelInfoView;
import com.linecorp.linetv.end.ui.ChannelInfoView2;
import com.linecorp.linetv.end.ui.ClipInfoView;
import com.linecorp.linetv.end.ui.CommentHeaderView;
import com.linecorp.linetv.end.ui.FanListener;
import com.linecorp.linetv.end.ui.FansOfThisView;
import com.linecorp.linetv.end.ui.ProgramAboutView;
import com.linecorp.linetv.end.ui.ProgramCastItemView;
import com.linecorp.linetv.end.ui.StickerGroupView;
import com.linecorp.linetv.end.ui.comment.CommentPanel;
import com.linecorp.linetv.end.ui.viewdata.ItemListViewData;
import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;
import com.linecorp.linetv.end.ui.viewdata.LikeViewData;
import com.linecorp.linetv.end.ui.viewdata.StickerItem;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.lvplayer.view.component.LiveChattingInputView;
import com.linecorp.linetv.main.fanchannel.ChannelCacheUtils;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.clip.response.CastMember;
import com.linecorp.linetv.clip.response.ChannelPushSetting;
import com.linecorp.linetv.clip.response.PromoLinkBanner;
import com.linecorp.linetv.clip.response.TagInfo;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.model.config.AppConfig;
import com.linecorp.linetv.like.response.LikeItBodyResponse;
import com.linecorp.linetv.like.response.LikeItContentsListResult;
import com.linecorp.linetv.like.response.LikeItCountResult;
import com.linecorp.linetv.like.response.LikeItResponse;
import com.linecorp.linetv.like.response.LikeItBaseResponse;
import com.linecorp.linetv.like.response.LikeItStickerModel;
import com.linecorp.linetv.like.response.LikeItUserStatusResult;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.ClickLogger;
import com.linecorp.linetv.network.client.api2.ResultCallback;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultListCallback;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.network.client.facade.ProgramFacade;
import com.linecorp.linetv.network.client.facade.VideoFacade;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.search.SearchActivity;
import com.linecorp.linetv.setting.LineTvSettings;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base fragment for the pages of the end screen: fan, push, watch later and comment handling.
 */
public abstract class BaseEndTopFragment extends LazyFragment implements ContentListener, ContentCallback {

    private static final String TAG = "END_EndTopFragment";

    /**
     * The section this page shows. The listeners below read and edit its items list by position,
     * checking index 0 for the clip row on list pages and searching for the first LikeViewData as
     * the channel row. Set by the two-argument constructor or setPageInfo, and set to null by
     * releaseViews.
     */
    protected Section pageInfo;
    /**
     * Handles of in-flight requests keyed by name (REQUESTED_FANFRIENDLIST,
     * REQUESTED_LIKEITCOUNT); a callback removes its key when it completes, and clearRequests
     * cancels whatever is left. Only the two-argument constructor creates the map, so it is null
     * after the no-argument one.
     */
    protected HashMap<String, Object> requestMap;

    protected LVRecyclerView refreshLayout;
    protected RecyclerView recyclerView;
    protected EndContentAdapter adapter;
    protected ErrorNotifyView errorNotifyView;
    protected BottomNotification bottomNotification;
    protected View headerView;
    protected View footerView;
    protected CommentPanel commentLayout;
    protected RelativeLayout holderLayout;
    /**
     * Performs the watch later add, remove and check calls for the clip row. It is not assigned in
     * this class, and reloadCounts returns early while it is null.
     */
    protected EndDataController watchLaterRepository;
    private View progressView;
    private View touchInterceptView;
    /**
     * Set once lazyCreateView has built the views; later calls only reload or redraw instead of
     * adding headers, footers and item decorations again.
     */
    private boolean viewCreated;
    /**
     * The open fans popup, or null. onShowFanPopup refuses to open a second one, and both the
     * popup's close listener and closeFanPopup clear this field.
     */
    private FansOfThisView fanPopup;
    /**
     * Saved scroll state, where -1 means none; setPageInfo resets both when the section changes.
     */
    private int scrollPosition = -1;
    private int scrollOffset = -1;

    /**
     * Swaps in a new section. An adapter that already exists gets the new model at once; otherwise
     * createAdapter picks it up in onCreateView. The saved scroll state belonged to the old
     * section, so it is cleared.
     */
    public void setPageInfo(Section pageInfo) {
        this.pageInfo = pageInfo;
        if (adapter != null) {
            adapter.setModel(this.pageInfo);
        }
        scrollPosition = -1;
        scrollOffset = -1;
    }

    /**
     * Has an empty body, but registering it still makes the intercept view clickable, so while
     * that view is visible it takes the taps that would otherwise reach the list beneath it.
     */
    private static void onTouchInterceptClick(View v) {
    }

    /**
     * Tells applyPushState where a push change came from: only PushOn and PushOff make it send an
     * add or remove request, while MainListEntry and WebToAppEntry only refresh the channel row.
     */
    public enum PushSource {
        MainListEntry, WebToAppEntry, PushOn, PushOff
    }

    /**
     * Handles the watch later control of the clip row. onItemAdd removes the clip from the list,
     * onItemPlay adds it and onItemRemove re-reads its state. Each result callback refreshes item
     * 0 of the page, when it is an EndClipViewData, by copying endDataStorage.getAutoPlay() into
     * likeAllowed and rebuilding the adapter.
     */
    protected ItemActionListener watchLaterListener = new ItemActionListener() {
        @Override
        public void onItemAdd(BaseItem item) {
            // Logged-out users are sent to login, and the row's likeAllowed is cleared and redrawn
            // so the control does not stay shown as set.
            if(!LoginManager.isLoggedIn()) {
                LoginActivity.start(getActivity());
                ((EndClipViewData)item).likeAllowed = false;
                adapter.populate(getContext());
                adapter.notifyDataSetChanged();
                return;
            }
            ClipInfo clip = ((EndClipViewData)item).clip;

            // The row is refreshed only on success; a failed remove leaves it as it was.
            watchLaterRepository.removeFromWatchLater(clip, new EndDataController.ResultCallback() {
                @Override
                public void onResult(boolean success, ResultCode code, ApiResult result) {
                    if (success) {
                        BaseItem item = pageInfo.items.get(0);
                        if (item instanceof EndClipViewData) {
                            ((EndClipViewData) item).likeAllowed = endDataStorage.getAutoPlay();
                            adapter.populate(getContext());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            // Logged as soon as the request is sent, whatever its result turns out to be.
            ClickLogger.Pages.clip().end().new WatchLaterRemoveEvent().send();

        }

        @Override
        public void onItemPlay(BaseItem item) {
            if(!LoginManager.isLoggedIn()) {
                LoginActivity.start(getActivity());
                return;
            }
            int clipNo = ((EndClipViewData) item).clip.clipNo;

            watchLaterRepository.addToWatchLater(clipNo, new EndDataController.ResultCallback() {
                @Override
                public void onResult(boolean success, ResultCode code, ApiResult result) {
                    // A server reply that the clip is already in the list counts as success, so
                    // the row and the added notice show the same state either way.
                    boolean exist = (code == ResultCode.E_API_RETURN_ERROR && result != null && result.code == ApiResult.ResultCode.WATCH_LATER_ADD_CLIP_EXIST_EXCEPTION);
                    // The null check guards the isSuccess call; with a null code nothing changes.
                    if (code != null && (code.isSuccess() || exist)) {
                        BaseItem item = pageInfo.items.get(0);
                        if (item instanceof EndClipViewData) {
                            ((EndClipViewData) item).likeAllowed = endDataStorage.getAutoPlay();
                            adapter.populate(getContext());
                            adapter.notifyDataSetChanged();
                            showBottomNotification(R.drawable.bt_fan_check, R.string.Common_AddedWatchLater, true);
                        }
                    }
                }
            });

            ClickLogger.Pages.clip().end().new WatchLaterAddEvent().send();
        }

        @Override
        public void onItemRemove(BaseItem item) {
            // Unlike the other two callbacks this one has no login check and changes nothing on
            // the server: it re-reads the watch later state of the clip and refreshes the row from
            // it.
            int clipNo = ((EndClipViewData) item).clip.clipNo;

            watchLaterRepository.checkWatchLater(clipNo, new EndDataController.ResultCallback() {
                @Override
                public void onResult(boolean success, ResultCode code, ApiResult result) {
                    if (success) {
                        BaseItem item = pageInfo.items.get(0);
                        if (item instanceof EndClipViewData) {
                            ((EndClipViewData) item).likeAllowed = endDataStorage.getAutoPlay();
                            adapter.populate(getContext());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });

        }
    };

    /**
     * Receives clip info row events; the handler is given this fragment so it can reach the
     * fragment's fields and helpers.
     */
    protected ClipInfoView.ClipInfoListener dataListener = new EndTopClipInfoListener(this);

    /**
     * Single dialog slot shared by the timeline share notice and the fan event popup; each path
     * reuses or replaces it and clears it on close, and onDestroyView dismisses whatever is left.
     */
    CustomAlertDialog notifyDialog = null;

    /**
     * Handles the channel fan row: loading fan info, toggling fan state, opening the channel and
     * showing the fans popup. Results are written into the LikeViewData passed in and then
     * published with endDataStorage.setUiComponent.
     */
    protected FanListener fanListener = new FanListener() {
        @Override
        public void requestFanInfo(final LikeViewData viewData, boolean setNegative) {

            LineLog.debug(TAG, "mFanListener - requestFanInfo");

            LineLog.debug(TAG, "requestFanInfo");
            // Two ways to load: a signed-in user outside the Facebook-and-Vid combination gets the
            // friend list with their own fan status, everyone else gets only the fan count.
            if (LoginManager.isLoggedIn() && !LoginManager.isFacebookAndVidLoggedIn()) {
                try {
                    // Fetches only when the data is unset or setNegative forces it, so an already
                    // loaded row is not fetched again unless asked.
                    if (viewData.isUnset() || setNegative) {
                        // Marks the row busy until onResponse clears the flag at its end.
                        viewData.isRequesting = true;

                        Object requestObject = VideoFacade.INSTANCE.requestChannelFanFriendList(
                                endDataStorage.clip.channelId,
                                new ResultListCallback<LikeItUserStatusResult>() {
                                    @Override
                                    public void onResponse(ResultCode resultCode, LikeItResponse<LikeItUserStatusResult> responseBody) {
                                        // When the activity is gone nothing is drawn, but the busy
                                        // flag is still reset before returning.
                                        if (getActivity() == null || getActivity().isFinishing()) {
                                            viewData.isRequesting = false;
                                            return;
                                        }
                                        // The request has finished, so its handle no longer needs
                                        // cancelling.
                                        requestMap.remove("REQUESTED_FANFRIENDLIST");

                                        if (resultCode.isSuccess() && !responseBody.hasError()) {
                                            // On success the status replaces likeInfo, the
                                            // ChannelInfoView header on the info page gets it too,
                                            // and the list is rebuilt.
                                            viewData.likeInfo = responseBody.result;
                                            if(headerView != null && headerView instanceof ChannelInfoView){
                                                ((ChannelInfoView)headerView).setFanModel(viewData.likeInfo);
                                            }
                                            adapter.populate(getContext());
                                            adapter.notifyDataSetChanged();

                                            // A user who is already a fan also has the channel
                                            // push state fetched, tagged as MainListEntry.
                                            if(responseBody.result.isLikeItContentsYn()) pushListener.onPushStateRequested(endDataStorage.clip.channelId, responseBody.result.isLikeItContentsYn(), PushSource.MainListEntry);
                                            endDataStorage.setUiComponent(viewData);
                                            LineLog.debug(TAG, "mFanListener- requestFanInfo requestChannelFanFriendList success");
                                        } else {
                                            // Failure path: logs the result with login and launch
                                            // details, logs again under a separate tag for
                                            // timeouts, forces re-login when the server asks for
                                            // it, and reports the failure as a FAN event.
                                            boolean isScheme = EndNavigator.isSchemeLaunched(getActivity());
                                            LineLog.error(TAG, "mFanListener - requestFanInfo requestChannelFanFriendList" + " error:" + (resultCode != null ? resultCode : "null")
                                                    + " model:" + (responseBody != null ? responseBody : "null") + " \n NaverVid :  "
                                                    + (LoginManager.getVidToken() != null) + "  isLogin :  "
                                                    + LoginManager.isLoggedIn() + "  \n isScheme :  " + isScheme + "  isAuthError : "
                                                    + (responseBody != null ? responseBody.isReauthRequired() : ""), null);
                                            if(responseBody != null) {
                                                if(responseBody.isTimedOut()) {
                                                    LineLog.error("[Like Timeout]", "mFanListener - requestFanInfo requestChannelFanFriendList" + " error:" + (resultCode != null ? resultCode : "null")
                                                            + " model:" + (responseBody != null ? responseBody : "null") + " \n NaverVid :  "
                                                            + (LoginManager.getVidToken() != null) + "  isLogin :  "
                                                            + LoginManager.isLoggedIn() + "  \n isScheme :  " + isScheme + "  isAuthError : "
                                                            + (responseBody != null ? responseBody.isTimedOut() : ""), null);
                                                }
                                            }
                                            if (responseBody != null && responseBody.isReauthRequired()) {
                                                handleLoginRequired();
                                                LineLog.debug(TAG, "mClipInfoListener - requestFanInfo - Need login");
                                                // A case that needed re-login is reported with
                                                // isScheme false.
                                                isScheme = false;
                                            }
                                            // Reporting is wrapped so a failure while building or
                                            // sending the report cannot escape the network
                                            // callback.
                                            try {
                                                ExtraReportInfo info = new ExtraReportInfo();
                                                info.url = (resultCode != null ? resultCode.toString() : "null") + "   modelResultCode : " + (responseBody != null ? responseBody.toString() : "null");
                                                info.title = (responseBody != null ? responseBody.getErrorMessage() : "null");
                                                info.detail = "requestChannelFanFriendList()    parameter:" + endDataStorage.clip.channelId;
                                                info.stackTrace = "";
                                                info.isScheme = isScheme;
                                                BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.FAN, info);
                                            } catch (Exception e) {
                                                LineLog.exception(LineLog.Category.ETC, "requestChannelFanFriendList", e);
                                                LineLog.error("SNS", "requestChannelFanFriendList", e);
                                            } catch (Throwable t) {
                                                LineLog.exception(LineLog.Category.ETC, "requestChannelFanFriendList", t);
                                                LineLog.error("SNS", "requestChannelFanFriendList", t);
                                            }
                                        }
                                        // Reached on both the success and the failure path.
                                        viewData.isRequesting = false;
                                    }
                                });

                        // Stored once the call returns so clearRequests can cancel it if the view
                        // is released first.
                        requestMap.put("REQUESTED_FANFRIENDLIST", requestObject);
                    }
                } catch (Exception e) {
                    LineLog.exception(LineLog.Category.LAYOUT, e);
                }
            } else {
                // Count-only path: keeps the response timestamp and token as contentsId and
                // contentsKey, which onFanToggled needs before it can toggle, and takes the count
                // from the first content entry. likeInfo is created when missing so the count has
                // somewhere to go; an empty or failed response changes nothing.
                VideoFacade.INSTANCE.requestChannelFanCountList(endDataStorage.clip.channelId,
                        new ResultListCallback<LikeItContentsListResult>() {
                            @Override
                            public void onResponse(ResultCode resultCode, LikeItResponse<LikeItContentsListResult> responseBody) {
                                if (resultCode.isSuccess() && responseBody.isSuccess() && !responseBody.hasError()) {
                                    if (responseBody.result != null && responseBody.result.contents != null && responseBody.result.contents.size() > 0 && responseBody.result.contents.get(0) != null) {
                                        viewData.contentsId = responseBody.result.timestamp;
                                        viewData.contentsKey = responseBody.result.likeItToken;

                                        if(viewData.likeInfo == null) viewData.likeInfo = new LikeItUserStatusResult();
                                        viewData.likeInfo.likeItCount = responseBody.result.contents.get(0).likeItCount;
                                        endDataStorage.setUiComponent(viewData);
                                        adapter.populate(getContext());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
            }
        }

        // Entry point for the fan button. Order of checks: skip while a channel request is
        // running, send analytics, then require login, network and a loaded likeInfo. If
        // contentsId or contentsKey is missing they are fetched first and applyFanChange runs from
        // that callback; otherwise it runs at once.
        @Override
        public void onFanToggled(final LikeViewData viewData) {
            if (endDataStorage.getChannelInfo() != null && endDataStorage.getChannelInfo().isRequesting) {
                return;
            }

            //Analytics
            if (null != viewData) {
                if (null != viewData.likeInfo && null != endDataStorage) {

                    if (endDataStorage.trackingRequest != null) {
                        // The event reflects the state before the toggle: a user who is not yet a
                        // fan sends END_FAN, a fan sends END_UNFAN.
                        AnalyticsTracker.INSTANCE.sendScreenEvent(
                                new AnalyticsTracker.ScreenEventInfo(!viewData.likeInfo.isLikeItContentsYn() ? AnalyticsTracker.ScreenEventType.END_FAN: AnalyticsTracker.ScreenEventType.END_UNFAN),
                                             endDataStorage.trackingRequest,
                                             endDataStorage.clipEndData);
                        }
                }
            }

            if(!LoginManager.isLoggedIn()) {
                LoginActivity.start(getActivity());
                return;
            }

            LineLog.debug(TAG, "mFanListener - onFanToggled");

            if (!NetworkUtil.isConnected()) {
                showNetworkErrorToast();

                LineLog.debug(TAG, "mFanListener - onFanToggled return by no network");
                return;
            }

            if(viewData.likeInfo == null) {
                LineLog.debug(TAG, "mFanListener - onFanToggled return by viewData.likeInfo is null");
                return;
            }

            // contentsId 0 or an empty key means the count list has not been loaded for this row
            // yet.
            if (viewData.contentsId == 0 || TextUtils.isEmpty(viewData.contentsKey)) {

                if (endDataStorage.getChannelInfo() != null) {
                    endDataStorage.getChannelInfo().isRequesting = true;
                }

                VideoFacade.INSTANCE.requestChannelFanCountList(endDataStorage.clip.channelId,
                        new ResultListCallback<LikeItContentsListResult>() {
                            @Override
                            public void onResponse(ResultCode resultCode,
                                                   LikeItResponse<LikeItContentsListResult> responseBody) {
                                // Cleared first so a failed lookup does not leave later toggles
                                // blocked; on failure the toggle is dropped without a message.
                                if (endDataStorage.getChannelInfo() != null) {
                                    endDataStorage.getChannelInfo().isRequesting = false;
                                }
                                if (resultCode.isSuccess() && responseBody.isSuccess()) {
                                    viewData.contentsId = responseBody.result.timestamp;
                                    viewData.contentsKey = responseBody.result.likeItToken;
                                    applyFanChange(viewData);
                                }
                            }
                        });
            } else {
                applyFanChange(viewData);
            }
        }

        // Sends the toggle for the state held in likeInfo: a current fan is removed, anyone else
        // is added. fanModel refers to the same likeInfo object and is read again at the end to
        // pick the click log event.
        private void applyFanChange(final LikeViewData viewData) {
            final LikeItUserStatusResult fanModel = viewData.likeInfo;
            // Every request below is built on the clip's channel, so nothing is sent without a
            // clip.
            if (null == endDataStorage.clip) {
                LineLog.error(TAG, "mEndDataStorage.clip is null", null);
                return;
            }

            if (fanModel.isLikeItContentsYn()) {
                if (endDataStorage.getChannelInfo() != null) {
                    endDataStorage.getChannelInfo().isRequesting = true;
                }

                VideoFacade.INSTANCE.requestBeNotFanOfChannel(endDataStorage.clip.channelId,
                        viewData.contentsId,
                        viewData.contentsKey,
                        new ResultListCallback<LikeItCountResult>() {
                            @Override
                            public void onResponse(ResultCode resultCode,
                                                   LikeItResponse<LikeItCountResult> responseBody) {
                                // Busy flags are reset before the activity check so they are
                                // cleared even when the response arrives after the screen closed.
                                if (endDataStorage.getChannelInfo() != null) {
                                    endDataStorage.getChannelInfo().isRequesting = false;
                                }
                                if (viewData != null) {
                                    viewData.isRequesting = false;
                                }
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }

                                if (resultCode.isSuccess() && !responseBody.hasError()) {
                                    // Html.fromHtml renders markup in the localized text, which
                                    // has the channel name filled in.
                                    showBottomNotificationText(-1, Html.fromHtml(getResources().getString(R.string.Common_fanoff, endDataStorage.clip.channelName)), true);
                                    // Leaving fan state also turns channel push off, through
                                    // applyPushState with PushOff.
                                    pushListener.onPushStateRequested(endDataStorage.clip.channelId, false, PushSource.PushOff);
                                    LineLog.debug(TAG, "mFanListener - requestBeNotFanOfChannel success");


                                    // For result status code 2005 the server count is not used:
                                    // the local count drops by one and never goes below zero, so 5
                                    // becomes 4 and 0 stays 0. Any other result takes likeItCount
                                    // from the response.
                                    if (null != responseBody.result && null != responseBody.result.resultStatus && responseBody.result.resultStatus.code == 2005) {
                                        viewData.likeInfo.likeItCount = Math.max(0, viewData.likeInfo.likeItCount - 1);
                                    } else {
                                        viewData.likeInfo.likeItCount = responseBody.result.likeItCount;
                                    }

                                    viewData.setLiked(false);


                                    endDataStorage.setUiComponent(viewData);
                                    adapter.populate(getContext());
                                    adapter.notifyDataSetChanged();

                                    // Saves the channel cache as not-a-fan and sets an OK result
                                    // carrying the channelId for whoever started the activity.
                                    Activity activity = getActivity();
                                    if (null != activity) {
                                        ChannelCacheUtils.saveChannelCache(getActivity(), false, endDataStorage);
                                        Intent intent = new Intent();
                                        intent.putExtra("channelId", endDataStorage.clip.channelId);
                                        activity.setResult(Activity.RESULT_OK, intent);
                                    }
                                } else {
                                    // Failure: error toast, log, re-login when the server requires
                                    // it, and a FAN report as on the load path.
                                    Toast.makeText(getContext(), R.string.Common_Error_Toast, Toast.LENGTH_LONG).show();
                                    LineLog.error(TAG, "mFanListener - requestBeNotFanOfChannel"
                                            + " error:" + (resultCode != null ? resultCode : "null")
                                            + " model:" + (responseBody != null ? responseBody : "null"), null);
                                    if (responseBody != null && responseBody.isReauthRequired()) {
                                        handleLoginRequired();
                                        LineLog.debug(TAG, "mClipInfoListener - requestBeNotFanOfChannel - Need login");
                                    }
                                    try {
                                        ExtraReportInfo info = new ExtraReportInfo();
                                        info.url = (resultCode != null ? resultCode.toString() : "null") + "   modelResultCode : " + (responseBody != null ? responseBody.toString() : "null");
                                        info.title = (responseBody != null ? responseBody.getErrorMessage() : "null");
                                        info.detail = "requestBeNotFanOfChannel()    parameter:" + endDataStorage.clip.channelId;
                                        info.stackTrace = "";
                                        BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.FAN, info);
                                    } catch (Exception e) {
                                        LineLog.exception(LineLog.Category.ETC, "requestBeNotFanOfChannel", e);
                                        LineLog.error("SNS", "requestBeNotFanOfChannel", e);
                                    } catch (Throwable t) {
                                        LineLog.exception(LineLog.Category.ETC, "requestBeNotFanOfChannel", t);
                                        LineLog.error("SNS", "requestBeNotFanOfChannel", t);
                                    }
                                }
                            }
                        });

            } else {
                // The share notice applies only when timeline sharing is on in settings and the
                // user is signed in with LINE and Vid.
                boolean transitToTimeline = LineTvSettings.isFanShareTimeline() && LoginManager.isLineAndVidLoggedIn();

                // The notice preference starts true and is set false as soon as the dialog shows,
                // so it appears once. Trace: the first toggle shows the dialog and returns;
                // pressing OK calls onFanToggled again, which reaches here with the preference now
                // false and goes on to send the request.
                if (transitToTimeline && PolicyPreferences.getBoolean(getActivity(), "NOTIFY_FAN_SHARE_TIMELINE", true)) {
                    try {
                        // An existing dialog is reused; its mode and cancelable flag are set again
                        // because the event popup path builds dialogs with other settings.
                        if (notifyDialog == null) {
                            notifyDialog = new CustomAlertDialog(getContext(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
                        } else {
                            notifyDialog.setMode(CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
                            notifyDialog.setCancelable(true);
                        }

                        notifyDialog.setMessage(R.string.Shared_NoticeMsg);
                        notifyDialog.setPositiveClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                fanListener.onFanToggled(viewData);
                                notifyDialog.dismiss();
                            }
                        });
                        notifyDialog.show();
                        PolicyPreferences.putBoolean(getActivity(), "NOTIFY_FAN_SHARE_TIMELINE", false);

                        LineLog.debug(TAG, "mFanListener - onFanToggled return by notify dialog");
                        // Returning here also skips the click log at the end of this method; the
                        // log is sent on the second pass through.
                        return;
                    } catch (Exception e) {
                        // If the dialog cannot be shown, the toggle carries on to the request
                        // below.
                        LineLog.exception(LineLog.Category.LAYOUT, e);
                    }
                }

                try {
                    if (endDataStorage.getChannelInfo() != null) {
                        endDataStorage.getChannelInfo().isRequesting = true;
                    }

                    // Adding a fan goes through a ResultCallback with a body response rather than
                    // the list callback used by the other fan calls.
                    VideoFacade.INSTANCE.requestBeFanOfChannel(endDataStorage.clip.channelId,
                            viewData.contentsId,
                            viewData.contentsKey,
                            new ResultCallback<LikeItStickerModel>() {
                                @Override
                                public void onResponse(ResultCode resultCode,
                                                       LikeItBodyResponse<LikeItStickerModel> responseBody) {
                                    if (endDataStorage.getChannelInfo() != null) {
                                        endDataStorage.getChannelInfo().isRequesting = false;
                                    }
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }

                                    if (resultCode.isSuccess() && !responseBody.hasError()) {
                                        LineLog.debug(TAG, "mFanListener - requestBeFanOfChannel success");

                                        // The timeline notice shows only when the result status
                                        // reports that the fan action was shared to the timeline.
                                        if (responseBody != null && responseBody.result != null &&
                                                LikeItBaseResponse.LegacyResultStatus.SUCCESS_SHARE_TIMELINE == responseBody.result.resultStatus) {

                                                showBottomNotification(R.drawable.bt_fan_check, R.string.Shared_PostTimeLine, true);
                                        }

                                        // The event popup is shown after a delay
                                        if (responseBody != null && responseBody.result != null && !TextUtils.isEmpty(responseBody.result.stickerUrl)) {
                                            // A non-empty sticker URL schedules the event popup;
                                            // the fan state further down is updated without
                                            // waiting for it.
                                            final String url = responseBody.result.stickerUrl;
                                            final Handler handler = new Handler();
                                            final Runnable runnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        final FragmentActivity activity = getActivity();
                                                        View.OnClickListener showListener = new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                            }
                                                        };

                                                        // On the top end screen, when a player is found it
                                                        // is unmuted, has its state saved and is paused, and
                                                        // logging is switched off while the popup is up;
                                                        // both dialog buttons undo this and clear
                                                        // notifyDialog.
                                                        if (activity instanceof EndTopActivity) {
                                                            final EndTopActivity endActivity = (EndTopActivity) getActivity();
                                                            final LVPlayerFragment player = PlayerFragmentManager.findPlayerFragment(endActivity);
                                                            View.OnClickListener cancelListener;
                                                            if (null != endActivity && null != player) {
                                                                LineTvApplication.setLoggingEnabled(false);
                                                                player.setMuted(false);
                                                                player.savePlayState();
                                                                player.pausePlayback();
                                                                showListener = new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        // Acts only while the dialog is still showing, so a
                                                                        // press on a dialog already closed does nothing.
                                                                        if (notifyDialog != null && notifyDialog.isShowing()) {
                                                                            IntentLauncher.openSchemeOrMarket(endActivity, url);
                                                                            ClickLogger.Pages.clip().shareTimeline().new ShareTimelineConfirmEvent().send();

                                                                            notifyDialog.cancel();
                                                                            notifyDialog.dismiss();
                                                                            LineTvApplication.setLoggingEnabled(true);
                                                                            player.restorePlayState();
                                                                            notifyDialog = null;
                                                                        }
                                                                    }
                                                                };
                                                                cancelListener = new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        ClickLogger.Pages.clip().shareTimeline().new ShareTimelineCancelEvent().send();

                                                                        notifyDialog.cancel();
                                                                        notifyDialog.dismiss();
                                                                        LineTvApplication.setLoggingEnabled(true);
                                                                        player.restorePlayState();
                                                                        notifyDialog = null;
                                                                    }
                                                                };

                                                            } else {
                                                                // Without a player there is nothing to restore, so
                                                                // the cancel button gets the same handler as the
                                                                // show button, which is then the empty one.
                                                                cancelListener = showListener;
                                                            }

                                                            if (url.startsWith("line://")) {
                                                                notifyDialog = new CustomAlertDialog(endActivity,
                                                                        CustomAlertDialog.ButtonMode.TITLE_BUTTON_TWO,
                                                                        false, null);
                                                                notifyDialog.setTitleAndMessage(R.string.Popup_Event_Title,
                                                                        R.string.Popup_Event_Contents);
                                                                notifyDialog.setPositiveText(R.string.Popup_Event_button);
                                                                notifyDialog.setPositiveClickListener(showListener);
                                                                notifyDialog.setNegativeClickListener(cancelListener);
                                                            } else if (!url.equals("stickerSendFail")) {
                                                                notifyDialog = new CustomAlertDialog(endActivity,
                                                                        CustomAlertDialog.ButtonMode.TITLE_BUTTON_ONE_NEGATIVE,
                                                                        false, null);
                                                                notifyDialog.setTitleAndMessage(R.string.Popup_Event_Error,
                                                                        R.string.Popup_Event_ErrorMsg);
                                                                notifyDialog.setPositiveText(R.string.Close);
                                                                notifyDialog.setPositiveClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        ClickLogger.Pages.clip().shareTimeline().new ShareTimelineErrorEvent().send();
                                                                        notifyDialog.cancel();
                                                                        notifyDialog.dismiss();
                                                                        LineTvApplication.setLoggingEnabled(true);
                                                                        if (null != player) {
                                                                            player.restorePlayState();
                                                                        }
                                                                        notifyDialog = null;
                                                                    }
                                                                });
                                                            } else {
                                                                if (null != player) {
                                                                    LineTvApplication.setLoggingEnabled(true);
                                                                    player.restorePlayState();
                                                                }
                                                                return;
                                                            }
                                                            try {
                                                                // show is wrapped because it runs from a task posted
                                                                // 2.5 seconds after the response.
                                                                notifyDialog.show();
                                                            } catch (Exception e) {
                                                                LineLog.exception(LineLog.Category.LAYOUT, e);
                                                            }

                                                        } else if (activity instanceof EndActivity) {
                                                            // The other end screen type hands the URL to its own
                                                            // timeline popup instead of building a dialog here.
                                                            EndActivity endActivity = (EndActivity) activity;
                                                            endActivity.getTimelinePopup().showEventUrl(url);
                                                        }
                                                    } catch (Exception e) {
                                                        LineLog.exception(LineLog.Category.LAYOUT, e);
                                                    }
                                                }
                                            };
                                            // Runs the popup task 2500 ms later on this handler's
                                            // looper.
                                            handler.postDelayed(runnable, 2500);

                                        }
                                        // The server count and the liked flag are applied and
                                        // published right away, before the delayed popup appears.
                                        viewData.likeInfo.likeItCount = responseBody.result.likeItCount;
                                        viewData.setLiked(true);

                                        endDataStorage.setUiComponent(viewData);
                                        adapter.populate(getContext());
                                        adapter.notifyDataSetChanged();


                                        // Also notifies the activity's fan state holder, shows the
                                        // fan-on notice and turns push on through applyPushState
                                        // with PushOn.
                                        EndNavigator.getFanStateHolder(getActivity()).notifyToggleFan(true);
                                        showBottomNotificationText(R.drawable.bt_fan_check, Html.fromHtml(getResources().getString(R.string.Common_fanon, endDataStorage.clip.channelName)), true);
                                        pushListener.onPushStateRequested(endDataStorage.clip.channelId, true, PushSource.PushOn);

                                    } else {
                                        Toast.makeText(getContext(), R.string.Common_Error_Toast, Toast.LENGTH_LONG).show();
                                        LineLog.error(TAG, "mFanListener - requestBeFanOfChannel" + " error:" + (resultCode != null ? resultCode : "null")
                                                + " model:" + (responseBody != null ? responseBody : "null"), null);

                                        if (responseBody != null && responseBody.isReauthRequired()) {
                                            handleLoginRequired();
                                            LineLog.debug(TAG, "mClipInfoListener - requestBeFanOfChannel - Need login");
                                        }
                                        try {
                                            ExtraReportInfo info = new ExtraReportInfo();
                                            info.url = (resultCode != null ? resultCode.toString() : "null") + "   modelResultCode : " + (responseBody != null ? responseBody.toString() : "null");
                                            info.title = (responseBody != null ? responseBody.getErrorMessage() : "null");
                                            info.detail = "requestBeFanOfChannel()    parameter:" + endDataStorage.clip.channelId;
                                            info.stackTrace = "";
                                            BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.FAN, info);
                                        } catch (Exception e) {
                                            LineLog.exception(LineLog.Category.ETC, "requestBeFanOfChannel", e);
                                            LineLog.error("SNS", "requestBeFanOfChannel", e);
                                        } catch (Throwable t) {
                                            LineLog.exception(LineLog.Category.ETC, "requestBeFanOfChannel", t);
                                            LineLog.error("SNS", "requestBeFanOfChannel", t);
                                        }
                                    }
                                }
                            });
                } catch (Throwable e) {
                    LineLog.exception(LineLog.Category.LAYOUT, e);
                    LineLog.log(LogLevel.INFO, "END_EndTopFragment", "[LINETVAPP-2478] " + e.getMessage());
                }
            }

            // Click logging picks the page group from the section type and the clip's navigation,
            // and add or remove from isLikeItContentsYn as read at this point; a user who was not
            // a fan logs FanAdd.
            if ("INFO".equals(pageInfo.type.name)) {
                if (endDataStorage.clip.navigation == NavigationType.ON_AIR_TOP) {
                    if (!fanModel.isLikeItContentsYn()) {
                        ClickLogger.Pages.onAir().info().new FanAddEvent().send();
                    } else {
                        ClickLogger.Pages.onAir().info().new FanRemoveEvent().send();
                    }
                } else {
                    if (!fanModel.isLikeItContentsYn()) {
                        ClickLogger.Pages.clip().info().new FanAddEvent().send();
                    } else {
                        ClickLogger.Pages.clip().info().new FanRemoveEvent().send();
                    }
                }
            } else {
                if (endDataStorage.clip.navigation == NavigationType.ON_AIR_TOP) {
                    if (!fanModel.isLikeItContentsYn()) {
                        ClickLogger.Pages.onAir().end().new FanAddEvent().send();
                    } else {
                        ClickLogger.Pages.onAir().end().new FanRemoveEvent().send();
                    }
                } else {
                    if (!fanModel.isLikeItContentsYn()) {
                        ClickLogger.Pages.clip().end().new FanAddEvent().send();
                    } else {
                        ClickLogger.Pages.clip().end().new FanRemoveEvent().send();
                    }
                }
            }
        }

        // Opens the channel home only once end data is loaded, and logs under on-air only for the
        // ONAIR section.
        @Override
        public void onChannelClick(LikeViewData viewData) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (endDataStorage.clipEndData == null) return;

            EndNavigator.openChannelHome(getActivity());

            if(! SectionType.ONAIR.equals( pageInfo.type ) ) {
                ClickLogger.Pages.clip().end().new ChannelClickEvent().send();
            } else {
                ClickLogger.Pages.onAir().end().new ChannelClickEvent().send();
            }

        }

        @Override
        public void onShowFanPopup(LikeViewData viewData) {
            LineLog.debug(TAG, "mFanListener - onShowFanPopup");
            // Only one popup can be open at a time, and it opens only when more than one fan is
            // listed. It also needs the fragment view.
            if(fanPopup != null) return;
            if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
                LineLog.debug(TAG, "mFanListener - onShowFanPopup return by activity is finish");
                return;
            }

            if(viewData.likeInfo.likeItContentFriendList != null && viewData.likeInfo.likeItContentFriendList.size() > 1) {
                // The navigator's offset positions the popup; it fades in here and fades out from
                // its own close button.
                int offset = EndNavigator.getFanPopupOffset(getActivity());
                fanPopup = new FansOfThisView(getActivity(), viewData.likeInfo, offset);
                EndNavigator.animateView(getActivity(), fanPopup, R.anim.fade_in);
                fanPopup.setOnFansOfThisListener(new FansOfThisView.FansOfThisListener() {
                    @Override
                    public void onClose() {

                        LineLog.debug(TAG, "mFanListener - mFansOfThisView closed");

                        if (getActivity() == null) {
                            return;
                        }

                        EndNavigator.animateView(getActivity(), fanPopup, R.anim.fade_out);
                        fanPopup.release();
                        // Clearing the field lets the next onShowFanPopup open a new popup.
                        fanPopup = null;
                    }
                });

                if( BaseEndTopFragment.this instanceof ClipEndTopFragment ) {
                    ClickLogger.Pages.clip().info().new FanPopupEvent().send();
                } else if ( BaseEndTopFragment.this instanceof OnAirTopFragment ) {
                    ClickLogger.Pages.onAir().info().new FanPopupEvent().send();
                }
            }
        }
    };

    /**
     * Handles the channel push switch. onPushStateRequested is the path the fan callbacks use;
     * onPushToggled is the user's switch and sends add or remove requests directly, each clearing
     * the busy flag and, on success, setting the activity result, the first LikeViewData's liked
     * flag and endDataStorage's flag.
     */
    protected ChannelInfoView2.ChannelPushListener pushListener = new ChannelInfoView2.ChannelPushListener() {
        @Override
        public void onPushStateRequested(String channelId, boolean pushState, PushSource srcType) {
            // Turning on first fetches the server setting so applyPushState can use it; turning
            // off needs no fetch and passes a null setting.
            if(pushState) {
                requestPushState(channelId, pushState, srcType);
            } else {
                applyPushState(channelId, null, false, srcType);
            }
        }

        @Override
        public void onPushToggled(final String channelId, boolean isChecked) {
            // Ignored while another channel request is running, and when there is no channel id.
            if (endDataStorage.getChannelInfo() != null && endDataStorage.getChannelInfo().isRequesting) {
                return;
            }

            if (null == channelId) {
                return;
            }

            if (isChecked) {
                // When app-wide push is off the user is asked first: agreeing turns it on and then
                // sends the add request, declining only closes the dialog.
                if (!LineTvSettings.isPushEnabled()) {
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(
                            getContext(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
                    alertDialog.setMessage(R.string.Push_Alertmsg);
                    alertDialog.setCancelable(false);
                    alertDialog
                            .setNegativeClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancel();
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog
                            .setPositiveClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {


                                    LineTvSettings.setPushEnabled(true);
                                    alertDialog.cancel();
                                    alertDialog.dismiss();

                                    if (endDataStorage.getChannelInfo() != null) {
                                        endDataStorage.getChannelInfo().isRequesting = true;
                                    }

                                    ProgramFacade.INSTANCE.requestChannelPushAdd(channelId, new ModelCallback<EmptyModel>() {
                                        @Override
                                        public void onResponse(ResultCode resultCode,
                                                               ApiResponseModel<EmptyModel> response) {
                                            if (endDataStorage.getChannelInfo() != null) {
                                                endDataStorage.getChannelInfo().isRequesting = false;
                                            }

                                            Intent intent = new Intent();
                                            // The result intent and liked change only on
                                            // success. The bottom notification below shows
                                            // whatever the result, unlike the direct path further
                                            // down.
                                            if (resultCode.isSuccess() && !resultCode.isFailure()) {
                                                if (getActivity() != null) {
                                                    intent.putExtra("channelId", endDataStorage.clip.channelId);
                                                    intent.putExtra("channelPush",
                                                                    true);
                                                    intent.putExtra("pushRefresh",
                                                                    true);
                                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                                }
                                                BaseItem channelItem = findFanViewData();
                                                if (channelItem instanceof LikeViewData) {
                                                    ((LikeViewData) channelItem).liked = true;
                                                }

                                                endDataStorage.setFlag(true);
                                            }

                                            showBottomNotification(R.drawable.bt_fan_check, R.string.Info_Pushsetting_On, true);
                                        }

                                    });


                                    // Logged when the user agrees, before the add request answers.
                                    if (BaseEndTopFragment.this instanceof ClipEndTopFragment) {
                                        ClickLogger.Pages.clip().info().new PushOnEvent().send();
                                    } else if (BaseEndTopFragment.this instanceof OnAirTopFragment) {
                                        ClickLogger.Pages.onAir().info().new PushOnEvent().send();
                                    }
                                }
                            });
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        LineLog.exception(LineLog.Category.LAYOUT, e);
                    }

                } else {
                    if (endDataStorage.getChannelInfo() != null) {
                        endDataStorage.getChannelInfo().isRequesting = true;
                    }

                    ProgramFacade.INSTANCE.requestChannelPushAdd(channelId, new ModelCallback<EmptyModel>() {
                        @Override
                        public void onResponse(ResultCode resultCode,
                                               ApiResponseModel<EmptyModel> response) {
                            if (endDataStorage.getChannelInfo() != null) {
                                endDataStorage.getChannelInfo().isRequesting = false;
                            }

                            Intent intent = new Intent();
                            if (resultCode.isSuccess() && !resultCode.isFailure()) {
                                if (getActivity() != null) {
                                    intent.putExtra("channelId", endDataStorage.clip.channelId);
                                    intent.putExtra("channelPush", true);
                                    intent.putExtra("pushRefresh", true);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                }

                                BaseItem channelItem = findFanViewData();
                                if (channelItem instanceof LikeViewData) {
                                    ((LikeViewData) channelItem).liked = true;
                                }

                                endDataStorage.setFlag(true);

                                showBottomNotification(R.drawable.bt_fan_check, R.string.Info_Pushsetting_On, true);
                            }
                        }
                    });


                    // This direct path logs under the clip pages whichever page subclass is
                    // showing.
                    ClickLogger.Pages.clip().info().new PushOnEvent().send();
                }
            } else {
                // Turning push off sends the remove request with no confirmation.
                if (endDataStorage.getChannelInfo() != null) {
                    endDataStorage.getChannelInfo().isRequesting = true;
                }

                ProgramFacade.INSTANCE.requestChannelPushRemove(channelId, new ModelCallback<EmptyModel>() {
                    @Override
                    public void onResponse(ResultCode resultCode,
                                           ApiResponseModel<EmptyModel> response) {
                        if (endDataStorage.getChannelInfo() != null) {
                            endDataStorage.getChannelInfo().isRequesting = false;
                        }

                        Intent intent = new Intent();
                        if (resultCode.isSuccess() && !resultCode.isFailure()) {
                            if (getActivity() != null) {
                                intent.putExtra("channelId", endDataStorage.clip.channelId);
                                intent.putExtra("channelPush", false);
                                intent.putExtra("pushRefresh", true);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                            }

                            BaseItem channelItem = findFanViewData();
                            if (channelItem instanceof LikeViewData) {
                                ((LikeViewData) channelItem).liked = false;
                            }


                            endDataStorage.setFlag(false);

                            // The off notice has no icon (-1) and shows only on success.
                            showBottomNotification(-1, R.string.Info_Pushsetting_Off, true);
                        }

                    }
                });


                if (BaseEndTopFragment.this instanceof ClipEndTopFragment) {
                    ClickLogger.Pages.clip().info().new PushOffEvent().send();
                } else if (BaseEndTopFragment.this instanceof OnAirTopFragment) {
                    ClickLogger.Pages.onAir().info().new PushOffEvent().send();
                }
            }

        }
    };

    /**
     * Program description row: onEvent expands the text in place, onSiteClick opens the row's link
     * after network and activity checks.
     */
    protected ProgramAboutView.ProgramAboutListener programAboutListener = new ProgramAboutView.ProgramAboutListener() {

        @Override
        public void onEvent(BaseItem viewData) {
            LineLog.debug(TAG, "mProgramAboutListener - onLoadMore");

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // The event item is cast to LikeViewData; setting isExpanded and rebuilding the list
            // shows the full text.
            LikeViewData curViewData = (LikeViewData) viewData;
            curViewData.isExpanded = true;

            adapter.populate(getContext());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSiteClick(String linkUrl) {

            LineLog.debug(TAG, "mProgramAboutListener - onGoToSiteUrl url:" + linkUrl);

            if (!NetworkUtil.isConnected()) {
                showNetworkErrorToast();
                LineLog.debug(TAG, "mProgramAboutListener - onGoToSiteUrl returned by no network");
                return;
            }

            if (getActivity() == null || getActivity().isFinishing() || TextUtils.isEmpty(linkUrl)) {
                LineLog.debug(TAG, "mProgramAboutListener - onGoToSiteUrl returned by finish or no url");
                return;
            }

            EndNavigator.openSiteUrl(getActivity(), linkUrl);
            EndNavigator.closeLinkBrowser(getActivity());

            LineLog.logProcess(TAG, LogProcessTags.LogProcessTag.QUALITY_LOG_PROCESS.getTag(), "click link!");

        }
    };

    /**
     * A cast tap searches for the member's name in SearchActivity with a fade transition; the log
     * event follows the clip's navigation type.
     */
    protected ProgramCastItemView.OnCastItemClickListener castListener = new ProgramCastItemView.OnCastItemClickListener() {

        @Override
        public void onCastItemClick(CastMember cast, int position) {
            LineLog.debug(TAG, "mCastListener - onCast");

            if (!NetworkUtil.isConnected()) {
                showNetworkErrorToast();
                LineLog.debug(TAG, "mCastListener - onCast return by no network");
                return;
            }

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("com.linecorp.linetv.KEYWORD", cast.name);
            LineLog.debug(TAG, "mCastListener - onCast success");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            if(endDataStorage.clip.navigation == NavigationType.ON_AIR_TOP) {
                ClickLogger.Pages.onAir().info().new CastSearchEvent().send();
            } else {
                ClickLogger.Pages.clip().info().new CastSearchEvent().send();
            }

        }

        @Override
        public void onEvent(BaseItem viewData) {
            LineLog.debug(TAG, "mCastListener - onLoadMore");

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // The whole cast list shows once paging is off for it.
            ItemListViewData curViewData = (ItemListViewData) viewData;
            // Cast items are cast to ItemListViewData here; the rebuild below then lays out every
            // cast member.
            curViewData.canLoadMore = false;

            adapter.populate(getContext());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * A sticker tap opens the banner link when it has one; the click is logged even when there is
     * no link, as long as the network and activity checks pass.
     */
    protected StickerGroupView.OnStickerClickListener stickerListener = new StickerGroupView.OnStickerClickListener() {
        @Override
        public void onStickerClick(PromoLinkBanner linkBanner, int position) {
            LineLog.debug(TAG, "mStickerListener - onStickerClick");

            if (!NetworkUtil.isConnected()) {
                showNetworkErrorToast();
                LineLog.debug(TAG, "mStickerListener - onStickerClick return by no network");
                return;
            }

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (linkBanner != null && !TextUtils.isEmpty(linkBanner.linkUrl)) {
                LineLog.debug(TAG, "mStickerListener - onStickerClick success");
                EndNavigator.openSiteUrl(getActivity(), linkBanner.linkUrl);
            }

            if(endDataStorage.clip.navigation == NavigationType.ON_AIR_TOP) {
                ClickLogger.Pages.onAir().info().new StickerClickEvent().send();
            } else {
                ClickLogger.Pages.clip().info().new StickerClickEvent().send();
            }

        }

        @Override
        public void onEvent(BaseItem viewData) {
            LineLog.debug(TAG, "mStickerListener - onLoadMore");

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // Expanding a sticker group marks the item selected and rebuilds the list.
            StickerItem curViewData = (StickerItem) viewData;
            curViewData.selected = true;

            adapter.populate(getContext());
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Receives the comment count from the controller; a negative count is ignored. The clip row
     * (item 0) stores the count and flag and is redrawn at adapter position 1. The comment footer,
     * which exists on playlist and on-air pages, hides when enabled is true and otherwise shows
     * the count: count 12 with enabled false shows the footer with 12.
     */
    PlaybackController.VisibilityListener commentCountListener = new PlaybackController.VisibilityListener() {
        @Override
        public void onVisibilityChanged(int count, boolean enabled) {
            if (count < 0) {
                return;
            }

            if (pageInfo != null && !pageInfo.items.isEmpty()) {
                BaseItem curViewData = pageInfo.items.get(0);
                if (curViewData instanceof EndClipViewData) {
                    ((EndClipViewData) curViewData).selectedIndex = count;
                    ((EndClipViewData) curViewData).likeItChanged = enabled;

                    // The size check keeps notifyItemChanged within the adapter's range.
                    if (adapter != null && adapter.getItemCount() > 1) {
                        adapter.notifyItemChanged(1);
                    }
                }
            }

            if (footerView == null || !(footerView instanceof CommentHeaderView)) {
                return;
            }

            CommentHeaderView view = (CommentHeaderView) footerView;
            if (enabled) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setCommentCount(count);
            }
        }
    };

    /**
     * Shared controller holding the clip, channel info, tracking request and listener lists; null
     * only after the no-argument constructor.
     */
    protected PlaybackController endDataStorage;

    /**
     * Mirrors the controller's flag into the channel row's liked field. Playlist and on-air pages
     * keep that row at item 1 and redraw adapter position 2; the info page keeps it at item 0 and
     * redraws position 0. Each path checks list size and type first, so pages without such a row
     * are left alone.
     */
    PlaybackController.FlagListener fanStateListener = new PlaybackController.FlagListener() {
        @Override
        public void onFlagChanged(boolean value) {

            if (pageInfo == null) {
                return;
            }

            if (TextUtils.equals(pageInfo.type.name, "PLAYLIST") || TextUtils.equals(pageInfo.type.name, "ONAIR")) {
                if(pageInfo.items.size() >= 2) {
                    BaseItem curViewData = pageInfo.items.get(1);
                    if (curViewData instanceof LikeViewData) {
                        ((LikeViewData) curViewData).liked = value;

                        if (adapter != null && adapter.getItemCount() > 2) {
                            adapter.notifyItemChanged(2);
                        }
                    }
                }
            } else if(TextUtils.equals(pageInfo.type.name, "INFO")){
                if(pageInfo.items.size() >=1 ) {
                    BaseItem curViewData = pageInfo.items.get(0);
                    if (curViewData instanceof LikeViewData) {
                        ((LikeViewData) curViewData).liked = value;

                        if (adapter != null && adapter.getItemCount() > 1) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                }
            }
        }

    };

    /**
     * Built by the subclass in each onCreateView and registered only when not null.
     */
    PlaybackController.RefreshListener channelListener = null;

    /**
     * Copies a published fan model into the channel row, at the same positions fanStateListener
     * uses, and on the info page also hands its likeInfo to the ChannelInfoView header.
     */
    PlaybackController.UiListener fanModelListener = new PlaybackController.UiListener() {
        @Override
        public void onUiChanged(LikeViewData newModel) {

            if (pageInfo == null) {
                return;
            }

            if (TextUtils.equals(pageInfo.type.name, "PLAYLIST") || TextUtils.equals(pageInfo.type.name, "ONAIR")) {
                if(pageInfo.items.size() >= 2) {
                    BaseItem curViewData = pageInfo.items.get(1);
                    if (curViewData instanceof LikeViewData) {
                        ((LikeViewData) curViewData).copyFrom(newModel);

                        if (adapter != null && adapter.getItemCount() > 2) {
                            adapter.notifyItemChanged(2);
                        }
                    }
                }
            } else if(TextUtils.equals(pageInfo.type.name, "INFO")){
                if(pageInfo.items.size() >=1 ) {
                    BaseItem curViewData = pageInfo.items.get(0);
                    if (curViewData instanceof LikeViewData) {
                        ((LikeViewData) curViewData).copyFrom(newModel);

                        if (adapter != null && adapter.getItemCount() > 1) {
                            adapter.notifyItemChanged(0);
                        }
                    }
                }

                if(headerView != null && headerView instanceof ChannelInfoView) {
                    ((ChannelInfoView)headerView).setFanModel(newModel.likeInfo);
                }
            }
        }
    };

    /**
     * Last no-network toast, cancelled before a new one is shown.
     */
    private Toast networkToast;
    /**
     * Inflated once and reused across onCreateView calls.
     */
    private View rootView;
    /**
     * State seen by the previous onNetworkStateChanged call; a reload happens only when the state
     * changes to available.
     */
    private NetworkUtil.NetworkState lastNetworkState;


    /**
     * No-argument constructor: sets loadRequested, which makes onCreateView return null, and
     * leaves requestMap, pageInfo and endDataStorage unset.
     */
    public BaseEndTopFragment() {
        super();
        loadRequested = true;
    }

    /**
     * Normal constructor; the section and the shared controller must be set before onCreateView,
     * which registers listeners on the controller.
     */
    public BaseEndTopFragment(Section pageInfo, PlaybackController storage) {
        super();
        this.pageInfo = pageInfo;
        this.requestMap = new HashMap<>();
        endDataStorage = storage;
    }

    @Override
    public void onAttach(Context context) {
        LineLog.debug(TAG, "onAttach instance " + this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        LineLog.debug(TAG, "onDetach instance " + this);
        super.onDetach();
    }

    /**
     * Subclasses build the adapter for the section; it is called again on every onCreateView.
     */
    public abstract EndContentAdapter createAdapter(Section pageInfo);

    /**
     * Call sites pass (true, false, false) for a first load, (false, true, false) for pull to
     * refresh, (true, true, false) from reloadCounts and (false, true, true) for the error view's
     * retry.
     */
    public abstract void loadData(boolean showProgress, boolean overwrite, boolean ignoreConfirmation);

    /**
     * May return null, in which case no refresh listener is registered.
     */
    protected abstract PlaybackController.RefreshListener createChannelListener();

    /**
     * Called with true on pull to refresh.
     */
    public abstract void setPushEnabled(boolean enabled);

    /**
     * The page can request its data: it is attached and the end screen has a clip.
     */
    protected boolean isReady() {
        return isAdded() && getActivity() != null && endDataStorage != null && endDataStorage.clip != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LineLog.debug(TAG, "onCreateView instance " + this);

        super.onCreateView(inflater, container, savedInstanceState);

        // No view is returned while loadRequested is set, as after the no-argument constructor.
        if (loadRequested) {
            return null;
        }



        // The root is inflated once. When the view is created again it is first detached from its
        // old parent, because a view that has a parent cannot be added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_endtop_common,
                                        container,
                                        false);

            progressView = rootView.findViewById(R.id.EndTopFragment_progress);
            touchInterceptView = rootView.findViewById(R.id.EndTopFragment_touch_intercept);

            touchInterceptView.setOnClickListener(BaseEndTopFragment::onTouchInterceptClick);


        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        // A new adapter is made each time; it is set on the list here only when lazyCreateView has
        // already built the list, otherwise lazyCreateView sets it.
        adapter = createAdapter(pageInfo);
        if (recyclerView != null && recyclerView.getAdapter() != adapter) recyclerView.setAdapter(adapter);

        // Registered here and removed in onDestroyView, so they act only while the view exists.
        endDataStorage.addVisibilityListener(commentCountListener);
        endDataStorage.addUiListener(fanModelListener);
        endDataStorage.addFlagListener(fanStateListener);

        channelListener = createChannelListener();
        if(null != channelListener) endDataStorage.addRefreshListener(channelListener);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadIfVisible comes from the lazy base class; the coach mark is tried only when this
        // page is visible and the clip does not use the music UI.
        loadIfVisible();

        if (getUserVisibleHint() && !endDataStorage.clip.musicUiExposure) {
            showCarousel();
        }
    }

    @Override
    public void onDestroyView() {
        LineLog.debug(TAG, "onDestroyView instance " + this);

        // The dialog is dismissed and its listeners dropped so they no longer refer to this
        // fragment once the view is gone.
        if (notifyDialog != null) {
            notifyDialog.cancel();
            notifyDialog.dismiss();
            notifyDialog.setNegativeClickListener(null);
            notifyDialog.setPositiveClickListener(null);
            notifyDialog = null;
        }

        closeFanPopup();

        if(endDataStorage != null) {
            endDataStorage.removeVisibilityListener(commentCountListener);
            endDataStorage.removeUiListener(fanModelListener);
            endDataStorage.removeFlagListener(fanStateListener);
            if(null != channelListener) endDataStorage.removeRefreshListener(channelListener);
        }

        super.onDestroyView();
    }

    /**
     * Cancels every stored request through PlaybackFacade and empties the map; does nothing when
     * the map is null.
     */
    private void clearRequests() {
        if (requestMap == null) {
            return;
        }
        for (String key : requestMap.keySet()) {
            Object request = requestMap.get(key);
            PlaybackFacade.INSTANCE.cancelRequests(request);
        }
        requestMap.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LineLog.debug(TAG, "EndTopFragment - onConfigurationChanged");
        // The comment panel gets the new configuration before the base class handles it.
        if (commentLayout != null) {
            commentLayout.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the page views the first time the lazy loader runs: list, error view, header and
     * footer by section type, spacing, pull to refresh and visible-item tracking, then starts the
     * first load. Later calls skip the setup and either load data not yet loaded or redraw and
     * hide the spinner.
     */
    protected void lazyCreateView(View rootView) {
        LineLog.debug(TAG, "lazyCreateView type" + (pageInfo != null ? pageInfo.type.name : "null"));
        if (!isAdded()) {
            LineLog.debug(TAG, "lazyCreateView - return by not added");
            return;
        }
        if (viewCreated) {
            LineLog.debug(TAG, "lazyCreateView - return by created");
            if (!pageInfo.loaded) {
                loadData(true, false, false);
            } else {
                if (adapter != null) adapter.notifyDataSetChanged();
                setLoadingVisible(false);
            }
            return;
        }
        viewCreated = true;

        holderLayout = rootView.findViewById(R.id.EndTopFragment2_holder);

        refreshLayout = rootView
                .findViewById(R.id.EndTopFragment_SwipeRefreshLayout);
        // The list lives inside the LVRecyclerView wrapper, which also provides pull to refresh.
        recyclerView = refreshLayout.getRecyclerView();

        // Disable change animations of the item animator
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView
                .getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        errorNotifyView = new ErrorNotifyView(
                (ViewStub) rootView.findViewById(R.id.EndTopFragment_ErrorNofityView_stub));

        // Comment pages lay the list out reversed and stacked from the end, so item 0 sits at the
        // bottom and the list opens at that end.
        if (pageInfo.type == SectionType.COMMENTS ||
                pageInfo.type == SectionType.LIVECOMMENTS) {
            ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .setReverseLayout(true);
            ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .setStackFromEnd(true);
        }
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LineLog.debug(TAG, "mOnSwipeRefreshListener onRefresh");
                // Pull to refresh reloads with overwrite and re-enables push; without a clip it
                // only stops the spinner.
                if (endDataStorage.clip != null) {
                    loadData(false, true, false);
                    setPushEnabled(true);
                } else {
                    setRefreshing(false);
                }
            }
        });

        // A section that is already loaded only hides the spinner.
        if (!pageInfo.loaded) {
            loadData(true, false, false);
        } else {
            setLoadingVisible(false);
        }


        ViewGroup headerViewLayout = rootView
                .findViewById(R.id.header_layout);
        if (headerViewLayout != null) {
            // Header by section: the info page gets a ChannelInfoView filled from any channel info
            // already loaded, and comment pages get a title bar whose layout differs for live and
            // clip comments.
            if (SectionType.INFO.equals(pageInfo.type)) {
                ChannelInfoView infoView = new ChannelInfoView(getContext(), this instanceof OnAirTopFragment);
                if(endDataStorage != null && endDataStorage.getChannelInfo() != null && endDataStorage.getChannelInfo().infoModel != null) {
                    infoView.setInfoModel(endDataStorage.getChannelInfo().infoModel);
                }

                headerViewLayout.addView(infoView, ViewGroup.LayoutParams.MATCH_PARENT,
                                         ViewGroup.LayoutParams.WRAP_CONTENT);
                headerView = infoView;
            } else if (SectionType.LIVECOMMENTS.equals(pageInfo.type) || SectionType.COMMENTS.equals(pageInfo.type)) {

                int resId = 0;
                boolean isOnair = false;
                if (SectionType.LIVECOMMENTS.equals(pageInfo.type)) {
                    resId = R.layout.layout_live_end_comment_title;
                    isOnair = true;
                } else if (SectionType.COMMENTS.equals(pageInfo.type)) {
                    resId = R.layout.layout_clip_end_comment_title;
                    isOnair = false;
                }

                if (resId != 0) {
                    CommentHeaderView commentView = new CommentHeaderView(getContext(), resId, isOnair);
                    headerViewLayout.addView(commentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    headerView = commentView;
                }

            }
        }

        ViewGroup footerViewLayout = rootView.findViewById(R.id.footer_layout);
        if (footerViewLayout != null) {
            // Playlist and on-air pages get a comment bar footer, hidden until
            // commentCountListener shows it; tapping it toggles the comment footer in the activity
            // and sends the click and analytics events.
            if (SectionType.ONAIR.equals(pageInfo.type) || SectionType.PLAYLIST.equals(pageInfo.type)) {
                CommentHeaderView commentView = new CommentHeaderView(getContext(), R.layout.layout_end_comment_bottom, false);
                commentView.setVisibility(View.GONE);
                commentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isOnAir = SectionType.ONAIR.equals(pageInfo.type);
                        EndNavigator.toggleFooter(getActivity(), isOnAir);
                        if(!isOnAir) {
                            ClickLogger.Pages.clip().end().new CommentClickEvent().send();
                        } else {
                            ClickLogger.Pages.onAir().end().new CommentClickEvent().send();
                        }

                        if(null != endDataStorage && null != endDataStorage.trackingRequest) {
                            AnalyticsTracker.INSTANCE.sendScreenEvent(
                                    new AnalyticsTracker.ScreenEventInfo(AnalyticsTracker.ScreenEventType.END_COMMENT),
                                                 endDataStorage.trackingRequest,
                                                 endDataStorage.clipEndData);
                        }
                    }
                });
                footerViewLayout.addView(commentView, ViewGroup.LayoutParams.MATCH_PARENT,
                                         ViewGroup.LayoutParams.WRAP_CONTENT);
                footerView = commentView;
            }
        }

        // Info page spacing in dp by row type. A cast item after another cast item gets 3 dp on
        // top and, when it is the last row, 9 dp below; a description gets 15 dp on top after the
        // about row or 17.5 dp after the link row, and 20 dp below in either case.
        if (pageInfo.type == SectionType.INFO) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    int position = parent.getChildAdapterPosition(view);

                    boolean isLastItem = position == adapter.getItemCount() - 1;
                    // The view type int is used as an index into ViewType.values(), so the
                    // adapter's view types must be ViewType ordinals.
                    ViewType currentType = ViewType.values()[adapter.getItemViewType(position)];
                    ViewType previousType = position == 0 ? null : ViewType.values()[adapter.getItemViewType(position - 1)];

                    switch (currentType) {
                        case VIEWTYPE_ABOUT_LINK:
                            outRect.top = DimensionUtils.dpToPx(7.5f);
                            break;
                        case CHILDTYPE_CAST_LISTITEM:
                            if (previousType == ViewType.CHILDTYPE_CAST_LISTITEM) {
                                outRect.top = DimensionUtils.dpToPx(3);
                            }
                            if (isLastItem) {
                                outRect.bottom = DimensionUtils.dpToPx(9);
                            }
                            break;
                        case VIEWTYPE_ABOUT_DESC:
                            if (previousType == ViewType.VIEWTYPE_ABOUT) {
                                outRect.top = DimensionUtils.dpToPx(15);
                            } else if (previousType == ViewType.VIEWTYPE_ABOUT_LINK) {
                                outRect.top = DimensionUtils.dpToPx(17.5f);
                            }
                            outRect.bottom = DimensionUtils.dpToPx(20);
                            break;
                        default:
                            //No action
                            break;
                    }
                }
            });
        } else if (pageInfo.type == SectionType.PLAYLIST) {
            // Playlist spacing: a title row gets 7.5 dp on top after the channel info row and 15
            // dp after the recommended channel row. Any exception from the lookups is printed and
            // leaves the offsets unchanged.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    try {
                        int position = parent.getChildAdapterPosition(view);
                        ViewType previousType = position == 0 ? null : ViewType.values()[adapter.getItemViewType(position - 1)];
                        ViewType currentType = ViewType.values()[adapter.getItemViewType(position)];

                        switch (currentType) {
                            case CHILDTYPE_TITLE:
                                if (previousType == ViewType.VIEWTYPE_CHANNELINFO) {
                                    outRect.top = DimensionUtils.dpToPx(7.5f);
                                }

                                if (previousType == ViewType.VIEWTYPE_RECOMMEND_CHANNEL) {
                                    outRect.top = DimensionUtils.dpToPx(15);
                                }
                                break;
                            default:
                                //No action
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Only playlist and on-air pages track visible items, on each scroll stop and through the
        // adapter callback.
        if (this.pageInfo.type == SectionType.PLAYLIST || this.pageInfo.type == SectionType.ONAIR) {
            recyclerView.addOnScrollListener(this.visibleItemsScrollListener);
            this.adapter.setVisibleItemsCallback(this.visibleItemsListener);
        }
    }

    /**
     * The spinner and pull to refresh exclude each other: pull is disabled while the spinner
     * shows.
     */
    protected void setLoadingVisible(boolean visible) {
        if (visible) {
            progressView.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(false);
        } else {
            progressView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * The intercept layer likewise turns off pull to refresh while it blocks touches.
     */
    protected void setTouchInterceptVisible(boolean visible) {
        if (visible) {
            touchInterceptView.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(false);
        } else {
            touchInterceptView.setVisibility(View.GONE);
            refreshLayout.setEnabled(true);
        }
    }

    /**
     * Comment pages use the COMMENT_ error states, other pages the general ones. Offline shows the
     * no-network error plus a sticky bottom notice; a country restriction result shows
     * IP_NotAvailable with refresh only; anything else shows the data error with retry. The list
     * is then taken out of layout with GONE.
     */
    protected void showNetworkError(ResultCode code, ApiResult result,
                                    ErrorNotifyView.RetryListener listener) {
        if (!TextUtils.equals(pageInfo.type.name, "COMMENTS") && !TextUtils.equals(pageInfo.type.name, "LIVECOMMENTS")) {
            if (NetworkUtil.getState() != NetworkUtil.NetworkState.Available) {
                errorNotifyView.showState(ErrorNotifyView.ViewState.ERROR_MODE,
                                          R.string.Common_NoNetwork, listener);
                showBottomNotification(R.drawable.ic_error, R.string.Common_NoNetwork, false);
            } else {
                if (result != null && result.code != null && result.code.equals(ApiResult.ResultCode.LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION)) {
                    errorNotifyView.showState(ErrorNotifyView.ViewState.NO_CONTENT_WITH_REFRESH_MODE, R.string.IP_NotAvailable, listener);
                } else {
                    errorNotifyView.showState(
                            ErrorNotifyView.ViewState.NO_CONTENT_WITH_RETRY_AND_REFRESH,
                            R.string.Common_DataError, listener);
                }
            }
        } else {
            if (NetworkUtil.getState() != NetworkUtil.NetworkState.Available) {
                errorNotifyView.showState(
                        ErrorNotifyView.ViewState.COMMENT_WITH_RETRY_AND_REFRESH,
                        R.string.Common_NoNetwork, listener);
                showBottomNotification(R.drawable.ic_error, R.string.Common_NoNetwork, false);
            } else {
                if (result != null && result.code != null && result.code.equals(ApiResult.ResultCode.LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION)) {
                    errorNotifyView.showState(ErrorNotifyView.ViewState.COMMENT_WITH_REFRESH_MODE, R.string.IP_NotAvailable, listener);
                } else {
                    errorNotifyView.showState(
                            ErrorNotifyView.ViewState.COMMENT_WITH_RETRY_AND_REFRESH,
                            R.string.Common_DataError, listener);
                }
            }
        }
        refreshLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the default error state for the section and a retry that reloads.
     */
    protected void showContentError(int messageId) {
        showErrorView(null, messageId);
    }

    /**
     * A null state becomes the refresh-only state for the section type, and retry reloads with
     * overwrite and ignoreConfirmation set. The list becomes INVISIBLE and keeps its space, unlike
     * showNetworkError. Nothing happens once releaseViews has cleared the error view.
     */
    protected void showErrorView(ErrorNotifyView.ViewState state, int messageId) {
        if (errorNotifyView != null) {
            if (state == null) {
                state = ErrorNotifyView.ViewState.NO_CONTENT_WITH_REFRESH_MODE;
                if (TextUtils.equals(pageInfo.type.name, "COMMENTS") || TextUtils.equals(pageInfo.type.name, "LIVECOMMENTS")) {
                    state = ErrorNotifyView.ViewState.COMMENT_WITH_REFRESH_MODE;
                }
            }
            errorNotifyView.showState(state, messageId, new ErrorNotifyView.RetryListener() {
                @Override
                public void onRetry() {
                    loadData(false, true, true);
                }
            });
            refreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    protected void showContent() {
        if (refreshLayout != null && errorNotifyView != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            errorNotifyView.hide();
        }
    }

    /**
     * The notice view is made on first use, from the comment panel on comment pages and from the
     * layout's stub elsewhere. The no-network message is sticky: it is shown once and marked
     * keep-visible, and later no-network calls show nothing new until onNetworkStateChanged clears
     * the mark. Other messages replace the current one and hide after a delay when autoHide is
     * set.
     */
    protected void showBottomNotification(int imageRes, int messageRes, boolean autoHide) {
        if (bottomNotification == null) {
            if(pageInfo.type == SectionType.COMMENTS || pageInfo.type == SectionType.LIVECOMMENTS) {
                bottomNotification = new BottomNotification(commentLayout.getNotificationView());
            } else {
                bottomNotification = new BottomNotification((ViewStub) rootView.findViewById(R.id.CommentsView_bottom_notification));
            }
        }
        if (messageRes == R.string.Common_NoNetwork) {
            if(!bottomNotification.isKeepVisible()) {
                bottomNotification.showNoNetwork();
                bottomNotification.setKeepVisible(true);
            }
        } else {
            bottomNotification.showMessage(imageRes, messageRes);
        }
        if (autoHide) {
            bottomNotification.autoHideDelayed();
        }
    }

    /**
     * Same lazy creation and sticky rule as showBottomNotification, for rich text built with
     * Html.fromHtml.
     */
    protected void showBottomNotificationText(int imageRes, Spanned spanned, boolean autoHide) {
        if (bottomNotification == null) {


            if(pageInfo.type == SectionType.COMMENTS || pageInfo.type == SectionType.LIVECOMMENTS) {
                bottomNotification = new BottomNotification(commentLayout.getNotificationView());
            } else {
                bottomNotification = new BottomNotification((ViewStub) rootView.findViewById(R.id.CommentsView_bottom_notification));
            }
        }

        if (spanned.equals(getResources().getString(R.string.Common_NoNetwork))) {
            if(!bottomNotification.isKeepVisible()) {
                bottomNotification.showNoNetwork();
                bottomNotification.setKeepVisible(true);
            }
        } else {
            bottomNotification.showRichMessage(imageRes, spanned);
        }
        if (autoHide) {
            bottomNotification.autoHideDelayed();
        }
    }

    public Section getPageInfo() {
        return pageInfo == null ? null : pageInfo;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(refreshing);
    }

    /**
     * Lazy-load hook from the base class; builds the views or, if they are built already, reloads
     * or redraws.
     */
    @Override
    public void loadData() {
        LineLog.debug(TAG, "exitLazyLoadingMode");
        lazyCreateView(rootView);
    }

    /**
     * Handles back: returns true when it closed something, trying in order the comment input, the
     * live chat input and the fans popup, and false when none of them took it.
     */
    @Override
    public boolean hasMore() {
        LineLog.debug(TAG, "onBackPressed");

        if (this.commentLayout != null
                && this.commentLayout.isInputShowing()) {
            if (this.commentLayout.hideInput())
                return true;
        }
        if (getActivity() == null)
            return false;

        LiveChattingInputView liveChat = EndNavigator.getLiveChattingInputView(getActivity());
        if (liveChat != null && liveChat.onBackPressed())
            return true;

        if (closeFanPopup()) {
            return true;
        }

        return false;
    }

    /**
     * Closes the popup with a slide-out, unlike the fade used by its own close button, and returns
     * whether one was open.
     */
    private boolean closeFanPopup() {
        if(fanPopup != null) {
            EndNavigator.animateView(getActivity(), fanPopup, R.anim.slide_out_to_bottom);
            fanPopup.release();
            fanPopup = null;

            return true;
        }
        return false;
    }

    /**
     * Opens the end screen for another clip; a null clip is logged and ignored, as is a detached
     * fragment.
     */
    protected void launchEndTopActivity(ClipInfo clip, boolean toFullScreen,
                                        boolean isClickEvent) {
        if(clip == null) {
            LineLog.error(TAG, "launchEn dTopActivity error - clip is null", null);
            return;
        }
        if (getActivity() == null) {
            return;
        }

        LineLog.debug("CHANNEL_CLICK", "launchEndTopActivity");
        EndNavigator.openEndTop(getActivity(), clip, toFullScreen, isClickEvent, false);
    }

    /**
     * A toast still on screen is cancelled so repeated taps replace it rather than queueing more.
     */
    protected void showNetworkErrorToast() {
        LineLog.debug(TAG, "showNetworkErrorToast");
        if (networkToast != null && networkToast.getView().isShown()) {
            networkToast.cancel();
        }
        networkToast = Toast.makeText(getActivity(), R.string.Common_NoNetwork, Toast.LENGTH_SHORT);
        networkToast.show();
    }

    /**
     * Opens search in tag mode with the tag's id and name.
     */
    protected void launchTagSearch(TagInfo tag) {

        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("com.linecorp.linetv.IS_TAG_SEARCH", true);
        intent.putExtra("com.linecorp.linetv.TAG_ID", tag.tagId);
        intent.putExtra("com.linecorp.linetv.TAG_NAME", tag.tagName);

        startActivity(intent);
    }

    /**
     * Handles a rejected login: logs out if the app still counts as logged in, then, when the
     * activity is still alive, shows a retry toast and opens login.
     */
    protected void handleLoginRequired() {
        if (LoginManager.isLoggedIn()) {
            LoginManager.logout(LineTvApplication.getAppContext());
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(getContext(), R.string.Common_RetryLogin,
                       Toast.LENGTH_LONG).show();
        LoginActivity.start(activity);
    }

    /**
     * Fetches the channel's push setting with the busy flag set. A valid reply is applied and its
     * channelPush value passed to endDataStorage.setFlag; any other reply applies a null setting.
     * Exceptions in the apply step are logged.
     */
    protected void requestPushState(final String channelId, final boolean fromClick, final PushSource srcType) {
        if(endDataStorage.getChannelInfo() != null) endDataStorage.getChannelInfo().isRequesting = true;

        ProgramFacade.INSTANCE.requestChannelPushInfo(channelId,
                     new ModelCallback<ChannelPushSetting>() {
                              @Override
                              public void onResponse(ResultCode resultCode,
                                                     ApiResponseModel<ChannelPushSetting> response) {
                                  if(endDataStorage.getChannelInfo() != null) {
                                      endDataStorage.getChannelInfo().isRequesting = false;
                                  }

                                  try {
                                      // A reply is accepted only with a result code, a body and no
                                      // error.
                                      if (resultCode != null && response != null && response.body != null &&
                                              resultCode.isSuccess() && !response.hasError()) {
                                          applyPushState(channelId, response.body, fromClick, srcType);
                                          endDataStorage.setFlag(response.body.channelPush);
                                      } else {
                                          applyPushState(channelId, null, fromClick, srcType);
                                      }
                                  } catch(Exception e){
                                      LineLog.exception(LineLog.Category.LAYOUT, e);
                                  }

                              }
                          });
    }

    /**
     * Applies push state to the channel row. A preference keyed by the channel id marks that the
     * channel already had its first push-on; PushOn without that mark sends a push add, PushOff
     * sends a push remove and deletes the mark. Example: the first fan-on of a channel sends the
     * add, sets liked from the streaming switch and stores the mark; a later fan-on sends nothing
     * and takes liked from the server setting.
     */
    protected void applyPushState(final String channelId,
                                  final ChannelPushSetting setting,
                                  final boolean fromClick,
                                  final PushSource srcType) {
        final boolean streamingEnabled = AppConfig.INSTANCE.isStreamingEnabled();

        boolean havePushKey = PolicyPreferences.getBoolean(getActivity(), channelId, false);

        if (srcType == PushSource.PushOn) {
            if (!havePushKey) ProgramFacade.INSTANCE.requestChannelPushAdd(channelId,
                                                                     new ModelCallback<EmptyModel>() {
                                                                         @Override
                                                                         public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> response) {
                                                                             if (resultCode != null && resultCode.isSuccess()) {
                                                                                 endDataStorage.setFlag(true);
                                                                             }
                                                                         }
                                                                     });
        } else if (srcType == PushSource.PushOff) {
            ProgramFacade.INSTANCE.requestChannelPushRemove(channelId, new ModelCallback<EmptyModel>() {
                                                                          @Override
                                                                          public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> response) {
                                                                              if (resultCode != null && resultCode.isSuccess()) {
                                                                                  endDataStorage.setFlag(false);
                                                                              }
                                                                          }
                                                                      });
            // The mark is removed at once, without waiting for the remove request to answer.
            PolicyPreferences.remove(getActivity(), channelId);
        }

        BaseItem channelItem = findFanViewData();
        if(channelItem != null && channelItem instanceof LikeViewData) {
            if (setting != null) {
                // On the first fan-on for a channel (no stored flag), liked comes from
                // AppConfig's streaming switch, not from the server setting. Every later call
                // mirrors setting.channelPush.
                if(! havePushKey && srcType == PushSource.PushOn) {
                    ((LikeViewData) channelItem).liked = streamingEnabled;
                    PolicyPreferences.putBoolean(getActivity(), channelId, true);
                } else {
                    ((LikeViewData) channelItem).liked = setting.channelPush;
                }

                ((LikeViewData) channelItem).setLiked(fromClick);
            } else {
                ((LikeViewData) channelItem).setLiked(false);
            }

            ((LikeViewData) channelItem).channel.channelId = channelId;
        }

        // The list is rebuilt even when no channel row was found.
        adapter.populate(getContext());
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first LikeViewData in the page items, used as the channel row, or null when
     * there is none or no page.
     */
    protected BaseItem findFanViewData() {
        if (this.pageInfo == null) {
            LineLog.warnMessage(TAG, "findEndViewDataByViewType - mPageInfo is null");
            return null;
        }

        ArrayList<BaseItem> viewDataList = this.pageInfo.items;
        if (viewDataList == null) {
            LineLog.error(TAG, "findEndViewDataByViewType - mPageInfo.viewDataList is null", null);
            return null;
        }

        BaseItem targetData = null;
        for (int i = 0; i < viewDataList.size(); i++) {
            BaseItem baseData = viewDataList.get(i);
            if (baseData instanceof LikeViewData) {
                targetData = baseData;
                break;
            }
        }
        return targetData;
    }

    /**
     * Tears down the page: cancels requests, releases the comment panel, stops visible-item
     * tracking, detaches and releases the adapter, and clears the page and list references.
     * Methods that check these for null then do nothing.
     */
    public void releaseViews() {
        clearRequests();
        this.bottomNotification = null;
        if (commentLayout != null) {
            commentLayout.release();
            commentLayout = null;
        }

        errorNotifyView = null;

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this.visibleItemsScrollListener);
            this.visibleItemsListener.reset();
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        pageInfo = null;
        refreshLayout = null;
    }

    /**
     * When the network becomes available, a page showing its error view with data not yet loaded
     * is reloaded, or, if a guide is pending, the error is swapped for the guide and spinner.
     * lastNetworkState limits this to one run per change, and visibility 0 is View.VISIBLE.
     */
    public void onNetworkStateChanged(NetworkUtil.NetworkState curState) {
        if (curState == NetworkUtil.NetworkState.Available) {
            if (errorNotifyView != null && errorNotifyView.getVisibility() == 0
                    && !pageInfo.loaded && lastNetworkState != curState) {

                if (EndNavigator.isGuidePending(getActivity())) {
                    errorNotifyView.hide();
                    EndNavigator.showGuide(getActivity(), true, false);
                    setLoadingVisible(true);
                } else {
                    loadData(true, false, false);
                }
            }
        }

            // The bottom notice follows these four connectivity checks rather than curState;
            // a wired connection keeps it hidden.
            if ((!NetworkUtil.isWifiConnected() && !NetworkUtil.isConnected() && !NetworkUtil.isMobileConnected() && !NetworkUtil.isWireConnected())) {
                showBottomNotification(R.drawable.ic_error, R.string.Common_NoNetwork, false);
            } else if (bottomNotification != null && bottomNotification.isKeepVisible()) {
                bottomNotification.hideIfShown();
                bottomNotification.setKeepVisible(false);
            }


        lastNetworkState = curState;
    }

    /**
     * Shows the comment coach mark on the clip info row at position 0 of playlist and on-air
     * pages. While the page or that row's view holder is not ready it posts itself to the list and
     * tries again later; it stops once the list reference is gone.
     */
    public void showCarousel() {
        if (recyclerView != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    showCarousel();
                }
            };

            if (pageInfo == null) {
                recyclerView.post(task);
                return;
            }

            if (!"PLAYLIST".equals(pageInfo.type.name) && !"ONAIR".equals(pageInfo.type.name)) {
                return;
            }

            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder == null) {
                recyclerView.post(task);
                return;
            }

            if(viewHolder.itemView instanceof ClipInfoView) {
                ((ClipInfoView) viewHolder.itemView).showCommentCoach();
            }
        }
    }

    /**
     * Becoming visible tries the coach mark, becoming hidden pauses comments, and on playlist and
     * on-air pages becoming visible while resumed restarts visible-item tracking.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (endDataStorage != null && endDataStorage.clip != null && !endDataStorage.clip.musicUiExposure) {
                showCarousel();
            }
        }

        if (!isVisibleToUser) {
            pauseComment();
        }

        if (this.pageInfo != null && (this.pageInfo.type == SectionType.PLAYLIST || this.pageInfo.type == SectionType.ONAIR) && isVisibleToUser && isResumed()) {
            if (this.visibleItemsListener != null) {
                this.visibleItemsListener.reset();
                this.visibleItemsListener.track();
            }
        }
    }

    public void pauseComment() {
        if (commentLayout != null) commentLayout.pause();
    }

    public void setCommentEnabled(boolean enabled) {
        if (commentLayout != null) commentLayout.setActive(enabled);
    }

    /**
     * Reloads the page, then refreshes counts on playlist pages only: watch later state, the
     * clip's like count and the channel's fan data. Returns at once without page items, a clip, an
     * adapter or a watch later repository.
     */
    public void reloadCounts() {

        if(pageInfo == null || pageInfo.items == null || pageInfo.items.isEmpty() || endDataStorage == null || endDataStorage.clip == null) {
            return;
        }

        if(adapter == null || watchLaterRepository == null) return;

        loadData(true, true, false);

        if (getPageInfo().type != SectionType.PLAYLIST) return;

        final int clipNo = endDataStorage.clip.clipNo;

        // Logged-in users get their watch later state from the server; logged-out users have
        // autoplay and likeAllowed cleared locally.
        if (LoginManager.isLoggedIn()) {
            watchLaterRepository.checkWatchLater(clipNo, new EndDataController.ResultCallback() {
                @Override
                public void onResult(boolean success, ResultCode code, ApiResult result) {
                    if (success) {
                        if (pageInfo == null || pageInfo.items == null || pageInfo.items.isEmpty()) return;
                        BaseItem watchLaterItem = pageInfo.items.get(0);
                        if (watchLaterItem != null && watchLaterItem instanceof EndClipViewData) {
                            ((EndClipViewData) watchLaterItem).likeAllowed = endDataStorage.getAutoPlay();
                            adapter.populate(getContext());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        } else {
            if (pageInfo != null && pageInfo.items != null && !pageInfo.items.isEmpty()) {
                BaseItem watchLaterItem = pageInfo.items.get(0);
                if (watchLaterItem != null && watchLaterItem instanceof EndClipViewData) {
                    endDataStorage.setAutoPlay(false);
                    ((EndClipViewData) watchLaterItem).likeAllowed = false;
                    adapter.populate(getContext());
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // The response's timestamp and token become playCount and title of the clip row, and the
        // list is rebuilt only when applyLikeItCountList reports a change.
        Object requestObject = VideoFacade.INSTANCE.getClipLikeItCountList(clipNo,
                new ResultListCallback<LikeItContentsListResult>() {
                    @Override
                    public void onResponse(ResultCode resultCode, LikeItResponse<LikeItContentsListResult> responseBody) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (resultCode.isSuccess() && !responseBody.hasError()
                                && pageInfo != null && pageInfo.items != null && !pageInfo.items.isEmpty()) {
                            BaseItem playCountItem = pageInfo.items.get(0);
                            if (playCountItem != null && playCountItem instanceof EndClipViewData) {
                                EndClipViewData cVD = (EndClipViewData) playCountItem;
                                cVD.playCount = responseBody.result.timestamp;
                                cVD.title = responseBody.result.likeItToken;
                                if (cVD.applyLikeItCountList(responseBody.result)) {
                                    adapter.populate(getContext());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Removed on each response that finds the activity alive.
                        requestMap.remove("REQUESTED_LIKEITCOUNT");
                    }
                });
        requestMap.put("REQUESTED_LIKEITCOUNT", requestObject);

        // Fan data uses the friend list when signed in with LINE and Vid, a different condition
        // from requestFanInfo; otherwise the count list, which replaces likeInfo with a new object
        // holding only the count.
        if (LoginManager.isLoggedIn() && LoginManager.isLineAndVidLoggedIn()) {
            Object requestFanFriendsObject = VideoFacade.INSTANCE.requestChannelFanFriendList(
                    endDataStorage.clip.channelId,
                    new ResultListCallback<LikeItUserStatusResult>() {
                        @Override
                        public void onResponse(ResultCode resultCode, LikeItResponse<LikeItUserStatusResult> responseBody) {

                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }

                            if (resultCode.isSuccess() && !responseBody.hasError()) {
                                LikeViewData viewData = (LikeViewData) findFanViewData();
                                if (viewData != null) {
                                    viewData.likeInfo = responseBody.result;
                                    if(headerView != null && headerView instanceof ChannelInfoView) {
                                        ((ChannelInfoView)headerView).setFanModel(viewData.likeInfo);
                                    }
                                    adapter.populate(getContext());
                                    adapter.notifyDataSetChanged();

                                    // As in requestFanInfo, a user who is already a fan also has
                                    // push state fetched.
                                    if(responseBody.result.isLikeItContentsYn()) pushListener.onPushStateRequested(endDataStorage.clip.channelId, responseBody.result.isLikeItContentsYn(), PushSource.MainListEntry);
                                    endDataStorage.setUiComponent(viewData);
                                }
                            }
                            requestMap.remove("REQUESTED_FANFRIENDLIST");
                        }
                    });
            requestMap.put("REQUESTED_FANFRIENDLIST", requestFanFriendsObject);
        } else {
            VideoFacade.INSTANCE.requestChannelFanCountList(endDataStorage.clip.channelId,
                    new ResultListCallback<LikeItContentsListResult>() {
                        @Override
                        public void onResponse(ResultCode resultCode,
                                               LikeItResponse<LikeItContentsListResult> response) {

                            if (resultCode.isSuccess() && response.isSuccess() && !response.hasError()){
                                if (response.result != null && response.result.contents != null &&
                                        response.result.contents.size() > 0 && response.result.contents.get(0) != null) {
                                    LikeViewData viewData = (LikeViewData) findFanViewData();
                                    if(viewData != null) {
                                        viewData.contentsId = response.result.timestamp;
                                        viewData.contentsKey = response.result.likeItToken;
                                        viewData.likeInfo = new LikeItUserStatusResult();
                                        viewData.likeInfo.likeItCount = response.result.contents.get(0).likeItCount;
                                        endDataStorage.setUiComponent(viewData);
                                        adapter.populate(getContext());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        }
                    });
        }
    }

    /**
     * Restarts visible-item tracking when a visible playlist or on-air page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint()) {
            if (this.pageInfo != null && (this.pageInfo.type == SectionType.PLAYLIST || this.pageInfo.type == SectionType.ONAIR)) {
                this.visibleItemsListener.reset();
                this.visibleItemsListener.track();
            }
        }
    }

    /**
     * Tracks the rows in view each time the list comes to rest.
     */
    private final RecyclerView.OnScrollListener visibleItemsScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                visibleItemsListener.track();
            }
        }
    };

    /**
     * Reports which recommendation labels are on screen: positions from the first visible row to
     * the row under the list's horizontal center at its bottom edge. Example: rows 3 to 7 in view
     * give the adapter's labels for 3 through 7; with no row at either end it returns an empty
     * array.
     */
    private AnalyticsTracker.VisibleItemsCallback visibleItemsListener = new AnalyticsTracker.VisibleItemsCallback() {
        @Override
        public String[] getVisibleIds() {

            if (recyclerView == null) {
                return new String[0];
            }

            int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            final View centerView = recyclerView.findChildViewUnder(recyclerView.getWidth() / 2, recyclerView.getHeight());
            int lastVisisbleItemPosition = recyclerView.getChildAdapterPosition(centerView);

            if (firstVisibleItemPosition == -1 || lastVisisbleItemPosition == -1) {
                return new String[0];
            }

            return adapter.getYouMayLikeLabels(firstVisibleItemPosition, lastVisisbleItemPosition);
        }

        @Override
        public Pair<AnalyticsTracker.ScreenEvent, AnalyticsTracker.ScreenTarget> getTrackingRequest() {

            // Returns the screen event with the END_YOUMAYLIKE target when a tracking request
            // exists, clearing the adapter's impression listener first; otherwise null.
            if (endDataStorage != null && endDataStorage.trackingRequest != null) {
                adapter.setImpressionListener( (AnalyticsTracker.PositionCallback)null);
                return new Pair<>(endDataStorage.trackingRequest, AnalyticsTracker.ScreenTarget.END_YOUMAYLIKE);
            }
            return null;
        }
    };

    public void refreshAdapter() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The clip rows mark no playing clip while a cast session is connected (ClipEndViewAdapter
     * asks CastManager when it binds), so a change of the cast state redraws them.
     */
    public void onCastStateChanged() {
        refreshAdapter();
    }


    /**
     * Shows the coach mark when the navigator asks for it.
     */
    protected void showGuidePopup() {
        if(EndNavigator.shouldShowCoachMark(getActivity(), this instanceof OnAirTopFragment) ) {
            EndNavigator.showCoachMark(getActivity());
        }
    }
}
