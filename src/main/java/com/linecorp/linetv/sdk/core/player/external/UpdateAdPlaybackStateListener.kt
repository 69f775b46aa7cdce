/*
 * Accepts an updated AdPlaybackState; LVAdsEventListener's onAdError overload hands one of these
 * to its receiver.
 */
package com.linecorp.linetv.sdk.core.player.external

import com.google.android.exoplayer2.source.ads.AdPlaybackState

interface UpdateAdPlaybackStateListener {
    fun onUpdateAdPlaybackState(adPlaybackState: AdPlaybackState)
}
