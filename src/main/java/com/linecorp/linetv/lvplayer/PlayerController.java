package com.linecorp.linetv.lvplayer;

import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView;
import com.linecorp.linetv.player.params.TrackingPoint;

/**
 * The player view's events to its owner (PlayerViewHelper implements it, LVPlayerView calls it):
 * controller clicks, gestures, ad skips, completion, quality changes, timed tracking points and
 * player state changes.
 */
public interface PlayerController {
    void onPlayInfoChanged(final PlayInfo playInfo);

    void onSkipContent(final PlayInfo playInfo);

    void onPlayComplete(final PlayInfo playInfo, final boolean isLast);

    void onPlayStateChanged(final PlayInfo playInfo, final PlayerStatus.PlayerState playerState);

    void onAlarm(final PlayInfo playInfo, final TrackingPoint trackingPoint, final int position);

    /**
     * isAuto tells whether the quality was picked automatically.
     */
    void onQualityChanged(PlayInfo playInfo, final int selectedQualityIndex, final boolean isAuto);

    void onClickReplay();

    void onVolumeChanged(int volume);

    void onBrightnessChanged(float brightness);

    void requestRetry(PlayerErrorMessageView.ErrorMessageType messageType);

    void setSkipRequested(boolean skipRequested);

    void onClickPlay();

    void onClickBack();

    void skipAdvertisement(AdvertisementInfo advertisementInfo);

    void onFullScreenChanged(boolean isFullScreen);

    void onError(PlayerError playerError);

    void onReport();
}
