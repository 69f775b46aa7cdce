/*
 * Wraps an ExoPlayer SimpleExoPlayer with the settings, listeners and helper objects a playback
 * session needs; this class only reads the player field and clears it on release, never creating
 * it. Setup runs through selectABRAlgorithm, which builds the bandwidth meter, then the ABR
 * controller and track selection factory, then the track selector and finally the load control;
 * later calls rely on the lateinit fields filled in that order. buildMediaSource turns a URI into
 * a DASH, HLS or progressive source, using the DRM manager when one is set. Caption and track
 * queries all go through trackSelector's mapped track info, located per renderer by
 * getRendererIndex.
 */
package com.linecorp.linetv.sdk.core.player

import android.content.Context
import android.net.Uri
import android.os.Handler

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.id3.PrivFrame
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.Util
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.abr.LVABRController
import com.linecorp.linetv.sdk.core.player.abr.control.LVLoadControl
import com.linecorp.linetv.sdk.core.player.abr.rules.LVBufferRulesTrackSelection
import com.linecorp.linetv.sdk.core.player.abr.rules.LVForcedBitrateTrackSelection
import com.linecorp.linetv.sdk.core.player.abr.rules.LVMixedTrackSelection
import com.linecorp.linetv.sdk.core.player.drm.DrmManager
import com.linecorp.linetv.sdk.core.player.external.ErrorListener
import com.linecorp.linetv.sdk.core.player.external.LVPlayerListener
import com.linecorp.linetv.sdk.core.player.external.OnTextOutput
import com.linecorp.linetv.sdk.core.player.external.StateChangedListener
import com.linecorp.linetv.sdk.core.player.external.VideoListener
import com.linecorp.linetv.sdk.core.player.logger.LVBandwidthLogger
import com.linecorp.linetv.sdk.core.player.logger.LVPlayerDebugHelper
import com.linecorp.linetv.sdk.core.player.logger.LVPlayerEventLogger
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceUtils

class LVCommonPlayer(val context: Context, val contentsType: LVType.ContentsType?) {
    /**
     * Last track group array read by getTrackList, kept between calls.
     */
    private var trackGroups: TrackGroupArray? = null

    companion object {
        private val TAG = "LVCommonPlayer"

        private const val TRACK_SELECTION_FIXED = 0

        val DEFAULT_PLAYBACK_SPEED = PlaybackParameters.DEFAULT.speed

        /**
         * Indexed by ExoPlayer's playback state constants: STATE_IDLE is 1, so index 1 gives
         * "STATE_IDLE"; index 0 has no matching state.
         */
        val PLAYBACK_STATE_STRING = arrayOf(
            "STATE_UNKNOWN", "STATE_IDLE", "STATE_BUFFERING", "STATE_READY", "STATE_ENDED"
        )
    }

    var player: SimpleExoPlayer? = null

    var adsLoader: AdsLoader? = null
    var adTagUrl: String? = null
    var adsProvider: AdViewProvider? = null

    var mediaSource: MediaSource? = null
    var userAgent: String? = null
    var urls: Array<String>? = null

    lateinit var loadControl: LVLoadControl

    lateinit var bandwidthMeter: DefaultBandwidthMeter

    lateinit var trackSelector: DefaultTrackSelector

    var adaptiveVideoTrackSelectionFactory: ExoTrackSelection.Factory? = null

    var playerListener: LVPlayerListener? = null
    var videoListener: VideoListener? = null
    var errorListener: ErrorListener? = null
    var stateChangedListener: StateChangedListener? = null
    var seekListenr: LVPlayerListener.SeekingListener? = null
    var captionListener: OnTextOutput? = null

    var isLiveBehindException = false
    var captionInfo: List<LVCaptionInfo>? = null
    var feedPlay: Boolean = false

    var abrLogic = LVPlayerPolicy.ABR_COMPOSITE_BUFFER;
    var proxyEnabled = true;

    var maxInitialBitrate = 524288.0.toInt()
    /**
     * Copies the initial value only at construction; setPlayBackPolicy later sets the two bitrates
     * independently.
     */
    var maxBitrate = maxInitialBitrate

    var initalLoadingTime = 2000
    /**
     * Evaluates to 240000 ms; both load control builders pass it as the second buffer duration.
     */
    var maxBufferTime = 4 * 60 * 1000
    var playBufferTime = 2000
    var minBufferTime = 15000


    var cacheTime: Int = 32400;
    var cacheSize = 400 * 1024 * 1024
    var maxIdleConnection = 50
    var aliveDuration: Long = 20000L
    var timeout = 10L;

    var abrController: LVABRController? = null
    var eventLogger: LVPlayerEventLogger? = null
    var debugHelper: LVPlayerDebugHelper? = null
    var bandWidthLogger: LVBandwidthLogger? = null
    var trackSelectionSelector: LVMixedTrackSelection.DefaultTrackSelectionSelector? = null

    var queryParameters: Array<Pair<String, String?>>? = null

    var drmManager: DrmManager? = null

    /**
     * Reports the flag set by isBehindLiveWindow; nothing in this class clears it.
     */
    fun getIsLiveBehindException(): Boolean {
        return isLiveBehindException
    }

    fun setPlayerEventListener(
            playerListener: LVPlayerListener?,
            videoListener: VideoListener?,
            errorListener: ErrorListener?,
            stateChangedListener: StateChangedListener?,
            seekListenr: LVPlayerListener.SeekingListener?,
            captionListener: OnTextOutput?
    ) {
        this.playerListener = playerListener
        this.videoListener = videoListener
        this.errorListener = errorListener
        this.stateChangedListener = stateChangedListener
        this.seekListenr = seekListenr
        this.captionListener = captionListener
    }

    /**
     * Drops every listener set by setPlayerEventListener, so later callbacks such as
     * onPlayerRelease and onCue go nowhere.
     */
    fun removePlayerEventListener() {
        this.playerListener = null
        this.videoListener = null
        this.errorListener = null
        this.stateChangedListener = null
        this.seekListenr = null
        this.captionListener = null
    }

    fun setABRLogic(logic: Int) {
        this.abrLogic = logic
    }

    /**
     * The analytics listener is attached only if a player already exists; with no player, the
     * logger is stored but receives no events.
     */
    fun setPlayerDebugEvent(eventLogger: LVPlayerEventLogger) {
        this.eventLogger = eventLogger
        player?.addAnalyticsListener(eventLogger)

    }

    /**
     * Hands the current player, which may be null, to the helper and starts it right away.
     */
    fun setPlayerDebugHelper(debugHelper: LVPlayerDebugHelper?) {
        this.debugHelper = debugHelper
        this.debugHelper?.setPlayerTextView(player)
        this.debugHelper?.start()
    }

    /**
     * bandwidthMeter is lateinit, so this throws unless setBandWidthMeta has already run through
     * selectABRAlgorithm. The Handler is built on the calling thread's Looper, which must exist.
     */
    fun setPlayerBandWidthLogger(bandwidthLogger: LVBandwidthLogger?) {
        this.bandWidthLogger = bandwidthLogger
        this.bandWidthLogger?.let {
            this.bandwidthMeter.addEventListener(Handler(), it)
        }
    }

    /**
     * Only the two composite-buffer values build anything; any other value leaves abrController,
     * trackSelector and loadControl untouched, so lateinit fields stay uninitialized on a first
     * call.
     */
    fun selectABRAlgorithm(abrAlgorithm: Int) {

        when (abrAlgorithm) {
            LVPlayerPolicy.ABR_COMPOSITE_BUFFER, LVPlayerPolicy.ABR_COMPOSITE_BUFFER_TV -> {
                // Must run first, because the buffer-rules factory below reads the lateinit
                // bandwidthMeter.
                setBandWidthMeta()
                abrController = LVABRController().apply {
                    setArbAlgorithm(abrAlgorithm)
                }

                trackSelectionSelector = LVMixedTrackSelection.DefaultTrackSelectionSelector()

                // The mixed factory holds both a forced-bitrate factory and a buffer-rules
                // factory, and trackSelectionSelector picks between them at runtime. Every limit
                // given here comes from maxInitialBitrate as it stands now, so setPlayBackPolicy
                // must be called before this method to take effect.
                adaptiveVideoTrackSelectionFactory = LVMixedTrackSelection.Factory(
                        trackSelectionSelector, LVForcedBitrateTrackSelection.Factory(maxInitialBitrate),
                        LVBufferRulesTrackSelection.Factory(
                                bandwidthMeter,
                                abrController!!,
                                maxInitialBitrate,
                                LVPlayerPolicy.minDurationForQualityIncreaseMs,
                                LVPlayerPolicy.maxDurationForQualityDecreaseMs,
                                LVPlayerPolicy.minDurationToRetainAfterDiscardMs,
                                LVPlayerPolicy.fraction,
                                0.75f,
                                LVABRController.DEFAULT_MIN_RESERVOIR_MS,
                                LVABRController.DEFAULT_MAX_RESERVOIR_MS,
                                LVBufferRulesTrackSelection.DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUTATION_MS,
                                LVABRController.switchTimeMs,
                                Clock.DEFAULT
                        )
                )

                // With the default maxInitialBitrate of 524288, which is positive, the selector is
                // switched to entry TRACK_SELECTION_FIXED (0); a zero or negative value leaves its
                // default choice in place.
                if (maxInitialBitrate > 0) {
                    trackSelectionSelector?.select(TRACK_SELECTION_FIXED)
                }
                // Runs after the factory is assigned, since setTrackSelector wraps
                // adaptiveVideoTrackSelectionFactory.
                setTrackSelector(Util.isTv(context))
                createLoadControl(abrAlgorithm)
            }
            else -> {

            }
        }

    }

    /**
     * Removes the ad views from their container before dropping the provider, so nothing stays
     * attached to the layout.
     */
    private fun clearAdView() {
        adsProvider?.adViewGroup?.removeAllViews()
        adsProvider = null
    }

    /**
     * Only stores values: the meter, track selector and load control read them when
     * selectABRAlgorithm builds them, so a call made afterwards does not change objects already
     * built.
     */
    fun setPlayBackPolicy(userAgent: String?, initialBitrate: Int, bitrate: Int, initialBufferTime: Int, maxBufferTime: Int, bufferTime: Int) {
        this.userAgent = userAgent
        maxInitialBitrate = initialBitrate
        maxBitrate = bitrate
        initalLoadingTime = initialBufferTime
        playBufferTime = bufferTime
        this.maxBufferTime = maxBufferTime
    }

    fun setFeedPlayEnabled(state: Boolean) {
        this.feedPlay = state
    }

    /**
     * Falls back to a plain DefaultTrackSelector when no adaptive factory exists. On TV, API 22
     * and below also force the highest supported bitrate, and the viewport is fixed to the
     * physical display size with orientation changes not allowed. Both branches cap video bitrate
     * at maxBitrate.
     */
    private fun setTrackSelector(isTV: Boolean) {


        trackSelector = adaptiveVideoTrackSelectionFactory?.run {
            DefaultTrackSelector(context, this)
        } ?: DefaultTrackSelector(context)

        val params = if (isTV) {
            val paramBuilder = trackSelector.buildUponParameters()

            if (Util.SDK_INT <= 22) {
                paramBuilder.setForceHighestSupportedBitrate(true)
            }

            paramBuilder.setMaxVideoBitrate(maxBitrate)
            paramBuilder.setViewportSizeToPhysicalDisplaySize(context, false)
            paramBuilder.build()
        } else {
            trackSelector.buildUponParameters().apply {
                setMaxVideoBitrate(maxBitrate)
            }.build()
        }

        trackSelector.setParameters(params)
    }


    /**
     * Public and not called from selectABRAlgorithm, which always uses createLoadControl. Here
     * minBufferTime (15000 by default) is the first duration, where createLoadControl passes
     * initalLoadingTime (2000 by default). The byte target is fixed at 100 * 1024 * 1024.
     */
    fun createLoadControlTV() {
        val paramBuilder = LVLoadControl.Builder(LVPlayerPolicy.ABR_COMPOSITE_BUFFER_TV)

        paramBuilder.setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
        paramBuilder.setBufferDurationsMs(minBufferTime, maxBufferTime, initalLoadingTime, playBufferTime)

        paramBuilder.setTargetBufferBytes(100 * 1024 * 1024)

        paramBuilder.setPrioritizeTimeOverSizeThresholds(true)
        loadControl = paramBuilder.createDefaultLoadControl()
    }

    private fun createLoadControl(logic: Int) {

        val paramBuilder = LVLoadControl.Builder(
            logic
        )

        paramBuilder.setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
        paramBuilder.setBufferDurationsMs(initalLoadingTime, maxBufferTime, initalLoadingTime, playBufferTime)

        // Above API 24 outside feed play the target is 35 * 1024 * 1024 bytes; in feed play or on
        // API 24 and below it drops to one default buffer segment. Time is prioritized over size
        // only above API 24.
        paramBuilder.setTargetBufferBytes(if (Util.SDK_INT > 24 && !feedPlay) 35 * 1024 * 1024 else C.DEFAULT_BUFFER_SEGMENT_SIZE)
        if (Util.SDK_INT > 24) {
            paramBuilder.setPrioritizeTimeOverSizeThresholds(true)
        }

        loadControl = paramBuilder.createDefaultLoadControl()
    }

    /**
     * With proxyEnabled true (the default) the meter starts from an estimate of 0; otherwise it
     * starts from maxInitialBitrate. Because a new meter replaces the old one, any bandwidth
     * logger already set is attached again.
     */
    private fun setBandWidthMeta() {
        val bandwidthMeterBuilder = DefaultBandwidthMeter.Builder(context)

        bandwidthMeterBuilder.run {
            val initialBitRate = if (proxyEnabled) {
                0
            } else {
                maxInitialBitrate
            }
            setInitialBitrateEstimate(initialBitRate.toLong())
        }

        bandwidthMeter = bandwidthMeterBuilder.build()
        bandWidthLogger?.let {
            bandwidthMeter.addEventListener(Handler(), it)
        }

    }

    /**
     * Ad state and position are read before release because the player is nulled afterwards; with
     * no player the listener gets false and 0. The DRM manager is released before the player.
     */
    fun releasePlayer() {
        val isPlayingAd = player?.isPlayingAd ?: false
        val position = player?.currentPosition ?: 0L
        drmManager?.release()
        player?.release()
        mediaSource = null
        player = null
        adsLoader?.setPlayer(null)
        playerListener?.onPlayerRelease(isPlayingAd, position)
    }

    /**
     * The ad view is cleared even when no loader exists.
     */
    fun releaseAdsLoader() {
        adsLoader?.let {
            it.release()
            adsLoader = null
            adTagUrl = null
        }
        clearAdView()
    }

    /**
     * The first accepted loader wins: later calls are ignored while one is held, and a null tag is
     * always ignored, leaving the provider unchanged.
     */
    fun setAdsLoaderFactory(adsLoader: AdsLoader?, adTag: String?, provider: AdViewProvider?) {
        if (this.adsLoader != null || adTag == null) {
            return
        }

        this.adTagUrl = adTag
        this.adsLoader = adsLoader
        this.adsProvider = provider
    }

    /**
     * Picks the source type from the URI via Util.inferContentType; every type besides DASH, HLS
     * and other throws IllegalStateException. DefaultLoadErrorHandlingPolicy(4) sets the minimum
     * loadable retry count to 4 for DASH and HLS; progressive sources keep the default policy.
     */
    fun buildMediaSource(uri: Uri, datasource: DataSource.Factory): MediaSource {
        return when (val type = Util.inferContentType(uri)) {
            // The returns inside run exit buildMediaSource itself, so a DASH URI with a DRM
            // session manager never reaches the plain DASH factory below.
            C.TYPE_DASH -> run {
                val _drmManager = drmManager
                if (_drmManager != null) {
                    val drmSessionManager = _drmManager.drmSessionManager
                    if (drmSessionManager != null) {
                        return DashMediaSource.Factory(datasource)
                                .setDrmSessionManagerProvider { drmSessionManager }
                                .setLoadErrorHandlingPolicy(
                                        DefaultLoadErrorHandlingPolicy(4)
                                ).createMediaSource(MediaItem.fromUri(uri))
          .also { it.addDrmEventListener(Handler(), _drmManager.wVDrmEventListener) }
                    }
                }
                // Used when there is no DRM manager or it has no session manager yet.
                return DashMediaSource.Factory(datasource)
                        .setLoadErrorHandlingPolicy(
                                DefaultLoadErrorHandlingPolicy(4)
                        ).createMediaSource(MediaItem.fromUri(uri))
            }
            // Chunkless preparation is allowed only on non-TV devices where
            // DeviceUtils.getApiUnderOs8() returns false.
            C.TYPE_HLS -> HlsMediaSource.Factory(datasource)
                    .setAllowChunklessPreparation(!Util.isTv(context) && !DeviceUtils.getApiUnderOs8())
                    .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(4))
                    .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_OTHER -> ProgressiveMediaSource.Factory(datasource).createMediaSource(MediaItem.fromUri(uri))
            else -> {
                throw IllegalStateException("Unsupported type: $type")
            }
        }
    }

    /**
     * Notifies the seek listener before seeking, and always targets window 0. The seekTo overload
     * taking a window index sends no notification.
     */
    fun seekTo(timeMs: Long) {
        seekListenr?.seekStart(timeMs)
        player?.seekTo(0, timeMs)
    }

    fun seekTo(windowIndex: Int, timeMs: Long) {
        player?.let {
            it.seekTo(windowIndex, timeMs)
        }
    }

    /**
     * Looks only at renderer 0 and keeps tracks reported as FORMAT_HANDLED. If group 0 has three
     * tracks and tracks 0 and 2 are handled, the result is [(0,0),(0,2)]. Returns null before any
     * mapped track info exists, and an empty list if none are handled.
     */
    fun getTrackList(): List<Pair<Int, Int>>? {
        val rd = arrayListOf<Pair<Int, Int>>()
        trackSelector.currentMappedTrackInfo?.let { mtis ->

            trackGroups = mtis.getTrackGroups(0)
            for (groupIndex in 0 until trackGroups!!.length) {
                val trackGroup = trackGroups?.get(groupIndex)
                for (trackIndex in 0 until trackGroup!!.length) {
                    val isSupported = mtis.getTrackSupport(0, groupIndex, trackIndex)
                    if (isSupported == RendererCapabilities.FORMAT_HANDLED) {

                        val pair = Pair(groupIndex, trackIndex)
                        LVAppLogManager.debug("Format", "getFormat : ${trackGroup.getFormat(trackIndex)}")
                        rd.add(pair)
                    }
                }
            }

            return rd
        }
        return null
    }

    fun isPlayingAd(): Boolean {
        return player?.isPlayingAd ?: false
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    /**
     * The type check must come first, because sourceException throws IllegalStateException for
     * errors that are not source errors. Walks the whole cause chain, so a wrapped
     * BehindLiveWindowException still counts and sets the sticky isLiveBehindException flag.
     */
    fun isBehindLiveWindow(e: ExoPlaybackException): Boolean {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false
        }
        var cause: Throwable? = e.sourceException
        while (cause != null) {
            if (cause is BehindLiveWindowException) {
                isLiveBehindException = true
                return true
            }
            cause = cause.cause
        }
        return false
    }

    /**
     * Turns the text renderer off and removes any track override set by enableCaption, so a later
     * enableCaption starts from the language preference unless it finds an exact match.
     */
    fun disableCaption() {
        val param = trackSelector.buildUponParameters()
        param.setRendererDisabled(getRendererIndex(C.TRACK_TYPE_TEXT), true)
        param.clearSelectionOverrides(getRendererIndex(C.TRACK_TYPE_TEXT))
        trackSelector.setParameters(param.build())
    }

    /**
     * Re-enables the text renderer, then prefers an exact override. For ("en", "") a group whose
     * first format has language "en" and an empty id is forced; if none matches, or no mapped info
     * exists yet, only the preferred text language is set.
     */
    fun enableCaption(preferredLanguageCode: String, languageName: String = "") {
        LVAppLogManager.debug(TAG, "enableCaption($preferredLanguageCode, $languageName)")

        val param = trackSelector.buildUponParameters()
        val textRendererIndex = getRendererIndex(C.TRACK_TYPE_TEXT)
        param.setRendererDisabled(textRendererIndex, false)

        // Prefer the exact text track matching language and name, otherwise fall back to the language preference
        trackSelector.currentMappedTrackInfo?.let { mappedTrackInfo ->
            getTextTrackOverride(preferredLanguageCode, languageName)?.let { override ->
                param.clearSelectionOverrides(textRendererIndex)
                param.setSelectionOverride(
                        textRendererIndex,
                        mappedTrackInfo.getTrackGroups(textRendererIndex),
                        override
                )
            } ?: param.setPreferredTextLanguage(preferredLanguageCode)
        } ?: param.setPreferredTextLanguage(preferredLanguageCode)

        trackSelector.setParameters(param.build())
    }

    /**
     * Checks only the first format of each text group, comparing language and id
     * case-insensitively. The first matching group wins and is returned as an override for group
     * i, track 0.
     */
    private fun getTextTrackOverride(
            languageCode: String,
            languageName: String
    ): DefaultTrackSelector.SelectionOverride? {
        val override: DefaultTrackSelector.SelectionOverride? = null
        val textRendererIndex = getRendererIndex(C.TRACK_TYPE_TEXT)

        if (textRendererIndex < 0) {
            return override
        }

        trackSelector.currentMappedTrackInfo?.let { mappedTrackInfo ->
            val trackGroupArray = mappedTrackInfo.getTrackGroups(textRendererIndex)

            if (!trackGroupArray.isEmpty) {
                for (i in 0 until trackGroupArray.length) {
                    if (languageCode.equals(trackGroupArray[i].getFormat(0).language, true) &&
                            languageName.equals(trackGroupArray[i].getFormat(0).id, true)
                    ) {

                        return DefaultTrackSelector.SelectionOverride(i, 0)
                    }
                }
            }
        }
        return override
    }

    /**
     * Skips renderers with no track groups, so the index found is one that currently has content
     * of that type. Returns -1 when no mapped info or player exists, or when no renderer matches.
     */
    fun getRendererIndex(type: Int): Int {
        val info = trackSelector.currentMappedTrackInfo

        if (info == null || player == null) {
            return -1
        }

        val rendererCount = info.rendererCount
        for (i in 0 until rendererCount) {
            if (info.getTrackGroups(i).length == 0) {
                continue
            }

            if (player!!.getRendererType(i) == type) {
                return i
            }
        }

        return -1
    }

    fun handleMetadataOutput(metadata: Metadata) {
        for (i in 0 until metadata.length()) {
            val entry = metadata[i]

            if (entry is PrivFrame) {
            }
        }
    }

    /**
     * Joins cue texts with the default ", " separator, with a null text counted as empty: cues
     * "Hi" and "there" give "Hi, there". A null list passes null to the listener.
     */
    fun handleTextOutput(cue: List<Cue>?) {
        val formattedString = cue?.joinToString(transform = { c: Cue -> c.text ?: "" })
        captionListener?.onCue(formattedString)
    }

}
