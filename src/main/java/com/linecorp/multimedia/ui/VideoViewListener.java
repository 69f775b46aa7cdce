package com.linecorp.multimedia.ui;

/**
 * Receives player events for a LineVideoView; VideoViewController is one implementation.
 */
public interface VideoViewListener<T> {

    void onPrepare(LineVideoView view);

    void onError(LineVideoView view, Exception e);

    void onPlay(LineVideoView view);

    void onPause(LineVideoView view);

    void onResume(LineVideoView view);

    void onComplete(LineVideoView view);

    void onBuffering(LineVideoView view);

    void onSeek(LineVideoView view);

    void onSeekComplete(LineVideoView view);

    void onRelease(LineVideoView view);

}
