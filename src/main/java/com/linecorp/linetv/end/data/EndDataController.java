/*
 * Loads the data behind a clip's end screen for a PlaybackController host: clip detail together
 * with recommendations, further pages of play lists and of a playlist's clips, and the watch-later
 * state. Requests go out through PlaybackFacade and MyListFacade. Results are pushed into the host
 * through its setters, and each caller learns the outcome through ResultCallback. For the top,
 * play list and clip list loads only one request of a kind runs at a time; later callers are
 * queued and answered with the same outcome. Watch-later calls instead cancel the earlier call of
 * the same kind, and cancelAll or detach drops every in-flight handle and queued caller.
 */
package com.linecorp.linetv.end.data;

import android.util.Pair;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.badge.WatchLaterResponse;
import com.linecorp.linetv.clip.response.ChannelDetail;
import com.linecorp.linetv.clip.response.MorePlayListWrapper;
import com.linecorp.linetv.clip.response.PlayListPaging;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.clip.response.RecommendResponse;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.network.client.api2.ApiResponse;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;

import java.util.ArrayList;

public class EndDataController {

    private static final String TAG = "END_EndDataController";

    /**
     * Receives every loaded result and supplies the current clip; detach sets it to null.
     */
    private PlaybackController host;

    // 클립 상단 정보 데이터 로딩 관련
    private Object topDisposable;
    /**
     * Callers that asked for top data while a request was already running; the list is created on
     * first use and set back to null once they are answered or cancelled, and the play list and
     * clip list queues below follow the same cycle.
     */
    private ArrayList<ResultCallback> pendingTopCallbacks;

    // 재생목록 더보기 관련
    private Object playListDisposable;
    private ArrayList<ResultCallback> pendingPlayListCallbacks;

    // 클립 목록 더보기 관련
    private Object clipListDisposable;
    private ArrayList<ResultCallback> pendingClipListCallbacks;

    /**
     * Latest watch-later check, add and remove handles; starting a new request of a kind first
     * cancels the previous one through cancelCall.
     */
    private Object channelDisposable;
    private Object watchLaterAddDisposable;
    private Object watchLaterRemoveDisposable;

    public EndDataController(PlaybackController host) {
        this.host = host;
    }

    // 상단 클립 정보와 추천 정보를 함께 로딩 및 갱신.
    public void loadTopClip(final boolean isRefreshing, final ResultCallback callback) {
        // Existing data is reused unless a refresh is asked for: the caller is answered at once
        // with success and a null code and result, and no request is made.
        if (host != null && host.clipEndData != null && !isRefreshing) {
            LineLog.debug(TAG, "requestClipEndTop is data exist :  isRefreshing : " + isRefreshing + " : ");
            callback.onResult(true, null, null);
            return;
        }
        // A non-null handle marks a request in flight, so this caller waits for that request's
        // answer instead of starting a second one.
        if (topDisposable != null) { // loading 중이면 pending
            if (pendingTopCallbacks == null) {
                pendingTopCallbacks = new ArrayList<>();
            }
            pendingTopCallbacks.add(callback);
            return;
        }
        try {
            // Both requests are keyed by the current clip's clipNo, held in channelId; the same
            // value sets the recommendation page and is passed to onRecommendLoaded.
            final int channelId = host.clip.clipNo;
            // 클립 상세정보: the clip with the playlist it is played in (extraInt), no tag filter.
            final Maybe detailMaybe = PlaybackFacade.INSTANCE.requestClipEndTopModel(channelId, host.clip.extraInt, 0, null, true).firstElement().observeOn(AndroidSchedulers.mainThread());

            // 클립 추천 정보
            final Maybe recommendMaybe = PlaybackFacade.INSTANCE.requestRecommend(channelId).firstElement().observeOn(AndroidSchedulers.mainThread());

            // Each response is wrapped in a Pair with the Maybe it came from, so the single
            // consumer below can tell the two apart by identity; both Maybes were moved to the
            // main thread before merging.
            topDisposable = Maybe.merge(
                    detailMaybe.map(new Function() {
                        @Override
                        public Object apply(Object t) throws Exception {
                            return new Pair<>(detailMaybe, (ApiResponse) t);
                        }
                    }),
                    recommendMaybe.map(new Function() {
                        @Override
                        public Object apply(Object t) throws Exception {
                            return new Pair<>(recommendMaybe, (ApiResponse) t);
                        }
                    }))
                    .subscribe(new Consumer<Pair<Maybe, ApiResponse>>() {
                                // These fields live on the one consumer instance and persist
                                // across its two calls, so whichever response comes second can see
                                // the first; finished is set once the detail has failed.
                                ApiResponse<ChannelDetail> playListResponse;
                                ApiResponse<RecommendResponse> clipListResponse;
                                boolean finished;
                                @Override
                                public void accept(Pair<Maybe, ApiResponse> pairResult) throws Exception {
                                    // 클립 추천 정보 응답
                                    if (pairResult.first == recommendMaybe) {
                                        clipListResponse = pairResult.second;
                                        // 상단 정보가 먼저 성공한 경우에만 처리
                                        if (playListResponse != null && !finished) {
                                            ResultCode resultCode = clipListResponse.header;
                                            ApiResponseModel<RecommendResponse> model = clipListResponse.body;

                                            // Success needs a success header, a model body and no
                                            // error in the model.
                                            boolean result = resultCode.isSuccess() && model.body != null && !model.hasError();
                                            if (result) {
                                                host.setRecommendResponse(model.body);
                                                // A freshly loaded recommendation restarts at page 1
                                                // for this clip.
                                                host.setRecommendPage(channelId, 1);
                                                host.onRecommendLoaded(channelId);
                                                // The caller is answered again so it rebuilds its
                                                // sections with the recommendations.
                                                callback.onResult(true, ResultCode.valueOf(resultCode.name()), model.header);

                                                // The queue was emptied when the detail answered, so
                                                // anyone here was queued between the two responses;
                                                // they get the detail's outcome, not the
                                                // recommendation's.
                                                if (pendingTopCallbacks != null) {
                                                    notifyCallbacks(pendingTopCallbacks, true, ResultCode.valueOf(playListResponse.header.name()), playListResponse.body.header);
                                                    pendingTopCallbacks.clear();
                                                    pendingTopCallbacks = null;
                                                }
                                            } else {
                                                LineLog.error(TAG, "requestClipEndRecommend error:"
                                                        + ((resultCode != null) ? (resultCode.name()) : "null")
                                                        + " model:"+ ((model != null) ? (model.toString()) : "null"), null);

                                                // A failed recommendation does not fail the top
                                                // load: queued callers still get the detail's
                                                // successful result.
                                                if (pendingTopCallbacks != null) {
                                                    notifyCallbacks(pendingTopCallbacks, true, ResultCode.valueOf(playListResponse.header.name()), playListResponse.body.header);
                                                    pendingTopCallbacks.clear();
                                                    pendingTopCallbacks = null;
                                                }
                                            }
                                        }
                                    } else if (pairResult.first == detailMaybe) {  // 클립 상단 정보 응답
                                        ApiResponse<ChannelDetail> response = pairResult.second;
                                        playListResponse = response;
                                        ResultCode resultCode = response.header;
                                        ApiResponseModel<ChannelDetail> model = response.body;

                                        // Same success rule as the recommendation: success header,
                                        // a body and no model error.
                                        boolean detailResult = (resultCode.isSuccess() && model.body != null && !model.hasError());
                                        if (detailResult) {
                                            LineLog.debug(TAG, "refreshFragmentData - PlayList show");
                                            host.updateClip(model.body, isRefreshing);
                                            // Covers the case where the recommendation came first;
                                            // it is applied now, after updateClip, with the same
                                            // checks as the recommendation branch.
                                            if (clipListResponse != null && clipListResponse.header.isSuccess()
                                                    && clipListResponse.body != null && !clipListResponse.body.hasError()) {
                                                host.setRecommendResponse(clipListResponse.body.body);
                                                host.setRecommendPage(channelId, 1);
                                                host.onRecommendLoaded(channelId);
                                            }
                                        } else {
                                            LineLog.error(TAG, "requestClipEndTopModel error:"
                                                    + ((resultCode != null) ? (resultCode.name()) : "null")
                                                    + " model:"+ ((model != null) ? (model.toString()) : "null"), null);
                                            // On failure the reload mode is cleared, and finished
                                            // stops a later recommendation from being applied or
                                            // answering anyone.
                                            host.clearReloadMode();
                                            finished = true;
                                        }
                                        // The original caller is answered on every detail
                                        // response, success or not; the header is passed only when
                                        // the model exists.
                                        callback.onResult(detailResult, ResultCode.valueOf(resultCode.name()), (model != null) ? (model.header) : null);

                                        // Every caller queued so far gets the same outcome and the
                                        // list is dropped, so a caller queued after this point
                                        // waits for the recommendation branch.
                                        if (pendingTopCallbacks != null) {
                                            notifyCallbacks(pendingTopCallbacks, detailResult, ResultCode.valueOf(resultCode.name()), (model != null) ? (model.header) : null);
                                            pendingTopCallbacks.clear();
                                            pendingTopCallbacks = null;
                                        }
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable t) throws Exception {
                                    // An error from either request ends the merged stream: the
                                    // caller and every queued caller are answered with failure and
                                    // a null code and result.
                                    callback.onResult(false, null, null);

                                    if (pendingTopCallbacks != null) {
                                        notifyCallbacks(pendingTopCallbacks, false, null, null);
                                        pendingTopCallbacks.clear();
                                        pendingTopCallbacks = null;
                                    }
                                    LineLog.releaseThrowable(LineLog.LogCategory.NETWORK, t);
                                    if (host != null) {
                                        host.clearReloadMode();
                                    }
                                    // The completion action does not run after an error, so the
                                    // handle is cleared here; otherwise the next loadTopClip would
                                    // be queued and never answered.
                                    topDisposable = null;
                                }
                            },
                            new Action() {
                                @Override
                                public void run() throws Exception {
                                    // Runs once both requests have finished; until then new calls
                                    // keep being queued.
                                    topDisposable = null;
                                }
                            }
                    );
        } catch (Exception e) {
            // Catches exceptions thrown while building or subscribing to the requests; on this
            // path neither the caller nor the queue is answered, and only the handle and the
            // reload mode are reset.
            LineLog.releaseThrowable(LineLog.LogCategory.NETWORK, e);
            LineLog.error(TAG, "requestClipEndTop error", e);
            if (host != null) {
                host.clearReloadMode();
            }
            topDisposable = null;
        }
    }

    // 재생목록
    public void loadMorePlayList(final ResultCallback callback) {
        // Same queuing as the top load: a running request makes this caller wait for its answer.
        if (playListDisposable != null) { // loading 중이면 pending
            if (pendingPlayListCallbacks == null) {
                pendingPlayListCallbacks = new ArrayList<>();
            }
            pendingPlayListCallbacks.add(callback);
            return;
        }
        // The next page is one past the page held in the channel detail (the state that
        // setPlaylistDetail leaves on it). With no play list loaded yet it is page 1. For example,
        // a held page of 2 requests page 3.
        final int page = 1 + ((host != null && host.clipEndData != null && host.clipEndData.pagingThumbnailPlayList != null) ? (host.clipEndData.pagingThumbnailPlayList.playListState) : 0);
        playListDisposable = PlaybackFacade.INSTANCE.requestClipEndPlaylistMore(host.clip.clipNo, page,
                new ModelCallback<PlayListPaging>() {
                    @Override
                    public void onResponse(ResultCode resultCode, ApiResponseModel<PlayListPaging> model) {
                        // A null handle here means cancelAll ran after the request started, so the
                        // late response is dropped without touching the host or any callback.
                        if (playListDisposable == null) {
                            return;
                        }

                        // Success needs a success header and no model error; the new page is then
                        // stored on the host with the page number that was requested.
                        boolean result = resultCode.isSuccess() && !model.hasError();
                        if (result) {
                            host.setPlaylistDetail(page, model.body.pagingThumbnailPlayList);
                            LineLog.debug(TAG, "requestClipEndPlayListMore success");
                        } else {
                            LineLog.error(TAG, "requestClipEndPlayListMore error:"
                                    + ((resultCode != null) ? (resultCode.name()) : "null")
                                    + " model:"+ ((model != null) ? (model.toString()) : "null"), null);
                        }
                        callback.onResult(result, ResultCode.valueOf(resultCode.name()), (model != null) ? (model.header) : null);

                        if (pendingPlayListCallbacks != null) {
                            notifyCallbacks(pendingPlayListCallbacks, result, ResultCode.valueOf(resultCode.name()), (model != null) ? (model.header) : null);
                            pendingPlayListCallbacks.clear();
                            pendingPlayListCallbacks = null;
                        }
                        // The handle is cleared only after all callbacks run, so a
                        // loadMorePlayList call made from inside one of them is queued and
                        // answered with this same result rather than starting a new request.
                        playListDisposable = null;
                    }
                });
    }

    // 나중에 볼 클립 여부 확인
    public void checkWatchLater(int channelId, final ResultCallback callback) {
        // An older check still running is cancelled first, so the callback of the newest check is
        // the one meant to update the host.
        if (channelDisposable != null) {
            cancelCall(channelDisposable);
            channelDisposable = null;
        }

        channelDisposable = MyListFacade.INSTANCE.requestWatchLaterCheck(
            channelId, new ModelCallback<WatchLaterResponse>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<WatchLaterResponse> model) {
                boolean result = false;
                // Only a non-null successful code with a body counts as success; the host's
                // auto-play flag is then set from watchLaterClip, and resultCode is passed on
                // unchanged, possibly null.
                if (resultCode != null && resultCode.isSuccess() && model != null && model.body != null) {
                    result = true;
                    host.setAutoPlay(model.body.watchLaterClip);
                }
                callback.onResult(result, resultCode, (model != null) ? (model.header) : null);
            }
        });
    }

    // 나중에 볼 클립 추가
    public void addToWatchLater(int channelId, final ResultCallback callback) {
        if (watchLaterAddDisposable != null) {
            cancelCall(watchLaterAddDisposable);
            watchLaterAddDisposable = null;
        }
        watchLaterAddDisposable =
            MyListFacade.INSTANCE.requestWatchLaterAdd(channelId, new ModelCallback<EmptyModel>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> model) {
                boolean result = resultCode.isSuccess();
                // An E_API_RETURN_ERROR whose header code is WATCH_LATER_ADD_CLIP_EXIST_EXCEPTION
                // means the clip is already saved, so it is reported as success and sets the flag
                // like a fresh add, while the passed resultCode stays the error code.
                boolean alreadyExist = resultCode == ResultCode.E_API_RETURN_ERROR
                        && model.header != null && model.header.code == ApiResult.ResultCode.WATCH_LATER_ADD_CLIP_EXIST_EXCEPTION;
                if (result || alreadyExist) {
                    host.setAutoPlay(true);
                    result = true;
                }
                callback.onResult(result, resultCode, (model != null) ? (model.header) : null);
            }
        });
    }

    // 나중에 볼 클립 삭제
    public void removeFromWatchLater(ClipInfo clipInfo, final ResultCallback callback) {
        if (watchLaterRemoveDisposable != null) {
            cancelCall(watchLaterRemoveDisposable);
            watchLaterRemoveDisposable = null;
        }
        watchLaterRemoveDisposable =
                MyListFacade.INSTANCE.requestWatchLaterRemove(clipInfo, new ModelCallback<EmptyModel>() {
            @Override
            public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> model) {
                // Only a successful removal clears the flag; a failure leaves it as it was.
                boolean result = resultCode.isSuccess();
                if (result) {
                    host.setAutoPlay(false);
                }
                callback.onResult(result, resultCode, (model != null) ? (model.header) : null);
            }
        });
    }

    // 클립 목록
    public void loadMoreClipList(final Playlist source, final ResultCallback callback) {
        // Same queuing as the play list: one clip list request at a time, later callers wait for
        // its answer.
        if (clipListDisposable != null) { // loading 중이면 pending
            if (pendingClipListCallbacks == null) {
                pendingClipListCallbacks = new ArrayList<>();
            }
            pendingClipListCallbacks.add(callback);
            return;
        }
        // The page is derived from the playlist passed in (the state mergeVideo leaves on it). For
        // example, source.clipListState 3 requests page 4.
        final int page = source.clipListState + 1;
        clipListDisposable = PlaybackFacade.INSTANCE.requestClipEndPlaylistClipMore(
                source.playlistNo, page,
                new ModelCallback<MorePlayListWrapper>() {
                    @Override
                    public void onResponse(ResultCode resultCode, ApiResponseModel<MorePlayListWrapper> model) {
                        // Same guard as the play list: a handle cleared by cancelAll means the
                        // response is ignored.
                        if (clipListDisposable == null) {
                            return;
                        }

                        boolean result = resultCode.isSuccess() && !model.hasError();
                        if (result) {
                            // The merged list and its new state are copied back into the caller's
                            // own Playlist, so the caller sees the merged clips and the next call
                            // for it requests the following page.
                            Playlist playlist = host.mergeVideo(source, page, model.body.morePlayList);
                            source.clipList = playlist.clipList;
                            source.clipListState = playlist.clipListState;

                            LineLog.debug(TAG, "requestClipEndClipListMore success");
                        } else {
                            LineLog.error(TAG, "requestClipEndClipListMore error:"
                                    + ((resultCode != null) ? (resultCode.name()) : "null")
                                    + " model"+ ((model != null) ? (model.toString()) : "null"), null);
                        }
                        callback.onResult(result, ResultCode.valueOf(resultCode.name()), (model != null) ? (model.header) : null);

                        if (pendingClipListCallbacks != null) {
                            notifyCallbacks(pendingClipListCallbacks, result, ResultCode.valueOf(resultCode.name()), (model != null) ? (model.header) : null);
                            pendingClipListCallbacks.clear();
                            pendingClipListCallbacks = null;
                        }
                        // As with the play list, the handle is cleared only after every callback
                        // has run.
                        clipListDisposable = null;
                    }
                });
    }

    /**
     * The watch-later requests hand back their retrofit call; cancelling it drops the late answer.
     */
    private static void cancelCall(Object request) {
        // instanceof is false for null and for any handle that is not a retrofit Call, so those
        // are left alone.
        if (request instanceof retrofit2.Call) {
            ((retrofit2.Call<?>) request).cancel();
        }
    }

    /**
     * Runs callbacks in queue order; the size is read on each pass, so one added during the loop
     * is also called, and callers clear the list afterwards.
     */
    private void notifyCallbacks(ArrayList<ResultCallback> callbacks, boolean result, ResultCode resultCode, ApiResult apiResult) {
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onResult(result, resultCode, apiResult);
        }
    }

    /**
     * The host is cleared before cancelling; queued callers are dropped without an answer.
     */
    public void detach() {
        host = null;
        cancelAll();
    }

    /**
     * Cancels every in-flight request and discards all queued callbacks without calling them, so
     * callers waiting in a queue get no answer.
     */
    public void cancelAll() {
        if (topDisposable != null) {
            // topDisposable can hold two kinds of handle. A Disposable is released with its own dispose(), and
            // anything else goes to the manager's cancel.
            if (topDisposable instanceof io.reactivex.disposables.Disposable) {
                ((io.reactivex.disposables.Disposable) topDisposable).dispose();
            } else {
                PlaybackFacade.INSTANCE.cancelRequests(topDisposable);
            }
            topDisposable = null;
        }
        if (pendingTopCallbacks != null) {
            pendingTopCallbacks.clear();
            pendingTopCallbacks = null;
        }

        // Clearing the handle is what makes a response that still arrives be ignored by the guard
        // in loadMorePlayList; the clip list handle below works the same way with
        // loadMoreClipList.
        if (playListDisposable != null) {
            PlaybackFacade.INSTANCE.cancelRequests(playListDisposable);
            playListDisposable = null;
        }
        if (pendingPlayListCallbacks != null) {
            pendingPlayListCallbacks.clear();
            pendingPlayListCallbacks = null;
        }

        if (clipListDisposable != null) {
            PlaybackFacade.INSTANCE.cancelRequests(clipListDisposable);
            clipListDisposable = null;
        }
        if (pendingClipListCallbacks != null) {
            pendingClipListCallbacks.clear();
            pendingClipListCallbacks = null;
        }
        // The watch-later handles go through cancelCall, which only acts on retrofit calls.
        if (channelDisposable != null) {
            cancelCall(channelDisposable);
            channelDisposable = null;
        }
        if (watchLaterAddDisposable != null) {
            cancelCall(watchLaterAddDisposable);
            watchLaterAddDisposable = null;
        }
        if (watchLaterRemoveDisposable != null) {
            cancelCall(watchLaterRemoveDisposable);
            watchLaterRemoveDisposable = null;
        }
    }

    /**
     * resultCode and apiResult may be null: loadTopClip's early return and error path pass nulls,
     * and apiResult is null whenever no model came back.
     */
    public interface ResultCallback {
        void onResult(boolean isSuccess, ResultCode resultCode, ApiResult apiResult);
    }
}
