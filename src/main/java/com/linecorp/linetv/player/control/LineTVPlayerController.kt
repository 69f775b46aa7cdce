/*
 * Runs leanback playback for VOD and live content on top of the SDK base controller. It builds a
 * player, wraps it in a VOD or live media glue attached to the fragment's glue host, and reacts to
 * player, buffering, timeline and ad callbacks. Play information comes from LVPlayInfoDataManager
 * as a pair: the first entry is the ad info and the second is the content info, and many handlers
 * branch on whether the second is live or VOD. Boolean flags (adLoad, adSkip, error1110,
 * videoComplete, videoAllComplete, adBufferingTimeout, init) record ad and completion progress.
 * setProgressBarTimeout reads them to choose which VideoTimeoutManager timer to arm, and
 * timeoutError reads them again to choose between retrying, ending the clip and reporting an
 * error. Statistics go to PlayStatsInfoCollector, resume positions to
 * LVPlayInfoDataManager.seekingTime and WatchingManager, and UI events to the fragment's
 * allListener.
 */
package com.linecorp.linetv.player.control

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.media.PlaybackGlue
import androidx.leanback.media.PlayerAdapter

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.linecorp.linetv.LineTvApplication
import com.linecorp.linetv.R
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.common.logging.delegate.LVPerformanceLogSender
import com.linecorp.linetv.history.WatchingManager
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.player.TVLIVEDetailModel
import com.linecorp.linetv.network.GASender
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.network.client.util.PlayStatsInfoCollector
import com.linecorp.linetv.player.CaptionDetailActivity
import com.linecorp.linetv.player.fragment.LVPlayStatusFragment
import com.linecorp.linetv.player.fragment.LVTPlayerFragment
import com.linecorp.linetv.player.util.PlayerFragmentManager
import com.linecorp.linetv.player.util.VideoTimeoutManager
import com.linecorp.linetv.sdk.common.LVTPlayerHelper
import com.linecorp.linetv.sdk.common.controller.LVTPlayerController
import com.linecorp.linetv.sdk.common.manager.LVLIVEStatusTimerManager
import com.linecorp.linetv.sdk.common.player.LVTPlayer
import com.linecorp.linetv.sdk.common.view.LineTVPlayerSupportFragment
import com.linecorp.linetv.sdk.core.player.exception.LVErrorCode
import com.linecorp.linetv.sdk.core.player.external.UpdateAdPlaybackStateListener
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.ad.LVADPlayInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVCaptionInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVVODPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVState
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType
import com.linecorp.linetv.sdk.core.player.util.ContinuityContent
import com.linecorp.linetv.sdk.core.player.util.HLSManifestSwitchManager
import com.linecorp.linetv.sdk.core.player.util.LVPlayInfoDataManager
import com.linecorp.linetv.sdk.core.player.util.PlayResponseLRUCache
import com.linecorp.linetv.sdk.logging.util.NetworkUtil
import com.linecorp.linetv.sdk.ui.util.LIVETimeMachinePlaybackSeekAsyncDataProvider
import com.linecorp.linetv.sdk.ui.util.PlaybackSeekAsyncDataProvider
import com.linecorp.linetv.sdk.ui.util.VideoResolution
import com.linecorp.linetv.sdk.ui.util.VideoResolutionUtil
import com.linecorp.linetv.setting.Language

import kotlin.Pair
import kotlin.math.abs
import kotlin.math.min

/**
 * Keeps the fragment it drives in videoFragment and hands rootView to the base
 * LVTPlayerController.
 */
class LineTVPlayerController(var videoFragment: LVTPlayerFragment, rootView: View) :
    LVTPlayerController(rootView) {
    /**
     * Cleared to false when a clip ends, when all ads finish after content, and on the timeout
     * retry paths; no code here sets it to true.
     */
    override var noAd = false

    /**
     * Set by vodMediaGlueSetting and nulled by detachHost; the VOD restart paths and runPlaying
     * act only while it is non-null.
     */
    private var vodMediaPlayerGlue: VODMediaPlayerGlue<LVTPlayer>? = null
    /**
     * Built by liveMediaGlueSetting, as a LIVETimeMachineMediaPlayerGlue for time-machine content;
     * internal, so it is visible across the module.
     */
    internal var liveMediaPlayerGlue: LIVEMediaPlayerGlue<LVTPlayer>? = null
    override var adTagUrl: String? = null
    /**
     * Set by onAdLoaded and cleared at START, at END and on timeout retries. While it is set in
     * OPEN state, setProgressBarTimeout arms the TRAILER timer and timeoutError retries.
     */
    var adLoad = false
    private var seeking = false
    /**
     * Set by onAdSkip. It makes a START or BUFFERING state arm the ADVERTISEMENT timer, and makes
     * a buffering timeout release the player and retry.
     */
    private var adSkip = false
    /**
     * Set by onAdError when the message is 1110 and no ad is playing; setProgressBarTimeout and
     * timeoutError treat it like adLoad.
     */
    private var error1110 = false
    /**
     * Makes the end-of-clip sequence (save watch time, onVideoEnd) run once across onStateChanged
     * END, onAdsAllComplete and timeoutError; only the ADVERTISE timeout retry sets it back to
     * false.
     */
    private var videoComplete = false
    /**
     * Set once every ad has finished after content. It lets setProgressBarTimeout arm a timer in
     * states the other cases miss, and makes a buffering timeout end the clip; only that timeout
     * path clears it.
     */
    private var videoAllComplete = false
    /**
     * Raised by vodMediaGlueSetting and lowered once the watch history has been requested, either
     * at START or on the ad-to-content discontinuity.
     */
    private var init: Boolean = false
    internal var charlesProxyMode = false
    internal var adPlaybackState: AdPlaybackState? = null
    internal var adEventListener: AdsLoader.EventListener? = null
    /**
     * Last value read from player.isPlayingAd(); isAdPlaying returns it unchanged while player is
     * null.
     */
    private var lastStateIsAdPlaying = false
    /**
     * Set when buffering starts during an ad. It makes later BUFFERING states arm an ADVERTISEMENT
     * timer instead of VOD, and only the ADVERTISE_DOUBLE_PRE timeout clears it.
     */
    private var adBufferingTimeout = false
    /**
     * Taken from the last live detail model and passed to the live status view, as an empty string
     * when unset.
     */
    internal var channelId: String? = null

    /**
     * Cached so a live glue built after updateLiveDetailInfo still receives the detail.
     */
    private var liveDetailModel: TVLIVEDetailModel? = null

    override var adUiGroup: FrameLayout? = null

    /**
     * Lets the INIT state start quality statistics only the first time the player opens.
     */
    override var isOpenFirstTime = true


    /**
     * Each live-status timer tick forwards its timer type to requestLiveStatus, which asks the
     * listener for fresh status.
     */
    private val onLiveTimerListener = object : LVLIVEStatusTimerManager.LVLiveStatusTimerListener {
        override fun onLiveStatus(timeoutType: LVLIVEStatusTimerManager.TimerType) {
            AppLogManager.d(TAG, "timerType : $timeoutType")
            requestLiveStatus(timeoutType)
        }
    }

    /**
     * Runs when a timer started by setProgressBarTimeout expires. In OPEN or BUFFERING it reports
     * error -1009 through the glue that matches the content type, saves the position and hands
     * over to timeoutError. With no player it calls timeoutError and stops the timer. In any other
     * state it does nothing.
     */
    private val onTimerListener = object : VideoTimeoutManager.VideoTimoutListener {
        override fun onTimeoutStatus(timeoutType: VideoTimeoutManager.TimerType) {
            AppLogManager.d(TAG, "timeoutType : $timeoutType , state: ${(player as? LVTPlayer)?.state}")
            if ((player as? LVTPlayer)?.state == LVState.PlayerState.OPEN || (player as? LVTPlayer)?.state == LVState.PlayerState.BUFFERING) {
                if (LVPlayInfoDataManager.getPlayInfo()?.second is LVLIVEPlayInfo) {
                    liveMediaPlayerGlue?.playerAdapter?.callback?.onError(
                        player as? LVTPlayer, -1009,
                        videoFragment.context?.getString(
                            R.string.lb_media_player_error,
                            -1009, 0
                        )
                    )
                } else {
                    vodMediaPlayerGlue?.playerAdapter?.callback?.onError(
                        player as? LVTPlayer, -1009,
                        videoFragment.context?.getString(
                            R.string.lb_media_player_error,
                            -1009, 0
                        )
                    )
                }
                // The position is in milliseconds and seekingTime is in seconds, so 83,450 ms is
                // stored as 83.
                player?.getCurrentPosition()?.let {
                    LVPlayInfoDataManager.seekingTime =
                        ((player?.getCurrentPosition() ?: 0) / 1000).toInt()
                    AppLogManager.d(
                        TAG,
                        "1.Timeout seekingTime : ${LVPlayInfoDataManager.seekingTime}"
                    )
                }
                timeoutError(timeoutType)
            } else if (player == null) {
                timeoutError(timeoutType)
                VideoTimeoutManager.INSTANCE.stopTimer("TIMEOUT APPEAR")
            }
        }
    }

    /**
     * One listener instance is shared by the VOD and live glues.
     */
    private val onPlayerControlListener = LineTVPlayerControlListener()

    /**
     * Chooses the timer to arm from the player state and the ad flags. OPEN picks by ad state,
     * BUFFERING by whether the duration is known, and START only after a skipped ad.
     * videoAllComplete covers the remaining states, and any other case stops the timer.
     */
    private fun setProgressBarTimeout() {
        AppLogManager.d(
            "@@PlayerBackTimeoutDebug",
            "setProgressBarTimeout visiviable : " + videoFragment.progressBar.visibility + "  playerState : " + (player as? LVTPlayer)?.state + " player?.isPlayingAd()  " + player?.isPlayingAd() + " error1110 " + error1110 + " adLoad " + adLoad
        )
        if ((player as? LVTPlayer)?.state == LVState.PlayerState.OPEN) {
            // Leaves the timer untouched while the progress bar is GONE; only a VISIBLE or
            // INVISIBLE bar lets a timer start.
            if (videoFragment.progressBar.visibility != View.INVISIBLE && videoFragment.progressBar.visibility != View.VISIBLE) return
            val playInfo = LVPlayInfoDataManager.getPlayInfo()?.second
            if (videoFragment.progressBar != null) {
                // No ad is playing inside this branch, so the next test reduces to neither adLoad
                // nor error1110 being set. A content entry that is neither VOD nor live arms
                // nothing.
                if (player?.isPlayingAd() == false) {
                    if (player?.isPlayingAd() != false || !(adLoad || error1110)) {
                        AppLogManager.d("@@PlayerBackTimeoutDebug", "setProgressBarTimeout video")
                        if (playInfo is LVVODPlayInfo) {
                            VideoTimeoutManager.INSTANCE.startVideoTimeoutTimer(
                                LVType.ContentsType.VOD,
                                onTimerListener
                            )
                        } else if (playInfo is LVLIVEPlayInfo) {
                            VideoTimeoutManager.INSTANCE.startVideoTimeoutTimer(
                                LVType.ContentsType.LIVE,
                                onTimerListener
                            )
                        }
                    } else {
                        // An ad was loaded, or failed with 1110, but is not playing, so the
                        // TRAILER timer is used.
                        AppLogManager.d(
                            "@@PlayerBackTimeoutDebug",
                            "setProgressBarTimeout ad or error 1110"
                        )
                        VideoTimeoutManager.INSTANCE.startVideoTimeoutTimer(
                            LVType.ContentsType.TRAILER,
                            onTimerListener
                        )
                    }
                } else {
                    // An ad is playing while the player is still OPEN.
                    AppLogManager.d("@@PlayerBackTimeoutDebug", "setProgressBarTimeout first")
                    VideoTimeoutManager.INSTANCE.startVideoTimeoutTimer(
                        LVType.ContentsType.ADVERTISEMENT,
                        onTimerListener
                    )
                }
            }
        } else if ((player as? LVTPlayer)?.state == LVState.PlayerState.BUFFERING) {
            // A null duration counts as 0, which differs from C.TIME_UNSET and so is treated as a
            // known duration.
            val duration = player?.getDuration() ?: 0
            AppLogManager.d("@@PlayerBackTimeoutDebug", "duration : $duration")
            // A known duration means content is buffering, unless an ad was skipped or an ad
            // buffered earlier. C.TIME_UNSET or either flag falls through to the ad timers.
            if (duration.toLong() != C.TIME_UNSET && !adSkip && !adBufferingTimeout) {
                VideoTimeoutManager.INSTANCE.startVideoTimeoutTimer(
                    LVType.ContentsType.VOD,
                    onTimerListener
                )
            } else {
                // When several ad units are unfilled while buffering, the ADVERTISEMENT timer gets
                // an explicit 5L * 1000 argument; the other calls leave that argument at its
                // default.
                if (player?.isMultipleAdUnfilledBuffering() == true) {
                    VideoTimeoutManager.INSTANCE.startVideoTimeoutTimer(
                        LVType.ContentsType.ADVERTISEMENT,
                        onTimerListener, 5L * 1000
                    )
                } else {
                    VideoTimeoutManager.INSTANCE.startVideoTimeoutTimer(
                        LVType.ContentsType.ADVERTISEMENT,
                        onTimerListener
                    )
                }
            }
        } else if ((player as? LVTPlayer)?.state == LVState.PlayerState.START && adSkip) {
            VideoTimeoutManager.INSTANCE.startVideoTimeoutTimer(
                LVType.ContentsType.ADVERTISEMENT,
                onTimerListener
            )
        } else if (videoAllComplete) {
            VideoTimeoutManager.INSTANCE.startVideoTimeoutTimer(
                LVType.ContentsType.ADVERTISEMENT,
                onTimerListener
            )
        } else {
            // Any other state, such as PAUSE or END without the all-ads flag, cancels the running
            // timer.
            VideoTimeoutManager.INSTANCE.stopTimer("setProgressBarTimeout")
        }
    }

    /**
     * Attaches a new performance log sender after the base initialisation.
     */
    override fun init() {
        super.init()
        performanceLogSenderHelper = LVPerformanceLogSender()
    }

    /**
     * Logs the server-side switches and lets the base class start, then gives the content entry
     * (second) to PlayStatsInfoCollector; a null pair skips the statistics.
     */
    override fun startPlay(lvPlayInfo: Pair<LVPlayInfo, LVPlayInfo?>?) {
        val seeking = ConnInfoManager.vodThumbNailSeekingEnabled
        val preLoading = ConnInfoManager.thumbNailPreLoading
        val playerProxyEnable = ConnInfoManager.vodProxyEnabledEnabled
        AppLogManager.d(
            TAG, "seeking : " + seeking + " proxyEnabled :" + httpProxyEnabled + " preLoading :" +
                    preLoading + " proxyEnabled :" + playerProxyEnable
        )

        super.startPlay(lvPlayInfo)
        lvPlayInfo?.let {
            PlayStatsInfoCollector.INSTANCE.setPlayInfo(
                it.second
            )
        }
    }

    /**
     * Creates the player first because both glue builders read player. The second entry chooses
     * the path: live info goes live, and anything else, including null, goes to VOD.
     */
    override fun initPlayer(playInfo: Pair<LVPlayInfo?, LVPlayInfo?>?) {
        AppLogManager.d(
            TAG,
            "initPlayer(playInfo :" + playInfo + ") player " + player + " httpProxyEnabled : " + httpProxyEnabled
        )
        // The helpers take the pair as the player code builds it, with both entries non-null
        // types; a missing entry is still checked where it is read.
        @Suppress("UNCHECKED_CAST")
        val infoPair = playInfo as Pair<LVPlayInfo, LVPlayInfo>?
        initPlayerHelper(infoPair)
        if (playInfo?.second is LVLIVEPlayInfo) {
            initLivePlayer(infoPair)
        } else {
            initVODPlayer(infoPair)
        }
    }

    /**
     * 자막 화면 delegate layout 을 추가한다.
     */
    private fun setCaptionFrameLayout() {
        // Requires an attached activity, because requireContext below throws when the fragment is
        // detached.
        if (videoFragment.activity == null) return

        // The caption container goes inside the leanback controls dock; onCue later finds it by
        // R.id.caption_fragment and makes it visible.
        val playbackControlsDock = videoFragment.view?.findViewById<FrameLayout>(R.id.playback_controls_dock)
        if (playbackControlsDock != null) {
            val frameLayout = FrameLayout(videoFragment.requireContext()).apply {
                id = R.id.caption_fragment
                layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                    gravity = Gravity.CENTER
                }
                visibility = View.GONE
            }

            // Index 0 places the container before the dock's existing children, so it is drawn
            // beneath them.
            playbackControlsDock.addView(frameLayout, 0)
        }
    }

    /**
     * Builds the VOD glue around the current player and binds it to the fragment's glue host.
     * Duration and the stored seekingTime are copied from LVPlayInfoDataManager before the data
     * source is set; onHostDestroy zeroes seekingTime between sessions. init is raised so that
     * START requests history once.
     */
    private fun vodMediaGlueSetting(info: LVPlayInfo, playInfo: Pair<LVPlayInfo, LVPlayInfo>?) {
        // Caption UI is enabled only for a non-empty caption list; a null list counts as none.
        val useCaption: Boolean = if (info.captionList != null) {
            info.captionList!!.isNotEmpty()
        } else false
        vodMediaPlayerGlue = VODMediaPlayerGlue(
            VideoResolutionUtil.getApiContext(videoFragment as Fragment),
            this@LineTVPlayerController,
            useCaption,
            player as? LVTPlayer
        )
        vodMediaPlayerGlue?.setPlayerControllerListener(onPlayerControlListener)

        val mMediaPlayerGlueHost: VideoSupportFragmentGlueHost = VideoSupportFragmentGlueHost(
            videoFragment as VideoSupportFragment
        )
        vodMediaPlayerGlue?.setPlayInfo(playInfo as Pair<LVPlayInfo, LVPlayInfo?>?)
        vodMediaPlayerGlue?.setDuration(LVPlayInfoDataManager.duration.toLong())
        vodMediaPlayerGlue?.setSeekingTime(LVPlayInfoDataManager.seekingTime)
        vodMediaPlayerGlue?.host = mMediaPlayerGlueHost
        init = true
        vodMediaPlayerGlue?.playerAdapter?.setDataSource(0)
        playWhenReady(vodMediaPlayerGlue!!)
    }

    /**
     * Builds the live glue around the given player as its PlayerAdapter: a
     * LIVETimeMachineMediaPlayerGlue for time-machine content, otherwise a plain
     * LIVEMediaPlayerGlue. Live detail is applied only if updateLiveDetailInfo has already cached
     * one; later details reach the glue through updateLiveDetailInfo itself.
     */
    private fun liveMediaGlueSetting(
        info: LVPlayInfo,
        playInfo: Pair<LVPlayInfo, LVPlayInfo>?,
        players: LVTPlayer
    ) {
        val liveInfo = info as? LVLIVEPlayInfo
        liveMediaPlayerGlue =
            if (liveInfo != null && liveInfo.isLiveTimeMachine) LIVETimeMachineMediaPlayerGlue(
                VideoResolutionUtil.getApiContext(videoFragment as Fragment),
                this@LineTVPlayerController, players as PlayerAdapter?
            ) as LIVEMediaPlayerGlue<LVTPlayer> else
                LIVEMediaPlayerGlue(
                    VideoResolutionUtil.getApiContext(videoFragment as Fragment),
                    this@LineTVPlayerController, players as PlayerAdapter?
                ) as LIVEMediaPlayerGlue<LVTPlayer>
        liveMediaPlayerGlue!!.setPlayerControllerListener(onPlayerControlListener)
        val liveMediaPlayerGlueHost: VideoSupportFragmentGlueHost = VideoSupportFragmentGlueHost(
            videoFragment as VideoSupportFragment
        )
        liveMediaPlayerGlue?.setPlayInfo(playInfo as Pair<LVPlayInfo, LVPlayInfo?>?)
        liveDetailModel?.let {
            liveMediaPlayerGlue?.setLiveDetail(it)
        }
        liveMediaPlayerGlue?.host = liveMediaPlayerGlueHost
        liveMediaPlayerGlue?.playerAdapter?.setDataSource()
        playWhenReady(liveMediaPlayerGlue!!)
    }

    /**
     * Acts only on a non-empty caption list. It adds the caption container, corrects the stored
     * caption index, turns the chosen caption on or off in the player, and then tells the listener
     * which index is active.
     */
    private fun initCaptionSetting(info: LVPlayInfo) {
        if (info.captionList != null && info.captionList!!.isNotEmpty()) {
            AppLogManager.d(
                TAG,
                "initCaptionSetting currentCaptionIndex : " + LVPlayInfoDataManager.currentCaptionIndex
            )

            setCaptionFrameLayout()

            // Indices from -1 upward enter this branch. -1, 0 or an index past the list end is
            // replaced by getDefaultSelectCaption; for example, index 5 with four captions is
            // replaced.
            if (LVPlayInfoDataManager.currentCaptionIndex >= -1) {
                if (LVPlayInfoDataManager.currentCaptionIndex == -1 || LVPlayInfoDataManager.currentCaptionIndex == 0 || LVPlayInfoDataManager.currentCaptionIndex >= info.captionList!!.size) {
                    //값이 옳바르지 않을경우에는 기본 설정으로 셋팅한다.
                    LVPlayInfoDataManager.currentCaptionIndex = getDefaultSelectCaption(
                        info.captionList!!
                    )
                }

                //자막 셋팅을 다시 한다.
                val selectedLanguage = info.captionList!![LVPlayInfoDataManager.currentCaptionIndex].subtitleLanguage.languageCodeToDisplay
                (player as? LVTPlayer)?.enableCaption(selectedLanguage, info.captionList!![LVPlayInfoDataManager.currentCaptionIndex].displayName)
            } else if (LVPlayInfoDataManager.currentCaptionIndex > 0) {
                //예외 처리 인덱스 오류로 인해서 예외 처리
                var captionIndex = LVPlayInfoDataManager.currentCaptionIndex
                if (captionIndex >= info.captionList!!.size) {
                    captionIndex = info.captionList!!.size - 1
                    LVPlayInfoDataManager.currentCaptionIndex = captionIndex
                }
                val selectedLanguage = info.captionList!![captionIndex].subtitleLanguage.languageCodeToDisplay
                (player as? LVTPlayer)?.enableCaption(selectedLanguage, info.captionList!![LVPlayInfoDataManager.currentCaptionIndex].displayName)
            } else {
                (player as? LVTPlayer)?.disableCaption()
            }

            // Receives the final index, which may differ from the one stored before this method
            // ran.
            videoFragment.allListener?.onCreateSubTitleView(LVPlayInfoDataManager.currentCaptionIndex)
        }
    }

    /**
     * Picks a caption by locale language, preferring Thai, then English, then Korean. The loop
     * keeps the last index found for each language, and an index of 0 counts as not found. For
     * example, [blank, ko, en, th] returns 3 and [blank, ko, en] returns 2. A list with none of
     * these languages, or any exception during the scan, returns 1.
     */
    private fun getDefaultSelectCaption(info: List<LVCaptionInfo>): Int {
        val langTh = Language("th")
        val langKo = Language("ko")
        val langEn = Language("en")
        try {
            var thIndex = 0
            var koIndex = 0
            var enIndex = 0
            for ((index, value) in info.withIndex()) {
                if (value.subtitleLanguage.locale?.language == langKo.languageCode) {
                    //한국어
                    koIndex = index
                } else if (value.subtitleLanguage.locale?.language == langEn.languageCode) {
                    //영어
                    enIndex = index
                } else if (value.subtitleLanguage.locale?.language == langTh.languageCode) {
                    //태국어
                    thIndex = index
                }
            }

            if (thIndex > 0) {
                return thIndex
            } else if (enIndex > 0) {
                return enIndex
            } else if (koIndex > 0) {
                return koIndex
            }
        } catch (e: Throwable) {

        }
        //0번 인덱스는 빈값을 표시하기 위한 인덱스 로 가볍게 건너 뛴다.
        return 1
    }

    /**
     * Both glue builders and several recovery paths start playback through this method.
     */
    private fun playWhenReady(glue: PlaybackGlue) {
        onHostStart(glue)
    }

    /**
     * Stores channelId and caches the model for glues built later. Statuses other than LIVE and
     * UPCOMING show the live status view at once, with time 0. A null status also reaches that
     * view and is shown as LIVE_END.
     */
    fun updateLiveDetailInfo(tvliveDetailModel: TVLIVEDetailModel) {
        AppLogManager.d(TAG, "updateLiveDetailInfo")
        channelId = tvliveDetailModel.channelId

        liveMediaPlayerGlue?.setLiveDetail(tvliveDetailModel)
        liveDetailModel = tvliveDetailModel

        if (tvliveDetailModel.liveStatus != LiveStatusType.LIVE && tvliveDetailModel.liveStatus != LiveStatusType.UPCOMING) {
            videoFragment.allListener?.onCreateLivePlayStatusView(
                LVPlayStatusFragment.LiveStatusMode.convertLiveStatusToLiveStatusViewMode(
                    tvliveDetailModel.liveStatus ?: LiveStatusType.LIVE_END
                ),
                tvliveDetailModel.thumbnailUrl,
                tvliveDetailModel.channelId,
                0
            )
        }
    }

    /**
     * A prepared glue plays at once and counts a play start. An unprepared glue gets a
     * HostStartPlayerCallback instead, and no statistic is sent here in that case.
     */
    fun onHostStart(glue: PlaybackGlue) {
        AppLogManager.d("@@PlayerBackDestroy", "onHostStart()")
        if (glue.isPrepared) {
            glue.play()
            PlayStatsInfoCollector.INSTANCE.onPlayStarted()
        } else {
            glue.addPlayerCallback(HostStartPlayerCallback())
        }
    }

    /**
     * Pauses the glue that matches the content type. While an ad plays it logs play time for the
     * ad entry (first); otherwise it closes quality play and logs the content entry (second).
     */
    fun onHostPause() {
        AppLogManager.d("@@PlayerBackDestroy", "onHostPause()")

        LVPlayInfoDataManager.getPlayInfo()?.second?.let {
            when (it) {
                is LVVODPlayInfo -> vodMediaPlayerGlue?.pause()
                is LVLIVEPlayInfo -> liveMediaPlayerGlue?.pause()
            }
        }

        if (isAdPlaying()) {
            LVPlayInfoDataManager.getPlayInfo()?.first?.let {
                PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(it)
            }
        } else {
            LVPlayInfoDataManager.getPlayInfo()?.second?.let {
                PlayStatsInfoCollector.INSTANCE.endQualityPlay()
                PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(it)
            }
        }
    }

    fun onHostResume() {
        (player as? LVTPlayer)?.play()
    }

    /**
     * Logs the same way as onHostPause. It also saves the VOD watch position with adAllComplete
     * false, so a position is kept only past the first three seconds. resetHostDisconnect then
     * clears the seek-thumbnail providers.
     */
    fun onHostStop() {
        AppLogManager.d("@@PlayerBackDestroy", "onHostStop()")
        if (isAdPlaying()) {
            LVPlayInfoDataManager.getPlayInfo()?.first?.let {
                PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(it)
            }
        } else {
            LVPlayInfoDataManager.getPlayInfo()?.second?.let {
                PlayStatsInfoCollector.INSTANCE.endQualityPlay()
                PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(it)
                saveWatchTime("HostStop", it, false)
            }
        }
        resetHostDisconnect()
    }

    /**
     * Tears down the server, caches and ads loader, detaches play info from both glues, and zeroes
     * seekingTime so the next glue receives no stored position.
     */
    fun onHostDestroy() {
        AppLogManager.d("@@PlayerBackDestroy", "onHostDestroy()")
        onPlaybackDisConnect("onPlaybackDisConnect")
        vodMediaPlayerGlue?.setPlayInfo(null)
        liveMediaPlayerGlue?.setPlayInfo(null)
        LVPlayInfoDataManager.seekingTime = 0
    }

    /**
     * Ends the statistics session and stops, releases and clears the server. It then empties the
     * play-response and HLS manifest caches, releases the ads loader, stops the live timer and
     * zeroes the stored duration.
     */
    fun onPlaybackDisConnect(Tag: String) {
        PlayStatsInfoCollector.INSTANCE.onPlayEnded()

        if (server != null) {
            server!!.stop()
            server!!.release()
        }
        server = null
        PlayResponseLRUCache.getInstance().playResponseLru.evictAll()
        HLSManifestSwitchManager.clearCache()

        (player as? LVTPlayer)?.releaseAdsLoader()
        LVLIVEStatusTimerManager.INSTANCE.stopLiveTimer()
        LVPlayInfoDataManager.duration = 0f
    }

    /**
     * Logs play time for the ad or content entry. It then resets both seek providers and clears
     * the thumbnail cache of whichever provider type each glue holds.
     */
    private fun resetHostDisconnect() {
        AppLogManager.d(
            "@@PlayerBackDebug",
            "resetHostDisconnect():vodMediaPlayerGlue  " + this.vodMediaPlayerGlue + "  player : " + player
        )
        if (isAdPlaying()) {
            LVPlayInfoDataManager.getPlayInfo()?.first?.let {
                PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(it)
            }
        } else {
            LVPlayInfoDataManager.getPlayInfo()?.second?.let {
                PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(
                    it
                )
            }
        }
        vodMediaPlayerGlue?.getSeekProvider()?.reset()
        liveMediaPlayerGlue?.getSeekProvider()?.reset()

        (vodMediaPlayerGlue?.getSeekProvider() as? PlaybackSeekAsyncDataProvider)?.resetCache()
        (liveMediaPlayerGlue?.getSeekProvider() as? LIVETimeMachinePlaybackSeekAsyncDataProvider)?.resetCache()
    }

    /**
     * Refreshes lastStateIsAdPlaying whenever a player exists. After player is set to null
     * (errorDisConnect, timeouts, detachHost), callers get the last value seen rather than false.
     */
    override fun isAdPlaying(): Boolean {
            if (player != null)
                lastStateIsAdPlaying = player!!.isPlayingAd()
            return lastStateIsAdPlaying
        }


    /**
     * True only when a player exists, is not playing and sits in PAUSE or OPEN; a missing player
     * or state gives false.
     */
    fun onStop(): Boolean {
        AppLogManager.d("@@PlayerBackDestroy", "isplaying : " + (player as? LVTPlayer)?.isPlaying + " " + (player as? LVTPlayer)?.state)
        if ((player as? LVTPlayer)?.isPlaying != null && (player as? LVTPlayer)?.state != null) {
            if ((player as? LVTPlayer)?.isPlaying == false && ((player as? LVTPlayer)?.state == LVState.PlayerState.PAUSE || (player as? LVTPlayer)?.state == LVState.PlayerState.OPEN)) {
                return true
            }
        }
        return false
    }

    /**
     * Acts only for auto quality. It takes the shorter side of the decoded format, looks for the
     * quality entry whose shorter side matches, and stores the resulting height as
     * autoQualityPlayHeight. For example, a 1280 x 720 format gives 720.
     */
    private fun checkQualityChanged() {
        AppLogManager.d(TAG, "checkQualityChanged()")
        val lvPlayInfo =
            LVPlayInfoDataManager.getPlayInfo()?.second
        if (lvPlayInfo == null ||
            lvPlayInfo.currentQualityInfo == null ||
            !lvPlayInfo.currentQualityInfo!!.isAutoQuality
        ) {
            return
        }
        val format = (player as? LVTPlayer)?.getVideoFormat() ?: return
        // The shorter side makes portrait and landscape compare the same way: 720 x 1280 and 1280
        // x 720 both give 720.
        val height = min(format.width, format.height)
        AppLogManager.d(TAG, "checkQualityChanged() " + format.width + " " + format.height)
        val matchQuality = LVPlayInfoDataManager.getPlayInfo()!!.second!!.qualityList?.firstOrNull {
            height == min(it.width, it.height)
        }
        val quantHeight = VideoResolution.getVideoResolutionHeightFromVideoHeight(matchQuality)
        // When the quality lookup yields 0, for example when no entry matched, the nearest
        // standard height for the short side is used instead.
        val revisedHeight =
            if (quantHeight != 0) quantHeight else VideoResolution.getNearHeight(
                min(format.width, format.height)
            )
        LVPlayInfoDataManager.getPlayInfo()!!.second!!.currentQualityInfo!!
            .autoQualityPlayHeight = revisedHeight
        AppLogManager.d(
            TAG, "checkQualityChanged() - "
                    + format.width + " x " + format.height + ", revisedHeight = " + revisedHeight
        )
    }

    /**
     * Resets and removes the seek providers and clears the host callbacks on both glues before
     * dropping the glues and the player reference.
     */
    override fun detachHost() {
        AppLogManager.d("@@PlayerBackDestroy", "detachHost")
        vodMediaPlayerGlue?.getSeekProvider()?.reset()
        liveMediaPlayerGlue?.getSeekProvider()?.reset()

        vodMediaPlayerGlue?.setSeekProvider(null)
        liveMediaPlayerGlue?.setSeekProvider(null)
        vodMediaPlayerGlue?.host?.setHostCallback(null)
        liveMediaPlayerGlue?.host?.setHostCallback(null)
        vodMediaPlayerGlue = null
        liveMediaPlayerGlue = null
        player = null
    }


    override fun createPlayerReady(isToPrepare: Boolean) {
        super.createPlayerReady(isToPrepare)
    }

    override fun firstFrame() {
        super.firstFrame()
    }

    override fun preparePlayer() {
        super.preparePlayer()
    }

    open override fun contentLoadingStarted() {
        super.contentLoadingStarted()
    }

    open override fun onLoadingChanged(isLoading: Boolean, bufferedPosition: Long?, bufferedPercentage: Int) {
        super.onLoadingChanged(isLoading, bufferedPosition, bufferedPercentage)
    }

    /**
     * Marks a completed seek; START, END and the ADVERTISE timeout retry clear the flag again.
     */
    open override fun onSeekProcessed() {
        super.onSeekProcessed()
        seeking = true
    }

    /**
     * Keeps quality statistics in step with buffering and arms the timeout for the stall.
     * BUFFERING_START during content may instead end a finished time-machine stream; during an ad
     * it only sets adBufferingTimeout before arming. BUFFERING_END closes the buffering statistic
     * and, for content, restarts quality play and clears the player's seeking flag.
     */
    open override fun bufferingStateChanged(bufferingState: LVState.BufferingState, percent: Int) {
        super.bufferingStateChanged(bufferingState, percent)
        AppLogManager.d(
            TAG,
            "bufferingStateChanged(bufferingState = " + bufferingState + ", percent = " + percent + "), "
                    + "seeking = " + player?.isSeeking()
        )
        when (bufferingState) {
            LVState.BufferingState.BUFFERING_START -> {
                if (!isAdPlaying()) {
                    PlayStatsInfoCollector.INSTANCE.endQualityPlay()
                    LVPlayInfoDataManager.getPlayInfo()?.second?.let {
                        AppLogManager.d(
                            TAG, "it is LVLIVEPlayInfo = " + (it is LVLIVEPlayInfo) +
                                    ", it.isLiveTimeMachine = " + (it as? LVLIVEPlayInfo)?.isLiveTimeMachine +
                                    ", it.liveStatus = " + (it as? LVLIVEPlayInfo)?.liveStatus +
                                    ", player?.getCurrentPosition() = " + player?.getCurrentPosition() +
                                    ", player?.getDuration() = " + player?.getDuration()
                        )
                        // 끝에 도달 한 경우에는 라이브를 종료 한다.
                        if (it is LVLIVEPlayInfo) {
                            // An archived time-machine stream (status neither UPCOMING nor LIVE)
                            // that stalls within 10 seconds of its duration is treated as
                            // finished. For example, duration 3,600,000 ms and position 3,592,500
                            // ms differ by 7,500, so the player is released, the completion
                            // callback and statistics run, the status view is shown, and no
                            // timeout is armed.
                            if (it.isLiveTimeMachine && it.liveStatus != LiveStatusType.UPCOMING && it.liveStatus != LiveStatusType.LIVE) {
                                if (abs((player?.getCurrentPosition()
                                        ?: 0) - (player?.getDuration() ?: 0)) <= 10 * 1000
                                ) {
                                    //player가 끝난 경우
                                    liveMediaPlayerGlue?.playerAdapter?.releaseAdsLoader()
                                    liveMediaPlayerGlue?.playerAdapter?.releasePlayer()
                                    liveMediaPlayerGlue?.playerAdapter?.callback?.onPlayCompleted(
                                        liveMediaPlayerGlue?.playerAdapter as? LVTPlayer
                                    )
                                    LVLIVEStatusTimerManager.INSTANCE.stopLiveTimer()
                                    PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(it)
                                    PlayStatsInfoCollector.INSTANCE.endQualityPlay()
                                    PlayStatsInfoCollector.INSTANCE.onPlayEnded()

                                    val thumbnailUrl = it.liveThumbnailUrl
                                    videoFragment.allListener?.onCreateLivePlayStatusView(
                                        LVPlayStatusFragment.LiveStatusMode.convertLiveStatusToLiveStatusViewMode(
                                            it.liveStatus ?: LiveStatusType.LIVE_END
                                        ),
                                        thumbnailUrl ?: "",
                                        channelId ?: "",
                                        0
                                    )
                                    return
                                }
                            }
                        }
                        // Otherwise buffering is recorded against the current quality.
                        it.currentQualityInfo?.let { info ->
                            PlayStatsInfoCollector.INSTANCE.startQualityBuffering(info)
                        }
                    }

                    // Near the end of known-duration content the timeout is armed and the method
                    // returns. For example, duration 60,000 ms and position 58,700 ms give 58,500
                    // ≤ 58,700. Other content reaches the same call below.
                    if (player?.getDuration() != null && (player?.getDuration() ?: 0) > 0) {
                        if ((player?.getDuration() ?: 0) - 1500 <= (player
                                ?.getCurrentPosition() ?: 0)
                        ) {
                            setProgressBarTimeout()
                            return
                        }
                    }
                } else {
                    // The flag makes setProgressBarTimeout pick the ADVERTISEMENT timer for this
                    // and later buffering.
                    adBufferingTimeout = true
                }

                setProgressBarTimeout()
            }

            LVState.BufferingState.BUFFERING_END -> {
                // Reported for both ads and content, with the current ad state passed along.
                PlayStatsInfoCollector.INSTANCE.endQualityBuffering(isAdPlaying())
                if (!isAdPlaying()) {
                    LVPlayInfoDataManager.getPlayInfo()?.second?.let {
                        // currentQualityInfo 정보를 정상적으로 받아와서 전달
                        it.currentQualityInfo?.let { info ->
                            PlayStatsInfoCollector.INSTANCE.endQualityInitialize()
                            PlayStatsInfoCollector.INSTANCE.startQualityPlay(info)
                        }
                    }
                    player?.setSeeking(false)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Acts only on HLS manifests outside ads, and only for live content. It records the player
     * duration as the content duration. For time-machine streams it also forwards every segment
     * URL of the media playlist and the first segment's duration, converted from microseconds to
     * milliseconds (6,000,000 becomes 6,000).
     */
    override fun onTimelineChanged(
        timeline: Timeline?,
        manifest: Any?,
        reason: Int
    ) {
        super.onTimelineChanged(timeline, manifest, reason)
        AppLogManager.d(
            TAG,
            "onTimelineChanged($timeline , $manifest , $reason, isAdPlaying() ${isAdPlaying()}) "
                    + "player?.state " + (player as? LVTPlayer)?.state
        )

        if (manifest is HlsManifest) {
            isAdPlaying()

            if (!isAdPlaying()) {
                LVPlayInfoDataManager.getPlayInfo()?.let {
                    it.second?.let { it2 ->
                        if (it2 is LVLIVEPlayInfo) {
                            PlayStatsInfoCollector.INSTANCE.setContentsDuration(player?.getDuration()?.toLong() ?: 0L)
                            if (it2.isLiveTimeMachine) {
                                val playlist = manifest.mediaPlaylist
                                if (playlist != null) {
                                    (liveMediaPlayerGlue as? LIVETimeMachineMediaPlayerGlue<*>)?.callbackOnMediaPlaylistUpdate(
                                        playlist.segments.map { segment -> segment.url },
                                        C.usToMs(playlist.segments[0].durationUs)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        super.onTracksChanged(trackGroups, trackSelections)
        AppLogManager.d(TAG, "onTracksChanged($trackGroups , $trackSelections , isAdPlaying() ${isAdPlaying()})")
    }

    /**
     * First restarts a glue whose player is not playing. A VOD restart returns at once, so the
     * bookkeeping below runs for VOD only when the player is already playing; a live restart
     * continues. An ad-insertion discontinuity with no ad playing marks the switch from ad to
     * content.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        super.onPositionDiscontinuity(reason)
        AppLogManager.d(
            TAG,
            "onPositionDiscontinuity isAdPlaying : " + isAdPlaying() + ", state: " + (player as? LVTPlayer)?.state + ", reason: " + reason
        )

        if (player?.isPlaying() == false) {
            if (vodMediaPlayerGlue != null) {
                playWhenReady(vodMediaPlayerGlue!!)
                return
            } else if (liveMediaPlayerGlue != null) {
                playWhenReady(liveMediaPlayerGlue!!)
            }
        }

        if (ContinuityContent.DISCONTINUITY_REASON_AD_INSERTION == ContinuityContent.getValue(reason) && !isAdPlaying()) {
                LVPlayInfoDataManager.getPlayInfo()?.second?.let {
                    // The stored duration is in seconds, so 1,425.5 becomes 1,425,500 ms.
                    PlayStatsInfoCollector.INSTANCE.setContentsDuration((LVPlayInfoDataManager.duration * 1000).toLong())
                    PlayStatsInfoCollector.INSTANCE.sendPlayCountLog(it)
                    it.currentQualityInfo?.let { info ->
                        PlayStatsInfoCollector.INSTANCE.endQualityInitialize()
                        PlayStatsInfoCollector.INSTANCE.startQualityPlay(info)
                    }
                    if (it is LVVODPlayInfo) {
                        checkAdultVideo()

                        // History is requested only when the player is already at START with init
                        // still raised; init is then lowered so that START does not request it
                        // again.
                        if (checkHistoryAdd()) {
                            requestHistoryAdd()
                            init = false
                        }
                    } else if (it is LVLIVEPlayInfo) {
                        LVLIVEStatusTimerManager.INSTANCE.startLiveTimerTimer(
                            it.liveStatus,
                            onLiveTimerListener,
                            it.isLiveTimeMachine
                        )
                        requestLiveStatus()
                    }
                }

        }
    }

    override fun onPlayerRelease(isAdPlaying: Boolean, lastPositionMs: Long) {
        super.onPlayerRelease(isAdPlaying, lastPositionMs)
    }

    /**
     * Tells the listener which clip number started.
     */
    override fun videoStart() {
        super.videoStart()
        videoFragment.allListener?.onVideoStart(LVPlayInfoDataManager.currentClipNo)
    }

    /**
     * Re-derives the auto-quality height whenever the video size changes.
     */
    override fun videoSizeChanged(width: Int, height: Int) {
        super.videoSizeChanged(width, height)
        this.checkQualityChanged()
    }

    /**
     * Updates statistics, timers and flags for each player state. INIT starts quality statistics
     * once per controller. START stops the timeout and begins content reporting. PAUSE and STOP
     * close quality play for content. END finishes the clip once.
     */
    open override fun onStateChanged(currentWindowIndex: Int?, state: LVState.PlayerState) {
        super.onStateChanged(currentWindowIndex, state)
        AppLogManager.d(
            TAG,
            "stateChangeListener - player.isPlayingAd() :" + player?.isPlayingAd() + " duration : " + player?.getDuration() + " state :" + state
        )
        when (state) {
            LVState.PlayerState.INIT -> {
                if (isOpenFirstTime) {
                    //쿼리티 변경에 대한 부분
                    isAdPlaying()
                    // At INIT, uses the ad entry's quality while an ad plays and the content
                    // entry's quality otherwise.
                    if (isAdPlaying()) {
                        LVPlayInfoDataManager.getPlayInfo()?.first
                    } else {
                        LVPlayInfoDataManager.getPlayInfo()?.second
                    }?.currentQualityInfo?.let { // currentQualityInfo 정보를 정상적으로 받아와서 전달
                        PlayStatsInfoCollector.INSTANCE.changeQuality(it)
                        PlayStatsInfoCollector.INSTANCE.startQualityInitialize(it)
                    }
                    isOpenFirstTime = false
                }
            }

            LVState.PlayerState.START -> {
                // Playback has started, so any pending stall timer is cancelled first.
                VideoTimeoutManager.INSTANCE.stopTimer("START")

                videoFragment.setPreLoadingImage(false)

                if (player?.isPlayingAd() == true) {
                    AppLogManager.d(TAG, "AD START")
                } else {
                    // Falls back to the stored duration in seconds times 1000 when the player has
                    // no duration.
                    PlayStatsInfoCollector.INSTANCE.setContentsDuration(player?.getDuration()?.toLong() ?: (LVPlayInfoDataManager.duration * 1000).toLong())
                    PlayStatsInfoCollector.INSTANCE.sendPlayCountLog(LVPlayInfoDataManager.getPlayInfo()?.second)
                    LVPlayInfoDataManager.getPlayInfo()?.second?.let {
                        it.currentQualityInfo?.let { info ->
                            PlayStatsInfoCollector.INSTANCE.endQualityInitialize()
                            PlayStatsInfoCollector.INSTANCE.startQualityPlay(info)
                        }
                    }
                    val lvPlayInfo = LVPlayInfoDataManager.getPlayInfo()?.second
                    if (lvPlayInfo is LVLIVEPlayInfo) {
                        LVLIVEStatusTimerManager.INSTANCE.startLiveTimerTimer(
                            lvPlayInfo.liveStatus,
                            onLiveTimerListener,
                            lvPlayInfo.isLiveTimeMachine
                        )
                        requestLiveStatus()
                    } else if (lvPlayInfo is LVVODPlayInfo && init) {
                        requestHistoryAdd()
                        init = false
                    }
                    AppLogManager.d(TAG, "START VOD")

                    // The stored resume position is zeroed once content starts.
                    LVPlayInfoDataManager.seekingTime = 0
                }

                // The ad progress flags are cleared whether an ad or content started, and the
                // progress bar is hidden.
                seeking = false
                error1110 = false
                adLoad = false
                videoFragment.progressBarManager.hide()
            }

            LVState.PlayerState.PAUSE, LVState.PlayerState.STOP -> if (!isAdPlaying()) {
                PlayStatsInfoCollector.INSTANCE.endQualityPlay()
            }

            LVState.PlayerState.END -> {
                AppLogManager.d("@@PlayerBackTimeoutDebug", "(END) $videoComplete")
                if (!isAdPlaying()) {
                    PlayStatsInfoCollector.INSTANCE.endQualityPlay()
                }

                // Because of videoComplete this runs once; onAdsAllComplete checks the same flag
                // and timeoutError sets it, so the end is not reported twice.
                if (!videoComplete) {
                    AppLogManager.d(
                        "@@PlayerBackTimeoutDebug", "(END) onStateChanged(release onStateChanged) currentIndx "
                                + LVPlayInfoDataManager.currentClipIndex + " LineTVPlayInfoDataManager.INSTANCE.clipNos : "
                                + LVPlayInfoDataManager.clipNos
                    )
                    videoComplete = true
                    // adAllComplete true makes saveWatchTime store the full duration for any
                    // position past three seconds.
                    saveWatchTime("PlayerState End ", LVPlayInfoDataManager.getPlayInfo()?.second, true)

                    videoFragment.allListener?.onVideoEnd(
                        LVPlayInfoDataManager.currentClipIndex,
                        LVPlayInfoDataManager.clipNos ?: emptyList()
                    )


                    noAd = false
                    error1110 = false
                    adLoad = false
                }

                seeking = false
                VideoTimeoutManager.INSTANCE.stopTimer("END")
            }

            else -> {
            }
        }
    }

    /**
     * Handles the error in order. A behind-live-window error resets and restarts the live glue. An
     * error on archived live content ends the stream and shows the status view. Anything else is
     * reported to statistics, tears the player down through errorDisConnect and reaches the
     * listener. Exceptions raised inside are logged to the server instead of propagating.
     */
    override fun onPlayerError(errorException: Exception) {
        super.onPlayerError(errorException)

        try {

            LVPlayInfoDataManager.getPlayInfo()?.second?.let {
                AppLogManager.d(
                    TAG, "it is LVLIVEPlayInfo = " + (it is LVLIVEPlayInfo) +
                            ", it.isLiveTimeMachine = " + (it as? LVLIVEPlayInfo)?.isLiveTimeMachine +
                            ", it.liveStatus = = " + (it as? LVLIVEPlayInfo)?.liveStatus +
                            ", player?.getCurrentPosition() = " + player?.getCurrentPosition() +
                            ", player?.getDuration() = " + player?.getDuration()
                )
                // The SDK error code is compared as the string form carried in the exception
                // message.
                if (errorException.message == LVErrorCode.SOURCE_BEHINDLIVEWINDOWEXCEPTION.code.toString()) {
                    liveMediaPlayerGlue?.playerAdapter?.resetPlayer()
                    liveMediaPlayerGlue?.playerAdapter?.setDataSource()
                    playWhenReady(liveMediaPlayerGlue!!)
                    return

                }
                // Archived live content gets the same end-of-stream sequence as a stall near the
                // end in bufferingStateChanged.
                if (it is LVLIVEPlayInfo) {
                    if (it.liveStatus != LiveStatusType.UPCOMING && it.liveStatus != LiveStatusType.LIVE) {

                        liveMediaPlayerGlue?.playerAdapter?.releaseAdsLoader()
                        liveMediaPlayerGlue?.playerAdapter?.releasePlayer()
                        liveMediaPlayerGlue?.playerAdapter?.callback?.onPlayCompleted(
                            liveMediaPlayerGlue?.playerAdapter as? LVTPlayer
                        )
                        LVLIVEStatusTimerManager.INSTANCE.stopLiveTimer()
                        PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(it)
                        PlayStatsInfoCollector.INSTANCE.endQualityPlay()
                        PlayStatsInfoCollector.INSTANCE.onPlayEnded()

                        val thumbnailUrl = it.liveThumbnailUrl
                        videoFragment.allListener?.onCreateLivePlayStatusView(
                            LVPlayStatusFragment.LiveStatusMode.convertLiveStatusToLiveStatusViewMode(
                                it.liveStatus ?: LiveStatusType.LIVE_END
                            ),
                            thumbnailUrl ?: "",
                            channelId ?: "",
                            0
                        )
                        return
                    }

                }
            }

            // A non-null message reports the Player_CommonError_10000 resource as an integer, and
            // a null message reports Player_CommonError_99999. Both resources must hold digits, or
            // Integer.parseInt throws into the catch below.
            if (errorException.message is String) {
                PlayStatsInfoCollector.INSTANCE.onPlayerError(
                    Integer.parseInt(
                        videoFragment.getString(R.string.Player_CommonError_10000)
                    )
                )
            } else {
                var error = errorException.message
                if (error == null) {
                    error = videoFragment.getString(R.string.Player_CommonError_99999)
                }
                PlayStatsInfoCollector.INSTANCE.onPlayerError(Integer.parseInt(error))
            }

            LVPlayInfoDataManager.seekingTime = vodMediaPlayerGlue?.currentPosition?.toInt() ?: 0
            AppLogManager.d(
                "@@PlayerBackDebug",
                "PlayError :" + LVPlayInfoDataManager.seekingTime
            )

            val message = errorException.message
            // errorDisConnect sets seekingTime again from the player position in seconds, then
            // releases the player.
            errorDisConnect(message ?: "")
            // The exception reaches the listener when any of the three network checks passes.
            // Otherwise the user sees the no-network message instead.
            if (NetworkUtil.isNetworkAvailable() || NetworkUtil.isWifiConnected() || NetworkUtil.isWireConnected()) {
                videoFragment.allListener?.onPlayError(errorException)
            } else {
                Exception(videoFragment.getString(R.string.Common_NoNetwork))
                    .also {
                        videoFragment.allListener?.onPlayError(it)
                    }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            AppLogManager.eToServer("[PlayerException]", "Exception : ", e)
        }
    }

    /**
     * Subtitles are shown only for a selected caption index above 0 and only if the container
     * added by setCaptionFrameLayout exists; otherwise the cue is dropped. A null text is sent as
     * an empty string.
     */
    override fun onCue(text: String?) {
        AppLogManager.d(
            TAG,
            "LineTVPlayInfoDataManager.INSTANCE.currentCaptionIndex :" + LVPlayInfoDataManager.currentCaptionIndex + " text :" + text
        )
        if (LVPlayInfoDataManager.currentCaptionIndex > 0) {
            val fragment = videoFragment.activity?.findViewById<View>(R.id.caption_fragment)
            if (fragment is FrameLayout) {
                fragment.visibility = View.VISIBLE

                videoFragment.allListener?.onSendSubTitle(text ?: "")
            }
        }
    }

    override fun seekStart(time: Long) {
        super.seekStart(time)
    }

    override fun seekCompletion(seekTo: Long) {
        super.seekCompletion(seekTo)
    }

    override fun onAdsRequestStart() {
        super.onAdsRequestStart()
        AppLogManager.d(TAG,"onAdsRequestStart")
    }

    override fun onAdsManagerLoaded(adGroupCount: Int) {
        super.onAdsManagerLoaded(adGroupCount)
    }

    override fun onAdUrlLoad(uri: Uri) {
        super.onAdUrlLoad(uri)
    }

    /**
     * Marks the ad as loaded and re-arms the timeout with that flag. When content has already
     * completed and the player is idle, the glue is restarted, with VOD taking precedence over
     * live.
     */
    open override fun onAdLoaded(sentContentComplete: Boolean) {
        super.onAdLoaded(sentContentComplete)
        AppLogManager.d(
            TAG,
            "LVAdsEventListener.adsEventListener onAdLoaded() videoComplete state  " + (player as? LVTPlayer)?.state + " duration :" + player?.getDuration()
        )
        adLoad = true
        setProgressBarTimeout()

        if (sentContentComplete && player?.isPlaying() == false) {
            if (vodMediaPlayerGlue != null) {
                playWhenReady(vodMediaPlayerGlue!!)
            } else if (liveMediaPlayerGlue != null) {
                playWhenReady(liveMediaPlayerGlue!!)
            }
        }
    }

    /**
     * Decides whether the ad is a pre-roll by finding the ad group at the current position and
     * checking that its time is 0. The millisecond position is scaled to microseconds, so 0 ms
     * maps to the group at 0 us. Missing state, no player or any lookup error leaves isPreAd
     * false.
     */
    open override fun onAdStarted(
        adPlaybackState: AdPlaybackState?,
        adId: String?,
        dealId: String?,
        creativeId: String?,
        isPreRoll: Boolean
    ) {
        super.onAdStarted(adPlaybackState, adId, dealId, creativeId, isPreRoll)
        AppLogManager.d(TAG, "LVAdsEventListener.adsEventListener onAdStarted()")
        var isPreAd = false

        if (adPlaybackState != null) {
            player?.getCurrentPosition()?.let { time ->
                isPreAd = try {
                    if (adPlaybackState.getAdGroup(adPlaybackState.getAdGroupIndexForPositionUs(
                            (time * 1000).toLong(), C.TIME_UNSET
                        )).timeUs == 0L
                    ) {
                        true
                    } else {
                        false
                    }
                } catch (e: Throwable) {
                    false
                }
            }
        }

        PlayStatsInfoCollector.INSTANCE.onAdvertisementPlayStarted(
            LVPlayInfoDataManager.getPlayInfo()?.first as? LVADPlayInfo, isPreAd
        )
    }

    open override fun onAdPlay(adPlaybackState: AdPlaybackState?) {
        super.onAdPlay(adPlaybackState)
        AppLogManager.d(TAG, "LVAdsEventListener.adsEventListener onAdPlay()")
    }

    /**
     * Keeps the paused ad state and its listener in the internal fields, replacing any earlier
     * ones.
     */
    override fun onAdPause(
        eventListener: AdsLoader.EventListener,
        adPlaybackState: AdPlaybackState?
    ) {
        super.onAdPause(eventListener, adPlaybackState)
        this.adPlaybackState = adPlaybackState
        adEventListener = eventListener
        AppLogManager.d(TAG, "LVAdsEventListener.adsEventListener onAdPause():adPlaybackState $adPlaybackState")
    }

    /**
     * Saves the position in seconds, releases the server and the player, and drops the player
     * reference. It then reports Player_CommonError_99999 with the given message, plus a state
     * change, through the glue callback for the content type. Nothing is reported when there is no
     * content entry.
     */
    private fun errorDisConnect(error: String) {
        LVPlayInfoDataManager.seekingTime = ((player?.getCurrentPosition() ?: 0) / 1000).toInt()
        AppLogManager.d(
            "@@PlayerBackTimeoutDebug",
            "errorDisConnect : " + LVPlayInfoDataManager.seekingTime + "  error : " + error
        )
        server?.release()
        player?.releasePlayer()
        player = null

        val lvPlayerInfo =
            LVPlayInfoDataManager.getPlayInfo()?.second
        if (lvPlayerInfo != null) {
            if (lvPlayerInfo is LVLIVEPlayInfo) {
                liveMediaPlayerGlue?.playerAdapter?.callback?.onError(
                    liveMediaPlayerGlue?.playerAdapter as? LVTPlayer,
                    Integer.parseInt(
                        videoFragment.getString(R.string.Player_CommonError_99999)
                    ),
                    error
                )
                liveMediaPlayerGlue?.playerAdapter?.callback?.onPlayStateChanged(
                    liveMediaPlayerGlue?.playerAdapter as? LVTPlayer
                )
            } else {
                vodMediaPlayerGlue?.playerAdapter?.callback?.onError(
                    vodMediaPlayerGlue?.playerAdapter as? LVTPlayer,
                    Integer.parseInt(
                        videoFragment.getString(R.string.Player_CommonError_99999)
                    ),
                    error
                )
                vodMediaPlayerGlue?.playerAdapter?.callback?.onPlayStateChanged(
                    vodMediaPlayerGlue?.playerAdapter as? LVTPlayer
                )
            }
        }
    }

    open override fun onAdClick(adPlaybackState: AdPlaybackState?) {
        super.onAdClick(adPlaybackState)
        AppLogManager.d(TAG, "LVAdsEventListener.adsEventListener onAdClick()")
    }

    /**
     * Records the ad as skipped, sets adSkip and re-arms the timeout; with adSkip set, START and
     * BUFFERING both pick the ADVERTISEMENT timer. Live content then starts its status timer, asks
     * for status and refreshes the glue label; VOD runs the adult check.
     */
    open override fun onAdSkip(adPlaybackState: AdPlaybackState?, isLastAd: Boolean) {
        super.onAdSkip(adPlaybackState, isLastAd)
        AppLogManager.d(TAG, "LVAdsEventListener.adsEventListener onAdSkip()")
        PlayStatsInfoCollector.INSTANCE.onAdvertisementPlayComplete(
            LVPlayInfoDataManager.getPlayInfo()?.first as? LVADPlayInfo, true
        )
        adSkip = true
        setProgressBarTimeout()

        when (val lvPlayInfo =
            LVPlayInfoDataManager.getPlayInfo()?.second) {
            is LVLIVEPlayInfo -> {
                LVLIVEStatusTimerManager.INSTANCE.startLiveTimerTimer(
                    lvPlayInfo.liveStatus,
                    onLiveTimerListener,
                    lvPlayInfo.isLiveTimeMachine
                )
                requestLiveStatus()
                liveMediaPlayerGlue?.setUpdateLabel()
            }

            is LVVODPlayInfo -> {
                checkAdultVideo()
                AppLogManager.d(
                    TAG,
                    "onAdSkip() adplaying : " + player?.isPlayingAd() + " seekTime : " + LVPlayInfoDataManager.seekingTime
                )
            }

            else -> {
                AppLogManager.d(TAG, "else playInfo")
            }
        }
    }

    /**
     * Reports a normal ad completion, passing false where onAdSkip passes true.
     */
    open override fun onAdComplete(adPlaybackState: AdPlaybackState?, adDurationMs: Long?) {
        super.onAdComplete(adPlaybackState, adDurationMs)

        AppLogManager.d(TAG, "LVAdsEventListener.adsEventListener onAdComplete()")
        PlayStatsInfoCollector.INSTANCE.onAdvertisementPlayComplete(
            LVPlayInfoDataManager.getPlayInfo()?.first as? LVADPlayInfo, false
        )
    }

    /**
     * Acts only when content has also completed. It logs play time and, if END has not already
     * run, performs the end sequence with a player reset. videoAllComplete is then set and the
     * timeout re-armed, so a buffering player later takes the videoAllComplete path in
     * timeoutError.
     */
    open override fun onAdsAllComplete(contentComplete: Boolean, adPlaybackState: AdPlaybackState?) {
        super.onAdsAllComplete(contentComplete, adPlaybackState)

        AppLogManager.d(
            TAG,
            "LVAdsEventListener.adsEventListener onAdAllComplete() :" + videoComplete + " contentComplete " + contentComplete
        )

        if (contentComplete) {
            LVPlayInfoDataManager.getPlayInfo()?.second?.let {
                PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(it)
                if (!videoComplete) {
                    AppLogManager.d(
                        "@@PlayerBackTimeoutDebug", "onAdsAllComplete " + contentComplete + "  currentClipIndex : " +
                                LVPlayInfoDataManager.currentClipIndex + " LineTVPlayInfoDataManager.INSTANCE.clipNos : " +
                                LVPlayInfoDataManager.clipNos

                    )
                    saveWatchTime("AllAdsComplte", LVPlayInfoDataManager.getPlayInfo()?.second, true)

                    // resetPlayer runs before videoComplete is set; it releases the ads loader and
                    // player and fires the completion callback.
                    resetPlayer()
                    videoComplete = true
                    noAd = false
                    videoFragment.allListener?.onVideoEnd(
                        LVPlayInfoDataManager.currentClipIndex,
                        LVPlayInfoDataManager.clipNos ?: emptyList()
                    )
                }

                videoAllComplete = true
                setProgressBarTimeout()
            }
        }
    }

    /**
     * Returns at once when the fragment has no context. Otherwise it pushes a play-state change
     * through the glue for the content type. An error whose message is exactly 1110, raised while
     * no ad plays, sets error1110 and re-arms the timeout, which then uses the TRAILER timer in
     * OPEN state.
     */
    open override fun onAdError(e: Exception) {
        super.onAdError(e)

        AppLogManager.d(TAG, "error : $e")

        if (videoFragment.context == null) return
        LVPlayInfoDataManager.getPlayInfo()?.second?.let {
            if (it is LVLIVEPlayInfo) {
                liveMediaPlayerGlue?.playerAdapter?.callback?.onPlayStateChanged(
                    player as? LVTPlayer
                )
            } else {
                vodMediaPlayerGlue?.playerAdapter?.callback?.onPlayStateChanged(
                    player as? LVTPlayer
                )
            }
        }
        if (e?.message.equals("1110", false)) {
            if (player != null && !player!!.isPlayingAd()) {
                error1110 = true
                setProgressBarTimeout()
            }
        }
    }

    override fun onAdError(e: Exception, adGroupIndex: Int, adPlaybackState: AdPlaybackState?, updateAdState: UpdateAdPlaybackStateListener?) {
        super.onAdError(e, adGroupIndex, adPlaybackState, updateAdState)
        AppLogManager.d(TAG, "error : $e adGroupIndex $adGroupIndex  ")
    }

    override fun onMoatEvent(event: String) {
        super.onMoatEvent(event)
        AppLogManager.d(TAG, "onMoatEvent error : $event")
    }
    /**
     * Hands the caption list to the caption screen through the static companion field, not through
     * the intent, and starts it with REQUEST_CAPTION_REQUEST.
     */
    fun createCaptionViewDetail(captionList: MutableList<LVCaptionInfo>?) {
        LineTVPlayerController.captionList = captionList
        val captionIntent = Intent(videoFragment.activity, CaptionDetailActivity::class.java)
        videoFragment.activity?.startActivityForResult(captionIntent, REQUEST_CAPTION_REQUEST)
    }

    /**
     * Index meanings: -1 only resumes, -2 turns captions off and stores 0, 0 selects the default
     * language, and a positive value selects that list entry. Repeating the current positive
     * index, or lacking play info or a caption list, also only resumes; for example, with index 2
     * active, requesting 2 resumes and requesting 3 enables entry 3. Afterwards a click-log event
     * and, when a VOD channel id exists, an END_SUBTITLE event are sent.
     */
    fun requestCaptionChange(requestCaptionIndex: Int) {
        val lvPlayerInfo =
            LVPlayInfoDataManager.getPlayInfo()?.second
        AppLogManager.d(TAG, "isSubTitle requestCaptionChange( requestCaptionIndex :$requestCaptionIndex)")

        if (lvPlayerInfo == null || lvPlayerInfo.captionList == null || (requestCaptionIndex > 0 && LVPlayInfoDataManager.currentCaptionIndex == requestCaptionIndex) || requestCaptionIndex == -1) {
            if (vodMediaPlayerGlue != null) {
                runPlaying()
            }
            return
        }

        LVPlayInfoDataManager.currentCaptionIndex = requestCaptionIndex
        lvPlayerInfo.captionIndex = requestCaptionIndex
        // Only positive indices set the caption info here; index 0 sets it after the default has
        // been chosen.
        if (requestCaptionIndex > 0) {
            (player as? LVTPlayer)?.currentCaptionInfo = lvPlayerInfo.captionList!![requestCaptionIndex]
        }
        if (requestCaptionIndex == -2) {//OFF일경우
            (player as? LVTPlayer)?.disableCaption()
            LVPlayInfoDataManager.currentCaptionIndex = 0 // caption값을 가지고 있지 않기 위한 처리.
            videoFragment.allListener?.onActionSubTitleShowHide(false)
        } else {
            if (requestCaptionIndex == 0 && lvPlayerInfo.captionList != null) {
                LVPlayInfoDataManager.currentCaptionIndex = getDefaultSelectCaption(
                    lvPlayerInfo.captionList!!
                )
                (player as? LVTPlayer)?.currentCaptionInfo = lvPlayerInfo.captionList!![LVPlayInfoDataManager.currentCaptionIndex]

                //자막 셋팅을 다시 한다.
                val selectedLanguage = lvPlayerInfo.captionList!![LVPlayInfoDataManager.currentCaptionIndex].subtitleLanguage.languageCodeToDisplay
                (player as? LVTPlayer)?.enableCaption(selectedLanguage, lvPlayerInfo.captionList!![LVPlayInfoDataManager.currentCaptionIndex].displayName)
            } else if (requestCaptionIndex > 0 && lvPlayerInfo.captionList != null) {
                LVPlayInfoDataManager.currentCaptionIndex = requestCaptionIndex

                (player as? LVTPlayer)?.let { player ->
                    val selectedLanguage = lvPlayerInfo.captionList!![requestCaptionIndex].subtitleLanguage.languageCodeToDisplay
                    player.enableCaption(selectedLanguage, lvPlayerInfo.captionList!![LVPlayInfoDataManager.currentCaptionIndex].displayName)
                }
            }
            videoFragment.allListener?.onActionSubTitleShowHide(true)
        }

        // Positive indices log the caption's language code. Index 0 logs the code of the default
        // picked above and -2 logs off, and both send none to analytics.
        if (requestCaptionIndex > 0) {
            val subTitleLanguage =
                (player as? LVTPlayer)?.currentCaptionInfo?.subtitleLanguage?.languageCode?.toString()

            if (subTitleLanguage != null) {
                NClicksCode.End.screenClipEnd.areaPlayer.ActionLanguage(subTitleLanguage).send()
            }

            if (!TextUtils.isEmpty(LVPlayInfoDataManager.vodChannelId) && subTitleLanguage != null) {
                GASender.sendEvent(
                    GASender.Event(
                        GASender.EventType.END_SUBTITLE,
                        subTitleLanguage
                    ),
                    GASender.Screen(GASender.ScreenType.VIDEOEND_VOD, LVPlayInfoDataManager.vodChannelId!!)
                )
            }
        } else {
            if (requestCaptionIndex == -2) {
                NClicksCode.End.screenClipEnd.areaPlayer.ActionLanguage("off").send()
            } else {
                NClicksCode.End.screenClipEnd.areaPlayer.ActionLanguage(
                    (player as? LVTPlayer)?.currentCaptionInfo?.subtitleLanguage?.languageCode!!
                ).send()
            }

            if (!TextUtils.isEmpty(LVPlayInfoDataManager.vodChannelId)) {
                GASender.sendEvent(
                    GASender.Event(
                        GASender.EventType.END_SUBTITLE,
                        "none"
                    ),
                    GASender.Screen(GASender.ScreenType.VIDEOEND_VOD, LVPlayInfoDataManager.vodChannelId!!)
                )
            }
        }
        runPlaying()
    }

    /**
     * Runs the adult check first and then reports the current clip number; the history is
     * requested even when the adult check pauses playback.
     */
    fun requestHistoryAdd() {
        checkAdultVideo()

        val clipNo = LVPlayInfoDataManager.currentClipNo
        AppLogManager.d(TAG, "history Add clipNo : $clipNo")
        videoFragment.allListener?.onVideoHistoryAdd(clipNo)
    }

    /**
     * Resumes only the VOD glue, and only when it is not already playing, counting a play start
     * each time it does.
     */
    private fun runPlaying() {
        if (vodMediaPlayerGlue != null) {
            AppLogManager.d(TAG, " showHideFragment vodMediaPlayerGlue :" + vodMediaPlayerGlue?.isPlaying)
            if (vodMediaPlayerGlue?.isPlaying == false) {
                vodMediaPlayerGlue?.play()
                PlayStatsInfoCollector.INSTANCE.onPlayStarted()
            }
        }
    }

    /**
     * Releases the ads loader and the player of the glue for the content type and fires its
     * completion callback; other content types are ignored.
     */
    private fun resetPlayer() {
        AppLogManager.d("@@PlayerBackTimeoutDebug", "resetPlayer")

        val lvPlayerInfo =
            LVPlayInfoDataManager.getPlayInfo()?.second

        if (lvPlayerInfo is LVVODPlayInfo) {
            vodMediaPlayerGlue?.playerAdapter?.releaseAdsLoader()
            vodMediaPlayerGlue?.playerAdapter?.releasePlayer()
            vodMediaPlayerGlue?.playerAdapter?.callback?.onPlayCompleted(
                vodMediaPlayerGlue?.playerAdapter as? LVTPlayer
            )
        } else if (lvPlayerInfo is LVLIVEPlayInfo) {
            liveMediaPlayerGlue?.playerAdapter?.releaseAdsLoader()
            liveMediaPlayerGlue?.playerAdapter?.releasePlayer()
            liveMediaPlayerGlue?.playerAdapter?.callback?.onPlayCompleted(
                liveMediaPlayerGlue?.playerAdapter as? LVTPlayer
            )
        }
    }

    /**
     * Asks the listener for live status with a LiveStatusListener bound to the content entry, this
     * controller and the timer type; a live number of 0 or less sends nothing.
     */
    override fun requestLiveStatus(timerType: LVLIVEStatusTimerManager.TimerType?) {
        LVPlayInfoDataManager.getPlayInfo()?.second?.let { lvLiveInfo ->
            val clipNo = LVPlayInfoDataManager.currentLiveNo
            val listener =
                LiveStatusListener(lvLiveInfo, this, timerType)
            val height = 0
            AppLogManager.d(TAG, "onLiveStatusModel(height : $height)")
            if (clipNo > 0) {
                videoFragment.allListener?.onRequestLIVEStatus(
                    clipNo,
                    listener
                )
            }
        }
    }

    /**
     * Acts only while LineTvApplication.mIsAdultOnlyDialogShown is false, and sets it first so
     * later adult clips are not paused again. It pauses the player, shows the error view and sends
     * the age-limit message as a play error.
     */
    private fun checkAdultVideo() {
        if (!LineTvApplication.mIsAdultOnlyDialogShown && LVPlayInfoDataManager.adultVideo) {
            (player as? LVTPlayer)?.pause()
            LineTvApplication.mIsAdultOnlyDialogShown = true
            PlayerFragmentManager.getInstance().onErrorViewDisplay(videoFragment.requireActivity())


            videoFragment.allListener?.onPlayError(
                Exception(videoFragment.getString(R.string.Msg_AgeLimit))
            )
        }
    }

    /**
     * Stores a VOD resume position, in seconds, in seekingTime and records it with
     * WatchingManager. A position of three seconds or less, or a zero duration, saves nothing. A
     * position within three seconds of the end, or any call with adAllComplete, stores the full
     * duration; otherwise the position itself is stored. For example, with duration 600, position
     * 598 gives 600, and position 300 gives 300, or 600 when adAllComplete is set.
     */
    fun saveWatchTime(callString: String, playInfo: LVPlayInfo?, adAllComplete: Boolean) {
        if (playInfo !is LVVODPlayInfo) return

        val clipNo = LVPlayInfoDataManager.currentClipNo
        val channelId = LVPlayInfoDataManager.vodChannelId
        val currentTime = ((player?.getCurrentPosition() ?: 0) / 1000).toInt()
        val duration = LVPlayInfoDataManager.duration.toInt()
        AppLogManager.d(
            "@@PlayerAUTOBackDebug", "(saveWatchTime 0) callString : $callString currentTime : $currentTime  duration :  $duration videoComplete $adAllComplete"
        )
        if (currentTime <= SERVER_WATCHTIME_STARTTIME || duration == 0) {
            AppLogManager.d("@@PlayerAUTOBackDebug", "(saveWatchTime) currentTime is null")
            return
        }

        when {
            currentTime >= (duration - SERVER_WATCHTIME_STARTTIME) -> LVPlayInfoDataManager.seekingTime =
                duration

            adAllComplete -> LVPlayInfoDataManager.seekingTime = duration
            currentTime > SERVER_WATCHTIME_STARTTIME -> LVPlayInfoDataManager.seekingTime =
                currentTime

            currentTime > SERVER_WATCHTIME_STARTTIME -> LVPlayInfoDataManager.seekingTime =
                currentTime

            else -> LVPlayInfoDataManager.seekingTime = duration
        }

        // Recording also needs a positive clip number, a non-empty channel id and a stored value
        // above three seconds.
        if (clipNo > 0 && !TextUtils.isEmpty(channelId)) {
            if (LVPlayInfoDataManager.seekingTime > SERVER_WATCHTIME_STARTTIME) {
                AppLogManager.d(
                    "@@PlayerAUTOBackDebug", "final save Watch Time(saveWatchTime) clipNo :" + clipNo +
                            " channelId :" + channelId + " watchTime :" + LVPlayInfoDataManager.seekingTime + " 초   duration :  " + duration + " 초 "
                )
                WatchingManager.recordWatchmark(
                    clipNo,
                    channelId!!,
                    LVPlayInfoDataManager.seekingTime
                )
            }
        }
    }

    /**
     * Installs the seek provider for the VOD glue. Without a preview thumbnail or a positive
     * duration, the provider gets only the duration, converted from stored seconds to
     * milliseconds; otherwise it also gets the thumbnail URL and grid sizes. When
     * thumbNailPreLoading and blackListThumbNailPreLoading are both on, the thumbnail for every
     * seek position is requested at once. Exceptions are printed, leaving whatever provider was
     * already set.
     */
    private fun preLoadingThumbNail(
        lvPlayInfo: LVPlayInfo?,
        vodMediaPlayerGlue: VODMediaPlayerGlue<LVTPlayer>?
    ) {
        if (vodMediaPlayerGlue == null) return
        try {
            val duration = LVPlayInfoDataManager.duration.toLong()
            if ((lvPlayInfo?.previewThumbnail == null) || duration <= 0) {
                vodMediaPlayerGlue.setSeekProvider(
                    PlaybackSeekAsyncDataProvider(
                        videoFragment.context, duration * 1000,
                        null, 0,
                        0, 0, 0
                    )
                )
                return
            }
            vodMediaPlayerGlue.setSeekProvider(
                lvPlayInfo.let {
                    PlaybackSeekAsyncDataProvider(
                        videoFragment.context,
                        duration * 1000,
                        it.previewThumbnail?.previewThumbnailUrl,
                        it.previewThumbnail?.thumbnailWidth ?: 0,
                        it.previewThumbnail?.thumbnailHeight ?: 0,
                        it.previewThumbnail?.thumbnailCount ?: 0,
                        it.previewThumbnail?.panelWidth ?: 0
                    )
                }
            )

            val thumbNailPreLoading = ConnInfoManager.thumbNailPreLoading
            val ThumbNailblackList = ConnInfoManager.blackListThumbNailPreLoading
            AppLogManager.d("@@PlayerBlackListDebug", "thumbNailPreLoading : $ThumbNailblackList")

            if (thumbNailPreLoading && ThumbNailblackList) {
                for (i in vodMediaPlayerGlue.getSeekProvider()!!.seekPositions.indices) {
                    (vodMediaPlayerGlue.getSeekProvider() as PlaybackSeekAsyncDataProvider)
                        .getThumbnail(i, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Recovers from an expired timer. ADVERTISE_DOUBLE_PRE tears the player down and asks for a
     * retry at the saved position. A buffering player is retried after a skipped ad, ended after
     * all ads, retried for the ADVERTISE timer and ended otherwise. An OPEN player with a loaded
     * or failed ad is retried. Anything else retries with false when clip numbers exist, or
     * reports a timeout.
     */
    private fun timeoutError(timerType: VideoTimeoutManager.TimerType) {
        try {
            LVPlayInfoDataManager.seekingTime = ((player?.getCurrentPosition() ?: 0) / 1000).toInt()
            AppLogManager.d(
                TAG, "timeout Error seekTime: " + LVPlayInfoDataManager.seekingTime
                        + " player : " + player + " "
                        + (player as? LVTPlayer)?.state
                        + " adSkip " + adSkip
                        + " videoAllComplete " + videoAllComplete
                        + " error1110 " + error1110
            )

            val state = (player as? LVTPlayer)?.state
            if (timerType == VideoTimeoutManager.TimerType.ADVERTISE_DOUBLE_PRE) {
                (player as? LVTPlayer)?.onAdTimeout()

                LVPlayInfoDataManager.seekingTime = ((player?.getCurrentPosition() ?: 0) / 1000).toInt()
                resetHostDisconnect()
                VideoTimeoutManager.INSTANCE.stopTimer("TIMEOUT END")
                (player as? LVTPlayer)?.releaseAdsLoader()
                player?.pausePlayer()
                player?.stopPlayer()
                (player as? LVTPlayer)?.releasePlayer()
                player = null

                error1110 = false
                adLoad = false
                adSkip = false
                adBufferingTimeout = false

                // The retry position is the stored seconds scaled back to milliseconds, so 83
                // becomes 83,000.
                videoFragment.allListener?.onTimeoutRetry(
                    LVPlayInfoDataManager.seekingTime * 1000L,
                    true
                )
            } else {
                // Statistics are closed before the branch chosen below releases the player.
                if (state == LVState.PlayerState.BUFFERING) {
                    setPlayStatsInfoCollectorPlayEnd()

                    AppLogManager.d(
                        TAG,
                        "(END) Timeout currentIndx " + LVPlayInfoDataManager.currentClipIndex + " LineTVPlayInfoDataManager.INSTANCE.clipNos : " + LVPlayInfoDataManager.clipNos
                    )
                    if (adSkip) {
                        (player as? LVTPlayer)?.releaseAdsLoader()
                        (player as? LVTPlayer)?.releasePlayer()
                        videoFragment.allListener?.onTimeoutRetry(
                            LVPlayInfoDataManager.seekingTime * 1000L,
                            true
                        )
                        adSkip = false
                        player = null
                    } else if (videoAllComplete) {
                        // Finishes the clip the same way onAdsAllComplete does, then clears
                        // videoAllComplete and stops the timer.
                        saveWatchTime("AllAdsComplte", LVPlayInfoDataManager.getPlayInfo()?.second, true)
                        resetPlayer()
                        videoComplete = true
                        noAd = false
                        videoAllComplete = false
                        player = null
                        videoFragment.allListener?.onVideoEnd(
                            LVPlayInfoDataManager.currentClipIndex,
                            LVPlayInfoDataManager.clipNos ?: emptyList()
                        )
                        VideoTimeoutManager.INSTANCE.stopTimer("ALLComplete")
                    } else if (timerType == VideoTimeoutManager.TimerType.ADVERTISE) {
                        // Uses the same teardown as the other retries, and also resets
                        // videoComplete, noAd, seeking and the ad flags so that the retried clip
                        // can end normally.
                        AppLogManager.d(TAG, "ad timeout - retry without ad")

                        LVPlayInfoDataManager.seekingTime =
                            ((player?.getCurrentPosition() ?: 0) / 1000).toInt()
                        resetHostDisconnect()
                        videoComplete = false
                        (player as? LVTPlayer)?.releaseAdsLoader()
                        (player as? LVTPlayer)?.releasePlayer()
                        player = null
                        VideoTimeoutManager.INSTANCE.stopTimer("TIMEOUT END")

                        videoFragment.allListener?.onTimeoutRetry(
                            LVPlayInfoDataManager.seekingTime * 1000L,
                            true
                        )

                        noAd = false
                        seeking = false
                        error1110 = false
                        adLoad = false
                    } else {
                        AppLogManager.d(TAG, "else TimeOut)")
                        // Any other buffering timeout is treated as the end of the clip, with the
                        // full duration saved.
                        saveWatchTime("PlayerState End ", LVPlayInfoDataManager.getPlayInfo()?.second, true)
                        videoComplete = true
                        player = null
                        videoFragment.allListener?.onVideoEnd(
                            LVPlayInfoDataManager.currentClipIndex,
                            LVPlayInfoDataManager.clipNos ?: emptyList()
                        )

                        noAd = false
                        seeking = false
                    }

                    VideoTimeoutManager.INSTANCE.stopTimer("END")
                } else if (state == LVState.PlayerState.OPEN && (error1110 || adLoad)) {
                    AppLogManager.d(TAG, "OPEN AD TimeOut Retry")
                    resetHostDisconnect()

                    (player as? LVTPlayer)?.releaseAdsLoader()
                    (player as? LVTPlayer)?.releasePlayer()
                    player = null
                    VideoTimeoutManager.INSTANCE.stopTimer("TIMEOUT END")

                    error1110 = false
                    adLoad = false

                    videoFragment.allListener?.onTimeoutRetry(
                        LVPlayInfoDataManager.seekingTime * 1000L,
                        true
                    )
                } else {
                    AppLogManager.d(
                        TAG, "(END) player null Time out currentIndx " +
                                LVPlayInfoDataManager.currentClipIndex + " LineTVPlayInfoDataManager.INSTANCE.clipNos : " +
                                LVPlayInfoDataManager.clipNos
                    )

                    resetHostDisconnect()

                    (player as? LVTPlayer)?.releaseAdsLoader()
                    (player as? LVTPlayer)?.releasePlayer()
                    VideoTimeoutManager.INSTANCE.stopTimer("TIMEOUT END")
                    player = null

                    // Retries with false here; with no clip numbers, the Common_TimeOut message
                    // goes to the listener instead.
                    if ((LVPlayInfoDataManager.clipNos?.size ?: 0) > 0) {
                        videoFragment.allListener?.onTimeoutRetry(
                            LVPlayInfoDataManager.seekingTime * 1000L,
                            false
                        )
                    } else {
                        videoFragment.allListener?.onPlayError(
                            Exception(videoFragment.getString(R.string.Common_TimeOut))
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            // Any error during recovery still stops the timer.
            e.printStackTrace()
            VideoTimeoutManager.INSTANCE.stopTimer("TIMEOUT END")
            AppLogManager.d(TAG, "error Timeout $e")
        }
    }


    /**
     * Both branches build a new player through LVTPlayerHelper with the current proxy setting; an
     * existing reference is set to null and then replaced.
     */
    private fun initPlayerHelper(playInfo: Pair<LVPlayInfo, LVPlayInfo>?) {
        if (player == null) {
            player =
                LVTPlayerHelper(
                    this,
                    videoFragment as LineTVPlayerSupportFragment,
                    playInfo
                ).getPlayer(httpProxyEnabled)

        } else {
            player = null
            player =
                LVTPlayerHelper(
                    this,
                    videoFragment as LineTVPlayerSupportFragment,
                    playInfo
                ).getPlayer(httpProxyEnabled)
            AppLogManager.d(TAG, "플레이어 다시 생성")
        }
    }

    /**
     * Casts the content entry to live info, so it is meant only for live content, and reports the
     * status name when one is present. UPCOMING builds nothing, and LIVE builds the live glue when
     * a player exists. Any other status, null included, ends playback and shows the status view
     * for that status, with null shown as LIVE_END.
     */
    private fun initLivePlayer(playInfo: Pair<LVPlayInfo, LVPlayInfo>?) {
        AppLogManager.d(TAG, "create playInfo :$playInfo")
        val lvPlayerInfo = playInfo?.second
        if ((lvPlayerInfo as LVLIVEPlayInfo).liveStatus != null) {
            videoFragment.allListener?.onLiveStatus(lvPlayerInfo.liveStatus!!.name)
        }

        when (lvPlayerInfo.liveStatus) {
            LiveStatusType.UPCOMING -> return
            LiveStatusType.LIVE -> {
                AppLogManager.i(TAG, "current Live")
                val second = playInfo?.second ?: return
                player?.let {
                    liveMediaGlueSetting(second, playInfo, it as LVTPlayer)
                }
                return
            }
            else -> {
                val lvPlay = playInfo?.second
                if (lvPlay != null) {
                    liveMediaPlayerGlue?.playerAdapter?.releaseAdsLoader()
                    liveMediaPlayerGlue?.playerAdapter?.releasePlayer()
                    liveMediaPlayerGlue?.playerAdapter?.callback?.onPlayCompleted(
                        liveMediaPlayerGlue?.playerAdapter as? LVTPlayer
                    )
                    LVLIVEStatusTimerManager.INSTANCE.stopLiveTimer()
                    PlayStatsInfoCollector.INSTANCE.maybeSavePlayTimeLog(lvPlay)
                    PlayStatsInfoCollector.INSTANCE.endQualityPlay()
                    PlayStatsInfoCollector.INSTANCE.onPlayEnded()

                    val thumbnailUrl = (lvPlay as LVLIVEPlayInfo).liveThumbnailUrl
                    videoFragment.allListener?.onCreateLivePlayStatusView(
                        LVPlayStatusFragment.LiveStatusMode.convertLiveStatusToLiveStatusViewMode(
                            lvPlayerInfo.liveStatus ?: LiveStatusType.LIVE_END
                        ),
                        thumbnailUrl ?: "",
                        channelId ?: "",
                        0
                    )

                }
            }
        }
    }

    /**
     * Without a player, it reports Player_CommonError_10000 when the fragment is attached and
     * stops. Otherwise it drops the preview thumbnail unless both seeking switches are on, then
     * builds the glue, its seek provider and the captions in that order, because
     * preLoadingThumbNail needs the glue vodMediaGlueSetting has just made.
     */
    private fun initVODPlayer(playInfo: Pair<LVPlayInfo, LVPlayInfo>?) {
        playInfo?.second?.let { info ->
            // 플레이어가 없는 경우 미디어 글루 셋팅을 하지 않고 원천 차단 한다.
            if (player == null) {
                try {
                    val context = videoFragment.context
                    if (context != null
                        && videoFragment.isAdded) {
                        videoFragment.allListener?.onPlayError(
                            Exception(context.getString(R.string.Player_CommonError_10000))
                        )
                    }
                } catch (e: Exception) {
                    AppLogManager.eToServer("LineTVPlayerController", "error" , e)
                }
                return@let
            }

            val vodSeeking = ConnInfoManager.vodThumbNailSeekingEnabled
            val blackListThumbNailSeeking = ConnInfoManager.blackListThumbNailSeeking
            AppLogManager.d(
                "@@PlayerBlackListDebug",
                "vodSeeking : $vodSeeking blackThumbNailSeek : $blackListThumbNailSeeking"
            )
            if (!vodSeeking || !blackListThumbNailSeeking) {
                info.previewThumbnail = null
            }
            vodMediaGlueSetting(info, playInfo)
            preLoadingThumbNail(playInfo.second, vodMediaPlayerGlue)
            initCaptionSetting(info)
        }
    }

    /**
     * True only at START with init still raised.
     */
    private fun checkHistoryAdd(): Boolean {
        val playerState = (player as? LVTPlayer)?.state
        if (playerState != null) {
            if (playerState === LVState.PlayerState.START && init) {
                return true
            }
        }
        return false
    }

    /**
     * Closes quality play and the play session only when no ad is playing.
     */
    private fun setPlayStatsInfoCollectorPlayEnd() {
        if (!isAdPlaying()) {
            PlayStatsInfoCollector.INSTANCE.endQualityPlay()
            PlayStatsInfoCollector.INSTANCE.onPlayEnded()
        }
    }

    companion object {
        private const val TAG = "LineTVPlayerController"
        /**
         * Static slot filled by createCaptionViewDetail just before the caption screen starts.
         */
        @JvmStatic
        var captionList: MutableList<LVCaptionInfo>? = null
        /**
         * Request code passed to startActivityForResult for the caption screen.
         */
        const val REQUEST_CAPTION_REQUEST = 1000
        /**
         * Watch-time threshold in seconds, compared with positions already divided by 1000.
         */
        private val SERVER_WATCHTIME_STARTTIME: Int = 3
    }
}
