package com.linecorp.multimedia.ui;

import android.view.View;

/**
 * Receives events together with the content view, the video view and the attached data.
 */
public interface VideoViewCallback<T> {

    void onShow(View view, LineVideoView videoView, T data);

    void onError(View view, LineVideoView videoView, T data, Exception e);

    void onReady(View view, LineVideoView videoView, T data);

    void onPlay(View view, LineVideoView videoView, T data);

    void onPause(View view, LineVideoView videoView, T data);

    /** Nothing in this version's view reports a resume apart from a start. */
    default void onResume(View view, LineVideoView videoView, T data) {
    }

    void onComplete(View view, LineVideoView videoView, T data);

    /** Nothing in this version's view reports a seek to its manager. */
    default void onSeekComplete(View view, LineVideoView videoView, T data) {
    }

    void onPrepared(View view, LineVideoView videoView, T data);

    void onProgress(View view, LineVideoView videoView, T data);

}
