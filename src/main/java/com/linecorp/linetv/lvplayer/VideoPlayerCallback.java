package com.linecorp.linetv.lvplayer;

import com.linecorp.linetv.common.event.report.PlayerReportInfo;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView;

/**
 * Callbacks from the player to its owner (PlayerViewHelper calls them under these names): the
 * end of continuous play, the back button, a volume or brightness gesture, the full-screen
 * toggle, a retry asked for from an error message, an error, and the analytics report.
 */
public interface VideoPlayerCallback {
    void onFinishContinuousPlay();

    void onClickBack();

    void onVolumeChanged(int volume);
    void onFullScreenChanged(boolean isFullScreen);
    void onRequestRetry(PlayerErrorMessageView.ErrorMessageType messageType);
    void onError(PlayerError playerError);
    void onReport(PlayerReportInfo reportInfo);
    void onBrightnessChanged(float brightness);
}
