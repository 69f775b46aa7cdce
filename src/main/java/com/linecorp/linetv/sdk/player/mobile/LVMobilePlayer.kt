/*
 * Wraps an LVCommonPlayer and the player object it returns from getPlayer() into a lifecycle-aware
 * mobile player. It builds the data source, the media source (with optional caption and ad
 * sources) and the player. It then turns the player's callbacks into LVState.PlayerState changes
 * and listener events. Control runs from the activity lifecycle hooks into createPlayer, which
 * calls initExoPlayer, buildDataSource and createMediaSource, registers callbacks, and may call
 * preparePlayer. The flags state, seeking, buffering and isPlayerPrepared, together with the
 * resume fields, link these paths: releasePlayer saves a window and position, and the next
 * preparePlayer seeks back to them through play(). Quality requests rebuild the track selector
 * parameters, and a positive maxBitrate takes precedence over the ABR caps.
 */
package com.linecorp.linetv.sdk.player.mobile

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Surface

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ab
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.n
import com.google.android.exoplayer2.source.q
import com.google.android.exoplayer2.source.z
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.u
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.v

import com.linecorp.linetv.sdk.core.exception.ProxyException
import com.linecorp.linetv.sdk.mapping.TimerConfig
import com.linecorp.linetv.sdk.core.player.LVCommonPlayer
import com.linecorp.linetv.sdk.core.player.Player
import com.linecorp.linetv.sdk.buffer.BufferLoadControl
import com.linecorp.linetv.sdk.core.player.datasource.DataSourceBuilder
import com.linecorp.linetv.sdk.core.error.PlayerErrorCode
import com.linecorp.linetv.sdk.core.player.external.ActivityLifecycle
import com.linecorp.linetv.sdk.core.listener.ErrorListener
import com.linecorp.linetv.sdk.core.player.external.LVPlayerListener
import com.linecorp.linetv.sdk.core.listener.OnTextOutput
import com.linecorp.linetv.sdk.core.listener.StateChangedListener
import com.linecorp.linetv.sdk.core.listener.VideoListener
import com.linecorp.linetv.sdk.core.player.logger.LVBandwidthLogger
import com.linecorp.linetv.sdk.core.player.logger.LVPlayerEventLogger
import com.linecorp.linetv.sdk.core.player.logger.PlayerDebugLogger
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.player.type.LVState
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

import java.io.IOException

/**
 * contentsType is handed to LVCommonPlayer and also picks the TimerConfig entry in
 * requestAutoQualityChange when no ad is playing; context is used for system services, resources,
 * the data source and the loggers.
 */
class LVMobilePlayer(private val context: Context, private val contentsType: LVType.ContentsType) :
    ActivityLifecycle, Player {
    /**
     * Only updateState assigns this, and each assignment is also reported to the state listener,
     * so listeners see every transition, repeats included.
     */
    private var state = LVState.PlayerState.NONE
    /**
     * Declared as a nullable var, and every use goes through a safe call, so each method here does
     * nothing or returns its fallback when it is null.
     */
    private var commonPlayer: LVCommonPlayer? = LVCommonPlayer(context, contentsType)
    /**
     * createMediaSource clears this and handleRenderedFirstFrame sets it, so the video listener
     * hears about the first frame once per built media source.
     */
    private var initialRendered = false

    /**
     * When non-null, initExoPlayer builds the player with this load control instead of
     * commonPlayer.getLoadControl().
     */
    private var bloadControl: BufferLoadControl? = null

    /**
     * preparePlayer sets this once it hands the media source to the player, and releasePlayer
     * clears it. It keeps preparePlayer from running twice and decides whether releasePlayer does
     * a full teardown and whether releaseAdsLoader acts.
     */
    private var isPlayerPrepared = false
    /**
     * updateResumePosition replaces the initial value with a position clamped to zero or more;
     * play() substitutes 100 when it is null.
     */
    private var resumePosition: Long? = -9223372036854775807L
    /**
     * -1 means there is no saved resume point. preparePlayer calls play() only when this holds
     * another value, which updateResumePosition stores from l() and which can also be null.
     */
    private var resumeWindow: Int? = -1
    /**
     * The lifecycle hooks pass this to createPlayer as isToPrepare, and it is one of the two flags
     * that let createPlayer build the player and media source at all.
     */
    private var toPrepareOnResume = true
    /**
     * This is set when BUFFERING_START is sent, so READY knows to send BUFFERING_END.
     * Sending BUFFERING_END and releasePlayer clear it.
     */
    private var buffering = false
    /**
     * Picks which URL's media source is used when several URLs are set; requestMediaSourceChange
     * only stores it, and it takes effect at the next createMediaSource.
     */
    private var selectedIndex: Int = 0
    /**
     * Passed to b() by startPlayer and by play() when there is no resume point.
     */
    override var autoPlay = false
    /**
     * When true, startPlayer prepares the player and passes true to b() whatever autoPlay is.
     */
    private var rePlay = false
    private var continuousPlay = false

    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * updateResumePosition snapshots i() here, defaulting to true with no player. createPlayer
     * builds the player when this is true, and play() and the error retry pass it back to b().
     */
    private var resumePlayWhenReady = false
    /**
     * seekTo sets this and a READY state clears it. While it is set, READY notifies the seeking
     * listener instead of requesting audio focus.
     */
    private var seeking = false
    private var surface: Surface? = null
    private var playerAnalyticsEnabled = false
    /**
     * 0 means no user cap. A positive value is a cap chosen through requestQualityChange, and
     * updateTrackSelector and selectABRAlgorithm reapply it before any ABR-based cap.
     */
    private var maxBitrate = 0

    /**
     * Does nothing before preparePlayer has run, so an ads loader is only released once the player
     * has been given a media source.
     */
    fun releaseAdsLoader() {
        if (!isPlayerPrepared) return

        commonPlayer?.releaseAdsLoader()
    }

    private var eventLogger: LVPlayerEventLogger? = null
    private var bandwidthLogger: LVBandwidthLogger? = null
    /**
     * Kept as a single field so releasePlayer can pass this exact instance to j()?.a(...) later; a
     * new lambda would be a different object.
     */
    private val textOutput: TextOutput =
        TextOutput { cues -> commonPlayer?.onCues(cues) }
    /**
     * On permanent or transient loss, audio focus is abandoned with this same listener instance,
     * the one handlePlayerStateChanged requests and abandons with. A gain does nothing.
     */
    private val audioFocusListener = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(this)
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(this)
                }
            }
        }
    }

    /**
     * Restores a saved position. When resumeWindow is not -1 and q() returns false, it passes
     * resumePlayWhenReady to b() and seeks: after a release at window 0 and 42000 ms it calls
     * seekTo(0, 42000). Otherwise it only passes autoPlay to b().
     */
    private fun play() {
        LVAppLogManager.debug(
            TAG,
            "play() , mResumeWindow : $resumeWindow , isResumePlayWhenReady : $resumePlayWhenReady"
        )
        if (resumeWindow != -1 && commonPlayer?.getPlayer()?.q() == false) {
            commonPlayer?.getPlayer()?.b(resumePlayWhenReady)

            // A null window falls back to 0 and a null position to 100, so the seek always gets
            // numbers.
            val haveResumePosition = resumeWindow ?: 0
            seekTo(haveResumePosition, resumePosition ?: 100L)
            return
        }
        commonPlayer?.getPlayer()?.b(autoPlay)
    }

    /**
     * The video listener hears the first frame only once until createMediaSource resets the flag,
     * while the player listener hears every call.
     */
    private fun handleRenderedFirstFrame() {
        LVAppLogManager.debug(TAG, "handleRenderedFirstFrame() , initialRendered : $initialRendered")
        if (!initialRendered) {
            commonPlayer?.getVideoListener()?.onRenderedFirstFrame()

            initialRendered = true
        }
        commonPlayer?.getPlayerListener()?.onRenderedFirstFrame()
    }

    /**
     * Runs only while a player exists, because the body sits inside apply on getPlayer().
     */
    private fun handleSeekProcessed() {
        LVAppLogManager.debug(TAG, "handleSeekProcessed() , state : $state")
        commonPlayer?.getPlayer()?.apply {

            when (state) {
                LVState.PlayerState.START, LVState.PlayerState.PAUSE -> {
                    seeking = false
                }
                // The seek is left marked as running so the READY branch of
                // handlePlayerStateChanged later reports onSeekFinished instead of requesting
                // audio focus.
                LVState.PlayerState.BUFFERING -> {
                    seeking = true
                }
                else -> {
                    // do nothing
                }
            }

            commonPlayer?.getPlayerListener()?.onSeekProcessed()
        }
    }

    /**
     * releasePlayer calls this while the player still exists. The position from t() is clamped so
     * a negative value is stored as 0.
     */
    private fun updateResumePosition() {
        LVAppLogManager.debug(
            TAG,
            "updateResumePosition() , playWhenReady : ${commonPlayer?.getPlayer()?.i()} , currentWindowIndex : ${commonPlayer?.getPlayer()?.l()}"
        )
        resumePlayWhenReady = commonPlayer?.getPlayer()?.i() ?: true
        resumeWindow = commonPlayer?.getPlayer()?.l()
        resumePosition = Math.max(0L, commonPlayer?.getPlayer()?.t() ?: 0L)
    }

    /**
     * Reads the selector's current parameters with a() and passes them back through a(...), so the
     * selector receives its existing configuration again.
     */
    private fun updateTrackSelectorParameters() {
        commonPlayer?.getTrackSelector()?.apply {
            a(commonPlayer?.getTrackSelector()?.a())
        }
    }

    /**
     * Sets ERROR first, then maps the error to an Exception whose message is the PlayerErrorCode
     * number as text and whose cause carries the formatted description. If no mapping applies,
     * customException stays null and the raw error is forwarded.
     */
    @SuppressLint("SwitchIntDef")
    private fun handlePlayerError(error: ExoPlaybackException) {
        LVAppLogManager.warn(TAG, "handlePlayerError(error : $error)")
        updateState(LVState.PlayerState.ERROR)

        var customException: Exception? = null

        // Only these three values of error.a produce a mapped exception; any other value leaves
        // customException null.
        when (error.a) {
            ExoPlaybackException.TYPE_SOURCE -> {
                val sourceException: IOException = error.a()
                LVAppLogManager.error(TAG, "ioException : $sourceException")
                // The match is a plain substring test on the message text, so any message
                // containing 403, such as one that reports response code 403, gets
                // SOURCE_403_EXCEPTION.
                if (sourceException.message?.contains("403") == true) {
                    customException = java.lang.Exception(
                        PlayerErrorCode.SOURCE_403_EXCEPTION.code.toString(),
                        Throwable(
                            String.format(
                                PlayerErrorCode.SOURCE_403_EXCEPTION.messageFormat,
                                error.a()
                            )
                        )
                    )
                    LVAppLogManager.warn(TAG, "403 : $customException")
                } else {
                    customException = java.lang.Exception(
                        PlayerErrorCode.SOURCE_EXCEPTION_ETC.code.toString(),
                        Throwable(
                            String.format(
                                PlayerErrorCode.SOURCE_EXCEPTION_ETC.messageFormat,
                                error.a()
                            )
                        )
                    )
                    LVAppLogManager.warn(TAG, "source fail : $customException")
                }
            }
            ExoPlaybackException.TYPE_RENDERER -> {
                val renderErrorMessage = error.b()
                LVAppLogManager.warn(TAG, "TYPE_RENDERER: ${renderErrorMessage.message}")
                // Only renderer errors of this class are mapped, in this order: c is null and the
                // cause is of the given class gives DECODEQUERYEXCEPTION; c is null and b is true
                // gives SECUREDECODEREQUIRED; c is null otherwise gives NOT_MIMETYPE with a; a
                // non-null c gives NOT_INSTANTE. Other renderer errors stay unmapped.
                if (renderErrorMessage is com.google.android.exoplayer2.g.b_2.a_2) {
                    if (renderErrorMessage.c == null) {
                        if (renderErrorMessage.cause is com.google.android.exoplayer2.g.d_2.b_2) {
                            customException = java.lang.Exception(
                                PlayerErrorCode.TYPE_RENDERER_DECODEQUERYEXCEPTION.code.toString(),
                                Throwable(
                                    String.format(
                                        PlayerErrorCode.TYPE_RENDERER_DECODEQUERYEXCEPTION.messageFormat,
                                        error.b()
                                    )
                                )
                            )
                            LVAppLogManager.warn(TAG, "decoderInitializationException $customException")
                        } else if (renderErrorMessage.b) {
                            customException = java.lang.Exception(
                                PlayerErrorCode.TYPE_RENDERER_SECUREDECODEREQUIRED.code.toString(),
                                Throwable(
                                    String.format(
                                        PlayerErrorCode.TYPE_RENDERER_SECUREDECODEREQUIRED.messageFormat,
                                        renderErrorMessage.b.toString(),
                                        error.b()
                                    )
                                )
                            )
                            LVAppLogManager.warn(TAG, "TYPE_RENDERER_SECUREDECODEREQUIRED $customException")
                        } else {
                            customException = java.lang.Exception(
                                PlayerErrorCode.TYPE_RENDERER_NOT_MIMETYPE.code.toString(),
                                Throwable(
                                    String.format(PlayerErrorCode.TYPE_RENDERER_NOT_MIMETYPE.messageFormat,
                                        renderErrorMessage.a,
                                        error.b())
                                )
                            )

                            LVAppLogManager.warn(
                                TAG,
                                "TYPE_RENDERER_NOT_MIMETYPE?.mimeType $customException"
                            )
                        }
                    } else {
                        customException = java.lang.Exception(
                            PlayerErrorCode.TYPE_RENDERER_NOT_INSTANTE.code.toString(),
                            Throwable(
                                String.format(
                                    PlayerErrorCode.TYPE_RENDERER_NOT_INSTANTE.messageFormat,
                                    renderErrorMessage.c,
                                    error.b()

                                )
                            )
                        )
                        LVAppLogManager.warn(
                            TAG,
                            "decoderInitializationException.decoderName ${renderErrorMessage.c} $customException"
                        )
                    }
                }
            }
            ExoPlaybackException.TYPE_UNEXPECTED -> {
                val runtimeException = error.c()
                // The stack trace is printed only when the exception has no message to log.
                if (runtimeException.message == null) {
                    runtimeException.printStackTrace()
                }
                customException = java.lang.Exception(
                    PlayerErrorCode.UN_EXPECT_EXCEPTION.code.toString(),
                    Throwable(
                        String.format(
                            PlayerErrorCode.UN_EXPECT_EXCEPTION.messageFormat,
                            error.c()
                        )
                    )
                )
                LVAppLogManager.warn(TAG, "ExoPlaybackException.TYPE_UNEXPECTED $customException")
            }
        }

        // When commonPlayer reports a behind-live-window error, the player is restarted with the
        // same media source: b(false), state OPEN, a(...) with the source, onPrepared, then
        // resumePlayWhenReady goes back to b(). The listener still gets onError, and the code
        // replaces any earlier mapping with SOURCE_BEHINDLIVEWINDOWEXCEPTION. State listeners see
        // ERROR and then OPEN.
        if (shouldRetryOnError(error)) {
            commonPlayer?.getPlayer()?.b(false)
            updateState(LVState.PlayerState.OPEN)
            commonPlayer?.getPlayer()?.a(commonPlayer?.getMediaSource())
            commonPlayer?.getPlayerListener()?.onPrepared()
            commonPlayer?.getPlayer()?.b(resumePlayWhenReady)

            customException = java.lang.Exception(
                PlayerErrorCode.SOURCE_BEHINDLIVEWINDOWEXCEPTION.code.toString(),
                Throwable(
                    String.format(
                        PlayerErrorCode.SOURCE_BEHINDLIVEWINDOWEXCEPTION.messageFormat,
                        error.a()
                    )
                )
            )
            LVAppLogManager.warn(TAG, "BehindLiveWindow ${error.a()}")
        }

        // The error listener gets exactly one call per error: the mapped exception when there is
        // one, otherwise the original error.
        if (customException != null) {
            commonPlayer?.getErrorListener()?.onError(customException)
        } else {
            commonPlayer?.getErrorListener()?.onError(error)
        }
    }

    /**
     * Builds one source per URL, then keeps only one. With a single URL, selectedIndex is ignored;
     * with three URLs and selectedIndex 2, the third is used. It then merges caption sources,
     * attaches an event listener, and wraps the result for ads when both an ad tag and an ads
     * loader are present.
     */
    private fun createMediaSource(
        buildDataSourceFactory: DataSource.Factory?, selectedIndex: Int
    ) {
        LVAppLogManager.debug(TAG, "createMediaSource()")
        // With no URLs, the state becomes ERROR and no source is built, so preparePlayer will skip
        // preparing.
        if (commonPlayer?.getUrls() == null) {
            updateState(LVState.PlayerState.ERROR)
            return
        }

        // Cleared here so the first frame of the new source is reported to the video listener
        // again.
        initialRendered = false
        val mediaSources = arrayOfNulls<n>(commonPlayer?.getUrls()!!.size)
        for (index in commonPlayer?.getUrls()!!.indices) {
            mediaSources[index] = commonPlayer?.let {
                it.buildMediaSource(
                    Uri.parse(commonPlayer?.getUrls()!![index]),
                    buildDataSourceFactory
                )
            }
        }

        commonPlayer?.setMediaSource(if (mediaSources.size == 1) mediaSources[0] else mediaSources[selectedIndex])
        // Each caption becomes a text/vtt source tagged with its language code. An empty caption
        // list still gives a non-null list, so the merge below then runs with no extra sources.
        val subtitleSources = commonPlayer?.getCaptionList()?.map { info ->
            z.a_2(buildDataSourceFactory).a(true).a(
                Uri.parse(info.getUrl()), Format.a(
                    "", "text/vtt", 1,
                    info.getLanguage().getCode()
                ), -9223372036854775807L
            )
        }
        if (commonPlayer?.getMediaSource() != null && subtitleSources != null) {
            // merge the video source with the subtitle sources
            commonPlayer?.setMediaSource(q(commonPlayer?.getMediaSource(), *subtitleSources.toTypedArray()))
        }

        // Throws when the chosen entry is null, for example when buildMediaSource returned null
        // for that URL.
        if (commonPlayer?.getMediaSource() == null) {
            throw IllegalStateException("setVideoUrls() must be invoked before setAdTagUrls() (mMediaSource is null)")
        }
        // The c(...) callback of the attached object only forwards onMediaSourceEvent to the
        // player listener; the Handler is created on the calling thread's looper.
        commonPlayer?.getMediaSource()?.a(
            Handler(),
            object : com.google.android.exoplayer2.source.h_2() {
                override fun c(windowIndex: Int, mediaPeriodId: n.a_2?) {
                    commonPlayer?.getPlayerListener()?.onMediaSourceEvent()
                }
            })

        // Without an ad tag, the method ends here and the ads loader is not touched.
        commonPlayer?.getAdTagUrl() ?: return

        // b(uri) builds ad media with the same data source factory as the content, and a() returns
        // a fixed array.
        val adsFactory =
            object : com.google.android.exoplayer2.source.a.c_2.d_2 {
                override fun a(): IntArray {
                    return intArrayOf(2, 3)
                }

                override fun b(uri: Uri): n {
                    return commonPlayer?.buildMediaSource(uri, buildDataSourceFactory)!!
                }
            }

        // The loader is attached to the player before the content source is wrapped. An ad tag
        // without a loader leads to releaseAdsLoader, which does nothing before preparation.
        if (commonPlayer?.getAdTagUrl() != null && commonPlayer?.getAdsLoader() != null) {
            commonPlayer?.getAdsLoader()!!.a(commonPlayer?.getPlayer())

            commonPlayer?.setMediaSource(
                com.google.android.exoplayer2.source.a.c_2(
                    commonPlayer?.getMediaSource(),
                    adsFactory,
                    commonPlayer?.getAdsLoader(),
                    commonPlayer?.getAdViewProvider()
                )
            )
            return
        }
        releaseAdsLoader()
    }

    /**
     * Returns -1 when there is no player.
     */
    override fun playbackState(): Int {
        return commonPlayer?.getPlayer()?.g() ?: -1
    }

    fun disableCaption() {
        commonPlayer?.disableCaption()
    }

    fun getVideoFormat(): Format? {
        return commonPlayer?.getPlayer()?.k()
    }

    /**
     * Sets maxBitrate to 0, so later updateTrackSelector and selectABRAlgorithm calls stop
     * reapplying a user cap. The new parameters take the TimerConfig entry for ADVERTISEMENT while
     * an ad plays and for contentsType otherwise.
     */
    fun requestAutoQualityChange() {
        commonPlayer?.getTrackSelector()?.c()
        maxBitrate = 0
        val parameters = commonPlayer?.getTrackSelector()?.b()?.run {
            a()
            a(false)
            a(
                TimerConfig.getTimerConfig(
                    if (isPlayingAd()) LVType.ContentsType.ADVERTISEMENT else contentsType
                )
            )
            b()
        }
        commonPlayer?.getTrackSelector()?.a(parameters)
    }

    /**
     * Falls back to a fixed constant when commonPlayer is null; updateTrackSelector uses the same
     * constant.
     */
    fun getPlayMaxBitrate(): Int {
        return commonPlayer?.getMaxBitrate() ?: 1153433
    }

    fun getCurrentTimeLine(): Timeline? {
        return commonPlayer?.getPlayer()?.x()
    }

    fun getCurrentWindowIndex(): Int? {
        return commonPlayer?.getPlayer()?.l()
    }

    fun getIsLiveBehindException(): Boolean {
        return commonPlayer?.isLiveBehindException() ?: false
    }

    fun getContext(): Context {
        return context
    }

    /**
     * The speed is wrapped in u and applied right away; nothing here checks its range.
     */
    fun setPlaybackSpeed(speed: Float) {
        commonPlayer?.getPlayer()?.a(u(speed))
    }

    /**
     * The cap is stored before it is applied, so updateTrackSelector and selectABRAlgorithm can
     * reapply it after later parameter changes.
     */
    fun requestQualityChange(maxBitrate: Int) {
        this.maxBitrate = maxBitrate
        val parameters = commonPlayer?.getTrackSelector()?.b()?.run {
            a(this@LVMobilePlayer.maxBitrate)
            a(true)
            b()
        }
        commonPlayer?.getTrackSelector()?.a(parameters)
    }

    /**
     * Only stores the values in commonPlayer and does not touch the track selector;
     * updateTrackSelector reads the max value later through getMaxBitrate.
     */
    fun updatePlayBackPolicy(initialBitrate: Int, maxBitrate: Int) {
        LVAppLogManager.debug(
            TAG,
            "updatePlayBackPolicy(initialBitrate : $initialBitrate , maxBitrate : $maxBitrate"
        )
        commonPlayer?.setInitialBitrate(initialBitrate)
        commonPlayer?.setMaxBitrate(maxBitrate)
    }

    /**
     * seeking is set before the call is handed on, so the READY that follows reports
     * onSeekFinished instead of requesting audio focus.
     */
    override fun seekTo(windowIndex: Int, positionMs: Long) {
        LVAppLogManager.debug(
            TAG,
            "seekTo(windowIndex : $windowIndex , positionMs : $positionMs)"
        )
        seeking = true
        commonPlayer?.seekTo(windowIndex, positionMs)
    }

    override fun seekTo(positionMs: Long) {
        LVAppLogManager.debug(TAG, "seekTo(positionMs : $positionMs)")
        seeking = true
        commonPlayer?.seekTo(positionMs)
    }

    /**
     * The bundle's contents are never read; a non-null bundle only makes the selector receive its
     * current parameters again.
     */
    fun addSavedInstanceState(savedInstanceState: Bundle?) {
        savedInstanceState?.apply {
            updateTrackSelectorParameters()
        }
    }

    /**
     * The surface is kept so clearSurface can detach and release it later; passing null clears the
     * field as well.
     */
    fun setSurface(surface: Surface?) {
        this.surface = surface
        commonPlayer?.getPlayer()?.b(this.surface)
    }

    fun setAdsLoaderFactory(
        adsLoader: AdsLoader?, adTagUrl: String?, adsProvider: AdsLoader.AdViewProvider?
    ) {
        LVAppLogManager.debug(
            TAG,
            "setAdsLoaderFactory(adsLoader :  $adsLoader , adTagUrl : $adTagUrl)"
        )

        commonPlayer?.setAdsLoaderFactory(adsLoader, adTagUrl, adsProvider)
    }

    fun setPlayerEventListener(
        playerListener: LVPlayerListener?,
        videoListener: VideoListener?,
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

    /**
     * Read by setPlayAnalytics, which falls back to a new LVBandwidthLogger when this was never
     * set.
     */
    fun setBandwidthLogger(bandwidthLogger: LVBandwidthLogger) {
        this.bandwidthLogger = bandwidthLogger
    }

    /**
     * setPlayAnalytics installs this only while player analytics is enabled, and otherwise creates
     * one from the track selector.
     */
    fun setPlayerDebugEvent(eventLogger: LVPlayerEventLogger) {
        this.eventLogger = eventLogger
    }

    private var currentCaptionInfo: LVCaptionInfo? = null
    fun setCurrentCaptionInfo(currentCaptionInfo: LVCaptionInfo?) {
        this.currentCaptionInfo = currentCaptionInfo
    }

    fun setQueryParameters(params: Pair<String, String>?) {
        commonPlayer?.setQueryParameters(params)
    }

    fun enableCaption(preferredLanguage: String) {
        commonPlayer?.enableCaption(preferredLanguage)
    }

    fun setPlayBackPolicy(
        userAgent: String?, initialBitrate: Int, maxBitrate: Int, initialLoadingTime: Int,
        maxBufferTime: Int, playerBufferTime: Int
    ) {
        LVAppLogManager.debug(
            TAG,
            "setPlayBackPolicy(contentsType :  $contentsType , ib : $initialBitrate mb : $maxBitrate ilt :$initialLoadingTime mbt : $maxBufferTime pbt : $playerBufferTime)"
        )
        commonPlayer?.setPlayBackPolicy(
            userAgent,
            initialBitrate,
            maxBitrate,
            initialLoadingTime,
            maxBufferTime,
            playerBufferTime
        )
    }

    fun setCaptionInfo(captionInfo: List<LVCaptionInfo>?) {
        commonPlayer?.setCaptionInfo(captionInfo)
    }

    fun setRePlay(rePlay: Boolean) {
        this.rePlay = rePlay
    }

    /**
     * The decision comes entirely from commonPlayer.isBehindLiveWindow; without commonPlayer there
     * is no retry.
     */
    private fun shouldRetryOnError(error: ExoPlaybackException): Boolean {
        return commonPlayer?.isBehindLiveWindow(error) ?: false
    }

    fun setProxyEnabled(proxyEnabled: Boolean) {
        commonPlayer?.setProxyEnabled(proxyEnabled)
    }

    fun setUrls(urls: Array<String>?) {
        commonPlayer?.setUrls(urls)
    }

    fun getRePlay(): Boolean {
        return rePlay
    }

    /**
     * Only stores the index; the switch takes effect when createMediaSource next runs through
     * createPlayer.
     */
    fun requestMediaSourceChange(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    fun setContinuousPlay(continuousPlay: Boolean) {
        this.continuousPlay = continuousPlay
    }

    fun isResumePlayWhenReady(): Boolean {
        return resumePlayWhenReady
    }

    /**
     * A user cap set through requestQualityChange wins. Otherwise, only the three capped ABR logic
     * values apply commonPlayer's max bitrate, using the fixed constant when none is available,
     * and any other value leaves the parameters unchanged.
     */
    fun updateTrackSelector(abrLogic: Int) {
        if (maxBitrate > 0) {
            requestQualityChange(maxBitrate)
            return
        }
        if (abrLogic == TimerConfig.getFirstCappedAbrLogic() || abrLogic == TimerConfig.getSecondCappedAbrLogic()
            || abrLogic == TimerConfig.getThirdCappedAbrLogic()
        ) {
            val parameters = commonPlayer?.getTrackSelector()?.b()?.run {
                a(commonPlayer?.getMaxBitrate() ?: 1153433)
                b()
            }
            commonPlayer?.getTrackSelector()?.a(parameters)
        }
    }

    fun setToPrepareOnResume(toPrepareOnResume: Boolean) {
        this.toPrepareOnResume = toPrepareOnResume
    }

    fun getInitialRendered(): Boolean {
        return initialRendered
    }

    fun setABRLogic(abrLogic: Int) {
        commonPlayer?.setABRLogic(abrLogic)
    }

    /**
     * Writes the same flag as seekTo and the isSeeking setter, so an outside caller can change
     * which READY branch runs next.
     */
    fun setPSeeking(pSeeking: Boolean) {
        this.seeking = pSeeking
    }

    fun getPSeeking(): Boolean {
        return seeking
    }

    override var isSeeking: Boolean
        get() = seeking
        set(value) {
            seeking = value
        }

    fun getState(): LVState.PlayerState {
        return state
    }

    fun getVideoWidth(): Int {
        return videoWidth
    }

    fun getVideoHeight(): Int {
        return videoHeight
    }

    /**
     * Reports every call, even when the state did not change, together with the player's current
     * window index from l(), which is null when there is no player.
     */
    private fun updateState(state: LVState.PlayerState) {
        this.state = state
        commonPlayer?.getStateChangedListener()?.onStateChanged(commonPlayer?.getPlayer()?.l(), this.state)
    }

    /**
     * A positive user cap is applied right after the algorithm is selected.
     */
    private fun selectABRAlgorithm(abrLogic: Int) {
        LVAppLogManager.debug(TAG, "selectABRAlgorithm(abrLogic : $abrLogic)")
        commonPlayer?.selectABRAlgorithm(abrLogic)
        when {
            maxBitrate > 0 -> requestQualityChange(maxBitrate)
        }
    }

    /**
     * Returns early when a player already exists, so repeated lifecycle calls do not build a
     * second one. isToPrepare is only logged. The ABR algorithm is selected before the player is
     * built, and the player uses bloadControl when it is set.
     */
    private fun initExoPlayer(isToPrepare: Boolean) {
        LVAppLogManager.debug(TAG, "create(isToPrepare : $isToPrepare)")

        if (commonPlayer?.getPlayer() != null) return // player already created

        selectABRAlgorithm(commonPlayer?.getAbrLogic() ?: 0)

        if (bloadControl != null) {
            commonPlayer?.setPlayer(
                com.google.android.exoplayer2.h_2.a(
                    context,
                    com.google.android.exoplayer2.e_2(context),
                    commonPlayer?.getTrackSelector(),
                    bloadControl,
                    null,
                    commonPlayer?.getBandwidthMeter()
                )
            )
        } else {
            commonPlayer?.setPlayer(
                com.google.android.exoplayer2.h_2.a(
                    context,
                    com.google.android.exoplayer2.e_2(context),
                    commonPlayer?.getTrackSelector(),
                    commonPlayer?.getLoadControl(),
                    null,
                    commonPlayer?.getBandwidthMeter()
                )
            )
        }
        setPlayAnalytics()
    }

    /**
     * A bandwidth logger is always installed, using a new default one when none was given. The
     * event and debug loggers are installed only when player analytics is enabled.
     */
    fun setPlayAnalytics() {
        commonPlayer?.setBandwidthLogger(bandwidthLogger ?: LVBandwidthLogger(context))
        if (playerAnalyticsEnabled) {
            commonPlayer?.setEventLogger(eventLogger ?: LVPlayerEventLogger(commonPlayer?.getTrackSelector()))
            commonPlayer?.setDebugLogger(PlayerDebugLogger(null))
        }
    }

    /**
     * b(autoPlay) is always called first. With autoPlay and rePlay both false, the player is
     * prepared and ready goes to b(). With rePlay true, it is prepared and true goes to b(). With
     * only autoPlay true, nothing is prepared here.
     */
    override fun startPlayer(ready: Boolean) {
        LVAppLogManager.debug(TAG, "startPlayer(ready : $ready) autoPlay : $autoPlay ,  rePlay : $rePlay")
        commonPlayer?.getPlayer()?.b(autoPlay)
        if (!autoPlay && !rePlay) {
            preparePlayer()
            commonPlayer?.getPlayer()?.b(ready)
            return
        }
        if (rePlay) {
            preparePlayer()
            commonPlayer?.getPlayer()?.b(true)
        }
    }

    /**
     * Returns 0 with no player; the Long position is narrowed to Int, so very long positions wrap.
     */
    override val currentPosition: Int?
        get() = commonPlayer?.getPlayer()?.m()?.toInt() ?: 0

    /**
     * The player and media source are built only when resumePlayWhenReady or toPrepareOnResume is
     * true; the callback registration below always runs but does nothing without a player. If
     * buildDataSource returns null, it has already reported its own error or set ERROR, and the
     * listener then also receives PLAYER_CONFIG_ERROR.
     */
    override fun createPlayer(isToPrepare: Boolean) {
        LVAppLogManager.debug(
            TAG,
            "createPlayer(isToPrepare : $isToPrepare) isResumePlayWhenReady : $resumePlayWhenReady , isToPrepareOnResume :$toPrepareOnResume "
        )

        if (resumePlayWhenReady) {
            initExoPlayer(isToPrepare)
            buildDataSource()?.let {
                createMediaSource(it, selectedIndex)
            }
                ?: commonPlayer?.getErrorListener()?.onError(ProxyException(context.resources.getString(
                    PlayerErrorCode.PLAYER_CONFIG_ERROR.errocode).toInt(), PlayerErrorCode.PLAYER_CONFIG_ERROR.message))
        } else if (toPrepareOnResume) {
            initExoPlayer(isToPrepare)
            buildDataSource()?.let {
                createMediaSource(it, selectedIndex)
            }
                ?: commonPlayer?.getErrorListener()?.onError(
                    ProxyException(context.resources.getString(
                    PlayerErrorCode.PLAYER_CONFIG_ERROR.errocode).toInt(), PlayerErrorCode.PLAYER_CONFIG_ERROR.message))
        }

        // Sends the player callbacks to this class: z_ goes to handleSeekProcessed, e_ goes to the
        // ABR and player listeners, the state and error callbacks go to their handlers, track and
        // timeline changes are forwarded, and the loading and u callbacks are ignored.
        commonPlayer?.getPlayer()?.a(object : v.b_2() {
            override fun z_() {
                super.z_()

                handleSeekProcessed()
            }

            override fun e_(reason: Int) {
                commonPlayer?.getAbrEventListener()?.e_(reason)
                commonPlayer?.getPlayerListener()?.onPositionDiscontinuity(reason)
            }

            override fun a(playWhenReady: Boolean, playbackState: Int) {
                super.a(playWhenReady, playbackState)
                handlePlayerStateChanged(playWhenReady, playbackState)
            }

            override fun a(error: ExoPlaybackException) {
                super.a(error)
                handlePlayerError(error)
            }

            override fun a(isLoading: Boolean) {
            }

            override fun a(trackGroups: ab?, trackSelections: com.google.android.exoplayer2.k.h_2?) {
                this@LVMobilePlayer.commonPlayer?.getPlayerListener()?.onTracksChanged(trackGroups, trackSelections)
            }

            override fun a(timeline: Timeline?, manifest: Any?, reason: Int) {
                LVAppLogManager.debug(
                    TAG,
                    "onTimelineChanged($timeline $manifest $reason)"
                )
                this@LVMobilePlayer.commonPlayer?.getAbrEventListener()?.a(timeline, manifest, reason)
                this@LVMobilePlayer.commonPlayer?.getPlayerListener()?.onTimelineChanged(timeline, manifest, reason)
            }

            override fun a(playbackParameters: u?) {
            }
        })
        // Video size changes update the cached dimensions, and d() drives first-frame reporting.
        commonPlayer?.getPlayer()?.a(object : com.google.android.exoplayer2.n.i {
            override fun a(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                handleVideoSizeChanged(width, height)
            }

            override fun d() {
                handleRenderedFirstFrame()
            }
        })
        // Metadata goes straight to commonPlayer.onMetadata.
        commonPlayer?.getPlayer()?.a(object : com.google.android.exoplayer2.h.e_2 {
            override fun a(metadata: com.google.android.exoplayer2.h.a_2) {
                this@LVMobilePlayer.commonPlayer?.onMetadata(metadata)
            }
        })
        // The same textOutput instance that releasePlayer later passes to j()?.a(...).
        commonPlayer?.getPlayer()?.b(textOutput)

        // The ABR listener is registered only when commonPlayer supplies one.
        commonPlayer?.getAbrEventListener()?.let {
            commonPlayer?.getPlayer()?.a(it)
        }
        // INIT is reported before the optional prepare, so listeners see INIT and then OPEN when
        // isToPrepare is true.
        updateState(LVState.PlayerState.INIT)

        when (isToPrepare) {
            true -> {
                preparePlayer()
            }
            false -> {
            }
        }
    }

    /**
     * Returns 0 with no player; the value is narrowed to Int in the same way as currentPosition.
     */
    override val duration: Int?
        get() = commonPlayer?.getPlayer()?.n()?.toInt() ?: 0

    /**
     * Unlike duration and currentPosition, this returns null rather than 0 when there is no
     * player.
     */
    override val contentBufferPercent: Int?
        get() = commonPlayer?.getPlayer()?.c()

    fun setPlayerAnalyticsModeEnabled(enabled: Boolean) {
        this.playerAnalyticsEnabled = enabled
    }

    fun setIsLiveBehindException(isLiveBehindException: Boolean) {
        commonPlayer?.setIsLiveBehindException(isLiveBehindException)
    }

    /**
     * Maps the player's numeric playback states to LVState values. The numbers are checked against
     * the Player states named in the comments on each branch. After the mapping, a PAUSE may be
     * turned back into playback when commonPlayer asks for that.
     */
    private fun handlePlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        LVAppLogManager.warn(
            TAG,
            "handlePlayerStateChanged($playWhenReady,${LVCommonPlayer.getPlaybackStateNames()[playbackState]} ),isAdPlaying :  ${isPlayingAd()}"
        )

        // Callbacks that arrive after the player is gone are ignored.
        commonPlayer?.getPlayer() ?: return

        commonPlayer?.getPlayerListener()?.onPlayerStateChanged(playWhenReady, playbackState)

        when (playbackState) {

            // Player.STATE_BUFFERING
            2 -> {
                // Except while OPEN, buffering emits BUFFERING_START with the buffered percentage,
                // moves the state to BUFFERING and sets the flag for the later BUFFERING_END. For
                // example, a stall during START gives START, then BUFFERING.
                if (state != LVState.PlayerState.OPEN) {
                    commonPlayer?.getPlayerListener()?.onBufferingEvent(
                        LVState.BufferingEvent.BUFFERING_START,
                        commonPlayer?.getPlayer()?.c() ?: 0
                    )
                    updateState(LVState.PlayerState.BUFFERING)
                    buffering = true
                }
                when (playWhenReady) {
                    true -> when (state) {
                        LVState.PlayerState.OPEN -> {
                        }
                        else -> {
                        }
                    }
                    // When paused, the first buffering after NONE becomes OPEN, BUFFERING and OPEN
                    // stay as they are, and any other state becomes BUFFERING.
                    false -> when (state) {
                        LVState.PlayerState.NONE -> {
                            updateState(LVState.PlayerState.OPEN)
                        }
                        LVState.PlayerState.BUFFERING, LVState.PlayerState.OPEN -> {
                        }
                        else -> {
                            updateState(LVState.PlayerState.BUFFERING)
                        }
                    }
                }
            }

            // Player.STATE_ENDED
            4 -> {
                // END is reported only once, even if the ended state is delivered again.
                if (state != LVState.PlayerState.END) {
                    updateState(LVState.PlayerState.END)
                }
            }

            // Player.STATE_IDLE
            1 -> {
                // Idle clears the cached size. After ERROR the state goes back to NONE, so the
                // next paused buffering reports OPEN again; from any other state it reports STOP.
                videoWidth = 0
                videoHeight = 0
                updateState(
                    if (state == LVState.PlayerState.ERROR) LVState.PlayerState.NONE else
                        LVState.PlayerState.STOP
                )
            }
            // Player.STATE_READY
            3 -> {
                // START is reported again on READY unless the state is already START while an ad
                // is playing.
                when (playWhenReady) {
                    true -> {
                        when (state) {
                            LVState.PlayerState.START -> {
                                when (isPlayingAd()) {
                                    true -> {
                                    }
                                    false -> {
                                        updateState(LVState.PlayerState.START)
                                    }
                                }
                            }
                            else -> {
                                updateState(LVState.PlayerState.START)
                            }
                        }

                        if (buffering) {
                            commonPlayer?.getPlayerListener()?.onBufferingEvent(
                                LVState.BufferingEvent.BUFFERING_END,
                                commonPlayer?.getPlayer()?.c() ?: 0
                            )
                            buffering = false
                        }

                        when {
                            (state == LVState.PlayerState.START) -> {
                                // Once playing, the load control leaves its initial-loading mode.
                                commonPlayer?.getLoadControl()?.setInitialLoading(false)

                                when {
                                    // Focus is requested only when READY was not reached through a
                                    // seek. After a seek, onSeekFinished gets m() instead.
                                    !seeking -> {

                                        context.getSystemService(Context.AUDIO_SERVICE).apply {
                                            (this as AudioManager).requestAudioFocus(
                                                audioFocusListener,
                                                // Use the music stream.
                                                AudioManager.STREAM_MUSIC,
                                                // Request permanent focus.
                                                AudioManager.AUDIOFOCUS_GAIN
                                            )
                                        }

                                    }
                                    else -> {
                                        // m() is asserted non-null here.
                                        commonPlayer?.getSeekingListener()?.onSeekFinished(commonPlayer?.getPlayer()?.m()!!)
                                    }
                                }
                            }
                            else -> {
                                context.getSystemService(Context.AUDIO_SERVICE).apply {
                                    (this as AudioManager).abandonAudioFocus(audioFocusListener)
                                }
                            }
                        }
                    }
                    // Ready but not playing: any open buffering period is closed first, then PAUSE
                    // is reported.
                    false -> {
                        if (buffering) {
                            commonPlayer?.getPlayerListener()?.onBufferingEvent(
                                LVState.BufferingEvent.BUFFERING_END,
                                commonPlayer?.getPlayer()?.c() ?: 0
                            )
                            buffering = false
                        }
                        updateState(LVState.PlayerState.PAUSE)
                    }
                }
                // Any READY ends a seek, whether it reported PAUSE or START.
                seeking = false
            }
            else -> {
                LVAppLogManager.warn(TAG, "onPlayerStateChanged unknown: $playbackState")
            }
        }

        when (state) {
            LVState.PlayerState.PAUSE -> {
                // When commonPlayer asks to resume on pause, true goes to b() straight away, which
                // usually brings another READY with playback on.
                when (commonPlayer?.shouldResumeOnPause() ?: false) {
                    true -> {
                        commonPlayer?.getPlayer()?.b(true)
                    }
                    false -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Needs a player that has not been prepared yet. A null media source is skipped without
     * setting isPlayerPrepared, so a later call can still prepare. After preparing, play()
     * restores a saved resume point when resumeWindow is not -1.
     */
    override fun preparePlayer() {
        LVAppLogManager.debug(
            TAG,
            "preparePlayer() player : ${commonPlayer?.getPlayer()} ,  isPlayerPrepared : $isPlayerPrepared"
        )

        if (commonPlayer?.getPlayer() != null && !isPlayerPrepared) {
            when (commonPlayer?.getMediaSource()) {
                null -> Unit
                else -> {
                    updateState(LVState.PlayerState.OPEN)
                    commonPlayer?.getPlayer()?.a(commonPlayer?.getMediaSource())
                    commonPlayer?.getPlayerListener()?.onPrepared()
                    isPlayerPrepared = true

                    when (resumeWindow) {
                        -1 -> {
                        }
                        else -> {
                            play()
                        }
                    }
                }
            }
        }
    }

    override fun isPaused(): Boolean {
        LVAppLogManager.debug(TAG, "isPaused()")
        return state == LVState.PlayerState.PAUSE
    }

    /**
     * Only passes false to b(); the PAUSE state is reported later through the READY callback, not
     * here.
     */
    override fun pausePlayer() {
        LVAppLogManager.debug(
            TAG,
            "pausePlayer() , playWhenReady : ${commonPlayer?.getPlayer()?.i()}"
        )

        commonPlayer?.getPlayer()?.b(false)
    }

    /**
     * STOP is set directly rather than waiting for a callback; isPlayerPrepared is left as it is.
     */
    override fun stopPlayer() {
        commonPlayer?.getPlayer()?.b()
        updateState(LVState.PlayerState.STOP)
    }

    override fun isPlaying(): Boolean {
        return commonPlayer?.isPlaying() ?: false
    }

    override fun isPlayingAd(): Boolean {
        LVAppLogManager.debug(TAG, "isPlayingAd : ${commonPlayer?.isPlayingAd()}")
        return commonPlayer?.isPlayingAd() ?: false
    }

    /**
     * The surface is passed to a(...) before it is released. setSurface(null) then clears the
     * field and passes null to b(...), so a second call does nothing.
     */
    override fun clearSurface() {
        LVAppLogManager.debug(TAG, "clearSurface() , surface : $surface")
        surface?.apply {
            commonPlayer?.getPlayer()?.a(this)
            release()
            setSurface(null)
        }
    }

    /**
     * Returns the same value as getState and differs only in logging at warn level.
     */
    override fun getPlayState(): LVState.PlayerState {
        LVAppLogManager.warn(TAG, "getPlayState() , state : $state")
        return state
    }

    /**
     * Unless prepared, only releases an existing player. Order matters: the resume state is read while the player still
     * exists, the surface is cleared, the caption output is detached, and the track selection
     * factories are dropped before commonPlayer releases. resumeWindow is then usually not -1, so
     * the next preparePlayer seeks back.
     */
    override fun releasePlayer() {
        if (!isPlayerPrepared) {
            if (commonPlayer?.getPlayer() != null) {
                commonPlayer?.releasePlayer()
            }
            return
        }

        isPlayerPrepared = false
        buffering = false
        updateResumePosition()
        clearSurface()

        if (commonPlayer?.getCaptionListener() != null) {
            commonPlayer?.getPlayer()?.j()?.a(textOutput)
        }

        commonPlayer?.setCompositeTrackSelectionFactory(null)
        commonPlayer?.setTrackSelectionFactory(null)
        commonPlayer?.setBufferRulesTrackSelectionFactory(null)
        commonPlayer?.setCompositeTrackSelectionFactory(null)

        commonPlayer?.releasePlayer()
    }

    /**
     * The cached size backs getVideoWidth and getVideoHeight until an idle state resets it to 0.
     */
    private fun handleVideoSizeChanged(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        commonPlayer?.getVideoListener()?.onVideoSizeChanged(width, height)
    }

    /**
     * When ac.a is above 23, the player is created here and released in onActivityStop; at 23 or
     * below, that happens in onActivityResume and onActivityPause instead.
     */
    override fun onActivityStart() {
        LVAppLogManager.debug(TAG, "onActivityStart(), isToPrepareOnResume :  $toPrepareOnResume")
        if (com.google.android.exoplayer2.m.ac.a > 23) {
            createPlayer(toPrepareOnResume)
            setPlayAnalytics()
        }
    }

    override fun onActivityResume() {
        LVAppLogManager.debug(TAG, "onActivityResume(), isToPrepareOnResume :  $toPrepareOnResume")
        // Also creates the player when none exists, whatever ac.a is, for example after
        // onActivityStop released it.
        if (com.google.android.exoplayer2.m.ac.a <= 23 || commonPlayer?.getPlayer() == null) {
            createPlayer(toPrepareOnResume)
            setPlayAnalytics()
        }
    }

    override fun onActivityPause() {
        LVAppLogManager.debug(TAG, "onActivityPause()")
        // Pairs with onActivityResume when ac.a is 23 or below.
        if (com.google.android.exoplayer2.m.ac.a <= 23) {
            releasePlayer()
        }
    }

    override fun onActivityStop() {
        LVAppLogManager.debug(TAG, "onActivityStop()")
        // Pairs with onActivityStart when ac.a is above 23.
        if (com.google.android.exoplayer2.m.ac.a > 23) {
            releasePlayer()
        }
    }

    fun getTrackSelector(): DefaultTrackSelector? {
        return commonPlayer?.getTrackSelector()
    }

    /**
     * Builds the data source factory from commonPlayer's proxy flag, bandwidth meter, user agent
     * and query parameters. If the builder returns null, the state becomes ERROR and INITIAL_ERROR
     * is reported. Null URLs give ERROR without an error callback. Both cases return null, so
     * createPlayer skips createMediaSource.
     */
    private fun buildDataSource(): DataSource.Factory? {
        LVAppLogManager.debug(
            TAG,
            "proxyEnabled : ${commonPlayer?.isProxyEnabled()}  ${commonPlayer?.getBandwidthMeter()}  ${commonPlayer?.getUserAgent()}"
        )

        val buildDestination = DataSourceBuilder.Builder(context, commonPlayer?.isProxyEnabled())
            .setBandwidthMeter(commonPlayer?.getBandwidthMeter())
            .setUserAgent(commonPlayer?.getUserAgent())
            .setQueryParameters(commonPlayer?.getQueryParameters())
            .build()
        LVAppLogManager.error(TAG, "onPlayStateChanged setDataSource() dataSource : $buildDestination")
        if (buildDestination == null) {
            updateState(LVState.PlayerState.ERROR)
            commonPlayer?.getErrorListener()?.onError(
                ProxyException(PlayerErrorCode.INITIAL_ERROR.code,
                    "Error data source Player"))
            return null
        }
        if (commonPlayer?.getUrls() == null) {
            updateState(LVState.PlayerState.ERROR)
            return null
        }
        return buildDestination
    }

    companion object {
        private const val TAG = "LVMobilePlayer"
    }
}
