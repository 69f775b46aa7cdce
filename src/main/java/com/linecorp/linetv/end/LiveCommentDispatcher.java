/*
 * Drives live comment display for one clip. A polling loop asks VideoFacade for the latest
 * comments and queues those newer than any already known. A one-second insert loop then moves a
 * batch from that queue into the LiveCommentViewData model and refreshes whichever adapters are
 * attached. Both loops run on one Handler, start with startBackground and stop with
 * stopBackground, which a poll reporting comments off also triggers. Posting, deleting, reporting
 * and paging back through older comments share the same model and refresh path, and every returned
 * request id is appended to requests.
 */
package com.linecorp.linetv.end;

import android.content.Context;
import android.os.Handler;
import android.widget.BaseExpandableListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.report.ExtraReportInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.d.comment.Comment;
import com.linecorp.linetv.d.comment.CommentResponse;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.end.adapter.EndContentAdapter;
import com.linecorp.linetv.end.ui.viewdata.LiveCommentViewData;
import com.linecorp.linetv.end.ui.viewdata.StickerManager;
import com.linecorp.linetv.network.client.api2.RawCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.VideoFacade;
import com.linecorp.linetv.support.SafeStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * <p>
 *     댓글/스티커 표시 컨트롤 담당<br>
 *     데이타 영속은 담당하지 않음<br>
 *     {@link LiveCommentViewData}에 명령을 내리고 어댑터를 갱신함
 * </p>
 */
public class LiveCommentDispatcher {
    /**
     * Optional; when set, it is notified after every model change, alongside the RecyclerView
     * adapter.
     */
    private BaseExpandableListAdapter expandableAdapter;
    private Context context;
    /**
     * 폴링 interval
     */
    private int pollingIntervalMs = ApiEndpoints.INSTANCE.getPingInterval();
    /**
     * 폴링 응답 리스너
     */
    private ArrayList<RawCallback> listeners = new ArrayList<>();
    /**
     * 수신한 댓글 중 표시되지 않은 것들
     */
    private ArrayList<Comment> pendingComments = new ArrayList<>();

    /**
     * 한 번에 표시할 댓글 수<br>
     * {@link #pendingComments}의 개수에 따라 조정됨
     */
    private int insertBatchSize = 1;
    /**
     * True between startBackground and stopBackground; each runnable reposts itself only while
     * this holds.
     */
    private boolean running = false;
    /**
     * Cleared when a previous-comments page comes back empty, and set again by reset.
     */
    private boolean hasMoreComments = true;
    /**
     * Collects the id of every request sent; nothing in this class removes entries.
     */
    private ArrayList<Object> requests = new ArrayList<>();
    /**
     * 속성을 갖고있는 댓글/스티커의 모델
     */
    private LiveCommentViewData model;

    private RecyclerView recyclerView;
    private EndContentAdapter adapter;

    public LiveCommentDispatcher(Context ctx, LiveCommentViewData model) {
        this.context = ctx;
        this.model = model;
    }

    public LiveCommentViewData getModel() {
        return model;
    }

    public void setExpandableAdapter(BaseExpandableListAdapter expandableAdapter) {
        this.expandableAdapter = expandableAdapter;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The RecyclerView must already hold an EndContentAdapter or the cast throws. The adapter
        // is captured now, so one swapped in later is not refreshed.
        adapter = (EndContentAdapter)recyclerView.getAdapter();
    }

    /**
     * Despite its name, this registers a poll-response listener; adding the same callback twice
     * makes it run twice per response.
     */
    public void setModel(RawCallback rawCallback) {
        listeners.add(rawCallback);
    }

    /**
     * 등록된 리스너를 비운다.
     */
    public void release() {
        // Clears the listeners only; the polling and insert loops keep running until
        // stopBackground.
        if (listeners.size() > 0) {
            listeners.clear();
        }
    }

    /**
     * 새 댓글을 폴링 요청한다.
     * {@link #requests}에 이 요청을 추가하고, 응답마다 {@link #listeners} 콜백들을 실행한다.
     *
     * @return 요청을 보냈으면 true
     */
    public boolean requestPollingCommentList() {
        LineLog.debug("LiveCommentDispatcher", "requestPollingCommentList");
        // Without a model or its clipInfo, no request is sent and false is returned.
        if (model == null || model != null && model.clipInfo == null) {
            return false;
        }

        Object requestId = VideoFacade.INSTANCE.listCommentByCountry(model.clipInfo, 1, new RawCallback() {
            @Override
            public void onResponse(ResultCode resultCode, CommentResponse response) {
                try {
                    if (resultCode.isSuccess() && !response.isFatal()) {
                        // The first successful poll into an empty model shows the whole result at
                        // once and scrolls to the top, skipping the queue.
                        if (model.size() == 0) {
                            model.addCommentList(response.result);
                            refreshView(true);
                        } else {
                            // The newest known comment is the tail of the ascending queue, or the
                            // model's last comment when the queue is empty. E.g. with the queue
                            // ending at 105, a poll returning 103 to 108 queues only 106, 107 and
                            // 108.
                            Comment lastComment = pendingComments.isEmpty() ? model.getLastComment() : pendingComments.get(pendingComments.size() - 1);
                            boolean hasNew = false;
                            for (Comment c : response.result.commentList) {
                                // Only comments newer than the last queued or displayed commentNo
                                // are queued, which keeps the queue ahead of what is displayed.
                                if (lastComment.commentNo < c.commentNo) {
                                    LineLog.debug("LiveCommentDispatcher", "onLoadModel: comment enqueued " + c);
                                    pendingComments.add(c);
                                    hasNew = true;
                                }
                            }
                            if (hasNew) {
                                // Keeps the queue ascending by commentNo, so its tail stays the
                                // newest entry and the insert loop takes the oldest first.
                                Collections.sort(pendingComments, commentOrder);
                            }
                            // 최소 1개
                            insertBatchSize = Math.max(pendingComments.size() * 1000 / pollingIntervalMs, 1);
                        }
                    } else {
                        logRequestError(resultCode, response, "requestCommentList()", "" + 1);
                    }
                    // Listeners hear every response, failures included, after the queue or model
                    // has been updated.
                    for (RawCallback listener : listeners) {
                        listener.onResponse(resultCode, response);
                    }
                    // Comments reported as turned off stop both the polling and the insert loops.
                    if (response != null && response.result != null && response.result.exposureConfig != null && response.result.exposureConfig.isCommentOff()) {
                        stopBackground();
                    }
                } catch (Exception e) {
                    // Any exception while handling is logged and not rethrown; the steps after it,
                    // including the listeners, are skipped for that response.
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, e);
                }
            }
        });
        // The id is kept and true is returned as soon as the request is issued, before any
        // response arrives.
        requests.add(requestId);
        return true;
    }

    /**
     * {@link LiveCommentViewData}의 가장 오래된 댓글의 이전 댓글의 리스트를 요청한다.
     *
     * @param rawCallback 응답 시 수행할 콜백
     * @return 요청을 보냈으면 true
     */
    public boolean requestPreviousComments(final RawCallback rawCallback) {
        LineLog.debug("LiveCommentDispatcher", "requestPreviousCommentList");
        if (model == null) return false;

        Comment first = model.getFirstComment();
        // An empty model has no anchor for paging back, so nothing is sent.
        if (first == null) return false;

        // The anchor's commentNo is what the error report lists as the parameter.
        final Comment finalFirst = first;
        Object requestId = VideoFacade.INSTANCE.listLiveCommentByCountryFromCurrent(model.clipInfo, first.commentNo, new RawCallback() {
            @Override
            public void onResponse(ResultCode resultCode, CommentResponse response) {
                LineLog.debug("LiveCommentDispatcher", "requestPreviousCommentList");
                try {
                    if (resultCode.isSuccess() && !response.isFatal()) {
                        model.addCommentList(response.result);
                        // 기존 아이템 자리를 보존한다.
                        refreshView(false);
                        LineLog.debug("LiveCommentDispatcher", "onLoadModel: commentList.size() = " + response.result.commentList.size());
                        // An empty page marks the start of the history; hasMoreComments stays
                        // false until reset.
                        if (response.result.commentList.size() == 0) {
                            hasMoreComments = false;
                        }
                    } else {
                        logRequestError(resultCode, response, "requestPreviousCommentList()", "" + finalFirst.commentNo);
                    }
                    if (rawCallback != null) {
                        rawCallback.onResponse(resultCode, response);
                    }
                } catch (Exception e) {
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, e);
                }
            }
        });
        requests.add(requestId);
        return true;
    }

    /**
     * 모델의 댓글을 정리하고, 이전 댓글을 다시 요청할 수 있도록 {@link #hasMoreComments}를 초기화한다.
     */
    public void reset() {
        // Trims the model, re-enables paging back and scrolls to the top.
        model.removeOldComments();
        hasMoreComments = true;
        refreshView(true);
    }

    public boolean hasMoreComments() {
        return hasMoreComments;
    }

    /**
     * 댓글이나 스티커를 신고한다.<br>
     * 실패 시 {@link #logRequestError(ResultCode, CommentResponse, String, String)}로 보고한다.
     *
     * @param comment      신고하고 싶은 대상
     * @param rawCallback 응답 시 수행할 콜백
     * @return 항상 true
     */
    public boolean requestReportComment(final Comment comment, final RawCallback rawCallback) {
        // Unlike the polling and paging requests, this dereferences model without a check, so
        // model must be set.
        Object requestId = VideoFacade.INSTANCE.reportComment(model.clipInfo, comment, new RawCallback() {
            @Override
            public void onResponse(ResultCode resultCode, CommentResponse response) {
                try {
                    // Failures are reported, yet the callback runs on success and failure alike.
                    if (!resultCode.isSuccess() || response.isFatal()) {
                        logRequestError(resultCode, response, "requestReportComment()", comment.toString());
                    }
                    if (rawCallback != null) {
                        rawCallback.onResponse(resultCode, response);
                    }
                } catch (Exception e) {
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, "requestReportComment", e);
                }
            }
        });
        requests.add(requestId);
        return true;
    }

    /**
     * 서버에 삭제를 요청하고, 성공하면 로컬의 댓글 리스트에서 해당 댓글을 제거한다.
     *
     * @param comment      삭제할 댓글
     * @param rawCallback 서버에서 받은 응답 콜백
     * @return 항상 true
     */
    public boolean requestDeleteComment(final Comment comment, final RawCallback rawCallback) {
        Object requestId = VideoFacade.INSTANCE.deleteComment(model.clipInfo, comment, new RawCallback() {

            @Override
            public void onResponse(ResultCode resultCode, CommentResponse response) {
                try {
                    if (resultCode != null && resultCode.isSuccess() && !response.isFatal()) {
                        // The local copy is dropped only after the server confirms;
                        // refreshView(false) keeps the scroll position.
                        model.removeComment(comment);
                        refreshView(false);
                    } else {
                        logRequestError(resultCode, response, "requestDeleteComment()", comment.toString());
                    }
                    if (rawCallback != null) {
                        rawCallback.onResponse(resultCode, response);
                    }
                } catch (Exception e) {
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, "requestDeleteComment", e);
                }
            }

        });
        requests.add(requestId);
        return true;
    }

    /**
     * 스티커를 보낸다.
     *
     * @param comment      보낼 스티커
     * @param rawCallback   후처리
     */
    public void requestStickerComment(final Comment comment, final RawCallback rawCallback) {
        // The sticker is recorded as recent before sending, so it is kept even when the send
        // fails.
        StickerManager.addRecentSticker(comment.stickerId);
        Object requestId = VideoFacade.INSTANCE.createStickerComment(model.clipInfo, comment.stickerId, new RawCallback() {
            @Override
            public void onResponse(ResultCode resultCode, CommentResponse response) {
                try {
                    if (resultCode.isSuccess() && !response.isFatal()) {
                        LineLog.debug("LiveCommentDispatcher", "sendStickerComment");
                        // Queued comments older than the new one move into the model first, so the
                        // model stays ascending. E.g. a queue of 201, 202, 210 and a new comment
                        // 205 adds 201, 202, then 205, leaving 210 queued.
                        while (pendingComments.size() > 0 && pendingComments.get(0).commentNo < response.result.comment.commentNo) {
                            model.addComment(pendingComments.remove(0));
                        }
                        model.addComment(response.result.comment);
                        refreshView(true);
                    } else {
                        logRequestError(resultCode, response, "requestCreateStickerComment()", comment.toString());
                    }
                    if (rawCallback != null) {
                        rawCallback.onResponse(resultCode, response);
                    }
                } catch (Exception e) {
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, "onLoadModel", e);
                }
            }
        });
        requests.add(requestId);
    }

    /**
     * Same flow as requestStickerComment, but it sends only comment.contents and records no recent
     * sticker.
     */
    public void requestTextComment(final Comment comment, final RawCallback rawCallback) {
        Object requestId = VideoFacade.INSTANCE.createTextComment(model.clipInfo, comment.contents, new RawCallback() {
            @Override
            public void onResponse(ResultCode resultCode, CommentResponse response) {
                try {
                    if (resultCode.isSuccess() && !response.isFatal()) {
                        LineLog.debug("LiveCommentDispatcher", "sendTextComment");
                        // Same ordering flush as the sticker path.
                        while (pendingComments.size() > 0 && pendingComments.get(0).commentNo < response.result.comment.commentNo) {
                            model.addComment(pendingComments.remove(0));
                        }
                        model.addComment(response.result.comment);
                        refreshView(true);
                    } else {
                        logRequestError(resultCode, response, "requestCreateTextComment()", comment.toString());
                    }
                    if (rawCallback != null) {
                        rawCallback.onResponse(resultCode, response);
                    }
                } catch (Exception e) {
                    LineLog.logCategory(LineLog.LogCategory.LAYOUT, "sendTextComment", e);
                }
            }
        });
        requests.add(requestId);
    }

    private void refreshView(boolean scroll) {
        // adapter is set only in setRecyclerView, so recyclerView is non-null whenever adapter
        // is.
        if (adapter != null) {
            // The adapter is repopulated from context before refresh; with scroll true, the list
            // then moves to position 0.
            adapter.populate(context);
            adapter.refresh();
            if (scroll) {
                recyclerView.scrollToPosition(0);
            }
        }
        // Notified independently, so both adapters can be attached at once.
        if (expandableAdapter != null) {
            expandableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Packs the result code, response and call details into an ExtraReportInfo and reports it as a
     * Comment event. Any Throwable while doing so is only logged, so the calling callback carries
     * on.
     */
    private void logRequestError(ResultCode resultCode, CommentResponse response, String methodName, String params) {
        try {
            ExtraReportInfo info = new ExtraReportInfo();
            info.url = SafeStringUtils.safeToString(resultCode) + "  modelResultCode : " + SafeStringUtils.safeToString(response);
            info.title = response == null ? "null" : response.getErrorText();
            info.detail = String.format("%s + parameter : %s %s", methodName, model.clipInfo, params);
            info.stackTrace = "";
            BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.Comment, info);
        } catch (Throwable t) {
            LineLog.logCategory(LineLog.LogCategory.NETWORK, t);
            LineLog.error("LiveCommentDispatcher", methodName, t);
        }
    }

    /**
     * Ascending by commentNo: comparing 3 with 7 gives 3 - 7 < 0, so 3 sorts first.
     */
    Comparator<Comment> commentOrder = new Comparator<Comment>() {

        public int compareComments(Comment c1, Comment c2) {
            return c1.commentNo - c2.commentNo;
        }

        @Override
        public int compare(Comment o1, Comment o2) {
            return compareComments(o1, o2);
        }
    };

    /**
     * 폴링 및 댓글 표시용 핸들러
     */
    private Handler handler = new Handler();
    /**
     * 댓글 폴링 작업<br>
     * {@link #requestPollingCommentList()}를 호출하고, 실행 중이면 폴링 주기 뒤에 다시 예약한다.
     */
    private Runnable mPollingRunnable = new Runnable() {
        @Override
        public void run() {
            LineLog.debug("LiveCommentDispatcher", "mPollingRunnable");
            // Polls first, then reposts itself one interval later while running; a false return
            // from requestPollingCommentList does not stop the loop.
            requestPollingCommentList();
            if (running) {
                handler.postDelayed(mPollingRunnable, pollingIntervalMs);
            }
        }
    };
    /**
     * {@link #pendingComments}의 댓글을 1초마다 {@link #insertBatchSize}개씩 모델에 추가하고 어댑터를 갱신한다.
     */
    private Runnable mDelayedInsertRunnable = new Runnable() {
        @Override
        public void run() {
            LineLog.debug("LiveCommentDispatcher", "mDelayedInsertRunnable");
            // Never removes more than the queue holds; an empty queue leaves the view as it is.
            int count = Math.min(pendingComments.size(), insertBatchSize);
            try {
                if (model != null && 0 < count) {
                    for (int i = 0; i < count; i++) {
                        Comment comment = pendingComments.remove(0);
                        model.addComment(comment);
                    }
                }
                if (0 < count) {
                    // refreshView scrolls to the top only while scrolledToEnd holds, so a list
                    // scrolled away stays where it is.
                    refreshView(scrolledToEnd);
                }
                // Keeps ticking every 1000 ms while running, even when the queue is empty.
                if (running) {
                    handler.postDelayed(mDelayedInsertRunnable, 1000);
                }
            } catch (Exception e) {
                LineLog.logCategory(LineLog.LogCategory.LAYOUT, "requestReportComment", e);
            }
        }
    };

    /**
     * Posts both loops to run at once, insert first. Each call starts a new chain of each loop, so
     * pair every call with stopBackground.
     */
    public void startBackground() {
        running = true;
        handler.post(mDelayedInsertRunnable);
        handler.post(mPollingRunnable);
        LineLog.debug("LiveCommentDispatcher", "startBackground");
    }

    public void stopBackground() {
        // Pending posts of both runnables are removed and running is cleared, so neither loop
        // reposts afterward.
        handler.removeCallbacks(mDelayedInsertRunnable);
        handler.removeCallbacks(mPollingRunnable);
        running = false;
        LineLog.debug("LiveCommentDispatcher", "stopBackground");
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Whether the player's comment list shows its last row; its scroll listener reports the
     * changes, each once.
     */
    private boolean scrolledToEnd = true;

    public boolean isScrolledToEnd() {
        return scrolledToEnd;
    }

    public void onScrolledToEnd() {
        scrolledToEnd = true;
    }

    public void onScrolledAwayFromEnd() {
        scrolledToEnd = false;
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public ArrayList<Object> getRequests() {
        return requests;
    }
}
