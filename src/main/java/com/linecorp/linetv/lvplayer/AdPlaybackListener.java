package com.linecorp.linetv.lvplayer;

import com.google.ads.interactivemedia.v3.api.Ad;

import com.linecorp.linetv.lvplayer.info.PlayInfo;

/**
 * Callbacks for ad playback (AdDfpController sends them from the ad events, LVPlayerView takes
 * them). onAdStateChanged reports both whether an ad is showing and whether it is playing.
 */
public interface AdPlaybackListener {
    /**
     * The ad's "more" link was clicked
     */
    void onAdMoreClick();

    void onAdTrackingStart(Ad ad);

    /**
     * The ad was skipped; adPlayInfo is the play info it was shown for
     */
    void onSkipClick(PlayInfo adPlayInfo);

    void onAdStateChanged(boolean isAd, boolean isPlaying);

    /**
     * Ad PlayCompleted Callback
     */
    void onAdComplete();

    /**
     * Every ad of the request has been played
     */
    void onAllAdsComplete();
}
