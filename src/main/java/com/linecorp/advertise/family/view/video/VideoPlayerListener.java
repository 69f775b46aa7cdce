/*
 * Playback events sent by the fullscreen player fragment. Most carry the current playback position
 * as their int argument.
 */
package com.linecorp.advertise.family.view.video;

public interface VideoPlayerListener {
    void onSeek(int at);
    void onDurationKnown(int duration);
    void onPause(int at);
    void onResume(int at);
    void onComplete(int at);
    void onHideControls();
    void onProgressTick();
    void onRelease();
    void onError(int at);
    void onPositionUpdate(int at);
    void onPositionChanged(int at);
}
