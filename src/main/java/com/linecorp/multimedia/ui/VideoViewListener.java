/*
 * Contract between a video view and its manager: four control requests and eight playback event
 * notifications, each naming the view concerned; VideoViewController implements it.
 */
package com.linecorp.multimedia.ui;

public interface VideoViewListener<T> {

    void startVideo(LineVideoView view);

    void onVideoError(LineVideoView view, Exception e);

    void onVideoPrepared(LineVideoView view);

    void onVideoProgress(LineVideoView view);

    void pauseVideo(LineVideoView view);

    void stopVideo(LineVideoView view);

    void releaseVideo(LineVideoView view);

    void onVideoStarted(LineVideoView view);

    void onVideoPaused(LineVideoView view);

    void onVideoResumed(LineVideoView view);

    void onVideoCompleted(LineVideoView view);

    void onVideoSeekCompleted(LineVideoView view);

}
