/*
 * Callbacks for an ad's lifecycle, from request and load through start, pause, skip, click, error
 * and completion. Most of them carry ExoPlayer's AdPlaybackState, which may be null.
 */
package com.linecorp.linetv.sdk.core.player.external

import android.net.Uri
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader

interface LVAdsEventListener {
    fun onAdsManagerLoaded(adGroupCount: Int)
    fun onAdsRequestStart()
    fun onAdClick(adPlaybackState: AdPlaybackState?)
    fun onAdPause(eventListener: AdsLoader.EventListener, adPlaybackState: AdPlaybackState?)
    fun onAdPlay(adPlaybackState: AdPlaybackState?)
    fun onAdSkip(adPlaybackState: AdPlaybackState?, isLastAd: Boolean)
    fun onMoatEvent(event: String)
    fun onAdComplete(adPlaybackState: AdPlaybackState?, adDurationMs: Long?)
    fun onAdError(error: java.lang.Exception)
    /**
     * This overload also passes the failing ad group index and a listener through which the
     * receiver can push an updated AdPlaybackState back.
     */
    fun onAdError(error: java.lang.Exception, adGroupIndex:Int, adPlaybackState: AdPlaybackState?, updateAdState: UpdateAdPlaybackStateListener?)
    fun onAdStarted(adPlaybackState: AdPlaybackState?, adId: String?, dealId: String?, creativeId: String?, isPreRoll: Boolean)
    fun onAdLoaded(sentContentComplete: Boolean)
    fun onAdUrlLoad(uri: Uri)
    fun onAdsAllComplete(contentComplete: Boolean, adPlaybackState: AdPlaybackState?)
}
