package com.linecorp.linetv.end.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.LoginActivity;
import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.report.ExtraReportInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogLevel;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.ui.CustomAlertDialog.ButtonMode;
import com.linecorp.linetv.common.ui.ErrorNotifyView;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.end.LiveCommentDispatcher;
import com.linecorp.linetv.end.adapter.ContentListAdapter;
import com.linecorp.linetv.end.adapter.EndContentAdapter;
import com.linecorp.linetv.end.adapter.EndViewFactory;
import com.linecorp.linetv.end.common.PlayerActionListener;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.display.EndNavigator;
import com.linecorp.linetv.end.ui.ClipInfoView;
import com.linecorp.linetv.end.ui.ClipListItem;
import com.linecorp.linetv.end.ui.CommentHeaderView;
import com.linecorp.linetv.end.ui.ChannelInfoView;
import com.linecorp.linetv.end.ui.viewdata.ClipListViewData;
import com.linecorp.linetv.end.ui.viewdata.CommentListViewData;
import com.linecorp.linetv.end.ui.viewdata.EndClipViewData;
import com.linecorp.linetv.end.ui.viewdata.LikeViewData;
import com.linecorp.linetv.end.ui.viewdata.PagingClipViewData;
import com.linecorp.linetv.end.ui.viewdata.SinglePageClipViewData;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.clip.response.ChannelInfo2;
import com.linecorp.linetv.clip.response.ChannelPushSetting;
import com.linecorp.linetv.clip.response.LiveBroadcast;
import com.linecorp.linetv.clip.response.TagInfo;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.badge.LiveStatusInfo;
import com.linecorp.linetv.badge.NoticeMessage;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.d.comment.CommentResponse;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.like.response.LikeItBaseResponse;
import com.linecorp.linetv.like.response.LikeItBodyResponse;
import com.linecorp.linetv.like.response.LikeItContentsListResult;
import com.linecorp.linetv.like.response.LikeItCountResult;
import com.linecorp.linetv.like.response.LikeItResponse;
import com.linecorp.linetv.like.response.LikeItStickerModel;
import com.linecorp.linetv.like.response.LikeItUserStatusResult;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.ClickLogger;
import com.linecorp.linetv.network.MoatClientManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.RawCallback;
import com.linecorp.linetv.network.client.api2.ResultCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.api2.ResultListCallback;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.network.client.facade.VideoFacade;
import com.linecorp.linetv.page.PageBuilder;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.setting.LineTvSettings;
import com.ixdenor.analytics.mobile.lin.MoatAdEventType;

public class OnAirTopFragment extends BaseEndTopFragment {

    /**
     * Delay, used as milliseconds by postDelayed, between the comment list going idle after a
     * scroll and commentRefreshRunnable resetting it; it is read once from ApiEndpoints when the
     * class loads and is shared by all instances.
     */
    private static long commentRefreshDelay = ApiEndpoints.INSTANCE.getRequestTimeout();
    private RelativeLayout footerLayout;
    /**
     * Assigned only in lazyCreateView on LIVECOMMENTS pages, so it stays null on ONAIR and INFO
     * pages; the Retry handler and onDestroy test it for null before use.
     */
    private LiveCommentDispatcher commentListManager;
    /**
     * Resets the comment list through the dispatcher when a RecyclerView exists. The scroll
     * listener queues it after each idle state, a successful text or sticker send dequeues it, and
     * onDestroy removes it; exceptions are reported so a failing reset is logged instead of
     * escaping into the handler's looper.
     */
    private Runnable commentRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (recyclerView != null) {
                    commentListManager.reset();
                }
            } catch (Exception e) {
                LineLog.report(LineLog.LogCategory.LAYOUT, e);
            }
        }
    };
    /**
     * Shared by commentRefreshRunnable and commentPollRunnable. Callers remove a runnable before
     * posting it again, and the poll runnable only reposts itself from inside its own run, so at
     * most one copy of each is pending.
     */
    private Handler refreshHandler = new Handler();
    // 공용 팝업뷰
    private CustomAlertDialog dialog = null;

    /**
     * Public no-argument constructor the framework needs to re-create the fragment; an instance
     * made this way reaches the base class without a section or controller.
     */
    public OnAirTopFragment() {
    }

    /**
     * Hands section and controller straight to the base constructor rather than through a fragment
     * arguments Bundle; the annotation silences the lint check that flags non-default fragment
     * constructors.
     */
    @SuppressLint("ValidFragment")
    public OnAirTopFragment(Section section, PlaybackController controller) {
        super(section, controller);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Receives events from the comment input that lazyCreateView builds with
     * EndNavigator.createCommentLayout. Text and sticker sends go to the dispatcher with the two
     * nested callbacks below, which share the dialog field with the rest of the fragment.
     */
    private ChannelInfoView.CommentEventListener commentWriteListener = new ChannelInfoView.CommentEventListener() {

        @Override
        public void onValuesChanged(boolean empty) {
            // The toggle click event is sent only when the input has just become empty; changes
            // that leave text in it log nothing.
            if (empty) {
                ClickLogger.NetworkApi.get().getEventApi().new ToggleEvent().send();
            }

        }

        @Override
        public void onWordCountOver() {
            // Over-length input is reported as a bottom notification with the error icon rather
            // than a dialog.
            showBottomNotification(R.drawable.ic_error, R.string.Comments_WordCountOver, true);

        }

        @Override
        public void onSendComment(Comment model) {
            // Dispatches by comment type. Text comments are kept in lastTextComment so the
            // data-error dialog's Retry button can resend them; stickers are sent without being
            // kept, and any other type is ignored. Exceptions thrown while sending are reported,
            // not rethrown.
            try {
                if (model.commentType.equals(Comment.CommentType.txt)) {
                    lastTextComment = model;
                    commentListManager.requestTextComment(model, sendTextListener);
                } else if (model.commentType.equals(Comment.CommentType.stk)) {
                    commentListManager.requestStickerComment(model, stickerSendListener);
                }
            } catch (Exception e) {
                LineLog.report(LineLog.LogCategory.LAYOUT, e);
            }

        }

        @Override
        public void onLoginRequested() {
            ClickLogger.NetworkApi.get().getEventApi().new ClickEvent().send();

        }

        @Override
        public void onCommentCanceled(String visibleImeWidth) {
        }

        // Replaced by each text send and read only by the Retry button in sendTextListener.
        private Comment lastTextComment;

        // Handles the answer to a text comment. Success needs a success ResultCode and a non-fatal
        // response; every other outcome becomes either an alert dialog or a bottom notification,
        // and an expired access token additionally starts the login handling.
        private RawCallback sendTextListener = new RawCallback() {

            @Override
            public void onResponse(ResultCode resultCode, CommentResponse model) {
                // Answers that arrive after the activity is gone or finishing are dropped, since
                // the dialog and views below need a live context.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    if (resultCode.isSuccess() && !model.isFatal()) {
                        // The header count, the cancelled reset and showContent only happen when
                        // the response carries a count; a success without one changes nothing on
                        // screen.
                        if(model.result != null && model.result.count != null) {
                            updateCommentCount(model.result.count.total, false);

                            // Drops any list reset queued by the scroll listener's idle handling,
                            // so a reset scheduled before the send does not fire afterwards.
                            refreshHandler.removeCallbacks(commentRefreshRunnable);
                            showContent();
                            if (endDataStorage != null && endDataStorage.trackingRequest != null)
                                AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.Event(AnalyticsTracker.EventCode.END_COMMENT_SUCCESS), endDataStorage.trackingRequest, endDataStorage.liveData);
                        }

                    } else {
                        // errmanage holds the string id for the dialog, and -1 means no dialog.
                        // For example, BLOCKED_USER picks Comments_IDrestrict and opens a dialog,
                        // while a code not listed shows the bottom notification and sets -1, so no
                        // dialog opens.
                        int errmanage = R.string.Comments_TooMany;
                        if(model != null) {
                            if (model.code == CommentResponse.ResultCode.USED_PROHIBIT_WORDS) {
                                errmanage = R.string.Comments_Denied;
                            } else if (model.code == CommentResponse.ResultCode.BLOCKED_USER) {
                                errmanage = R.string.Comments_IDrestrict;
                            } else if (model.code == CommentResponse.ResultCode.PROHIBIT_SCRIBBLES || model.code == CommentResponse.ResultCode.PROHIBIT_SCRIBBLES_2) {
                                errmanage = R.string.Comments_TooMany;
                            } else if (model.code == CommentResponse.ResultCode.CONTENT_LENGTH_UNDERFLOW) {
                                errmanage = R.string.Comments_InputText;
                            } else if (model.code == CommentResponse.ResultCode.LIMIT_COUNT) {
                                errmanage = R.string.Comments_TooMany;
                            } else {
                                showBottomNotification(-1, R.string.Comments_WaitForWirte, true);
                                errmanage = -1;
                            }
                        } else {
                            errmanage = -1;
                        }

                        // Checked independently of the message choice, so an expired token can
                        // start login handling and still show a dialog or notification.
                        if(null != model && model.isExpiredAccessToken()) {
                            handleLoginRequired();
                            LineLog.debug("mLiveCommentListener", "sendMessageCommonTop - requestCreateClipTextComment - Need login");
                        }

                        // A null response first gets -1 in the else branch above and is then
                        // overridden here, so it always ends with the Common_DataError dialog and
                        // its Retry button.
                        if(model == null) {
                            errmanage = R.string.Common_DataError;
                        }
                        if(errmanage != -1){

                            // The shared dialog is created with one positive button only when
                            // absent; otherwise its mode is switched back to that layout.
                            if (OnAirTopFragment.this.dialog == null) {
                                OnAirTopFragment.this.dialog = new CustomAlertDialog(getContext(), ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
                            } else {
                                OnAirTopFragment.this.dialog.setMode(ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
                            }
                            OnAirTopFragment.this.dialog.setMessage(errmanage);
                            // Retry resends lastTextComment with this same callback, so a second
                            // failure comes back here and can reopen the dialog;
                            // setCancelable(false) keeps back presses and outside taps from
                            // closing it.
                            if(errmanage == R.string.Common_DataError) { // 데이터 오류는 재시도 버튼만 제공한다.
                                OnAirTopFragment.this.dialog.setCancelable(false);
                                OnAirTopFragment.this.dialog.setPositiveText(R.string.Retry);
                                OnAirTopFragment.this.dialog.setPositiveClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        OnAirTopFragment.this.dialog.cancel();
                                        OnAirTopFragment.this.dialog.dismiss();
                                        if (commentListManager != null && lastTextComment != null) {
                                            commentListManager.requestTextComment(lastTextComment, sendTextListener);
                                        }
                                    }
                                });
                            } else {
                                // Every other message is cancelable, and its button only closes
                                // the dialog.
                                OnAirTopFragment.this.dialog.setCancelable(true);
                                OnAirTopFragment.this.dialog.setPositiveClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        OnAirTopFragment.this.dialog.cancel();
                                        OnAirTopFragment.this.dialog.dismiss();
                                    }
                                });
                            }
                            OnAirTopFragment.this.dialog.show();
                        }
                    }
                } catch (Exception e) {
                    LineLog.report(LineLog.LogCategory.LAYOUT, e);
                }

            }
        };

        // Handles the answer to a sticker comment. It differs from the text path: success tracking
        // runs even when the response has no count, a null response only gets the bottom
        // notification, there is no Retry, and failures are logged with the status and response.
        private RawCallback stickerSendListener = new RawCallback() {

            @Override
            public void onResponse(ResultCode statusModel, CommentResponse model) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (statusModel.isSuccess() && !model.isFatal()) {
                    try {
                        if(model.result != null && model.result.count != null) {
                            updateCommentCount(model.result.count.total, false);

                            refreshHandler.removeCallbacks(commentRefreshRunnable);
                            showContent();
                        }

                        if (endDataStorage != null && endDataStorage.trackingRequest != null)
                            AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.Event(AnalyticsTracker.EventCode.END_COMMENT_SUCCESS), endDataStorage.trackingRequest, endDataStorage.liveData);
                    } catch (Exception e) {
                        LineLog.report(LineLog.LogCategory.LAYOUT, e);
                    }

                } else {
                    LineLog.error("mLiveCommentListener", "sendMessageCommonTop - requestCreateClipTextComment error:" + (statusModel == null ? "null" : statusModel) + " model:" + (model != null ? model : "null"), null);
                    if (model == null) {
                        showBottomNotification(-1, R.string.Comments_WaitForWirte, true);
                    } else {
                        int errmanage = -1;
                        // The switch lists five codes; any other code falls to default, which
                        // shows the bottom notification and leaves errmanage at -1 so no dialog
                        // opens.
                        switch (model.code) {
                            case USED_PROHIBIT_WORDS:
                                errmanage = R.string.Comments_Denied;
                                break;
                            case BLOCKED_USER:
                                errmanage = R.string.Comments_IDrestrict;
                                break;
                            case PROHIBIT_SCRIBBLES:
                                errmanage = R.string.Comments_TooMany;
                                break;
                            case CONTENT_LENGTH_UNDERFLOW:
                                errmanage = R.string.Comments_InputText;
                                break;
                            case LIMIT_COUNT:
                                errmanage = R.string.Comments_TooMany;
                                break;
                            default:
                                showBottomNotification(-1, R.string.Comments_WaitForWirte, true);
                                break;
                        }
                        if(errmanage != -1){

                            if (OnAirTopFragment.this.dialog == null) {
                                OnAirTopFragment.this.dialog = new CustomAlertDialog(getContext(), ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
                            } else {
                                OnAirTopFragment.this.dialog.setMode(ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
                                OnAirTopFragment.this.dialog.setCancelable(true);
                            }
                            OnAirTopFragment.this.dialog.setMessage(errmanage);
                            OnAirTopFragment.this.dialog
                                    .setPositiveClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            OnAirTopFragment.this.dialog.cancel();
                                            OnAirTopFragment.this.dialog.dismiss();
                                        }
                                    });
                            // show() is wrapped so an exception from showing is reported instead
                            // of escaping the callback.
                            try {
                                OnAirTopFragment.this.dialog.show();
                            } catch (Exception e) {
                                LineLog.report(LineLog.LogCategory.LAYOUT, e);
                            }
                        }
                    }
                    // Runs after the message handling for any failure with a non-null response, as
                    // in the text path.
                    if(null != model && model.isExpiredAccessToken()) {
                        handleLoginRequired();
                        LineLog.debug("mLiveCommentListener", "sendMessageCommonTop - requestCreateClipTextComment - Need login");
                    }
                }
            }
        };
    };

    /**
     * Only LIVECOMMENTS pages add anything to the base view setup. The steps run in order: input
     * layout, dispatcher binding, scroll listener, item spacing, and polling last, so
     * commentListener and the list are in place before the first response.
     */
    @Override
    protected void lazyCreateView(View layout) {
        super.lazyCreateView(layout);

        if (pageInfo.type == SectionType.LIVECOMMENTS) {
            // This null check and background use the inherited holderLayout field; the local
            // declared on the next line shadows it and is the container, found by id, that holds
            // the comment input.
            if (holderLayout != null) {
                holderLayout.setBackgroundResource(R.color.livecomment_bg_color);
            }
            FrameLayout holderLayout = (FrameLayout) layout.findViewById(R.id.EndTopFragment_comment_holder);
            // The input layout is built once and kept, so running lazyCreateView again does not
            // add a second one.
            if (commentLayout == null) {
                commentLayout = EndNavigator.createCommentLayout(getActivity(), holderLayout, commentWriteListener, true);
            }

            // The dispatcher comes from the activity through EndNavigator; binding the list and
            // commentListener here routes every list response to this fragment.
            commentListManager = EndNavigator.getCommentDispatcher(getActivity());
            commentListManager.setRecyclerView(recyclerView);
            commentListManager.setModel(commentListener);

            recyclerView.addOnScrollListener(scrollListener);
            // Spacing per item: position 0 gets a 15dp bottom gap, every other position 10dp, and
            // the last adapter position also a 15dp top gap. With five items, positions 1 to 4 get
            // 10dp below and position 4 gets 15dp above; with one item, position 0 gets both 15dp
            // gaps; a view without an adapter position (-1) gets 10dp below.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view,
                                           RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    int position = recyclerView.getChildAdapterPosition(view);
                    int itemCount = adapter.getItemCount() - 1;

                    if (position == 0) {
                        outRect.bottom = DimensionUtils.dpToPx(15.0F);
                    } else {
                        outRect.bottom = DimensionUtils.dpToPx(10.0F);
                    }

                    if (position == itemCount) {
                        outRect.top = DimensionUtils.dpToPx(15.0F);
                    }

                }
            });

            // Starts the comment list requests whose answers arrive in commentListener.
            commentListManager.requestPollingCommentList();
        }
    }

    /**
     * Applies each comment list response from the dispatcher: switches between the list, the empty
     * prompt and the comments-off view, then refreshes the header count. Only a success ResultCode
     * with a non-fatal response is acted on; anything else leaves the screen unchanged.
     */
    private RawCallback commentListener = new RawCallback() {
        @Override
        public void onResponse(ResultCode statusModel, CommentResponse commentResponse) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // requestComments 응답값을 기반으로 댓글창의 상태를 관리한다.
            if (statusModel.isSuccess() && !commentResponse.isFatal()) {
                // 댓글 on/off 모드 상태값에 따라 화면을 처리한다.
                if( false == commentResponse.result.exposureConfig.isCommentOff()) {
                    // Comments on: setPushEnabled(false) keeps the input enabled; the list shows
                    // when the dispatcher model has entries, otherwise the Comments_InputText
                    // prompt stands in as the empty state.
                    setPushEnabled(false);
                    if(commentListManager.getModel().size() > 0) {
                        showContent();
                    } else {
                        showContentError(R.string.Comments_InputText);
                    }
                } else {
                    // Comments off: the input is disabled and an error view without a refresh
                    // action shows the off-mode message.
                    setPushEnabled(true);
                    showErrorView(ErrorNotifyView.ViewState.COMMENT_WITHOUT_REFRESH, R.string.Comments_Offmode);
                }
                // 댓글 헤더의 개수를 갱신한다.
                int commentCount = -1;
                boolean disableCommentFooter = false;
                if(commentResponse.result != null) {
                    if(commentResponse.result.count != null && commentResponse.result.count.total >= 0) {
                        commentCount = commentResponse.result.count.total;
                    }
                    if(commentResponse.result.exposureConfig != null) {
                        if(commentResponse.result.exposureConfig.isCommentOff()) {
                            disableCommentFooter = true;
                        }
                    }
                }
                // The header is touched only for a usable count or when comments are off. For
                // example, total 12 with comments on calls updateCommentCount(12, false); comments
                // off with total 12 calls updateCommentCount(12, true), which shows -1 in the
                // header and opens the guide popup; a missing count with comments on updates
                // nothing.
                if(commentCount >= 0 || disableCommentFooter) {
                    updateCommentCount(commentCount, disableCommentFooter);
                }
            }
        }
    };

    /**
     * Keeps the live list in step with scrolling: resets are debounced on idle, background refresh
     * runs only while the top is visible, and older comments load when the last item shows.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                try {
                    // Removing before posting restarts the delay on every idle state, so only the
                    // last idle within commentRefreshDelay leads to a reset.
                    refreshHandler.removeCallbacks(commentRefreshRunnable);
                    refreshHandler.postDelayed(commentRefreshRunnable, commentRefreshDelay);
                } catch (Exception e) {
                    LineLog.report(LineLog.LogCategory.LAYOUT, e);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Both casts require the list to use a LinearLayoutManager. onScrolled runs for every
            // scroll step, so the checks below run many times per gesture.
            int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // Index of the last adapter item, compared with the last visible position to detect
            // reaching the end.
            int totalCount = adapter.getItemCount() - 1;

            try {
                // 목록의 맨 위에 있을 때만 자동 갱신을 유지한다.
                if (firstItem == 0) {
                    // The isRunning guards keep background refresh from being started or stopped
                    // again on each scroll step while the first item stays visible or hidden.
                    if (!commentListManager.isRunning()) {
                        commentListManager.startBackground();
                    }
                } else {
                    if (commentListManager.isRunning()) {
                        commentListManager.stopBackground();
                    }
                }

                if (lastItem == totalCount) {
                    // 목록의 마지막에서 이벤트가 발생한다면, 목록의 다음페이지를 불러옵니다.
                    if (commentListManager.getModel().getFirstComment() == null) {
                        return;
                    }

                    // An empty list has no first comment to page back from, so nothing is
                    // requested; otherwise older comments are requested only while the dispatcher
                    // reports more. This callback only refreshes the header count and does not
                    // touch the adapter.
                    if (commentListManager.hasMoreComments()) {
                        commentListManager.requestPreviousComments(new RawCallback() {
                            @Override
                            public void onResponse(ResultCode statusModel, CommentResponse model) {
                                if( model.result != null && model.result.count != null) {
                                    updateCommentCount(model.result.count.total, false);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                LineLog.report(LineLog.LogCategory.LAYOUT, e);
            }

        }
    };

    /*
     * Data 가져오기 섹션
     */

    @Override
    public void loadData(boolean resetDataSource, boolean refresh, boolean pull) {
        // Entry point for a page load. ONAIR sends the broadcast model request and then the status
        // request in clearRequests; INFO loads channel info; LIVECOMMENTS fetches nothing here,
        // since its data comes from the dispatcher, and only hides the spinners.
        LineLog.debug("END_OnAirTopFragment", "refreshFragmentData");

        if (SectionType.ONAIR.equals(pageInfo.type)) {
            LineLog.debug("END_OnAirTopFragment", "refreshFragmentData: ONAIR");
            try {
                // upcommingRefresh is false for a regular load; only onLoadFinished asks for the
                // stored stream type to replace the response's live status.
                requestOnAirData(resetDataSource, refresh, false);

                // clearRequests sends the live-status request that updates the notice; it goes out
                // right after the model request, without waiting for its answer.
                clearRequests();
            } catch (Exception e) {
                LineLog.report(LineLog.LogCategory.LAYOUT, e);
            }

        } else if (SectionType.INFO.equals(pageInfo.type)) {
            requestOnAirInfo(resetDataSource, refresh);
        } else if (SectionType.LIVECOMMENTS.equals(pageInfo.type)) {
            LineLog.debug("END_OnAirTopFragment", "refreshFragmentData: LIVECOMMENTS");

            try {
                setLoadingVisible(false);
                setRefreshing(false);
            } catch (Exception e) {
                LineLog.report(LineLog.LogCategory.LAYOUT, e);
            }

        }

    }

    /**
     * Loads the live broadcast model. pageInfo.expanded serves as an in-flight flag: it is set
     * before the request and cleared on every path of the callback, so a call made while a request
     * is pending returns at once. resetDataSource shows and later hides the loading view; refresh
     * only stops the pull-to-refresh indicator when the answer arrives.
     */
    public void requestOnAirData(boolean resetDataSource, boolean refresh, boolean upcommingRefresh) {
        LineLog.debugTagged("END_OnAirTopFragment", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),
                "requestOnAirData() : "+resetDataSource+" showRefreshProgress :"+refresh + " upcommingRefresh :"+upcommingRefresh);
        if (pageInfo.expanded) {
            return;
        }

        pageInfo.expanded = true;
        if (resetDataSource) {
            setLoadingVisible(true);
        }

        // The handle returned by the facade is stored under REQUESTED_ON_AIR_TOP_MODEL after the
        // call and removed when the answer comes back.
        Object clientRequest = PlaybackFacade.INSTANCE.requestOnAirTopModel(endDataStorage.clip.clipNo, true, new ModelCallback<LiveBroadcast>() {

            @Override
            public void onResponse(ResultCode statusModel, ApiResponseModel<LiveBroadcast> model) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    // expanded is cleared even when the answer is dropped; otherwise later loads
                    // of this page would keep returning early.
                    if (pageInfo != null) {
                        pageInfo.expanded = false;
                    }
                    return;
                }

                requestMap.remove(REQUESTED_ON_AIR_TOP_MODEL);

                // Success needs a success code and a loaded model; a channel info block in the
                // body updates the stored channel first.
                if (statusModel != null && statusModel.isSuccess() && model != null && model.isLoaded()) {
                    if (model.body.info != null) {
                        endDataStorage.setChannelAndRefresh(model.body.info);
                    }

                    // On an upcoming refresh the response's liveStatus is replaced by the stored
                    // stream type, so the MOVE_TO_CLIP check and the logged event in
                    // onOnAirModelFetched use the locally known state.
                    if(model.body != null && endDataStorage!=null && endDataStorage.streamType!= null && upcommingRefresh) {
                        model.body.liveStatus = endDataStorage.streamType;
                    }
                    try {
                        // Both handlers are wrapped so an exception inside them still lets the
                        // loading view, refresh indicator and expanded flag be reset below.
                        onOnAirModelFetched(model, upcommingRefresh);
                    } catch (Exception e) {
                        LineLog.report(LineLog.LogCategory.LAYOUT, e);
                    }

                } else {
                    try {
                        onOnAirModelError(statusModel, model, refresh);
                    } catch (Exception e) {
                        LineLog.report(LineLog.LogCategory.LAYOUT, e);
                    }
                }

                // Each indicator is switched off only when its flag asked for it, and expanded is
                // cleared last.
                if (resetDataSource) {
                    setLoadingVisible(false);
                }
                if (refresh) {
                    setRefreshing(false);
                }

                pageInfo.expanded = false;
            }
        });
        requestMap.put(REQUESTED_ON_AIR_TOP_MODEL, clientRequest);
    }

    /**
     * Keys for requestMap: each response removes its own key, and a newer request of the same kind
     * stores its handle under the same key.
     */
    private static final String REQUESTED_ON_AIR_TOP_MODEL = "REQUESTED_ON_AIR_TOP_MODEL";
    private static final String REQUESTED_ON_AIR_TOP_INFO_MODEL = "REQUESTED_ON_AIR_TOP_INFO_MODEL";
    private static final String REQUESTED_ON_AIR_RELATED_MODEL = "REQUESTED_ON_AIR_RELATED_MODEL";

    /**
     * Loads channel info for INFO pages; showLoading toggles the loading view, and showFan only
     * stops the pull-to-refresh indicator and is passed on to the retry.
     */
    private void requestOnAirInfo(boolean showLoading, boolean showFan) {
        if (pageInfo.expanded) {
            return;
        }
        // Returns only when the fragment is not ready and no channel info is stored yet; either
        // condition alone lets the request go ahead. For example, isReady() false with channelInfo
        // present still sends the request.
        if (isReady() == false && endDataStorage.channelInfo == null) {
            return;
        }

        if (showLoading) {
            setLoadingVisible(true);
        }

        // Set after the early returns, so a skipped call leaves the flag untouched.
        pageInfo.expanded = true;

        Object clientRequest = PlaybackFacade.INSTANCE.requestOnAirTopInfo(endDataStorage.clip.clipNo, new ModelCallback<ChannelInfo2>() {

            @Override
            public void onResponse(ResultCode statusModel, ApiResponseModel<ChannelInfo2> model) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    pageInfo.expanded = false;
                    return;
                }

                requestMap.remove(REQUESTED_ON_AIR_TOP_INFO_MODEL);

                // The body is stored in endDataStorage before the result handler runs; on failure
                // the response header, when there is one, goes to the error view.
                if (statusModel.isSuccess() && !model.isFailure()) {
                    endDataStorage.setLiveChannel(model.body);
                    handleOnAirInfoResult(true, statusModel, model.header, showFan);
                } else {
                    handleOnAirInfoResult(false, statusModel, (model != null) ? model.header : null, showFan);
                }

                if (showLoading) {
                    setLoadingVisible(false);
                }
                if (showFan) {
                    setRefreshing(false);
                }
                pageInfo.expanded = false;
            }

        });
        requestMap.put(REQUESTED_ON_AIR_TOP_INFO_MODEL, clientRequest);
    }

    /**
     * On success marks the page loaded, rebuilds the info sections and asks for fan info on item
     * 0, which must therefore be a LikeViewData. On failure, a page that never loaded shows the
     * full error view with Retry; a page that already has content keeps it and is only redrawn.
     */
    private void handleOnAirInfoResult(boolean success, final ResultCode statusModel, ApiResult model, final boolean showFan) {
        if (success) {
            pageInfo.loaded = true;
            updateInfoModel();
            showContent();
            fanListener.requestFanInfo((LikeViewData) pageInfo.items.get(0), true);
        } else {
            if (!pageInfo.loaded) {
                showNetworkError(statusModel, model, new ErrorNotifyView.RetryListener() {
                    @Override
                    public void onRetry() {
                        // The error view is hidden before reloading; loadData(true, ...) reaches
                        // requestOnAirInfo with the loading view on, and showFan keeps its
                        // original value.
                        errorNotifyView.hide();
                        loadData(true, showFan, false);
                    }
                });
            } else {
                adapter.populate(getContext());
                adapter.refresh();
            }
        }
    }

    @Override
    protected PlaybackController.RefreshListener createChannelListener() {
        // Only the page whose title equals the INFO section name gets a listener; every other page
        // returns null.
        if (!SectionType.INFO.name.equals(pageInfo.title)) {
            return null;
        }
        return new PlaybackController.RefreshListener() {
            @Override
            public void onRefresh() {
                if ((getActivity() != null) && (!getActivity().isFinishing())) {
                    // Rebuilds only when channel info is stored, and then turns both the loading
                    // view and the pull-to-refresh indicator off.
                    if (SectionType.INFO.name.equals(pageInfo.title) && endDataStorage.channelInfo != null) {
                        updateInfoModel();
                        showContent();

                        setLoadingVisible(false);
                        setRefreshing(false);
                    }
                }
            }
        };
    }

    /**
     * Adds info sections to pageInfo from the stored channel info, hands the same info to the
     * header, which must be a ChannelInfoView on pages that call this, then repopulates the
     * adapter before refreshing it.
     */
    private void updateInfoModel() {
        PageBuilder.addInfoSections(pageInfo, endDataStorage.channelInfo);
        ((ChannelInfoView) headerView).setInfoModel(endDataStorage.channelInfo);
        adapter.populate(getContext());
        adapter.refresh();
    }

    /*
     * 데이터 연결 섹션
     */
    @Override
    public void onToggle(boolean on) {
        if (pageInfo == null) {
            LineLog.debug("END_OnAirTopFragment", "notifyToggleFan() : mPageInfo is null");
            return;
        }

        // Only ONAIR pages react, and only when the fan item's liked state differs from on. With a
        // known channel id a push setting with channelPush = on is applied with PushOn or PushOff
        // as its source; without one the list is only redrawn. For example, on = true on an
        // unliked item marks it liked and applies PushOn.
        if (pageInfo.type == SectionType.ONAIR) {
            LineLog.debug("END_OnAirTopFragment", "notifyToggleFan() : ONAIR page isFan " + on);
            BaseItem fanItem = findFanViewData();
            if (fanItem != null && adapter != null) {
                LikeViewData fanViewData = (LikeViewData) fanItem;
                if (fanViewData.getLiked() != on) {
                    fanViewData.setLiked(on);

                    if (endDataStorage != null && endDataStorage.clip != null && endDataStorage.clip.channelId != null) {
                        ChannelPushSetting pushSetting = new ChannelPushSetting();
                        pushSetting.channelPush = on;
                        applyPushState(endDataStorage.clip.channelId, pushSetting, on, on ? PushSource.PushOn : PushSource.PushOff);
                    } else {
                        adapter.populate(getContext());
                        adapter.refresh();
                    }
                }
            }
        }

    }

    @Override
    public EndContentAdapter createAdapter(Section section) {
        // The adapter is built once; later calls return the same instance, even for a different
        // section.
        if (adapter == null) {
            ContentListAdapter contentListAdapter = new ContentListAdapter();

            contentListAdapter.setClipInfoListener(clipInfoListener);
            contentListAdapter.setRecommendedListener(relatedClipListener);
            contentListAdapter.setCommentListener(commentsItemListener);
            contentListAdapter.setFanListener(fanListener);
            contentListAdapter.setChannelPushListener(pushListener);
            // The cast-more slot gets onAirClipListener here; INFO pages overwrite it below with
            // castListener.
            contentListAdapter.setCastMoreListener(onAirClipListener);

            Activity act = getActivity();
            // The view config returned by EndNavigator must implement View.OnClickListener, or
            // this cast throws ClassCastException.
            contentListAdapter.setNoticeCloseListener((View.OnClickListener) EndNavigator.getViewConfig(act));
            contentListAdapter.expanded = true;

            if (pageInfo.type == SectionType.INFO) {
                contentListAdapter.setCastMoreListener(castListener);
                contentListAdapter.setStickerListener(stickerListener);
                contentListAdapter.setProgramAboutListener(programAboutListener);
            }

            adapter = new EndContentAdapter(getActivity(), section, contentListAdapter);
            adapter.populate(getContext());
        }

        return adapter;
    }

    /**
     * Handles taps in on-air clip lists: onEvent marks the item checkedOnly and redraws, and a
     * clip tap opens the end screen for that clip when the network is up, logs the position and
     * reports a playing ad as stopped.
     */
    private ClipListItem.ClipItemListener onAirClipListener = new ClipListItem.ClipItemListener() {

        @Override
        public void onEvent(BaseItem item) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            ClipListViewData clip = (ClipListViewData) item;
            clip.checkedOnly = true;

            adapter.populate(getContext());
            adapter.refresh();
        }

        @Override
        public void onItemClicked(int position, ClipInfo info) {
            if (info == null)
            {
                LineLog.debug("END_OnAirTopFragment", "onClip error - clip is null");
                return;
            }

            if (!NetworkUtil.isConnected()) {
                showNetworkErrorToast();
                return;
            }

            launchEndTopActivity(info, false, true);

            ClickLogger.NetworkApi.get().getViewApi().new ItemClickEvent(position).send();
            // Called after the new screen is launched, so an ad overlay on the current player is
            // reported as stopped.
            trackAdStopped();
        }
    };

    /**
     * Handles the recommended-clip list: more requests page through requestRelatedClips, and clip
     * taps open the end screen as onAirClipListener does.
     */
    protected EndViewFactory.RecommendedClipListener relatedClipListener = new EndViewFactory.RecommendedClipListener() {

        @Override
        public void onItemSelected(int index) {
        }

        @Override
        public void onMoreRequested(SinglePageClipViewData viewData) {
            // Forwarded to onEvent, which casts to PagingClipViewData, so the object passed must
            // be that type at runtime.
            onEvent(viewData);
        }

        @Override
        public void onEvent(BaseItem item) {
            LineLog.debug("END_OnAirTopFragment", "mRelatedClipListener - onLoadMore");
            PagingClipViewData clip = (PagingClipViewData) item;
            // Requests the page after the last one requested: requestIndex 2 asks for page 3.
            int index = clip.requestIndex + 1;
            requestRelatedClips(clip, index, false);
        }

        @Override
        public void onItemClicked(int index, final ClipInfo clipInfo) {
            LineLog.debug("END_OnAirTopFragment", "mRelatedClipListener - onClip");
            if (clipInfo == null)
            {
                LineLog.error("END_OnAirTopFragment", "mRelatedClipListener - onClip returned by clip is null", null);
                return;
            }

            if (!NetworkUtil.isConnected()) {
                showNetworkErrorToast();
                LineLog.debug("END_OnAirTopFragment", "mRelatedClipListener - onClip return no network");
                return;
            }
            try {
                launchEndTopActivity(clipInfo, false, true);

            } catch (Exception e) {
                LineLog.report(LineLog.LogCategory.LAYOUT, e);
            }

            ClickLogger.NetworkApi.get().getViewApi().new ItemViewEvent(index).send();
            trackAdStopped();
        }
    };

    /**
     * Actions on the clip info header: share, like or unlike, lazy loading of like data, and
     * opening comments.
     */
    protected ClipInfoView.ClipInfoListener clipInfoListener = new ClipInfoView.ClipInfoListener() {

        @Override
        public void onShareClicked(final View itemView, final EndClipViewData clip) {
            try {
                EndNavigator.openShare(getActivity(), endDataStorage, getPageInfo());
            } catch (Exception e) {
                LineLog.report(LineLog.LogCategory.ETC, e);
            }
            // Logged outside the try, so the share event is sent even when opening the share
            // screen failed.
            ClickLogger.NetworkApi.get().getClipApi().new ShareEvent().send();
        }

        // Like and unlike both require login and network. The branch follows the state before the
        // tap: a liked clip is unliked, otherwise a like is sent, possibly after a one-time notice
        // dialog. Both requests pass clip.playCount and clip.title, filled by onItemClicked below.
        @Override
        public void onLikeClicked(final View itemView, final View anchorView, final EndClipViewData clip) {
            LineLog.debug("END_OnAirTopFragment", "mClipInfoListener - onLikeToggled");
            if (!LoginManager.isLoggedIn()) {
                LoginActivity.start(getActivity());
                return;
            }

            if (!NetworkUtil.isConnected()) {
                LineLog.debug("END_OnAirTopFragment", "mClipInfoListener - onLikeToggled return no network");
                showNetworkErrorToast();
                return;
            }

            if (clip.isLikedByMe()) {
                // Inside the liked branch !isLikedByMe() is false, so this tracks END_UNLIKE
                // whenever tracking data exists; the matching call in the like branch tracks
                // END_LIKE.
                if (endDataStorage != null && endDataStorage.trackingRequest != null && clip != null)
                    AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.Event(!clip.isLikedByMe() ? AnalyticsTracker.EventCode.END_LIKE : AnalyticsTracker.EventCode.END_UNLIKE), endDataStorage.trackingRequest, endDataStorage.liveData);

                VideoFacade.INSTANCE.unlikeLive(clip.clip.clipNo, clip.playCount, clip.title, new ResultListCallback<LikeItCountResult>() {

                    @Override
                    public void onResponse(ResultCode statusModel, LikeItResponse<LikeItCountResult> model) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (statusModel.isSuccess() && !model.isFatal()) {
                            LineLog.debug("END_OnAirTopFragment", "mClipInfoListener - onLikeToggled requestUnlikeLive success");
                            // On success the clip takes the returned count and the new liked
                            // state, the list is redrawn, and the anchor gets a bounce: scaled to
                            // 1.2 and animated back to 1.0 over 800 ms. The animation is skipped
                            // when the anchor no longer has a parent.
                            clip.applyLikeItModel(false, model.result.likeItCount);
                            adapter.populate(getContext());
                            adapter.refresh();
                            if (anchorView != null && anchorView.getParent() != null) {
                                anchorView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        anchorView.setScaleX(1.2f);
                                        anchorView.setScaleY(1.2f);
                                        anchorView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(800).setInterpolator(new BounceInterpolator()).start();
                                    }
                                });
                            }
                        } else {
                            // Any failure shows a long error toast; login handling follows only
                            // when the response asks for reauthentication.
                            Toast.makeText(getContext(), R.string.Common_Error_Toast, Toast.LENGTH_LONG).show();
                            LineLog.error("END_OnAirTopFragment", "mClipInfoListener - onLikeToggled requestUnlikeLive error:" + (statusModel == null ? "null" : statusModel) + " model:" + (model != null ? model : "null"), null);
                            if(model != null && model.isReauthRequired()) {
                                handleLoginRequired();
                                LineLog.debug("END_OnAirTopFragment", "mClipInfoListener - onLikeToggled requestUnlikeLive - Need login");
                            }
                        }
                    }
                });
            } else {
                // The notice applies only when both settings checks pass. Its preference defaults
                // to true and is set to false right after the dialog shows, so it appears once;
                // its OK button calls onLikeClicked again, which now skips the notice and sends
                // the like.
                boolean isDeny = LineTvSettings.isLikeShareTimeline() && LoginManager.isFacebookAndVidLoggedIn();
                if (isDeny) {
                    try {
                        boolean isShowSettingDg = PolicyPreferences.getBoolean(getActivity(), "NOTIFY_LIKE_SHARE_TIMELINE", true);
                        if (isShowSettingDg) {
                            if (OnAirTopFragment.this.dialog == null) {
                                OnAirTopFragment.this.dialog = new CustomAlertDialog(getContext(), ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
                            } else {
                                OnAirTopFragment.this.dialog.setMode(ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
                                OnAirTopFragment.this.dialog.setCancelable(true);
                            }

                            OnAirTopFragment.this.dialog.setMessage(R.string.Shared_NoticeMsg);
                            OnAirTopFragment.this.dialog.setPositiveClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clipInfoListener.onLikeClicked(itemView, anchorView, clip);
                                    OnAirTopFragment.this.dialog.cancel();
                                    OnAirTopFragment.this.dialog.dismiss();
                                }
                            });

                            OnAirTopFragment.this.dialog.show();

                            PolicyPreferences.putBoolean(getActivity(), "NOTIFY_LIKE_SHARE_TIMELINE", false);
                            LineLog.debug("END_OnAirTopFragment", "mClipInfoListener - onLikeToggled return notify dialog");

                            // Returning here means no like is sent until the user taps OK.
                            return;
                        }
                    } catch (Exception e) {
                        // An exception while preparing the notice is reported and the like goes
                        // ahead below.
                        LineLog.report(LineLog.LogCategory.LAYOUT, e);
                    }
                }

                if (endDataStorage != null && endDataStorage.trackingRequest != null && clip != null)
                    AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.Event(!clip.isLikedByMe() ? AnalyticsTracker.EventCode.END_LIKE : AnalyticsTracker.EventCode.END_UNLIKE), endDataStorage.trackingRequest, endDataStorage.liveData);

                VideoFacade.INSTANCE.likeLive(clip.clip.clipNo, clip.playCount, clip.title, new ResultCallback<LikeItStickerModel>() {

                    @Override
                    public void onResponse(ResultCode statusModel, LikeItBodyResponse<LikeItStickerModel> model) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (statusModel.isSuccess() && !model.isFatal()) {

                            clip.applyLikeItModel(true, model.result.likeItCount);
                            adapter.populate(getContext());
                            adapter.refresh();
                            if (anchorView != null && anchorView.getParent() != null) {
                                anchorView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        anchorView.setScaleX(1.2f);
                                        anchorView.setScaleY(1.2f);
                                        anchorView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(800).setInterpolator(new BounceInterpolator()).start();
                                    }
                                });
                            }

                            // A SUCCESS_SHARE_TIMELINE status also shows the shared-to-timeline
                            // notification with the fan check icon.
                            if (null != model && null != model.result && LikeItBaseResponse.LegacyResultStatus.SUCCESS_SHARE_TIMELINE == model.result.resultStatus) {
                                showBottomNotification(R.drawable.bt_fan_check, R.string.Shared_PostTimeLine, true);
                            }

                            LineLog.debug("END_OnAirTopFragment", "mClipInfoListener - onLikeToggled requestLikeLive success");
                        } else {
                            Toast.makeText(getContext(), R.string.Common_Error_Toast, Toast.LENGTH_LONG).show();
                            LineLog.error("END_OnAirTopFragment", "mClipInfoListener - onLikeToggled requestLikeLive error:" + (statusModel == null ? "null" : statusModel) + " model:" + (model != null ? model : "null"), null);
                            if(model != null && model.isReauthRequired()) {
                                handleLoginRequired();
                                LineLog.debug("END_OnAirTopFragment", "mClipInfoListener - onLikeToggled requestLikeLive - Need login");
                            }
                        }
                    }
                });
            }

            // Click events are sent only for ON_AIR_TOP navigation, choosing like or unlike from
            // isLikedByMe() at this point.
            if(endDataStorage.clip.navigation == NavigationType.ON_AIR_TOP) {
                if(!clip.isLikedByMe()) {
                    ClickLogger.NetworkApi.get().getClipApi().new LikeEvent().send();
                } else {
                    ClickLogger.NetworkApi.get().getClipApi().new UnlikeEvent().send();
                }
            }
        }

        @Override
        public void onItemClicked(final EndClipViewData clip) {
            // Fetches like data only when it is missing and the clip is not already selected.
            // likeItSelected marks the request in flight and is cleared on every path of the
            // callback, including when the activity is gone.
            if (clip.isLikeInfoMissing() && !clip.isSelected()) {
                clip.likeItSelected = true;
                Object clientRequest = VideoFacade.INSTANCE.getLiveLikeItCountList(clip.clip.clipNo, new ResultListCallback<LikeItContentsListResult>() {

                    @Override
                    public void onResponse(ResultCode statusModel, LikeItResponse<LikeItContentsListResult> model) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            clip.likeItSelected = false;
                            return;
                        }

                        requestMap.remove("REQUESTED_LIKE_IT_COUNT");
                        if (statusModel.isSuccess() && !model.isFatal()) {
                            // The token and timestamp kept here are what likeLive and
                            // unlikeLive later receive as playCount and title.
                            clip.playCount = model.result.timestamp;
                            clip.title = model.result.likeItToken;
                            // The list is redrawn only when applying the count list reports a
                            // change.
                            if (clip.applyLikeItCountList(model.result)) {
                                adapter.populate(getContext());
                                adapter.refresh();
                            }
                            LineLog.debug("END_OnAirTopFragment", "mClipInfoListener - requestLikeData success");
                        } else {
                            LineLog.error("END_OnAirTopFragment", "mClipInfoListener - requestLikeData error:" + (statusModel == null ? "null" : statusModel) + " model:" + (model != null ? model : "null"), null);
                            if (model != null && model.isReauthRequired()) {
                                handleLoginRequired();
                                LineLog.debug("END_OnAirTopFragment", "mClipInfoListener - requestLikeData - Need login");
                            }
                        }
                        clip.likeItSelected = false;
                    }
                });
                // Stored under a literal key that the callback removes again.
                requestMap.put("REQUESTED_LIKE_IT_COUNT", clientRequest);
            }
        }

        @Override
        public void onTagClicked(int rank, TagInfo tag) {
        }

        // Opens the comments screen, then logs the click and tracks END_COMMENT when tracking data
        // exists.
        @Override
        public void onCommentClicked(final EndClipViewData clip) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            EndNavigator.showComments(getActivity(), true);

            ClickLogger.NetworkApi.get().getClipApi().new CommentEvent().send();
            if (endDataStorage != null && endDataStorage.trackingRequest != null)
                AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.Event(AnalyticsTracker.EventCode.END_COMMENT), endDataStorage.trackingRequest, endDataStorage.liveData);
        }

        @Override
        public boolean isAutoPlayEnabled() {
            // Auto-play is off for clip info on this page.
            return false;
        }
    };

    /**
     * Comment list item actions. Most methods only write a debug line; onClipRemoved opens the
     * delete dialog for the user's own comment and the report dialog for anyone else's.
     */
    protected PlayerActionListener commentsItemListener = new PlayerActionListener() {

        @Override
        public void onEvent(BaseItem item) {
            LineLog.debug("END_OnAirTopFragment", "onLoadMore: ");
        }

        @Override
        public void onNoticeClosed(CommentListViewData tag) {
            LineLog.debug("END_OnAirTopFragment", "onRequestComment: ");
        }

        @Override
        public void onClipSelected(Comment model) {
            LineLog.debug("END_OnAirTopFragment", "onDeleteComment: ");
        }

        @Override
        public void onClipAdded(Comment model) {
            LineLog.debug("END_OnAirTopFragment", "onRetrySendComment: " + String.format("commentNo = %d", Integer.valueOf(model.commentNo)));
        }

        @Override
        public void onClipRemoved(Comment model) {
            LineLog.debug("END_OnAirTopFragment", String.format("isMine = %b, model.userIdNo = %s, mine = %s", Boolean.valueOf(model.mineFlag), model.userIdNo, LoginManager.getVidMemberId()));
            // mineFlag picks the dialog; each call is wrapped so an exception is reported instead
            // of escaping the tap.
            if (model.mineFlag) {
                try {
                    showDeleteDialog(getActivity(), model);
                } catch (Exception e) {
                    LineLog.report(LineLog.LogCategory.LAYOUT, e);
                }
            } else {
                try {
                    showReportDialog(getActivity(), model);
                } catch (Exception e) {
                    LineLog.report(LineLog.LogCategory.LAYOUT, e);
                }
            }

        }

        @Override
        public void onDialogResult(boolean ok, Dialog source) {
        }

        // Asks for confirmation before deleting. The dialog closes as soon as the delete is sent,
        // while the loading view stays on until the answer arrives. On success an emptied list
        // shows the empty prompt and the header count is updated; on failure a bottom notification
        // appears and an expired token starts login handling.
        private void showDeleteDialog(final Activity activity, final Comment model) {
            if (OnAirTopFragment.this.dialog == null) {
                OnAirTopFragment.this.dialog = new CustomAlertDialog(activity, ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
            } else {
                OnAirTopFragment.this.dialog.setMode(ButtonMode.NO_TITLE_BUTTON_TWO);
                OnAirTopFragment.this.dialog.setCancelable(false);
            }

            OnAirTopFragment.this.dialog.setMessage(R.string.Comments_DeleteConfirm);
            OnAirTopFragment.this.dialog.setPositiveText(R.string.Delete);
            OnAirTopFragment.this.dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadingVisible(true);
                    commentListManager.requestDeleteComment(model, new RawCallback() {
                        @Override
                        public void onResponse(ResultCode statusModel, CommentResponse model) {
                            // If the activity is finishing, only the shared dialog is closed.
                            if (activity.isFinishing()) {
                                if (OnAirTopFragment.this.dialog != null) {
                                    OnAirTopFragment.this.dialog.cancel();
                                    OnAirTopFragment.this.dialog.dismiss();
                                }
                                return;
                            }
                            if(statusModel.isSuccess() && !model.isFatal()) {
                                if(commentListManager.getModel().size() == 0) {
                                    showContentError(R.string.Comments_InputText);
                                }
                                if( model.result != null && model.result.count != null ) {
                                    updateCommentCount(model.result.count.total, false);
                                }
                            } else {
                                showBottomNotification(-1, R.string.Comments_WaitForWirte, true);
                                if(null != model && model.isExpiredAccessToken()) {
                                    handleLoginRequired();
                                }
                            }
                            setLoadingVisible(false);
                        }

                    });
                    OnAirTopFragment.this.dialog.cancel();
                    OnAirTopFragment.this.dialog.dismiss();
                }
            });

            try {
                OnAirTopFragment.this.dialog.show();
            } catch (Exception e) {
                LineLog.report(LineLog.LogCategory.LAYOUT, e);
            }
        }

        // Asks for confirmation before reporting another user's comment. The dialog body shows two
        // labelled lines: the writer label, a colon and the user name, then a newline and the
        // comment label, a colon and the text.
        protected void showReportDialog(final Activity activity, Comment model_tmp) {
            final Comment model = model_tmp;

            String reportedComment = activity.getString(R.string.Comments_Writer) + ":" + model.userName + "\n" + activity.getString(R.string.Comments_Comment) + ":" + model.contents;

            if (OnAirTopFragment.this.dialog == null) {
                OnAirTopFragment.this.dialog = new CustomAlertDialog(activity, ButtonMode.TITLE_BUTTON_TWO, false, null);
            } else {
                OnAirTopFragment.this.dialog.setMode(ButtonMode.TITLE_BUTTON_TWO);
                OnAirTopFragment.this.dialog.setCancelable(false);
            }

            OnAirTopFragment.this.dialog.setTitle(R.string.Report);
            OnAirTopFragment.this.dialog.setReportBody(reportedComment);

            OnAirTopFragment.this.dialog.setMessage(R.string.Comments_ReportMsg);
            OnAirTopFragment.this.dialog.setPositiveText(R.string.Report);

            OnAirTopFragment.this.dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadingVisible(true);
                    commentListManager.requestReportComment(model, new RawCallback() {
                        @Override
                        public void onResponse(ResultCode statusModel, CommentResponse commentResponse) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (statusModel.isSuccess() && !commentResponse.isFatal()) { // REPORT_ALREADY: 이미 신고한 댓글
                                // An already-reported comment still takes the success path: the
                                // notice appears and the count is refreshed as usual.
                                if(commentResponse.code == CommentResponse.ResultCode.REPORT_ALREADY) {
                                    showBottomNotification(R.drawable.ic_error, R.string.Comments_AlreadyReport, true);
                                }
                                if(commentResponse.result != null && commentResponse.result.count != null) {
                                    updateCommentCount(commentResponse.result.count.total, false);
                                }
                            } else {
                                showBottomNotification(-1, R.string.Comments_WaitForWirte, true);
                                if(null != commentResponse && commentResponse.isExpiredAccessToken()) {
                                    handleLoginRequired();
                                    LineLog.debug("END_OnAirTopFragment", "mCommentsListItemListener - onItemLongClicked requestReportClipComment - Need login");
                                }
                            }
                            // The loading view is hidden on both success and failure, but not when
                            // the activity was finishing.
                            setLoadingVisible(false);
                        }
                    });

                    OnAirTopFragment.this.dialog.cancel();
                    OnAirTopFragment.this.dialog.dismiss();
                }
            });

            try {
                OnAirTopFragment.this.dialog.show();
            } catch (Exception e) {
                LineLog.report(LineLog.LogCategory.LAYOUT, e);
            }
        }
    };

    /*
     * 스레드 제어용 섹션
     */

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    // 라이브 댓글 화면에서 오류 뷰가 보이는 동안 1초 간격으로 다시 예약한다.
    Runnable commentPollRunnable = new Runnable() {

        @Override
        public void run() {
            // Nothing else runs in this loop; it stops the first time the check fails, and only
            // clearRequests posts it again, after showing a new notice. On other page types the
            // first run already stops, and onDestroy removes any pending copy.
            if (pageInfo != null && pageInfo.type == SectionType.LIVECOMMENTS
                    && (errorNotifyView == null || errorNotifyView.getVisibility() == View.VISIBLE)) {
                refreshHandler.postDelayed(commentPollRunnable, 1000L);
            }

        }
    };

    @Override
    public void releaseViews() {
        // Drops this fragment's references to the two listeners before the base class releases its
        // views.
        relatedClipListener = null;
        clipInfoListener = null;
        super.releaseViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LineLog.debug("END_OnAirTopFragment", "onCreateView: ");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Looked up only when the base class produced a view.
            footerLayout = (RelativeLayout) view.findViewById(R.id.footer_layout);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        LineLog.debug("END_OnAirTopFragment", "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Both runnables are removed first so nothing fires during teardown, then every request
        // the dispatcher still lists is cancelled through PlaybackFacade, then the dialog is
        // closed and its listeners detached before the field is cleared, and only then is the base
        // class destroyed.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(commentPollRunnable);
            refreshHandler.removeCallbacks(commentRefreshRunnable);
        }

        // Cancellation errors are reported so the dialog teardown and the base call below still
        // run.
        try {
            if (commentListManager != null && commentListManager.getRequests() != null && commentListManager.getRequests().size() > 0) {
                for (int index = 0; index < commentListManager.getRequests().size(); index++) {
                    // getRequests() is read again on every iteration, and each entry is cancelled
                    // separately.
                    PlaybackFacade.INSTANCE.cancelRequests(commentListManager.getRequests().get(index));
                }
            }
        } catch (Exception e) {
            LineLog.report(LineLog.LogCategory.ETC, e);
        }

        if (dialog != null) {
            dialog.cancel();
            dialog.dismiss();
            dialog.setNegativeClickListener((View.OnClickListener) null);
            dialog.setPositiveClickListener(null);
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(NoticeMessage noticeMessage) {
        // A notice whose id is stored as true in preferences, keyed by the id as a decimal string,
        // is not shown; the live status is cleared instead. A null notice skips that check, so
        // showNotice receives null and the status is cleared afterwards.
        if (noticeMessage != null && PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "" + noticeMessage.messageId, false)) {
            updateLiveStatus(null);
            return;
        }

        try {
            EndNavigator.showNotice(getActivity(), noticeMessage);
        } catch (Exception e) {
            LineLog.reportWithTag("END_OnAirTopFragment", e);
        }
        // Attaches the notice to the page after showing it; a failure in showNotice is reported
        // and does not prevent this.
        updateLiveStatus(noticeMessage);
    }

    @Override
    public void onLoadMore() {
        // The activity must be an EndTopActivity. Its selectedTagIndex, which clearRequests sets
        // to a filtered notice id, is the preference key: when stored as true the notice is
        // cleared, otherwise the status request runs again.
        int selectedTagIndex = ((EndTopActivity) getActivity()).selectedTagIndex;
        if (PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "" + selectedTagIndex, false)) {
            if (recyclerView != null) {
                updateLiveStatus(null);
            }
        } else {
            clearRequests();
        }
    }

    @Override
    public void showNetworkError(ResultCode resultCode, ApiResult result, ErrorNotifyView.RetryListener listener) {
        super.showNetworkError(resultCode, result, listener);
    }

    @Override
    public void onLoadFinished() {
        try {
            // Called after loading finishes: ONAIR reloads the model as an upcoming refresh
            // without spinners, and INFO reloads channel info without spinners. Both return at
            // once if their request is still in flight.
            if (SectionType.ONAIR.equals(pageInfo.type)) {
                requestOnAirData(false, false, true);
            } else if (SectionType.INFO.equals(pageInfo.type)) {
                requestOnAirInfo(false, false);
            }
        } catch (Exception e) {
            LineLog.report(LineLog.LogCategory.LAYOUT, e);
        }
    }

    public interface OnAirFanListener
    {
        public void notifyFanBannerInfo(String channelId, String channelName);
        public void notifyToggleFan(boolean isFan);
    }

    @Override
    public void onDataLoaded(ResultCode resultCode, ApiResult response, TagResponse model, boolean refresh, boolean isUpcomingRefreshed) {

    }

    public void setUpcomingRefresh(boolean on) {
    }

    /**
     * Applies fan data for a channel on the live comments page. Both values must be non-empty and
     * the page must be LIVECOMMENTS; a visible error view also clears the notice first.
     */
    @Override
    public void onValuesChanged(final String channelId, String channelName) {
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelName)) {
            LineLog.debug("END_OnAirTopFragment", "notifyFanBannerInfo() : channelId or channelName is null");
            return;
        }

        if (pageInfo.type != SectionType.LIVECOMMENTS) {
            LineLog.debug("END_OnAirTopFragment", "notifyFanBannerInfo() : Not LiveComments page");
            return;
        }

        if (errorNotifyView != null && errorNotifyView.getVisibility() == View.VISIBLE) {
            updateLiveStatus(null);
        }

        final LikeViewData info;
        info = new LikeViewData();
        // A logged-in user for whom isLineAndVidLoggedIn() is false gets the fan friend list for
        // the given channelId; everyone else gets the fan count list for the channel id stored on
        // the clip.
        if (LoginManager.isLoggedIn() && !LoginManager.isLineAndVidLoggedIn()) {

            // selected marks the request in flight and is cleared first thing in the callback,
            // even when the answer is then dropped.
            if (!info.selected) {
                info.selected = true;

                Object clientRequest = VideoFacade.INSTANCE.requestChannelFanFriendList(channelId, new ResultListCallback<LikeItUserStatusResult>() {

                    @Override
                    public void onResponse(ResultCode statusModel, LikeItResponse<LikeItUserStatusResult> response) {
                        info.selected = false;
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        requestMap.remove("REQUESTED_FANFRIENDLIST");

                        if (statusModel.isSuccess() && !response.isFatal()) {

                            // On success the like status becomes the storage's UI component; a
                            // channel the user already likes also has its push state requested
                            // with MainListEntry as the source.
                            info.likeInfo = response.result;
                            endDataStorage.setUiComponent(info);

                            if (response.result.isLikeItContentsYn()) {
                                requestPushState(channelId, true, PushSource.MainListEntry);
                            }
                            LineLog.debug("END_OnAirTopFragment", "notifyFanBannerInfo - requestChannelFanFriendList success");
                        } else {
                            boolean isByScheme = false;
                            if (getActivity() instanceof EndTopActivity) {
                                EndTopActivity activity = (EndTopActivity) getActivity();
                                isByScheme = activity.endByScheme;
                            }
                            LineLog.error("END_OnAirTopFragment",
                                    "notifyFanBannerInfo requestChannelFanFriendList error:" + (statusModel != null ? statusModel : "null") + " model:" + (response != null ? response : "null")
                                            + " \n NaverVid :  " + (LoginManager.getVidToken() != null) + "  isLogin :  " + LoginManager.isLoggedIn() + "  \n isScheme :  " + isByScheme + "  isAuthError : " + (response != null ? response.isReauthRequired() : ""), null);
                            // After reauthentication handling isByScheme is set to false, so the
                            // report below records sent = false in that case.
                            if(response != null && response.isReauthRequired()) {
                                handleLoginRequired();
                                LineLog.debug("END_OnAirTopFragment", "notifyFanBannerInfo - Need login");
                                isByScheme = false;
                            }
                            // Builds an extra report with the status, response, error message and
                            // the stored clip's channel id and sends it under EventType.FAN; both
                            // Exception and any other Throwable are caught, so reporting never
                            // escapes the callback.
                            try {
                                ExtraReportInfo extraReportInfo = new ExtraReportInfo();

                                extraReportInfo.url = (statusModel != null ? statusModel.toString() : "null") + "   modelResultCode : " + ((response != null) ? response.toString() : "null");
                                extraReportInfo.title = response != null ? response.getErrorMessage() : "null";
                                extraReportInfo.detail = "requestChannelFanFriendList()    parameter:" + OnAirTopFragment.this.endDataStorage.clip.channelId;
                                extraReportInfo.stackTrace = "";
                                extraReportInfo.sent = isByScheme;
                                BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.FAN, extraReportInfo);
                            } catch (Exception e) {
                                LineLog.report(LineLog.LogCategory.ETC, e);
                                LineLog.error("SNS", "requestChannelFanFriendList", e);
                            } catch (Throwable e) {
                                LineLog.report(LineLog.LogCategory.ETC, e);
                                LineLog.error("SNS", "requestChannelFanFriendList", e);
                            }
                        }
                    }
                });

                requestMap.put("REQUESTED_FANFRIENDLIST", clientRequest);
            } else {
                LineLog.debug("END_OnAirTopFragment", " LoginManager.checkLineTokenVerify() : notify failed");
            }

        } else {
            VideoFacade.INSTANCE.requestChannelFanCountList(endDataStorage.clip.channelId, new ResultListCallback<LikeItContentsListResult> () {

                @Override
                public void onResponse(ResultCode statusModel, LikeItResponse<LikeItContentsListResult> response) {
                    // All of these must hold before anything is applied: a success code, no error
                    // or fatal flag, and a result whose first content entry exists and is
                    // non-null. Token and timestamp go to contentsKey and contentsId, and the
                    // first entry's likeItYn becomes "Y" when true and "N" when false.
                    if (statusModel.isSuccess() && !response.isError() && !response.isFatal() && response.result != null
                            && response.result.contents != null && response.result.contents.size() > 0
                            && response.result.contents.get(0) != null) {
                        info.contentsKey = response.result.likeItToken;
                        info.contentsId = response.result.timestamp;
                        if (info.likeInfo == null) {
                            info.likeInfo = new LikeItUserStatusResult();
                        }
                        info.likeInfo.likeItContentsYn = response.result.contents.get(0).likeItYn ? "Y" : "N";
                        endDataStorage.setUiComponent(info);
                        adapter.populate(getContext());
                        adapter.refresh();
                    }
                }
            });
        }
    }

    /**
     * Reports an ad stop only when the activity is an EndTopActivity and the player's current
     * overlay is an ADVERTISEMENT; the local named clipNo holds the player's current position,
     * which is what the ad-event client receives. Any exception from the player lookup chain is
     * reported instead of thrown.
     */
    private void trackAdStopped() {

        try {
            if (getActivity() != null && getActivity() instanceof EndTopActivity
                    && PlayerFragmentManager.findPlayerFragment(getActivity()).getCurrentOverlay().playType.playerType == PlayerViewController.ControllerType.ADVERTISEMENT) {
                int clipNo = PlayerFragmentManager.findPlayerFragment(getActivity()).getCurrentPosition();
                MoatClientManager.INSTANCE.dispatchAdEvent(getActivity(), clipNo, MoatAdEventType.AD_EVT_STOPPED);
            }
        } catch (Exception e) {
            LineLog.report(LineLog.LogCategory.ETC, e);
        }

    }

    /**
     * 댓글개수를 갱신합니다.
     *
     * @param countNumber 갱신할 댓글 개수
     * @param isAlermExposure 댓글 알림 노출 여부
     */
    private void updateCommentCount(final int countNumber, final boolean isAlermExposure) {
        // The count and flag are stored first. With the flag set the header shows -1 instead of
        // the count and the guide popup opens: updateCommentCount(12, false) shows 12, while
        // updateCommentCount(12, true) shows -1.
        endDataStorage.setVisibility(countNumber, isAlermExposure);
        if(headerView != null && headerView instanceof CommentHeaderView) {

            if (!isAlermExposure){
                ((CommentHeaderView) headerView).setCommentCount(countNumber);

            } else {
                ((CommentHeaderView) headerView).setCommentCount(-1);

            }
        }
        if(isAlermExposure) {
            showGuidePopup();
        }
    }

    private void onOnAirModelFetched(final ApiResponseModel<LiveBroadcast> model, boolean upcomingRefresh) {
        LineLog.debug("END_OnAirTopFragment", "OnAirTopModelFetched: ");

        // The first successful load copies the current clip into the stored clip and applies it;
        // later loads leave the stored clip alone.
        if (pageInfo.loaded == false ) {
            endDataStorage.clip.copyFrom(model.body.currentClip);
            EndNavigator.applyClipInfo(getActivity(), endDataStorage.clip);
            pageInfo.loaded = true;
        }

        if(model != null && model.body.cvInterval != 0) {
            // cvInterval is treated as seconds and converted to milliseconds, so 30 becomes 30000;
            // zero keeps the previous interval.
            endDataStorage.refreshIntervalMs = model.body.cvInterval * 1000;
        }

        boolean isNewContent = false;
        // A first load, with no live data stored yet, counts as new content.
        if (endDataStorage.liveData == null) {
            endDataStorage.setLiveInfo(model.body);
            isNewContent = true;
        }
        endDataStorage.setLiveInfo(model.body);

        if (endDataStorage != null && endDataStorage.clip != null) {
            // Channel fields are filled only when the stored clip has neither id nor name and the
            // body has both; measurement metadata, genre and live start and end dates come along.
            // The time-machine callback and applyData also run only inside this block.
            if (endDataStorage.clip.channelId == null && endDataStorage.clip.channelName == null && model != null && model.body != null) {
                if (model.body.channelId != null && model.body.channelName != null) {
                    endDataStorage.clip.channelId = model.body.channelId;
                    endDataStorage.clip.channelName = model.body.channelName;
                    if (model.body.nielsenDcrMetadata != null) {
                        endDataStorage.neilsenSection = model.body.nielsenDcrMetadata.vcid;
                        endDataStorage.neilsenCategory = model.body.nielsenDcrMetadata.crossId2;
                        endDataStorage.neilsenSubsection = model.body.nielsenDcrMetadata.segB;
                        endDataStorage.genre = model.body.stationName;
                    }
                    if (model.body.currentClip != null) {
                        endDataStorage.clip.liveStartDate = model.body.currentClip.liveStartDate;
                        endDataStorage.clip.liveEndDate = model.body.currentClip.liveEndDate;
                    }
                }
                if (model.body.timeMachine && endDataStorage.callback != null) {
                    endDataStorage.callback.onClipChanged(model.body.currentClip);
                }
                EndNavigator.applyData(getActivity(), endDataStorage);
            }

            getActivity();
            EndNavigator.showChannel(getActivity(), endDataStorage.clip.channelId, endDataStorage.clip.channelName);
            // A current clip number that differs from the stored clip's also counts as new
            // content, which triggers the view event below.
            if (model != null && model.body != null && model.body.currentClip != null
                    && endDataStorage.clip.clipNo != model.body.currentClip.clipNo) {
                isNewContent = true;
            }
        }
        if (isNewContent && endDataStorage.trackingRequest!=null) {
            AnalyticsTracker.INSTANCE.trackView(endDataStorage.trackingRequest, endDataStorage.liveData);
        }
        if(endDataStorage != null) {
            // Recommendations are stored as page 1, and info, on-air and playlist sections are
            // added to pageInfo from this body.
            endDataStorage.appendRecommendations(1, model.body.recommendClips);
            PageBuilder.addInfoSections(pageInfo, model.body.info);
        }
        PageBuilder.addOnAirSections(pageInfo, endDataStorage.clip, model.body, endDataStorage);
        PageBuilder.addPlaylistSections(pageInfo, endDataStorage.clip, model.body);

        try {
            LineLog.debug("END_OnAirTopFragment", " trail NO : "+model.body.trailerClipNo);

            // The trailer clip number goes in as the channelNo argument. Wrapped so a missing
            // currentClip only reports an error and the rest of the update still runs.
            logClipEvent(model.body.liveStatus, model.body.currentClip.channelId, model.body.trailerClipNo);
        } catch (Exception e) {
            LineLog.report(LineLog.LogCategory.ETC, e);
        }

        // A MOVE_TO_CLIP status with a target clip opens a two-button prompt whose positive button
        // moves to that clip. After an upcoming refresh the status here is the stored stream type.
        if (model.body.liveStatus == LiveStatus.MOVE_TO_CLIP && model.body.movetoClipNo != null) {
            if (OnAirTopFragment.this.dialog == null) {
                OnAirTopFragment.this.dialog = new CustomAlertDialog(getContext(), ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
            } else {
                OnAirTopFragment.this.dialog.setMode(ButtonMode.NO_TITLE_BUTTON_TWO);
                OnAirTopFragment.this.dialog.setCancelable(false);
            }

            OnAirTopFragment.this.dialog.setMessage(R.string.Move_To_Clip);

            OnAirTopFragment.this.dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EndNavigator.moveToClip(getActivity(), model);
                    OnAirTopFragment.this.dialog.cancel();
                    OnAirTopFragment.this.dialog.dismiss();
                }
            });

            try {
                OnAirTopFragment.this.dialog.show();
            } catch (Exception e1) {
                LineLog.report(LineLog.LogCategory.LAYOUT, e1);
                LineLog.log(LogLevel.WARN, "END_OnAirTopFragment", "LineTvDialog show : " + e1);
                e1.printStackTrace();
            }
        }
        // 라이브 지표 설정
        EndNavigator.applyLiveInfo(getActivity(), model);
        // Populate then refresh, the order used throughout this class after the model changes.
        adapter.populate(getContext());
        adapter.refresh();
    }

    private void onOnAirModelError(ResultCode statusModel, ApiResponseModel<LiveBroadcast> model, final boolean showLoading) {
        LineLog.debug("END_OnAirTopFragment",
                "refreshFragmentData error:" + (statusModel != null ? statusModel.name() : "null model:" + (model != null ? model.getErrorMessage() : "null")));

        // A page that already loaded keeps its content and is redrawn; otherwise the full error
        // view appears. Its Retry passes showLoading, which is requestOnAirData's refresh flag, to
        // setUpcomingRefresh and reloads with the loading view on.
        if (pageInfo.loaded) {
            adapter.populate(getContext());
            adapter.refresh();
        } else {
            showNetworkError(statusModel, model != null ? model.header : null, new ErrorNotifyView.RetryListener() {
                @Override
                public void onRetry() {
                    setUpcomingRefresh(showLoading);
                    loadData(true, false, false);
                }
            });
        }
    }

    private void logClipEvent(LiveStatus currentStatus, final String channelId, final int channelNo) {
        EndNavigator.logEvent(getActivity(), currentStatus, channelId, channelNo);
    }

    /**
     * Loads one page of related clips. clip.refreshing is the per-item in-flight flag, cleared on
     * every path of the callback.
     */
    private void requestRelatedClips(final PagingClipViewData clip, final int index, final boolean isShowPregressbar) {
        LineLog.debug("END_OnAirTopFragment", "requestRelateData");

        if (clip.refreshing) {
            LineLog.debug("END_OnAirTopFragment", "requestRelateData returned by already requesting");
            return;
        }

        clip.refreshing = true;
        if (isShowPregressbar) {
            setLoadingVisible(true);
        }

        Object clientRequest = PlaybackFacade.INSTANCE.requestOnAirRelatedModel(clip.clipNo, index, new ModelCallback<ClipPage>() {

            @Override
            public void onResponse(ResultCode statusModel, ApiResponseModel<ClipPage> model) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    clip.refreshing = false;
                    return;
                }

                requestMap.remove(REQUESTED_ON_AIR_RELATED_MODEL);

                clip.refreshing = false;
                // Success marks the page loaded and appends the body to both the storage and the
                // paging item at index.
                if (statusModel.isSuccess() && !model.isFailure()) {
                    pageInfo.loaded = true;
                    try {
                        endDataStorage.appendRecommendations(index, model.body);
                        clip.appendPagingClipList(index, model.body);
                        adapter.populate(getContext());
                        adapter.refresh();
                    } catch (Exception e) {
                        LineLog.report(LineLog.LogCategory.LAYOUT, e);
                    }
                } else {
                    try {
                        // On failure ended is set back to false so the item can request again.
                        // With requestIndex 0 or less the full error view appears and its Retry
                        // shows the loading view; a later page is only redrawn.
                        clip.ended = false;

                        if (clip.requestIndex <= 0) {
                            showNetworkError(statusModel, model != null ? model.header : null, new ErrorNotifyView.RetryListener() {
                                @Override
                                public void onRetry() {
                                    requestRelatedClips(clip, index, true);
                                }
                            });
                        } else {
                            adapter.populate(getContext());
                            adapter.refresh();
                        }
                    } catch (Exception e) {
                        LineLog.report(LineLog.LogCategory.NETWORK, e);
                    }
                    LineLog.debug("END_OnAirTopFragment",
                            "requestRelateData - requestOnAirRelatedModel error:" + (statusModel != null ? statusModel.name() : "null model:" + (model != null ? model.getErrorMessage() : "null")));
                }

                // The pull-to-refresh indicator is stopped on every answer that reaches this
                // point, success or not.
                setRefreshing(false);
                if (isShowPregressbar) {
                    setLoadingVisible(false);
                }
            }
        });

        requestMap.put(REQUESTED_ON_AIR_RELATED_MODEL, clientRequest);
    }

    /**
     * Requests the live status for the current clip with the configured page size and applies its
     * notice to the page and to fields on the EndTopActivity.
     */
    public void clearRequests() {
        int pageSize = AppConfig.Constants.pageSize;
        PlaybackFacade.INSTANCE.requestOnAirStatus(endDataStorage.clip.clipNo, pageSize, new ModelCallback<LiveStatusInfo>() {

            @Override
            public void onResponse(ResultCode statusModel, ApiResponseModel<LiveStatusInfo> model) {
                try {
                    // An error code or missing body clears the notice and redraws the list. A
                    // success without a notice resets the activity's playlistNo to 0 and
                    // contentsType to empty and clears the notice; both cases return.
                    if (statusModel.isError() || model == null || model.body == null) {
                        endDataStorage.setSource(null);
                        adapter.populate(getContext());
                        adapter.refresh();
                        return;
                    } else {
                        if (statusModel.isSuccess() && model != null && model.body != null && model.body.notice == null) {
                            ((EndTopActivity) getActivity()).contentsType = "";
                            ((EndTopActivity) getActivity()).playlistNo = 0;
                            updateLiveStatus(null);
                            return;
                        }
                    }

                    LiveStatusInfo data = model.body;
                    // Past these checks the body is present. A status other than LIVE clears the
                    // notice when the list exists; a notice on a LIVE status goes through the
                    // filter check below.
                    if (data == null || data.liveStatus != LiveStatus.LIVE) {
                        if (recyclerView != null) {
                            updateLiveStatus(null);
                        }
                    } else if (data.notice != null) {
                        int messageId = data.notice.messageId;
                        String contentsType = data.notice.message;
                        // Same preference scheme as onItemSelected, with the decimal message id as
                        // key. A filtered notice is cleared, and its id becomes the activity's
                        // selectedTagIndex, which onLoadMore later checks.
                        boolean filtered = PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "" + messageId, false);
                        if (filtered) {
                            ((EndTopActivity) getActivity()).selectedTagIndex = messageId;
                            updateLiveStatus(null);
                        } else {
                            // A change from a nonzero earlier notice id hands the new notice to the
                            // player, whose live controls mark it (badge). For example, 7 to 9 does,
                            // but 0 to 9 does not.
                            if (((EndTopActivity) getActivity()).playlistNo != 0 && ((EndTopActivity) getActivity()).playlistNo != messageId) {
                                PlayerFragmentManager.findPlayerFragment(getActivity()).setNoticeMessage(data.notice);
                            }
                            ((EndTopActivity) getActivity()).playlistNo = messageId;
                            ((EndTopActivity) getActivity()).contentsType = contentsType;

                            // The poll runnable is restarted with a one-second delay; removing it
                            // first keeps a single copy pending.
                            if (OnAirTopFragment.this.refreshHandler != null) {
                                OnAirTopFragment.this.refreshHandler.removeCallbacks(commentPollRunnable);
                                OnAirTopFragment.this.refreshHandler.postDelayed(commentPollRunnable, 1000L);
                            }

                            updateLiveStatus(data.notice);

                            ((EndTopActivity) getActivity()).playlistNo = messageId;
                            ((EndTopActivity) getActivity()).contentsType = contentsType;
                        }
                    } else if (data.notice == null) {
                        ((EndTopActivity) getActivity()).playlistNo = 0;
                        ((EndTopActivity) getActivity()).contentsType = "";
                    }
                } catch (Exception e) {
                    LineLog.report(LineLog.LogCategory.LAYOUT, e);
                }
            }
        });
    }

    /**
     * Stores the notice, or clears it with null, then sets it as programInfo on item 0. Only
     * refresh is called, so the item list is not rebuilt. An empty items list makes get(0) throw,
     * which the catch reports.
     */
    private void updateLiveStatus(NoticeMessage source) {
        try {
            endDataStorage.setSource(source);
            BaseItem firstItem = pageInfo.items.get(0);
            // 첫번째 아이템이 클립 정보일 때만 공지 정보를 반영한다.
            if(firstItem instanceof EndClipViewData) {
                ((EndClipViewData) firstItem).programInfo = source;
                if(adapter != null) {
                    adapter.refresh();
                }
            }
        } catch (Throwable e) {
            LineLog.report(LineLog.LogCategory.LAYOUT, e);
        }
    }

    @Override
    public void onReset() {
    }

    /**
     * The comment list's on/off answer: true while the server has comments off, which turns the
     * comment input off.
     */
    @Override
    public void setPushEnabled(boolean enabled) {
        setCommentEnabled(enabled);
    }

}
