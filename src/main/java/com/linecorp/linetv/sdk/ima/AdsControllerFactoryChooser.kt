/*
 * Builds an IMA ads loader for the player from an ad tag URL, or returns null when there is no
 * URL. One builder is set up with fixed bitrate and timeout limits, and then builds the loader in
 * one of two ways. If the shared `adsPath` field is set, it builds from an ads response read out
 * of the app's assets. Otherwise it builds from the parsed ad tag. In both cases the optional
 * companion slot is attached afterwards, so `adsPath` must be set before this is called.
 */
package com.linecorp.linetv.sdk.ima

import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import com.linecorp.linetv.sdk.core.player.external.LVAdsEventListener
import com.linecorp.linetv.sdk.core.player.external.LVAdsLoader

class AdsControllerFactoryChooser {

    companion object {

        @JvmStatic
        fun getAdsControllerFactory(
            context: Context,
            adTagUrl: String?,
            adsEventListener: LVAdsEventListener,
            companionAdSlot: Pair<ViewGroup?, Pair<Int, Int>?>? = null
        ): LVAdsLoader? {
            // A null `adTagUrl` makes the whole call return null, even when `adsPath` is set.
            return adTagUrl?.let { tagUrl ->
                LVImaAdsLoader.Builder(context).apply {
                    setFocusSkipButtonWhenAvailable(false)
                    setAdsEventListener(adsEventListener)
                    // The bitrate cap and the VAST and media timeouts are the same for every
                    // loader this returns.
                    setMaxMediaBitrate(40000)
                    setVastLoadTimeoutMs(10000)
                    setMediaLoadTimeoutMs(10000)
                }.run {
                    // a local ads response takes precedence over the ad tag
                    (if (adsPath != null)
                        this.buildForAdsResponse(readAdsFile(context, adsPath)).apply {
                            // A missing size pair gives sizes of 0, so `Pair(container, null)`
                            // becomes `setCompanionSlots(container, 0, 0)`.
                            companionAdSlot?.let { slot ->
                                setCompanionSlots(slot.first, slot.second?.first ?: 0, slot.second?.second ?: 0)
                            }
                        }
                    else null) ?: this.buildForAdTag(Uri.parse(tagUrl)).apply {
                        companionAdSlot?.let { slot ->
                            setCompanionSlots(slot.first, slot.second?.first ?: 0, slot.second?.second ?: 0)
                        }
                    }
                }
            }
        }

        /**
         * Reads the whole asset as text, and `use` closes the reader even if reading fails. If the
         * asset does not exist, the exception from `open` reaches the caller.
         */
        private fun readAdsFile(context: Context, path: String?) : String {
            return if(path == null) {
                context.assets.open("ads.xml").bufferedReader().use {
                    it.readText()
                }
            }
            else {
                context.assets.open(path).bufferedReader().use {
                    it.readText()
                }
            }
        }

        /**
         * Global mutable state shared by every caller: setting it to an asset path makes later
         * loaders use that local response instead of the tag.
         */
        var adsPath : String? = null
    }
}
