package com.linecorp.linetv.lvplayer;

import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView;
import com.linecorp.linetv.player.params.TrackingPoint;

/**
 * Playback commands for one player. The load variants differ only in the extra start options each
 * one accepts.
 */
public interface PlayerController {
    void load(final PlayInfo playInfo);

    void prepare(final PlayInfo playInfo);

    void loadWithFlag(final PlayInfo playInfo, final boolean playWhenReady);

    void loadWithState(final PlayInfo playInfo, final PlayerStatus.PlayerState playerState);

    void loadWithInfo(final PlayInfo playInfo, final TrackingPoint trackingPoint, final int resizeMode);

    /**
     * position is where playback begins. playWhenReady has the same meaning as in loadWithFlag.
     */
    void loadAt(PlayInfo playInfo, final int position, final boolean playWhenReady);

    void pause();

    void seekTo(int i);

    void setSpeed(float speed);

    void setSurface(PlayerErrorMessageView.ErrorMessageType message);

    void setMuted(boolean visibility);

    void stop();

    void start();

    void setContentEntry(AdvertisementInfo advertisementInfo);

    void setLoopingEnabled(boolean isEnabled);

    void setError(PlayerError playerError);

    void release();
}
