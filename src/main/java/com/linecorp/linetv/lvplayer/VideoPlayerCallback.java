package com.linecorp.linetv.lvplayer;

import com.linecorp.linetv.common.event.report.PlayerReportInfo;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView;

/**
 * Callbacks from the player to its owner. onSurfaceChanged carries the same message type that
 * PlayerController.setSurface takes.
 */
public interface VideoPlayerCallback {
    void onCompleted();

    void onPrepared();

    void onProgress(int playerCurrentTime);
    void onLoopingChanged(boolean isLoop);
    void onSurfaceChanged(PlayerErrorMessageView.ErrorMessageType state);
    void onError(PlayerError playerError);
    void onTrackChanged(PlayerReportInfo exoplayerReportInfo);
    void onVolumeChanged(float volume);
}
