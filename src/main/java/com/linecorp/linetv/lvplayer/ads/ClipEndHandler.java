/*
 * Resolves the previous or next clip for a player request and reports at most one outcome to a
 * listener. requestCheck queues the action on a Handler. checkClipEnd loads end-page data through
 * EndDataController when PlaybackController has none. checkPlayList and playNextOnPlayList then
 * search the current playlist's clips, and for a next request past its end checkNextDisplayOrder
 * scans the following playlist items, loading more pages as needed. Every step is posted to the
 * same Handler, so they run in order on the thread that built the object. The first
 * notifyNextResult or notifyPrevResult releases everything and marks the instance finished, so it
 * serves a single request.
 */
package com.linecorp.linetv.lvplayer.ads;

import android.os.Handler;
import android.os.Message;

import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.clip.response.PlaylistItem;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.end.data.EndDataController;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.network.client.api2.ResultCode;

import java.util.List;

public class ClipEndHandler {
    public enum PrevResult {
        SUCCESS, NO_PREV_CLIP, CANNOT_GET_CLIP_FROM_SERVER
    }

    public enum NextResult {
        SUCCESS, NO_NEXT_CLIP, CANNOT_GET_CLIP_FROM_SERVER
    }

    /**
     * cacheCheck is passed false only when the storage is gone at the playlist check and when a
     * clip is taken from a later playlist item; every other result passes true. info is non-null
     * exactly when the result is SUCCESS.
     */
    public interface ResultListener {
        void onNextResult(NextResult result, boolean cacheCheck, ClipInfo info);

        void onPrevResult(PrevResult result, boolean cacheCheck, ClipInfo info);
    }

    protected ResultListener resultListener;
    protected PlaybackController endDataStorage;
    protected EndDataController endLoader;
    protected Handler handler;

    /**
     * Set by release(); once true, requestCheck ignores new requests and another notify call
     * throws.
     */
    protected boolean finished;

    public ClipEndHandler(PlaybackController endDataStorageManager, EndDataController endLoader, ResultListener listener) {
        this.endDataStorage = endDataStorageManager;
        this.endLoader = endLoader;
        this.resultListener = listener;

        // The no-argument Handler binds to the constructing thread's Looper, so the object must be
        // built on a thread with a Looper, and every queued step below runs there one after
        // another.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                PlayerViewController.ControllerAction action = (PlayerViewController.ControllerAction) msg.obj;
                checkClipEnd(action);
            }
        };
    }

    /**
     * Nothing happens synchronously; the check starts when the queued message is handled. Actions
     * other than CLIP_PREV and CLIP_NEXT pass through the chain without producing any result.
     */
    public void requestCheck(PlayerViewController.ControllerAction action) {
        if (this.finished)
            return;

        Message msg = Message.obtain();
        msg.obj = action;
        handler.sendMessage(msg);
    }

    /**
     * Pending messages and posted runnables are dropped before the references are nulled, so steps
     * already queued do not run afterward.
     */
    public void release() {
        if (this.handler != null)
            this.handler.removeCallbacksAndMessages(null);
        this.endDataStorage = null;
        this.endLoader = null;
        this.resultListener = null;
        this.handler = null;
        this.finished = true;
    }

    /**
     * The result is delivered, then release() clears the queue and references; a call after
     * release throws IllegalStateException instead of notifying twice.
     */
    public void notifyNextResult(NextResult result, boolean cacheCheck, ClipInfo info) {
        if (this.finished)
            throw new IllegalStateException("postlistener is called multiple times");

        if (resultListener != null)
            resultListener.onNextResult(result, cacheCheck, info);
        handler.removeCallbacksAndMessages(null);
        release();
    }

    public void notifyPrevResult(PrevResult result, boolean cacheCheck, ClipInfo info) {
        if (this.finished)
            throw new IllegalStateException("postlistener is called multiple times");

        if (resultListener != null)
            resultListener.onPrevResult(result, cacheCheck, info);
        handler.removeCallbacksAndMessages(null);
        release();
    }

    /**
     * With no end data loaded yet, the top clip is fetched first and the playlist check resumes
     * only after a successful load; a missing loader or a failed load ends the request with
     * CANNOT_GET_CLIP_FROM_SERVER. With data already present, or with no storage at all, the
     * playlist check runs directly.
     */
    private void checkClipEnd(final PlayerViewController.ControllerAction action) {
        LineLog.debug("LVGetPrevNextClipData", "checkClipEndTopNextClipAndPlay");
        if (endDataStorage != null && endDataStorage.clipEndData == null) {
            if (endLoader != null) {
                endLoader.loadTopClip(false, new EndDataController.ResultCallback() {
                    @Override
                    public void onResult(boolean success, ResultCode code, ApiResult apiResult) {
                        // The load completes asynchronously, so a request released in the meantime
                        // is dropped here; otherwise notify would throw.
                        if (finished)
                            return;
                        if (success) {
                            checkPlayList(action);
                        }
                        else {
                            if (action == PlayerViewController.ControllerAction.CLIP_PREV)
                                notifyPrevResult(PrevResult.CANNOT_GET_CLIP_FROM_SERVER, true, null);
                            else if (action == PlayerViewController.ControllerAction.CLIP_NEXT)
                                notifyNextResult(NextResult.CANNOT_GET_CLIP_FROM_SERVER, true, null);
                        }
                    }
                });
                return;
            }
            else {
                if (action == PlayerViewController.ControllerAction.CLIP_PREV)
                    notifyPrevResult(PrevResult.CANNOT_GET_CLIP_FROM_SERVER, true, null);
                else if (action == PlayerViewController.ControllerAction.CLIP_NEXT)
                    notifyNextResult(NextResult.CANNOT_GET_CLIP_FROM_SERVER, true, null);
                return;
            }
        }
        checkPlayList(action);
    }

    /**
     * A null storage reports NO_PREV_CLIP or NO_NEXT_CLIP with cacheCheck false. Loaded end data
     * without a current playlist leaves nothing to step through. Otherwise the search starts from
     * the stored current clip, which may be null.
     */
    private void checkPlayList(final PlayerViewController.ControllerAction action) {
        LineLog.debug("LVGetPrevNextClipData", "checkClipEndTopPlayList");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (endDataStorage != null) {
                    ClipInfo info = endDataStorage.clip;
                    if (endDataStorage.clipEndData != null && endDataStorage.clipEndData.currentClipPlayList == null) {
                        if (action == PlayerViewController.ControllerAction.CLIP_PREV)
                            notifyPrevResult(PrevResult.NO_PREV_CLIP, true, null);
                        else if (action == PlayerViewController.ControllerAction.CLIP_NEXT)
                            notifyNextResult(NextResult.NO_NEXT_CLIP, true, null);
                        return;
                    }
                    playNextOnPlayList(action, info);
                    return;
                }
                if (action == PlayerViewController.ControllerAction.CLIP_PREV)
                    notifyPrevResult(PrevResult.NO_PREV_CLIP, false, null);
                else if (action == PlayerViewController.ControllerAction.CLIP_NEXT)
                    notifyNextResult(NextResult.NO_NEXT_CLIP, false, null);
            }
        });
    }

    /**
     * A previous clip found here also becomes the stored current clip, while a next clip is only
     * reported. If the loaded clips hold no next clip, a playlist with more pages loads its next
     * page and the search reruns. A fully loaded playlist hands over to the scan of the following
     * playlist items.
     */
    private void playNextOnPlayList(final PlayerViewController.ControllerAction action, final ClipInfo info) {
        LineLog.debug("LVGetPrevNextClipData", "checkClipEndTopPlayNextClipOnPlayList");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Playlist list = endDataStorage.clipEndData.currentClipPlayList;
                    // A playlist that is gone by the time this step runs ends it without any
                    // result.
                    if (list == null)
                        return;

                    if (action == PlayerViewController.ControllerAction.CLIP_PREV) {
                        ClipInfo prevClip = findPrevClip(info, list.clipList);
                        if (prevClip == null) {
                            notifyPrevResult(PrevResult.NO_PREV_CLIP, true, null);
                            return;
                        }
                        if (action == PlayerViewController.ControllerAction.CLIP_PREV) {
                            endDataStorage.clip = prevClip;
                            notifyPrevResult(PrevResult.SUCCESS, true, prevClip);
                        }
                    }
                    else if (action == PlayerViewController.ControllerAction.CLIP_NEXT) {
                        ClipInfo nextClip = findNextClip(info, list.clipList);
                        if (nextClip != null) {
                            notifyNextResult(NextResult.SUCCESS, true, nextClip);
                            return;
                        }
                        // moreYn false means this playlist has no further pages, so the next clip
                        // has to come from a later playlist item.
                        if (!list.moreYn) {
                            // Locate the current playlist among the loaded playlist items
                            int index = -1;
                            for (int i = 0; i < endDataStorage.clipEndData.pagingThumbnailPlayList.playList.size(); i++) {
                                PlaylistItem item = endDataStorage.clipEndData.pagingThumbnailPlayList.playList.get(i);
                                // The current clip's extraInt is matched against playlistNo; with
                                // no match index stays -1 and the later scan starts at item 0.
                                if (info.extraInt == item.playlistNo) {
                                    index = i;
                                    break;
                                }
                            }
                            checkNextDisplayOrder(action, index);
                            return;
                        }
                        // On success the step reruns with the same info, so findNextClip searches
                        // the clip list again after the load.
                        endLoader.loadMoreClipList(list, new EndDataController.ResultCallback() {
                            @Override
                            public void onResult(boolean success, ResultCode code, ApiResult apiResult) {
                                if (success)
                                    playNextOnPlayList(action, info);
                                else if (action == PlayerViewController.ControllerAction.CLIP_NEXT)
                                    notifyNextResult(NextResult.CANNOT_GET_CLIP_FROM_SERVER, true, null);
                            }
                        });
                    }
                }
                catch (Exception e) {
                    // The exception is logged, and the request is reported as having no clip.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    LineLog.debug("LVGetPrevNextClipData", "e :"+e);
                    LineLog.error("LVGetPrevNextClipData", endDataStorage == null ? "mEndDataStorage null" : ""+endDataStorage, e);
                    // A request that already reported is finished, and this check stops a second
                    // notify from throwing inside the handler.
                    if (!finished) {
                        if (action == PlayerViewController.ControllerAction.CLIP_PREV)
                            notifyPrevResult(PrevResult.NO_PREV_CLIP, true, null);
                        else if (action == PlayerViewController.ControllerAction.CLIP_NEXT)
                            notifyNextResult(NextResult.NO_NEXT_CLIP, true, null);
                    }
                }
            }
        });
    }

    // Walks forward through the playlist items, loading more items when needed, to find the next clip
    private void checkNextDisplayOrder(final PlayerViewController.ControllerAction action, final int index) {
        // index is the position of the current playlist item, or -1 when it was not found; the
        // item examined is always the one after it.
        LineLog.debug("LVGetPrevNextClipData", "checkClipEndTopCheckNextPlayList");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (index + 1 < endDataStorage.clipEndData.pagingThumbnailPlayList.playList.size()) {
                        PlaylistItem item = endDataStorage.clipEndData.pagingThumbnailPlayList.playList.get(index + 1);
                        int currentDisplayOrder = endDataStorage.clipEndData.currentClipPlayList.playlistDisplayOrder;
                        int nextDisplayOrder = item.playlistDisplayOrder;
                        LineLog.debug("LVGetPrevNextClipData", " nextDisplayOrder :"+nextDisplayOrder+" currentDisplayOrder :"+currentDisplayOrder);
                        // Example: index 2, five items, current display order 4, so item 3 is
                        // examined. An order of 5 ends with CANNOT_GET_CLIP_FROM_SERVER. An order
                        // of 4 with a clip returns that clip with cacheCheck false. An order of 4
                        // without a clip moves on to item 4.
                        if (nextDisplayOrder > currentDisplayOrder) {
                            if (action == PlayerViewController.ControllerAction.CLIP_NEXT)
                                notifyNextResult(NextResult.CANNOT_GET_CLIP_FROM_SERVER, true, null);
                            return;
                        }
                        if (item.clip != null) {
                            if (action == PlayerViewController.ControllerAction.CLIP_NEXT)
                                notifyNextResult(NextResult.SUCCESS, false, item.clip);
                            return;
                        }
                        // The next item is checked in a newly posted step rather than a loop, so
                        // the message queue runs between items.
                        checkNextDisplayOrder(action, index + 1);
                        return;
                    }
                    // Past the last loaded item, another page of playlists is fetched and the same
                    // index retried; with no further pages the answer is NO_NEXT_CLIP.
                    if (endDataStorage.clipEndData.pagingThumbnailPlayList.moreYn) {
                        endLoader.loadMorePlayList(new EndDataController.ResultCallback() {
                            @Override
                            public void onResult(boolean success, ResultCode code, ApiResult apiResult) {
                                if (success)
                                    checkNextDisplayOrder(action, index);
                                else if (action == PlayerViewController.ControllerAction.CLIP_NEXT)
                                    notifyNextResult(NextResult.CANNOT_GET_CLIP_FROM_SERVER, true, null);
                            }
                        });
                    }
                    else {
                        if (action == PlayerViewController.ControllerAction.CLIP_NEXT)
                            notifyNextResult(NextResult.NO_NEXT_CLIP, true, null);
                    }
                }
                catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    // Only next requests reach this scan, so only those are answered on failure.
                    if (!finished && action == PlayerViewController.ControllerAction.CLIP_NEXT)
                        notifyNextResult(NextResult.NO_NEXT_CLIP, true, null);
                }
            }
        });
    }

    /**
     * Clips are matched by clipNo. Example: for clips 10, 20, 30, current 20 gives 30, while
     * current 30 or an unlisted clip gives null. With no current clip the first entry is returned,
     * or null for an empty list.
     */
    private ClipInfo findNextClip(ClipInfo info, List<ClipInfo> list) {
        if (info == null) {
            if (list.size() > 0)
                return list.get(0);

            return null;
        }

        final int playClipNo = info.clipNo;
        final int clipListSize = list.size();

        for (int i = 0; i < clipListSize; i++) {
            if (playClipNo == list.get(i).clipNo) {
                if (i + 1 < clipListSize)
                    return list.get(i + 1);
                else
                    return null;
            }
        }
        return null;
    }

    /**
     * The same lookup runs in the other direction: current 20 gives 10 and current 10 gives null.
     * A one-element list always gives null, even when its element is not the current clip.
     */
    private ClipInfo findPrevClip(ClipInfo info, List<ClipInfo> list) {
        if (info == null) {
            if (list.size() > 0)
                return list.get(0);

            return null;
        }

        if (list.size() == 1)
            return null;

        final int playClipNo = info.clipNo;
        final int clipListSize = list.size();

        for (int i = 0; i < clipListSize; i++) {
            if (playClipNo == list.get(i).clipNo) {
                if (i == 0)
                    return null;
                else
                    return list.get(i - 1);
            }
        }
        return null;
    }
}
