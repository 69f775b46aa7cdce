/*
 * Base for one-shot next-clip lookups. Subclasses fill in endDataStorage, clipLoader, listener and
 * handler, start() sends the start message, and notifyResult delivers a single result, then
 * release() clears the references and sets finished. findNextClip is the shared in-list lookup.
 */
package com.linecorp.linetv.end.nextclip;

import android.os.Handler;

import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.end.data.EndDataController;
import com.linecorp.linetv.end.data.PlaybackController;

import java.util.List;

public class NextClipTask {
    public interface NextClipListener {
        void onResult(NextClipResult result, boolean isPlayList, ClipInfo clip);
    }

    protected final String TAG = "GetNextClipTask";
    /**
     * The message code that subclass handlers check for to begin their lookup.
     */
    protected final int START_HANDLER_MSG = 0;

    protected ClipInfo currentClip;
    protected PlaybackController endDataStorage;
    protected EndDataController clipLoader;

    protected NextClipListener listener;
    protected boolean finished;
    protected Handler handler;

    public void start() {
        // After a result has been delivered, the task cannot be restarted.
        if (finished) {
            return;
        }
        handler.sendEmptyMessage(START_HANDLER_MSG);
    }

    protected void release() {
        currentClip = null;
        endDataStorage = null;

        clipLoader = null;

        listener = null;
        handler = null;

        finished = true;
    }

    protected void notifyResult(NextClipResult result, boolean isPlayList, ClipInfo clip) {
        // A second result is logged and ignored, so the listener hears at most one result per
        // task.
        if (finished) {
            LineLog.error(TAG, "postlistener is called multiple times", (Throwable) null);
            return;
        }

        listener.onResult(result, isPlayList, clip);
        // Drops any steps still posted, so no pending runnable runs after release.
        handler.removeCallbacksAndMessages(null);
        release();
    }

    protected ClipInfo findNextClip(ClipInfo clip, List<ClipInfo> list) {
        // With no current clip, the first item is returned, or null for an empty list.
        if (clip == null) {
            if (list.size() > 0) {
                return list.get(0);
            }

            return null;
        }
        int fndClipNo = clip.clipNo;
        int listSize = list.size();

        for (int i = 0; i < listSize; i++) {
            // Matches on clipNo; example: with clipNos [5, 7, 9], current 7 returns 9, while
            // current 9 or an absent 4 returns null.
            if (fndClipNo == list.get(i).clipNo) {
                if ((i + 1) < listSize) {
                    return list.get(i + 1);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public enum NextClipResult {
        SUCCESS,
        NO_NEXT_CLIP,
        CANNOT_GET_CLIP_FROM_SERVER,
    }
}
