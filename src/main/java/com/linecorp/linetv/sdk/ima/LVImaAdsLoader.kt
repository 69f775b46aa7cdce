/*
 * Turns a VAST ad response into a single pre-roll for ExoPlayer's AdsMediaSource. start fetches
 * the ad tag over HTTP (unless a response was given at build time) and parses it on a worker
 * thread. It then posts the outcome to the main thread, where onAdsLoaded builds the
 * AdPlaybackState, keeps it and pushes it to the player's listener. Later prepare errors and
 * timeouts derive a new state from the kept one and push it again, so adPlaybackState is the
 * single copy both sides share. Ad events go to the builder's LVAdsEventListener throughout.
 */
package com.linecorp.linetv.sdk.ima

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Xml
import android.view.ViewGroup
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import com.linecorp.linetv.sdk.core.player.external.LVAdsEventListener
import com.linecorp.linetv.sdk.core.player.external.LVAdsLoader
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * The SDK's ads loader for AdsMediaSource: loads the VAST response of an ad tag (or a given
 * response), and plays its linear ad as a pre-roll, picking the media file whose bitrate fits
 * the maximum. Ad events go to the SDK's LVAdsEventListener.
 */
class LVImaAdsLoader private constructor(
    private val builder: Builder,
    private val adTagUri: Uri?,
    private val adsResponse: String?
) : LVAdsLoader {

    class Builder(val context: Context) {
        internal var focusSkipButtonWhenAvailable = true
        internal var adsEventListener: LVAdsEventListener? = null
        /**
         * Int.MAX_VALUE lets every media file fit, so parseVast then takes the highest bitrate.
         */
        internal var maxMediaBitrate = Int.MAX_VALUE
        /**
         * Used as both the connect and the read timeout of the ad tag request in loadAdTag.
         */
        internal var vastLoadTimeoutMs = 10000
        internal var mediaLoadTimeoutMs = 10000

        fun setFocusSkipButtonWhenAvailable(focus: Boolean) = apply { focusSkipButtonWhenAvailable = focus }
        fun setAdsEventListener(listener: LVAdsEventListener) = apply { adsEventListener = listener }
        /** In kbps, as the bitrate of VAST media files. */
        fun setMaxMediaBitrate(bitrate: Int) = apply { maxMediaBitrate = bitrate }
        fun setVastLoadTimeoutMs(ms: Int) = apply { vastLoadTimeoutMs = ms }
        fun setMediaLoadTimeoutMs(ms: Int) = apply { mediaLoadTimeoutMs = ms }

        fun buildForAdTag(adTagUri: Uri) = LVImaAdsLoader(this, adTagUri, null)
        fun buildForAdsResponse(adsResponse: String) = LVImaAdsLoader(this, null, adsResponse)
    }

    /**
     * The chosen ad: its media file and its duration, which is C.TIME_UNSET when the VAST has no
     * readable Duration.
     */
    private class LinearAd(val mediaUri: Uri, val durationUs: Long)

    private val mainHandler = Handler(Looper.getMainLooper())
    private var player: Player? = null
    private var eventListener: AdsLoader.EventListener? = null
    /**
     * Null until the first load finishes; release clears it, so the next start loads again.
     */
    private var adPlaybackState: AdPlaybackState? = null
    /**
     * True from start until onAdsLoaded runs; isMultipleAdUnfilledBuffering reports it.
     */
    private var loading = false
    private var companionSlot: ViewGroup? = null

    fun setCompanionSlots(slot: ViewGroup?, width: Int, height: Int) {
        companionSlot = slot
    }

    override fun setPlayer(player: Player?) {
        this.player = player
    }

    override fun release() {
        player = null
        eventListener = null
        adPlaybackState = null
    }

    override fun setSupportedContentTypes(vararg contentTypes: Int) {}

    override fun start(
        adsMediaSource: AdsMediaSource,
        adTagDataSpec: DataSpec,
        adsId: Any,
        adViewProvider: AdViewProvider,
        eventListener: AdsLoader.EventListener
    ) {
        this.eventListener = eventListener
        // A state that has already loaded is replayed to the new listener instead of fetching the
        // ad again.
        adPlaybackState?.let {
            eventListener.onAdPlaybackState(it)
            return
        }
        loading = true
        builder.adsEventListener?.onAdsRequestStart()
        // Network and parsing run off the main thread. Any exception, including a failed request
        // or a malformed duration, becomes a failure Result, and the outcome is posted to the main
        // looper so all state changes happen there.
        Thread {
            val result = try {
                // A response given at build time wins over any URI, and the builder's URI wins
                // over the one in the data spec.
                Result.success(parseVast(adsResponse ?: loadAdTag(adTagUri ?: adTagDataSpec.uri)))
            } catch (e: Exception) {
                Result.failure(e)
            }
            mainHandler.post { onAdsLoaded(adsId, result) }
        }.start()
    }

    private fun onAdsLoaded(adsId: Any, result: Result<LinearAd?>) {
        loading = false
        val ad = result.getOrNull()
        // No ad (no media files, or an error) gives a state without ad groups, so content plays at
        // once; onAdError is called only for a failure.
        val state = if (ad == null) {
            result.exceptionOrNull()?.let { builder.adsEventListener?.onAdError(it as Exception) }
            AdPlaybackState(adsId)
        } else {
            // One ad group at position 0, a pre-roll, holding one ad with its URI and its duration
            // in microseconds.
            AdPlaybackState(adsId, 0L)
                .withAdCount(0, 1)
                .withAvailableAdUri(0, 0, ad.mediaUri)
                .withAdDurationsUs(arrayOf(longArrayOf(ad.durationUs)))
        }
        adPlaybackState = state
        builder.adsEventListener?.onAdsManagerLoaded(state.adGroupCount)
        ad?.let { builder.adsEventListener?.onAdUrlLoad(it.mediaUri) }
        eventListener?.onAdPlaybackState(state)
    }

    private fun loadAdTag(uri: Uri): String {
        val connection = URL(uri.toString()).openConnection() as HttpURLConnection
        connection.connectTimeout = builder.vastLoadTimeoutMs
        connection.readTimeout = builder.vastLoadTimeoutMs
        try {
            // Any status other than 200 fails the whole load; disconnect in finally runs on
            // success and on failure.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("VAST load failed: ${connection.responseCode}")
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    /** The first linear creative: its duration and the media file of the highest bitrate within the maximum (else the lowest). */
    private fun parseVast(xml: String): LinearAd? {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(xml))
        var durationUs = C.TIME_UNSET
        val files = ArrayList<Pair<Int, String>>()
        var bitrate = 0
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Only start tags matter; nextText reads the element's text and moves the parser to
            // its end tag.
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "Duration" -> if (durationUs == C.TIME_UNSET) durationUs = parseDurationUs(parser.nextText().trim())
                "MediaFile" -> {
                    // A missing or non-numeric bitrate counts as 0, so such a file fits any
                    // non-negative maximum.
                    bitrate = parser.getAttributeValue(null, "bitrate")?.toIntOrNull() ?: 0
                    files.add(Pair(bitrate, parser.nextText().trim()))
                }
            }
        }
        // Example: bitrates 500, 1200 and 2500 with a maximum of 2000 pick 1200. With a maximum of
        // 300 none fits, so the lowest, 500, is taken. With no files at all the result is null.
        val fitting = files.filter { it.first <= builder.maxMediaBitrate }.maxByOrNull { it.first }
        val chosen = fitting ?: files.minByOrNull { it.first } ?: return null
        LVAppLogManager.debug(TAG, "ad media ${chosen.second} (${chosen.first} kbps)")
        return LinearAd(Uri.parse(chosen.second), durationUs)
    }

    /**
     * Parses the HH:MM:SS(.fraction) form. For example, "00:01:30.5" gives 0*3600 + 1*60 + 30.5 =
     * 90.5 s, so 90,500,000 µs. Text not in three parts gives C.TIME_UNSET; a non-numeric part
     * throws, which fails the whole load.
     */
    private fun parseDurationUs(text: String): Long {
        val parts = text.split(":")
        if (parts.size != 3) return C.TIME_UNSET
        val seconds = parts[0].toLong() * 3600 + parts[1].toLong() * 60 + parts[2].toDouble()
        return (seconds * C.MICROS_PER_SECOND).toLong()
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
        // Only the listener that is still attached is cleared, so a stop meant for an older
        // listener leaves a newer one in place.
        if (this.eventListener === eventListener) this.eventListener = null
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {
        builder.adsEventListener?.onAdLoaded(false)
    }

    override fun handlePrepareError(
        adsMediaSource: AdsMediaSource,
        adGroupIndex: Int,
        adIndexInAdGroup: Int,
        exception: IOException
    ) {
        // Marks the ad as failed so the player skips it; nothing happens before the first state
        // exists.
        val state = adPlaybackState?.withAdLoadError(adGroupIndex, adIndexInAdGroup) ?: return
        adPlaybackState = state
        eventListener?.onAdPlaybackState(state)
        builder.adsEventListener?.onAdError(exception, adGroupIndex, state, null)
    }

    /** An ad that did not load in time is dropped, so content resumes. */
    override fun onAdTimeout(contentPositionMs: Long) {
        val state = adPlaybackState ?: return
        // Only group 0 can hold an ad here, so a timeout fails ad 0 of group 0 when that group has
        // one.
        if (state.adGroupCount > 0 && state.getAdGroup(0).count > 0) {
            handleTimeoutState(state.withAdLoadError(0, 0))
        }
    }

    private fun handleTimeoutState(state: AdPlaybackState) {
        adPlaybackState = state
        eventListener?.onAdPlaybackState(state)
    }

    /** True while the ad response is still loading, so the player's buffering is the ads'. */
    override fun isMultipleAdUnfilledBuffering(contentPositionMs: Long): Boolean = loading

    companion object {
        private const val TAG = "LVImaAdsLoader"
    }
}
