package com.linecorp.linetv.lvplayer;

import com.google.ads.interactivemedia.v3.api.Ad;

import com.linecorp.linetv.lvplayer.info.PlayInfo;

/**
 * Callbacks for ad playback. onAdStateChanged reports both whether an ad is showing and whether it
 * is playing.
 */
public interface AdPlaybackListener {
    void onAdStart();

    void onAdEvent(Ad ad);

    /**
     * Ad PlayInfo Callback
     */
    void onAdContentAttached(PlayInfo adPlayInfo);

    void onAdStateChanged(boolean isAd, boolean isPlaying);

    /**
     * Ad PlayCompleted Callback
     */
    void onAdEnd();

    /**
     * Ad Error Callback
     */
    void onAdError();
}
