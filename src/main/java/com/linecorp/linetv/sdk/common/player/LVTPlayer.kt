/*
 * Adapts an ExoPlayer, held inside an LVCommonPlayer, to the Leanback PlayerAdapter contract and
 * to the SDK's Player interface for TV playback. The expected order is: configure URLs, captions,
 * ads, DRM flag, listeners and buffer policy through the setters, call createPlayer to build the
 * SimpleExoPlayer, then call setDataSource to build the media source (chosen content URL, merged
 * subtitles, optional ad wrapping), attach listeners and prepare. ExoPlayer callbacks go through
 * handlePlayerStateChanged and handlePlayerError, which update the state field and notify both the
 * Leanback callback and the SDK listeners. The flags mInitialized (first READY seen) and
 * mHasDisplay (surface present) together decide when the adapter reports itself prepared.
 * releasePlayer clears all listeners and sources, restores default policy values and drops the
 * ExoPlayer so that createPlayer can build a new one.
 */
package com.linecorp.linetv.sdk.common.player

import android.content.Context
import android.media.AudioManager
import android.media.MediaCodec
import android.net.Uri
import android.os.Handler
import android.view.SurfaceHolder

import androidx.leanback.media.PlaybackGlueHost
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.media.SurfaceHolderGlueHost

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player as ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.util.MimeTypes
import com.linecorp.linetv.sdk.common.R
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.exception.LVPlayerException
import com.linecorp.linetv.sdk.core.player.LVCommonPlayer
import com.linecorp.linetv.sdk.core.player.Player
import com.linecorp.linetv.sdk.core.player.drm.DrmManager
import com.linecorp.linetv.sdk.core.player.exception.LVErrorCode
import com.linecorp.linetv.sdk.core.player.external.ErrorListener
import com.linecorp.linetv.sdk.core.player.external.LVAdsLoader
import com.linecorp.linetv.sdk.core.player.external.LVPlayerListener
import com.linecorp.linetv.sdk.core.player.external.OnTextOutput
import com.linecorp.linetv.sdk.core.player.external.StateChangedListener
import com.linecorp.linetv.sdk.core.player.logger.LVBandwidthLogger
import com.linecorp.linetv.sdk.core.player.logger.LVPlayerDebugHelper
import com.linecorp.linetv.sdk.core.player.logger.LVPlayerEventLogger
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.source.LVDataSourceFactory
import com.linecorp.linetv.sdk.core.player.type.LVState
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceUtils

import java.io.IOException

/**
 * The context is used to build the ExoPlayer, the HTTP data source factory and the localized
 * Leanback error string; contentsType is only handed to LVCommonPlayer.
 */
class LVTPlayer(
    val context: Context,
    val contentsType: LVType.ContentsType
) : PlayerAdapter(), Player {

    companion object {
        private const val TAG = "LVTVScreenPlayer"
    }

    /**
     * SDK-level playback state. Only this class can assign it, and every assignment is logged. It
     * normally moves NONE → INIT → OPEN → START/PAUSE/BUFFERING → END, with ERROR, STOP and CLOSE
     * set by the error and shutdown paths.
     */
    var state = LVState.PlayerState.NONE
        private set(value) {
            LVAppLogManager.debug(TAG, "state = $value")
            field = value
        }

    /**
     * Owns the ExoPlayer, track selector, bandwidth meter, load control, media source, policy
     * values and SDK listeners. Every use here goes through a safe call, so while it or its inner
     * player is null most operations quietly do nothing. This class never nulls the field itself;
     * releasePlayer nulls only its inner player.
     */
    private var commonPlayer: LVCommonPlayer? = LVCommonPlayer(context, contentsType)

    private var mediasourceIndex = 0
    private var eventLogger: LVPlayerEventLogger? = null
    private var bandwidthLogger: LVBandwidthLogger? = null
    /**
     * When false, setPlayAnalytics installs only the bandwidth logger and skips the debug event
     * logger and helper.
     */
    private var playerAnalyticsEnabled = false
    /**
     * Reported by getAutoPlay. releasePlayer resets it to false, so a caller that relies on it
     * must set it again after each release.
     */
    private var autoPlay = true

    /**
     * Becomes true at the first STATE_READY and false in changeToUninitialized or releasePlayer.
     * While it is false, position and duration read -1, seekTo(positionMs) and play() are ignored,
     * and Leanback is told the player is buffering.
     */
    private var mInitialized = false
    /**
     * True while the glue host's surface exists; only setDisplay changes it, apart from the reset
     * in releasePlayer.
     */
    private var mHasDisplay: Boolean = false
    private var isSeeking = false
    private var mSurfaceHolderGlueHost: SurfaceHolderGlueHost? = null

    var currentCaptionInfo: LVCaptionInfo? = null
    var defaultLoadControl: DefaultLoadControl? = null
    /**
     * Backing value of isSeeking(). It is set by seekTo(windowIndex, positionMs) and cleared by a
     * seek discontinuity, by setSeeking or by releasePlayer.
     */
    var pseeking = false

    /**
     * Read by setDataSource when it builds the data source factory, so it must be set before that
     * call to take effect.
     */
    private var isDrmContent: Boolean = false

    /**
     * Only a SurfaceHolderGlueHost is remembered. With any other host mSurfaceHolderGlueHost stays
     * null, and isPrepared then depends on mInitialized alone.
     */
    override fun onAttachedToHost(host: PlaybackGlueHost?) {
        if (host is SurfaceHolderGlueHost) {
            mSurfaceHolderGlueHost = host
            host.setSurfaceHolderCallback(VideoPlayerSurfaceHolderCallback())
        }
    }

    /**
     * Order matters: the surface callback is detached first, the SDK listener is told about the
     * detach while it is still set, resetPlayer stops playback, and releasePlayer then clears
     * everything. The changeToUninitialized call inside releasePlayer does nothing here, because
     * resetPlayer has already set mInitialized to false.
     */
    override fun onDetachedFromHost() {
        LVAppLogManager.debug(TAG, "onDetachedFromHost mHasDisplay : $mHasDisplay")
        clearSurface()
        commonPlayer?.playerListener?.detachHost()
        resetPlayer()
        releasePlayer()
    }

    /**
     * Set by a STATE_BUFFERING callback and cleared at the start of each state-change callback.
     * Together with !mInitialized it forms the buffering flag that is sent to Leanback.
     */
    private var mBufferingStart = false

    /**
     * Created without an explicit looper, so it posts to the looper of the thread that constructs
     * this adapter. The progress runnable therefore runs on that thread.
     */
    private val mHandler = Handler()
    /**
     * Reposts itself after each run. Once started, it keeps pushing the current and buffered
     * positions to the Leanback callback until setProgressUpdatingEnabled(false) removes it.
     */
    private val mRunnable = object : Runnable {
        override fun run() {
            callback.onCurrentPositionChanged(this@LVTPlayer)
            callback.onBufferedPositionChanged(this@LVTPlayer)
            mHandler.postDelayed(this, updatePeriod.toLong())
        }
    }

    /**
     * 16 ms between updates, about one per 60 Hz frame, or roughly 62 position callbacks per
     * second while progress updating is on.
     */
    private val updatePeriod: Int
        get() {
            return 16
        }

    /**
     * Removing the runnable first keeps at most one copy pending. Calling this with true twice
     * restarts the cycle rather than doubling its rate.
     */
    override fun setProgressUpdatingEnabled(enabled: Boolean) {
        mHandler.removeCallbacks(mRunnable)
        if (enabled) {
            mHandler.postDelayed(mRunnable, updatePeriod.toLong())
        }
    }

    /**
     * True only when the adapter has seen its first READY and ExoPlayer is READY with
     * playWhenReady set. A player that is ready but paused, or that is buffering with
     * playWhenReady true, reads false.
     */
    override fun isPlaying(): Boolean {
        val player = commonPlayer?.player
        val playing =
            player != null && player.playbackState == ExoPlayer.STATE_READY && player.playWhenReady
        return mInitialized && playing
    }

    /**
     * Acts only on a true-to-false change, so repeated calls report once. notifyBufferingStartEnd
     * then sends buffering=true, because mInitialized is now false. The prepared change is
     * reported only when a display exists, which matches the condition in isPrepared.
     */
    private fun changeToUninitialized() {
        LVAppLogManager.debug(TAG, "changeToUninitialized mHasDisplay : $mHasDisplay  ,  mInitialized : $mInitialized")
        if (mInitialized) {
            mInitialized = false
            notifyBufferingStartEnd()
            if (mHasDisplay) {
                callback.onPreparedStateChanged(this)
            }
        }
    }

    /**
     * Null when there is no ExoPlayer; otherwise ExoPlayer's buffered percentage, from 0 to 100.
     */
    override fun getContentBufferPercent(): Int? {
        return commonPlayer?.player?.bufferedPercentage
    }

    /**
     * Reports pseeking, which seekTo(windowIndex, positionMs) sets and a completed seek, setSeeking or releasePlayer clears.
     */
    override fun isSeeking(): Boolean {
        return pseeking
    }

    /**
     * Reflects only whether state is PAUSE, which handlePlayerStateChangedStatePause sets.
     * ExoPlayer's own playWhenReady is not consulted.
     */
    override fun isPaused(): Boolean {
        LVAppLogManager.info(TAG, "isPaused()")
        return state == LVState.PlayerState.PAUSE
    }

    /**
     * With no surface host, initialization alone is enough; with a host, the surface must also
     * exist. For example, if READY arrives before surfaceCreated, isPrepared stays false until
     * setDisplay receives the holder and reports the change.
     */
    override fun isPrepared(): Boolean {
        return mInitialized && (mSurfaceHolderGlueHost == null || mHasDisplay)
    }

    override fun getAutoPlay(): Boolean {
        return autoPlay
    }

    /**
     * Returns NONE regardless of playback; the live value is the state property.
     */
    override fun getPlayState(): LVState.PlayerState {
        return LVState.PlayerState.NONE
    }

    fun getCurrentTimeLine(): Timeline? {
        return commonPlayer?.player?.currentTimeline
    }

    fun getCurrentWindowIndex(): Int? {
        return commonPlayer?.player?.currentWindowIndex
    }

    override fun isPlayingAd(): Boolean {
        LVAppLogManager.debug(TAG, "isPlayingAd():  ${commonPlayer?.isPlayingAd()}")
        return commonPlayer?.isPlayingAd() ?: false
    }

    /**
     * False when no ad loader is set or the loader is not an LVAdsLoader. Before initialization
     * the position passed in is -1, from getCurrentPosition.
     */
    override fun isMultipleAdUnfilledBuffering(): Boolean {
        return (commonPlayer?.adsLoader as? LVAdsLoader)?.isMultipleAdUnfilledBuffering(currentPosition ?: -1)
            ?: false
    }

    fun isDrmContent(): Boolean {
        return isDrmContent
    }

    fun disableCaption() {
        commonPlayer?.disableCaption()
    }

    fun enableCaption(preferredLanguage: String, languageName: String) {
        commonPlayer?.enableCaption(preferredLanguage, languageName)
    }

    fun getIsLiveBehindException(): Boolean {
        return commonPlayer?.getIsLiveBehindException() ?: false
    }

    fun getTrackSelector(): DefaultTrackSelector? {
        return commonPlayer?.trackSelector
    }

    fun getVideoFormat(): Format? {
        return commonPlayer?.player?.videoFormat
    }

    fun setBandwidthLogger(bandwidthLogger: LVBandwidthLogger) {
        this.bandwidthLogger = bandwidthLogger
    }

    fun setABRLogic(abrLogic: Int) {
        commonPlayer?.setABRLogic(abrLogic)
    }

    fun setAdsLoaderFactory(
        adsLoader: LVAdsLoader?,
        adTagUrl: String?,
        adsProvider: AdViewProvider?
    ) {
        LVAppLogManager.info(
            TAG,
            "setAdsLoaderFactory(adsloader :  $adsLoader , adTagUrl : $adTagUrl)"
        )
        commonPlayer?.setAdsLoaderFactory(adsLoader, adTagUrl, adsProvider)
    }

    /**
     * Forwards the timeout to the LVAdsLoader together with the current position, which is -1
     * before the first READY. It does nothing when the ad loader is missing or of another type.
     */
    fun onAdTimeout() {
        (commonPlayer?.adsLoader as? LVAdsLoader)?.onAdTimeout(currentPosition ?: -1)
    }

    /**
     * -1 means not yet initialized; 0 means initialized but the ExoPlayer reference is gone.
     */
    override fun getCurrentPosition(): Long {
        return if (mInitialized)
            commonPlayer?.player?.currentPosition ?: 0L
        else
            -1
    }

    /**
     * Same convention as getCurrentPosition. When initialized, it returns ExoPlayer's duration as
     * is, including its unknown-duration constant for live or unprepared media.
     */
    override fun getDuration(): Long {
        return if (mInitialized)
            commonPlayer?.player?.duration ?: 0L
        else
            -1
    }

    /**
     * Ignored until the first READY. The two-argument seekTo has no such guard and also sets
     * pseeking.
     */
    override fun seekTo(positionMs: Long) {
        if (!mInitialized)
            return
        commonPlayer?.seekTo(positionMs)
    }

    /**
     * Does nothing before initialization or when already playing, so the callbacks fire only on a
     * real change. The state field is not changed here; it follows later through
     * onPlayerStateChanged.
     */
    override fun play() {
        LVAppLogManager.debug(
            TAG,
            "play() mInitialized : $mInitialized , ${commonPlayer?.player?.isPlayingAd()}"
        )
        if (mInitialized && !isPlaying()) {
            commonPlayer?.player?.playWhenReady = true
            callback.onPlayStateChanged(this@LVTPlayer)
            callback.onCurrentPositionChanged(this@LVTPlayer)
        }
    }

    /**
     * Acts only when isPlaying() is true, so it has no effect while buffering or before
     * initialization, even if playWhenReady is set.
     */
    override fun pause() {
        if (isPlaying()) {
            commonPlayer?.player?.playWhenReady = false
            callback.onPlayStateChanged(this@LVTPlayer)
        }
    }

    /**
     * Detaches the holder callback so that later surface events no longer reach setDisplay.
     * mHasDisplay keeps its current value.
     */
    override fun clearSurface() {
        mSurfaceHolderGlueHost?.setSurfaceHolderCallback(null)
        mSurfaceHolderGlueHost = null
    }

    /**
     * Returns early when surface presence is unchanged, so the ExoPlayer is rebound only on a real
     * appear or disappear. The holder reaches ExoPlayer only if the player already exists at that
     * moment. The prepared change is reported only after initialization, because before that
     * isPrepared is false either way.
     */
    internal fun setDisplay(surfaceHolder: SurfaceHolder?) {
        val hadDisplay = mHasDisplay
        mHasDisplay = surfaceHolder != null

        if (hadDisplay == mHasDisplay) {
            return
        }

        commonPlayer?.player?.setVideoSurfaceHolder(surfaceHolder)

        if (mInitialized) {
            callback.onPreparedStateChanged(this)
        }
    }

    /**
     * The !! operators throw if commonPlayer or any of the four values is null.
     * setBufferDurationsMs takes (min, max, buffer to start, buffer after rebuffer), and the
     * builder requires min ≥ both playback thresholds and max ≥ min. With the release defaults of
     * 2000 ms to start, 2000 ms after rebuffer and 240000 ms max, playback starts once 2 s is
     * buffered and loading continues up to 4 minutes ahead.
     */
    private fun defaultLoadControl(): DefaultLoadControl {
        LVAppLogManager.debug(
            TAG,
            "initalLoadingTime : ${commonPlayer?.initalLoadingTime} , maxBufferTime : ${commonPlayer?.maxBufferTime} , playBufferTime : ${commonPlayer?.playBufferTime}"
        )
        val builder = DefaultLoadControl.Builder()
        // The allocator trims its memory on reset and hands out segments of the default size.
        // setTargetBufferBytes then sets the target buffered size to that same single-segment byte
        // count.
        builder.setAllocator(
            DefaultAllocator(
                true,
                C.DEFAULT_BUFFER_SEGMENT_SIZE
            )
        )

        builder.setBufferDurationsMs(
            commonPlayer?.minBufferTime!!, commonPlayer?.maxBufferTime!!,
            commonPlayer?.initalLoadingTime!!, commonPlayer?.playBufferTime!!
        )
        builder.setTargetBufferBytes(C.DEFAULT_BUFFER_SEGMENT_SIZE)
        return builder.build()
    }

    /**
     * The first READY sets mInitialized and reports prepared, but only when there is no surface
     * host or the surface already exists. Every READY, first or not, also tells the SDK listener
     * that buffering ended, with the current percentage or 0 if there is no player.
     */
    private fun handlePlayerStateChangedStateReady() {
        if (!mInitialized) {
            mInitialized = true
            if (mSurfaceHolderGlueHost == null || mHasDisplay) {
                callback.onPreparedStateChanged(this)
            }
        }

        commonPlayer?.playerListener?.bufferingStateChanged(
            LVState.BufferingState.BUFFERING_END,
            commonPlayer?.player?.bufferedPercentage ?: 0
        )
    }

    /**
     * Sets PAUSE, refreshes Leanback's play state, then tells the SDK listener the new state with
     * the current window index.
     */
    private fun handlePlayerStateChangedStatePause() {
        state = LVState.PlayerState.PAUSE
        callback.onPlayStateChanged(this@LVTPlayer)
        commonPlayer?.stateChangedListener?.onStateChanged(
            commonPlayer?.player?.currentWindowIndex,
            state
        )
    }

    /**
     * BUFFER_END is passed on as a short-lived state: in the same handlePlayerStateChanged call,
     * state immediately moves on to START or PAUSE.
     */
    private fun handlePlayerStateChangedStateReadyBuffering() {
        state = LVState.PlayerState.BUFFER_END
        callback.onPlayStateChanged(this@LVTPlayer)
        commonPlayer?.stateChangedListener?.onStateChanged(
            commonPlayer?.player?.currentWindowIndex,
            state
        )
    }

    /**
     * The SDK listener is notified before Leanback here, which is the reverse of the pause path.
     */
    private fun handlePlayerStateChangedStateReadyStart() {
        state = LVState.PlayerState.START
        commonPlayer?.stateChangedListener?.onStateChanged(
            commonPlayer?.player?.currentWindowIndex,
            state
        )
        callback.onPlayStateChanged(this@LVTPlayer)
    }

    /**
     * Handles ExoPlayer STATE_ENDED by setting END and telling the SDK listener. Leanback is
     * refreshed afterwards by handlePlayerStateChanged.
     */
    private fun handlePlayerStateChangedStateBufferEnd() {
        state = LVState.PlayerState.END
        commonPlayer?.stateChangedListener?.onStateChanged(
            commonPlayer?.player?.currentWindowIndex,
            state
        )
    }

    /**
     * mBufferingStart is set even before initialization. The BUFFERING state and its notification
     * happen only after the first READY, so the initial load stays in OPEN. The buffering-start
     * event goes to the SDK listener in both cases.
     */
    private fun handlePlayerStateChangedStateBuffering() {
        mBufferingStart = true
        if (mInitialized) {
            state = LVState.PlayerState.BUFFERING
            commonPlayer?.stateChangedListener?.onStateChanged(
                commonPlayer?.player?.currentWindowIndex,
                state
            )
        }
        commonPlayer?.playerListener?.bufferingStateChanged(
            LVState.BufferingState.BUFFERING_START,
            commonPlayer?.player?.bufferedPercentage ?: 0
        )
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /**
     * Sets the data source.
     */
    fun setDataSource(selectedIndex: Int = 0) {
        // Requires createPlayer to have run; without a player, the listener registration and
        // preparePlayer are skipped. It builds one HTTP data source factory and one media source
        // per URL, keeps the selected one, merges subtitle sources, optionally wraps ads,
        // registers listeners, reports INIT and prepares. Setters for URLs, captions, ads, DRM and
        // query parameters must all be called before it.
        LVAppLogManager.debug(TAG, "onPlayStateChanged setDataSource()")
        // Only the first entry of queryParameters is used; when the array is null, null is passed.
        // The DRM flag read here is the one set by setDrmContent or setDrmContentEnabled.
        val dataSourceFactory: DataSource.Factory? = LVDataSourceFactory.Builder(
            context,
            commonPlayer?.proxyEnabled
        )
            .setUserAgent(commonPlayer?.userAgent)
            .setBandwidthMeter(commonPlayer?.bandwidthMeter)
            .setQueryParameter(commonPlayer?.queryParameters?.get(0))
            .setDRMContent(isDrmContent)
            .buildHttpDataSourceFactory()

        /**
         *  Initializes DataSourceFactory.
         */

        if (dataSourceFactory == null) {
            // A null factory ends the call: state becomes ERROR, code -9999 is reported to the
            // error listener, and nothing is prepared.
            state = LVState.PlayerState.ERROR
            commonPlayer?.errorListener?.onPlayerError(
                LVPlayerException(
                    -9999,
                    "Error data source Player"
                )
            )
            return
        }

        /**
         * Check if it is exists urls to play.
         * And setting it to MedisSource.
         */
        if (commonPlayer?.urls == null) {
            // With no URLs the call ends with state ERROR; no listener is notified on this path.
            state = LVState.PlayerState.ERROR
            return
        } else {
            // A media source is built for every URL, but only one is kept. With a single URL,
            // selectedIndex is ignored. Otherwise it must lie in 0 until size: with three URLs,
            // index 2 picks the third, and index 3 throws ArrayIndexOutOfBoundsException. An empty
            // array also throws at the indexing step.
            val size: Int = commonPlayer?.urls?.size!!
            val sources =
                arrayOfNulls<MediaSource>(size)
            for (i in 0 until commonPlayer?.urls?.size!!) {
                val uri = Uri.parse(commonPlayer?.urls!![i])
                sources[i] = commonPlayer?.buildMediaSource(uri, dataSourceFactory)
            }
            commonPlayer?.mediaSource = if (size == 1) sources[0] else sources[selectedIndex]
        }


        /**
         * For the multi language subtitles, check if commonPlayer?.captionInfo is not empty.
         * And setting it up for SubtitleSource.
         */

        val subtitleSources: MutableList<SingleSampleMediaSource>?
        subtitleSources = if (commonPlayer?.captionInfo != null) {
            // Each caption entry becomes a side-loaded WebVTT source. Load errors are treated as
            // end of stream, so a broken subtitle URL ends that text track instead of failing
            // playback. The Format from createTextSampleFormat only supplies the id, label, MIME
            // type, language and default selection flag for the SubtitleConfiguration.
            commonPlayer?.captionInfo?.map { subtitleInfo: LVCaptionInfo ->
                SingleSampleMediaSource.Factory(dataSourceFactory)
                    .setTreatLoadErrorsAsEndOfStream(true)
                    .createMediaSource(
                        createTextSampleFormat(
                            subtitleInfo.subtitleLanguage.languageCodeToDisplay,
                            subtitleInfo.displayName
                        ).let { MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleInfo.url)).setId(it.id).setLabel(it.label).setMimeType(it.sampleMimeType).setLanguage(it.language).setSelectionFlags(it.selectionFlags).build() },
                        C.TIME_UNSET
                    )
            }?.toMutableList()
        } else
            null

        /**
         * Merge subtitles.
         * and setting up with media source.
         */
        if (commonPlayer?.mediaSource != null && subtitleSources != null) {
            // MergingMediaSource exposes the content and subtitle tracks as one source, so the
            // track selector can choose a text track. An empty caption list still passes the check
            // and merges the content with no extra sources.
            commonPlayer?.mediaSource =
                MergingMediaSource(
                    commonPlayer?.mediaSource!!,
                    *subtitleSources.toTypedArray()
                )
        }

        // Reached when buildMediaSource returned null for the chosen URL.
        if (commonPlayer?.mediaSource == null) {
            throw IllegalStateException("setVideoUrls() must be invoked before setAdTagUrls() (mMediaSource is null)")
        }

        // The listener is delivered on a new Handler bound to the calling thread. Every load that
        // this source starts is passed to the SDK listener as contentLoadingStarted.
        commonPlayer?.mediaSource?.addEventListener(
            Handler(),
            object: MediaSourceEventListener {

                override fun onLoadStarted(
                    windowIndex: Int,
                    mediaPeriodId: MediaSource.MediaPeriodId?,
                    loadEventInfo: LoadEventInfo,
                    mediaLoadData: MediaLoadData
                ){
                    commonPlayer?.playerListener?.contentLoadingStarted()
                }

            }
        )

        // AdsMediaSource uses this factory to build sources for ad media items. It reuses
        // buildMediaSource with the same data source factory, and it returns itself from the DRM
        // and error-policy setters without storing what they are given.
        val mediaSourceFactory: MediaSource.Factory = object : MediaSource.Factory {
            private var drmSessionManager: DrmSessionManager =
                DrmSessionManager.DRM_UNSUPPORTED

            override fun createMediaSource(mediaItem: MediaItem): MediaSource {
                return commonPlayer?.buildMediaSource(mediaItem.localConfiguration!!.uri, dataSourceFactory)!!
            }

            override fun getSupportedTypes(): IntArray {
                return intArrayOf(C.TYPE_HLS, C.TYPE_OTHER)
            }

            override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory {
                return this
            }

            override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory {
                return this
            }
        }

        if (commonPlayer != null) {
            // Ads are inserted only when the tag URL, loader, view provider and content source all
            // exist; otherwise any ad loader is released. The loader receives the player before
            // the AdsMediaSource is built. The tag URL serves both as the DataSpec URI and as the
            // ads id.
            if (commonPlayer?.adTagUrl != null && commonPlayer?.adsLoader != null && commonPlayer?.adsProvider != null && commonPlayer?.mediaSource != null) {

                commonPlayer?.adsLoader?.setPlayer(commonPlayer?.player)
                commonPlayer?.mediaSource = AdsMediaSource(
                    commonPlayer?.mediaSource!!,
                    DataSpec(Uri.parse(commonPlayer?.adTagUrl)),
                    commonPlayer?.adTagUrl!!,
                    mediaSourceFactory,
                    commonPlayer?.adsLoader!!,
                    commonPlayer?.adsProvider!!
                )
                LVAppLogManager.info(
                    TAG,
                    "AdsMediaSource made"
                )
            } else
                releaseAdsLoader()
        } else
            releaseAdsLoader()

        // Video, metadata, cue and ABR listeners are added on each call. releasePlayer removes
        // only videoEvent before the player is released.
        commonPlayer?.player?.addListener(videoEvent)
        commonPlayer?.player?.addListener(object : ExoPlayer.Listener {
            override fun onMetadata(metadata: Metadata) {
                commonPlayer?.handleMetadataOutput(metadata)
            }
        })
        commonPlayer?.player?.addListener(textOutput)
        commonPlayer?.abrController?.let { commonPlayer?.player?.addListener(it) }

        // INIT goes to the SDK listener and Leanback here. preparePlayer then moves state to OPEN
        // straight away.
        state = LVState.PlayerState.INIT
        commonPlayer?.stateChangedListener?.onStateChanged(
            commonPlayer?.player?.currentWindowIndex,
            this.state
        )

        callback.onPlayStateChanged(this)
        commonPlayer?.stateChangedListener?.onStateChanged(
            commonPlayer?.player?.currentWindowIndex,
            this.state
        )
        preparePlayer()

        // While mInitialized is still false, this tells Leanback the player is buffering until the
        // first READY arrives.
        notifyBufferingStartEnd()
    }

    /**
     * Without an ExoPlayer it returns before touching state. Otherwise state becomes OPEN, the
     * stored media source is prepared if present, and both SDK listeners are notified.
     * handlePlayerError uses the same steps for behind-live-window recovery.
     */
    override fun preparePlayer() {
        if (commonPlayer?.player == null) {
            return
        }
        state = LVState.PlayerState.OPEN
        commonPlayer?.mediaSource?.let {
            commonPlayer?.player?.prepare(it)
        }
        commonPlayer?.playerListener?.preparePlayer()
        commonPlayer?.stateChangedListener?.onStateChanged(
            commonPlayer?.player?.currentWindowIndex,
            state
        )
    }

    /**
     * Does nothing; playback is started through play() or resumePlayer.
     */
    override fun startPlayer(ready: Boolean) {}

    /**
     * Unlike play(), this sets playWhenReady without checking initialization and without notifying
     * Leanback. The state update arrives later through onPlayerStateChanged.
     */
    override fun resumePlayer() {
        LVAppLogManager.info(TAG, "resumePlayer() , playWhenReady : ${commonPlayer?.player?.playWhenReady}")
        commonPlayer?.player?.playWhenReady = true
    }

    /**
     * Delegates to pause(), so it has no effect unless the player is currently playing.
     */
    override fun pausePlayer() {
        LVAppLogManager.info(TAG, "pausePlayer() , playWhenReady : ${commonPlayer?.player?.playWhenReady}")
        pause()
    }

    /**
     * Stops the ExoPlayer but keeps it and its listeners. mInitialized and Leanback are left as
     * they are; resetPlayer is the path that also uninitializes.
     */
    override fun stopPlayer() {
        LVAppLogManager.info(TAG, "stopPlayer()")
        commonPlayer?.player?.stop()
        state = LVState.PlayerState.STOP
    }

    /**
     * Changes only the state value; the ExoPlayer is neither stopped nor released here.
     */
    override fun closePlayer() {
        LVAppLogManager.info(TAG, "closePlayer()")
        state = LVState.PlayerState.CLOSE
    }

    /**
     * Builds the ExoPlayer only when none exists, so repeated calls do nothing until releasePlayer
     * nulls it. isToPrepare is only forwarded to the listener's createPlayerReady.
     */
    override fun createPlayer(isToPrepare: Boolean) {
        commonPlayer?.let { player ->
            if (player.player == null) {
                LVAppLogManager.debug(
                    TAG,
                    "createPlayerReady initCreatePlayer(isToPrepare $isToPrepare) ${player.player}"
                )
                player.playerListener?.createPlayerReady(isToPrepare)
                selectABRAlgorithm(LVPlayerPolicy.ABR_COMPOSITE_BUFFER_TV)

                // When DeviceUtils.getApiUnderOs8() is true, the load control is built locally
                // from the policy values and kept in defaultLoadControl so that releasePlayer can
                // call onReleased on it. Otherwise the common player's TV load control is used.
                if (DeviceUtils.getApiUnderOs8()) {
                    defaultLoadControl = defaultLoadControl()
                    player.player = (
                        SimpleExoPlayer.Builder(
                            context,
                            DefaultRenderersFactory(context)
                        )
                            .setTrackSelector(player.trackSelector)
                            .setBandwidthMeter(player.bandwidthMeter)
                            .setLoadControl(defaultLoadControl ?: this@LVTPlayer.defaultLoadControl())
                            .build()
                    )
                } else {
                    commonPlayer?.createLoadControlTV()
                    player.player = (
                        SimpleExoPlayer.Builder(
                            context,
                            DefaultRenderersFactory(context)
                        )
                            .setTrackSelector(player.trackSelector)
                            .setBandwidthMeter(player.bandwidthMeter)
                            .setLoadControl(player.loadControl)
                            .build()
                    )
                }

                // This listener is attached for the life of the ExoPlayer and is not removed in
                // releasePlayer; it goes away when the player is released.
                player.player?.addListener(object : ExoPlayer.Listener {
                    override fun onLoadingChanged(isLoading: Boolean) {}


                    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                        LVAppLogManager.debug(
                            TAG,
                            "onPlaybackParametersChanged$playbackParameters"
                        )
                    }

                    // The SDK-side mapping and error listener run first. Leanback then receives
                    // the error type and a localized message built from the type and renderer
                    // index.
                    override fun onPlayerError(playbackError: PlaybackException) {
                        super.onPlayerError(playbackError)
                        val error = playbackError as ExoPlaybackException

                        handlePlayerError(error)
                        callback.onError(
                            this@LVTPlayer, error.type,
                            context.getString(
                                R.string.lb_media_player_error,
                                error.type, error.rendererIndex
                            )
                        )
                    }

                    // All playback-state logic for both Leanback and the SDK goes through
                    // handlePlayerStateChanged from this callback.
                    override fun onPlayerStateChanged(
                        playWhenReady: Boolean,
                        playbackState: Int
                    ) {
                        super.onPlayerStateChanged(playWhenReady, playbackState)
                        handlePlayerStateChanged(playWhenReady, playbackState)
                    }

                    // Passes the discontinuity reason to the ABR controller and the SDK listener,
                    // then refreshes Leanback's play state.
                    override fun onPositionDiscontinuity(reason: Int) {
                        LVAppLogManager.debug(
                            TAG,
                            "onPositionDiscontinuity($reason}) ${duration}"
                        )
                        commonPlayer?.abrController?.onPositionDiscontinuity(reason)
                        commonPlayer?.playerListener?.onPositionDiscontinuity(reason)
                        callback.onPlayStateChanged(this@LVTPlayer)
                    }

                    override fun onRepeatModeChanged(repeatMode: Int) {
                        LVAppLogManager.debug(TAG, "onRepeatModeChanged$repeatMode")
                    }

                    // Only seek discontinuities end a seek: they clear pseeking and notify the
                    // seek listener through handleSeekProcessed.
                    override fun onPositionDiscontinuity(oldPosition: ExoPlayer.PositionInfo, newPosition: ExoPlayer.PositionInfo, reason: Int) {
                        if (reason == ExoPlayer.DISCONTINUITY_REASON_SEEK) handleSeekProcessed()
                    }

                    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                        LVAppLogManager.debug(
                            TAG,
                            "onShuffleModeEnabledChanged$shuffleModeEnabled"
                        )
                    }

                    // The manifest is read from the player at callback time and forwarded with the
                    // timeline. The ABR controller receives the timeline before the SDK listener.
                    override fun onTimelineChanged(
                        timeline: Timeline,
                        reason: Int
                    ) {
                        val manifest = commonPlayer?.player?.currentManifest
                        LVAppLogManager.debug(
                            TAG,
                            "onTimelineChanged($timeline $manifest $reason)"
                        )
                        commonPlayer?.abrController?.onTimelineChanged(timeline, reason)
                        commonPlayer?.playerListener?.onTimelineChanged(timeline, manifest, reason)
                    }

                    // The Tracks argument is not used; the player's current track groups and
                    // selections are read and forwarded instead.
                    override fun onTracksChanged(tracks: com.google.android.exoplayer2.Tracks) {
                        val trackGroups = commonPlayer?.player?.currentTrackGroups
                        val trackSelections = commonPlayer?.player?.currentTrackSelections
                        LVAppLogManager.debug(
                            TAG,
                            "onTracksChanged($trackGroups $trackSelections)"
                        )
                        commonPlayer?.playerListener?.onTracksChanged(trackGroups, trackSelections)
                    }
                })
                // Runs once the ExoPlayer exists, so the loggers can be attached to it.
                // setLazyBandwidthLogger can install them again later.
                setPlayAnalytics()
            }
        }
    }

    /**
     * The abrLogic argument is only logged; the common player is always given
     * ABR_COMPOSITE_BUFFER_TV.
     */
    private fun selectABRAlgorithm(abrLogic: Int) {
        LVAppLogManager.info(TAG, "abrLogic : " + abrLogic)
        commonPlayer?.selectABRAlgorithm(LVPlayerPolicy.ABR_COMPOSITE_BUFFER_TV)
    }

    /**
     * State becomes ERROR for every load error, including ad load failures. Only non-ad errors
     * reach the error listener, wrapped in a new Exception.
     */
    override fun loadError(error: Throwable) {
        state = LVState.PlayerState.ERROR
        // Ad load failures are not reported as player errors
        if (error !is AdsMediaSource.AdLoadException) {
            commonPlayer?.errorListener?.onPlayerError(Exception(error))
        }
    }

    fun releaseAdsLoader() {
        LVAppLogManager.info(TAG, "releaseAdsLoader()")
        commonPlayer?.releaseAdsLoader()
    }

    /**
     * Order: uninitialize while the Leanback callback can still see the change, report ad-playing
     * and position to the listener before listeners are nulled, reset policy to defaults, then
     * stop, clear and release the ExoPlayer. All steps sit in one try, so a throwing step skips
     * the ones after it. Defaults restored: initial bitrate 524288, unlimited max bitrate, 2000 ms
     * to start, 240000 ms max buffer, 2000 ms after rebuffer.
     */
    override fun releasePlayer() {
        LVAppLogManager.debug(TAG, "release : $mHasDisplay")
        try {
            changeToUninitialized()
            defaultLoadControl?.onReleased()
            commonPlayer?.loadControl?.onReleased()
            // Must run before playerListener is set to null below, or this final event would be
            // lost.
            commonPlayer?.playerListener?.onPlayerRelease(
                commonPlayer?.player?.isPlayingAd ?: false,
                commonPlayer?.player?.currentPosition ?: 0L
            )
            commonPlayer?.queryParameters = null
            commonPlayer?.urls = null
            setAutoPlay(false)
            mBufferingStart = false
            pseeking = false
            commonPlayer?.isLiveBehindException = false
            commonPlayer?.proxyEnabled = true
            mediasourceIndex = 0
            commonPlayer?.adTagUrl = null
            // Ad views are removed from their container while the provider reference still exists.
            commonPlayer?.adsProvider?.adViewGroup?.removeAllViews()
            commonPlayer?.adsLoader = null
            commonPlayer?.adsProvider = null
            commonPlayer?.captionInfo = null
            currentCaptionInfo = null
            commonPlayer?.playerListener = null
            commonPlayer?.stateChangedListener = null
            commonPlayer?.videoListener = null
            commonPlayer?.captionListener = null
            commonPlayer?.errorListener = null
            commonPlayer?.seekListenr = null

            commonPlayer?.userAgent = null
            commonPlayer?.maxInitialBitrate = 524288
            commonPlayer?.maxBitrate = Integer.MAX_VALUE
            commonPlayer?.initalLoadingTime = 2000
            commonPlayer?.maxBufferTime = 240000
            commonPlayer?.playBufferTime = 2000
            commonPlayer?.abrController = null

            mHasDisplay = false
            mInitialized = false

            commonPlayer?.mediaSource = null
            commonPlayer?.player?.removeListener(videoEvent)

            mSurfaceHolderGlueHost = null
            commonPlayer?.player?.stop()
            commonPlayer?.player?.clearMediaItems()
            commonPlayer?.player?.release()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Outside the try, so the reference is dropped even if a release step threw. createPlayer
        // then builds a fresh ExoPlayer on its next call.
        commonPlayer?.player = null
    }

    /**
     * Returns -1 regardless of ExoPlayer's playback state.
     */
    override fun playbackState(): Int {
        return -1
    }

    fun requestMediaSourceChange(selectedIndex: Int) {
        LVAppLogManager.debug(TAG, "requestMediaSourceChange($selectedIndex)")
        mediasourceIndex = selectedIndex
    }

    /**
     * Stops without releasing, so the same ExoPlayer can be prepared again. Uninitializing first
     * sends Leanback the buffering and unprepared updates.
     */
    override fun resetPlayer() {
        LVAppLogManager.debug(TAG, "resetPlayer : $mHasDisplay")
        changeToUninitialized()
        commonPlayer?.player?.stop()
    }

    /**
     * Both flags take the argument, so a caller can force isSeeking() either way, independent of
     * ExoPlayer.
     */
    override fun setSeeking(isSeeking: Boolean) {
        this.isSeeking = isSeeking
        pseeking = isSeeking
    }

    /**
     * Sets pseeking regardless of initialization. A completed seek, setSeeking or releasePlayer resets it.
     */
    override fun seekTo(windowIndex: Int, positionMs: Long) {
        LVAppLogManager.info(
            TAG,
            "seekTo(windowIndex : $windowIndex , positionMs : $positionMs)"
        )
        // Set before the seek is issued, so isSeeking() is already true while the seek runs.
        // Unlike the single-argument seekTo, there is no initialization guard.
        pseeking = true
        commonPlayer?.seekTo(windowIndex, positionMs)
    }

    fun setCaptionInfo(captionInfo: List<LVCaptionInfo>?) {
        commonPlayer?.captionInfo = captionInfo
    }

    /**
     * Same effect as setDrmContentEnabled; it must be called before setDataSource to influence the
     * data source factory.
     */
    fun setDrmContent(isDrmContent: Boolean) {
        this.isDrmContent = isDrmContent
    }

    fun setDrmContentEnabled(isDrmContent: Boolean) {
        this.isDrmContent = isDrmContent
    }

    fun setDrmSessionManager(drmManager: DrmManager?) {
        commonPlayer?.drmManager = drmManager
    }

    fun setIsLiveBehindException(isLiveBehindException: Boolean) {
        commonPlayer?.isLiveBehindException = isLiveBehindException
    }

    /**
     * Unlike setBandwidthLogger, this reinstalls analytics immediately, which is what takes effect
     * when the player already exists.
     */
    fun setLazyBandwidthLogger(bandwidthLogger: LVBandwidthLogger) {
        this.bandwidthLogger = bandwidthLogger
        setPlayAnalytics()
    }

    /**
     * Falls back to a new LVBandwidthLogger when none is set. The debug event logger and helper
     * are added only in analytics mode. Because createPlayer calls this,
     * setPlayerAnalyticsModeEnabled and setPlayerDebugEvent must come before createPlayer to apply
     * there.
     */
    fun setPlayAnalytics() {
        commonPlayer?.setPlayerBandWidthLogger(bandwidthLogger ?: LVBandwidthLogger())
        if (playerAnalyticsEnabled) {
            commonPlayer?.setPlayerDebugEvent(eventLogger ?: LVPlayerEventLogger(commonPlayer?.trackSelector))
            commonPlayer?.setPlayerDebugHelper(LVPlayerDebugHelper(null))
        }
    }

    /**
     * initialBitrate is narrowed with toInt, so only values within Int range pass unchanged.
     * minBufferTime is stored separately and is read by defaultLoadControl, so this must run
     * before createPlayer. It returns this so calls can be chained.
     */
    fun setPlayBackPolicy(
        userAgent: String?,
        initialBitrate: Long,
        maxBitrate: Int,
        initalLoadingTime: Int,
        minBufferTime: Int,
        maxBufferTime: Int,
        playerBufferTime: Int
    ): LVTPlayer {
        LVAppLogManager.debug(
            TAG,
            "setPlayBackPolicy(ib : $initialBitrate mib : $minBufferTime  mab : $maxBitrate ilt :$initalLoadingTime mbt : $maxBufferTime pbt : $playerBufferTime"
        )
        commonPlayer?.setPlayBackPolicy(userAgent, initialBitrate.toInt(), maxBitrate, initalLoadingTime, maxBufferTime, playerBufferTime)
        commonPlayer?.minBufferTime = minBufferTime
        return this
    }

    /**
     * Replaces any earlier parameters with a one-element array; setDataSource reads only that
     * first element.
     */
    fun setQueryParameter(queryParameter: kotlin.Pair<String, String?>) {
        commonPlayer?.queryParameters = arrayOf(queryParameter)
    }

    /**
     * Identical to setQueryParameter: the array always holds just the latest pair.
     */
    fun setQueryParameters(queryParameter: kotlin.Pair<String, String?>) {
        commonPlayer?.queryParameters = arrayOf(queryParameter)
    }

    fun setProxyEnabled(enabled: Boolean) {
        commonPlayer?.proxyEnabled = enabled
    }

    fun setUrls(urls: Array<String>?) {
        commonPlayer?.urls = urls
    }

    /**
     * Buffering is reported while a buffering state is pending or before the first READY. For
     * example, right after setDataSource, with mInitialized false, this sends true.
     */
    private fun notifyBufferingStartEnd() {
        val shouldBeBuffering = mBufferingStart || !mInitialized
        callback.onBufferingStateChanged(this, shouldBeBuffering)
    }

    /**
     * Forwards all six listeners to the common player. releasePlayer nulls each of them, so they
     * must be set again after every release.
     */
    fun setPlayerEventListener(
        playerListener: LVPlayerListener?,
        videoListener: com.linecorp.linetv.sdk.core.player.external.VideoListener?,
        errorListener: ErrorListener?,
        stateChangedListener: StateChangedListener?,
        seekListener: LVPlayerListener.SeekingListener?,
        captionListener: OnTextOutput?
    ) {
        commonPlayer?.setPlayerEventListener(
            playerListener,
            videoListener,
            errorListener,
            stateChangedListener,
            seekListener,
            captionListener
        )
    }

    fun setPlayerDebugEvent(eventLogger: LVPlayerEventLogger) {
        this.eventLogger = eventLogger
    }

    /**
     * Read by setPlayAnalytics only, so it must be set before createPlayer or
     * setLazyBandwidthLogger to take effect.
     */
    fun setPlayerAnalyticsModeEnabled(enabled: Boolean) {
        playerAnalyticsEnabled = enabled
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// Event 관련 override /////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////


    private val videoEvent = object : ExoPlayer.Listener {
        // videoEvent is registered in setDataSource and removed in releasePlayer; first-frame
        // handling is in handleRenderedFirstFrame.
        override fun onRenderedFirstFrame() {
            LVAppLogManager.debug(TAG, "onRenderedFirstFrame")
            handleRenderedFirstFrame()
        }

        // The decoded width and height go unchanged to Leanback and to the SDK video listener.
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            val width = videoSize.width
            val height = videoSize.height
            callback.onVideoSizeChanged(
                this@LVTPlayer,
                width,
                height
            )
            commonPlayer?.videoListener?.videoSizeChanged(width, height)
        }
    }

    private val textOutput: ExoPlayer.Listener = object : ExoPlayer.Listener {
        // Cues are passed as a list to the common player's handler, which decides how they reach
        // the caption listener.
        override fun onCues(cues: List<Cue>) {
            LVAppLogManager.debug(TAG, "textOutput onCue")
            commonPlayer?.handleTextOutput(cues)
        }
    }

    private val afChangeListener = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                mAudioManager.abandonAudioFocus(this)
            }
        }
    }

    /**
     * Maps surface creation and destruction to setDisplay. Size and format changes are ignored,
     * since they do not change whether a display exists.
     */
    inner class VideoPlayerSurfaceHolderCallback : SurfaceHolder.Callback {

        override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, w: Int, h: Int) {}

        override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
            setDisplay(surfaceHolder)
        }

        override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
            setDisplay(null)
        }
    }

    /**
     * Builds a WebVTT format whose id and label are both the display name, with the
     * default-selection flag set. For example, ("en", "English") gives id "English", label
     * "English" and language "en".
     */
    private fun createTextSampleFormat(languageCode: String, languageName: String): Format {
        return Format.Builder().setId(languageName).setSampleMimeType(MimeTypes.TEXT_VTT)
            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT).setLanguage(languageCode).setLabel(languageName).build()
    }

    private fun handleTextOutput(list: List<Cue>?) {
        val text = list?.joinToString { it.text.toString() }
        commonPlayer?.captionListener?.onCue(text)
    }

    /**
     * False when there is no common player to ask.
     */
    private fun isBehindLiveWindow(error: ExoPlaybackException): Boolean {
        return commonPlayer?.isBehindLiveWindow(error) ?: false
    }

    /**
     * Maps an ExoPlayer error to an Exception whose message is the LVErrorCode code as text and
     * whose cause carries the formatted description. Renderer errors that are not
     * decoder-initialization failures, and types not listed below, leave lvce null, so the raw
     * ExoPlaybackException is reported. The behind-live-window check runs last and overrides any
     * mapping.
     */
    private fun handlePlayerError(error: ExoPlaybackException) {
        LVAppLogManager.error(TAG, "handlePlayerError(error : $error)")
        state = LVState.PlayerState.ERROR

        var lvce: Exception? = null

        when (error.type) {
            ExoPlaybackException.TYPE_SOURCE -> {
                lvce = handlePlayerErrorExceptionSource(error)
            }
            ExoPlaybackException.TYPE_RENDERER -> {
                val exception = error.rendererException
                LVAppLogManager.error(TAG, "TYPE_RENDERER: ${exception.message}")
                if (exception is MediaCodecRenderer.DecoderInitializationException) {
                    lvce =
                        handlePlayerErrorExceptionRenderDecoderInitializationException(error, exception)
                }
            }
            ExoPlaybackException.TYPE_UNEXPECTED -> {
                val rootCause = error.unexpectedException
                // The stack trace is printed only when the root cause has no message to carry in
                // the description.
                if (rootCause.message == null) {
                    rootCause.printStackTrace()
                }
                lvce = Exception(
                    LVErrorCode.UN_EXPECT_EXCEPTION.code.toString(), Throwable(
                        LVErrorCode.UN_EXPECT_EXCEPTION.description.format(
                            error.unexpectedException
                        )
                    )
                )
                LVAppLogManager.error(TAG, "ExoPlaybackException.TYPE_UNEXPECTED $lvce")
            }
        }

        // Recovery: pause, prepare the same source again with state OPEN, then resume. The error
        // is still reported with SOURCE_BEHINDLIVEWINDOWEXCEPTION, and state stays OPEN instead of
        // ERROR.
        if (isBehindLiveWindow(error)) {
            commonPlayer?.player?.playWhenReady = false
            state = LVState.PlayerState.OPEN
            commonPlayer?.mediaSource?.let {
                commonPlayer?.player?.prepare(it)
            }
            commonPlayer?.playerListener?.preparePlayer()
            commonPlayer?.player?.playWhenReady = true
            lvce = Exception(
                LVErrorCode.SOURCE_BEHINDLIVEWINDOWEXCEPTION.code.toString(), Throwable(
                    LVErrorCode.SOURCE_BEHINDLIVEWINDOWEXCEPTION.description.format(
                        error.sourceException
                    )
                )
            )
            LVAppLogManager.error(TAG, "BehindLiveWindow ${error.sourceException}")
        }
        commonPlayer?.errorListener?.onPlayerError(lvce ?: error)
    }

    /**
     * 403 detection is a text match on the IOException message. For example, "Response code: 403"
     * maps to SOURCE_403_EXCEPTION, while any other message, or a null one, maps to
     * SOURCE_EXCEPTION_ETC.
     */
    private fun handlePlayerErrorExceptionSource(error: ExoPlaybackException): Exception {
        var lvce: Exception?
        val ioException: IOException = error.sourceException
        LVAppLogManager.debug(TAG, "ioException : $ioException")
        if (ioException.message?.contains("403") == true) {
            lvce = Exception(
                LVErrorCode.SOURCE_403_EXCEPTION.code.toString(), Throwable(
                    LVErrorCode.SOURCE_403_EXCEPTION.description.format(
                        error.sourceException
                    )
                )
            )
            LVAppLogManager.error(TAG, "403 : $lvce")
        } else {
            lvce = Exception(
                LVErrorCode.SOURCE_EXCEPTION_ETC.code.toString(), Throwable(
                    LVErrorCode.SOURCE_EXCEPTION_ETC.description.format(
                        error.sourceException
                    )
                )
            )
            LVAppLogManager.error(TAG, "source fail : $lvce")
        }
        return lvce
    }

    /**
     * Decision order: when codec info is present, the result is NOT_INSTANTE with the codec name.
     * Without codec info, a DecoderQueryException cause gives DECODEQUERYEXCEPTION, a required
     * secure decoder gives SECUREDECODEREQUIRED, and anything else goes to the DRM or MIME-type
     * mapping.
     */
    private fun handlePlayerErrorExceptionRenderDecoderInitializationException(
        error: ExoPlaybackException,
        rendererException: Exception?
    ): Exception {
        var lvce: Exception?
        val decoderInitializationException =
            if (rendererException is MediaCodecRenderer.DecoderInitializationException)
                rendererException else null
        if (decoderInitializationException?.codecInfo == null) {
            if (decoderInitializationException?.cause is MediaCodecUtil.DecoderQueryException) {
                lvce = Exception(
                    LVErrorCode.TYPE_RENDERER_DECODEQUERYEXCEPTION.code.toString(),
                    Throwable(
                        LVErrorCode.TYPE_RENDERER_DECODEQUERYEXCEPTION.description.format(
                            error.rendererException
                        )
                    )
                )
                LVAppLogManager.error(TAG, "decoderInitializationException $lvce")
            } else if (decoderInitializationException != null && decoderInitializationException.secureDecoderRequired) {
                lvce = Exception(
                    LVErrorCode.TYPE_RENDERER_SECUREDECODEREQUIRED.code.toString(),
                    Throwable(
                        (LVErrorCode.TYPE_RENDERER_SECUREDECODEREQUIRED.description.format(
                            decoderInitializationException.secureDecoderRequired.toString(),
                            error.rendererException
                        ))
                    )
                )
                LVAppLogManager.error(TAG, "TYPE_RENDERER_SECUREDECODEREQUIRED $lvce")
            } else {
                lvce = handlePlayerRenderDrmErrorTypeRender(error, rendererException, decoderInitializationException)
                LVAppLogManager.error(TAG, "TYPE_RENDERER  $lvce")
            }
        } else {
            lvce = Exception(
                LVErrorCode.TYPE_RENDERER_NOT_INSTANTE.code.toString(),
                Throwable(
                    LVErrorCode.TYPE_RENDERER_NOT_INSTANTE.description.format(
                        decoderInitializationException.codecInfo?.name,
                        error.rendererException
                    )
                )
            )
            LVAppLogManager.error(
                TAG,
                "decoderInitializationException.decoderName ${decoderInitializationException.codecInfo?.name} $lvce"
            )
        }
        return lvce
    }

    /**
     * A MediaCodec.CryptoException maps to PLAYER_WV_DRM_EXCEPTION, formatted with that code's
     * errocode and the exception. Anything else maps to TYPE_RENDERER_NOT_MIMETYPE, formatted with
     * the decoder's MIME type, which is null when there is no decoder exception.
     */
    private fun handlePlayerRenderDrmErrorTypeRender(
        error: ExoPlaybackException,
        rendererException: Exception?,
        decoderInitializationException: MediaCodecRenderer.DecoderInitializationException?

    ): Exception {
        val lvce: Exception
        if (rendererException is MediaCodec.CryptoException) {
            val message = LVErrorCode.PLAYER_WV_DRM_EXCEPTION.description.format(
                LVErrorCode.PLAYER_WV_DRM_EXCEPTION.errocode, rendererException
            )
            lvce = Exception(LVErrorCode.PLAYER_WV_DRM_EXCEPTION.code.toString(), Throwable(message))
        } else {
            val message = String.format(LVErrorCode.TYPE_RENDERER_NOT_MIMETYPE.description, decoderInitializationException?.mimeType, error.rendererException)
            lvce = Exception(LVErrorCode.TYPE_RENDERER_NOT_MIMETYPE.code.toString(), Throwable(message))
        }
        LVAppLogManager.error(TAG, "TYPE_RENDERER  $lvce")
        return lvce
    }

    /**
     * Trace: prepared with playWhenReady true, the first READY sets mInitialized and buffering
     * false, and state moves OPEN → START. A later BUFFERING sets BUFFERING with buffering true,
     * and the next READY moves BUFFERING → BUFFER_END → START in one call. If the first READY
     * arrives with playWhenReady false, state stays OPEN, because neither branch applies to OPEN.
     */
    private fun handlePlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        LVAppLogManager.error(
            TAG,
            "onPlayStateChanged state(" + state + ") playWhenReady = " + playWhenReady
                    + ",adPlaying()= " + isPlayingAd() +
                    "\n" + ",playbackState = " + LVCommonPlayer.PLAYBACK_STATE_STRING[playbackState]

                + "\n mInitialized : " + mInitialized + " \n mBufferingStart " + mBufferingStart
        )

        // Returns only after the log line, which already calls isPlayingAd and indexes
        // PLAYBACK_STATE_STRING with playbackState.
        if (commonPlayer?.player == null) return

        // Cleared first, so that only a BUFFERING callback in this same call leaves it set; READY
        // and ENDED then report not buffering.
        mBufferingStart = false

        handlePlaybackState(playbackState)

        val shouldBeBuffering = mBufferingStart || !mInitialized
        callback.onBufferingStateChanged(this@LVTPlayer, shouldBeBuffering)
        if (!shouldBeBuffering && playbackState == ExoPlayer.STATE_READY) {
            if (state == LVState.PlayerState.BUFFERING) {
                handlePlayerStateChangedStateReadyBuffering()
            }

            if (playWhenReady && state != LVState.PlayerState.START) {
                handlePlayerStateChangedStateReadyStart()
            } else if (state != LVState.PlayerState.OPEN && state != LVState.PlayerState.PAUSE) {
                handlePlayerStateChangedStatePause()
            }
        } else if (state == LVState.PlayerState.END) {
            callback.onPlayStateChanged(this@LVTPlayer)
        }
        LVAppLogManager.debug(TAG, "mInitialized : $mInitialized")
    }

    private fun handlePlaybackState(playbackState: Int) {
        // STATE_IDLE matches no branch and changes nothing here.
        if (playbackState == ExoPlayer.STATE_READY) {
            handlePlayerStateChangedStateReady()
        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
            handlePlayerStateChangedStateBuffering()
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            handlePlayerStateChangedStateBufferEnd()
        }
    }

    /**
     *
     * On Rendered First Frame
     */
    private fun handleRenderedFirstFrame() {
        LVAppLogManager.debug(TAG, "onRenderedFirstFrame:")
        // videoStart is sent only after the first READY, while firstFrame goes to the SDK listener
        // on every rendered first frame.
        if (mInitialized) {
            commonPlayer?.videoListener?.videoStart()
        }
        commonPlayer?.playerListener?.firstFrame()
    }


    /**
     * Called only for seek discontinuities. It clears pseeking, then notifies the listener if an
     * ExoPlayer still exists.
     */
    private fun handleSeekProcessed() {
        LVAppLogManager.debug(TAG, "LVTPlayer handleSeekProcessed state: $state")
        pseeking = false
        commonPlayer?.player?.let {
            commonPlayer?.playerListener?.onSeekProcessed()
        }
    }

}
