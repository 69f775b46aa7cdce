/*
 * Connects a media Player's callbacks to two logging sinks: play statistics through
 * PlayStatsInfoCollector and timing or action events through PerformanceLoggingHelper. It can also
 * route playback through a local HttpProxyServer. startPlay first decides whether the proxy is
 * used. It then either starts the proxy, whose onSuccess callback rewrites the play URL and builds
 * the player, or calls initPlayer and createSurface directly. Requests through the proxy reach
 * process(), which serves cached manifests from PlayResponseLRUCache or forwards the request to
 * the network. Shared state is LVPlayInfoDataManager.getPlayInfo(), a pair whose first is the ad
 * info and second the content info; isAdPlaying() picks which one a callback reports.
 */
package com.linecorp.linetv.sdk.common.controller

import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.UiThread
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.ui.AdOverlayInfo
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.util.Util
import com.linecorp.linetv.sdk.common.manager.LVLIVEStatusTimerManager
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.exception.LVPlayerException
import com.linecorp.linetv.sdk.core.player.Player
import com.linecorp.linetv.sdk.core.player.external.ErrorListener
import com.linecorp.linetv.sdk.core.player.external.LVAdsEventListener
import com.linecorp.linetv.sdk.core.player.external.LVDrmEventListener
import com.linecorp.linetv.sdk.core.player.external.LVPlayerListener
import com.linecorp.linetv.sdk.core.player.external.OnTextOutput
import com.linecorp.linetv.sdk.core.player.external.StateChangedListener
import com.linecorp.linetv.sdk.core.player.external.UpdateAdPlaybackStateListener
import com.linecorp.linetv.sdk.core.player.external.VideoListener
import com.linecorp.linetv.sdk.core.player.logger.LVBandwidthLogger
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.ad.LVADPlayInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVClippingInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVVODPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVState
import com.linecorp.linetv.sdk.core.player.type.LVType
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType
import com.linecorp.linetv.sdk.core.player.util.ContinuityContent
import com.linecorp.linetv.sdk.core.player.util.HLSManifestSwitchManager
import com.linecorp.linetv.sdk.core.player.util.LVPlayInfoDataManager
import com.linecorp.linetv.sdk.core.player.util.PlayResponseLRUCache
import com.linecorp.linetv.sdk.httpproxy.Callback
import com.linecorp.linetv.sdk.httpproxy.HttpProxyServer
import com.linecorp.linetv.sdk.httpproxy.HttpRequest
import com.linecorp.linetv.sdk.httpproxy.HttpRequestHandler
import com.linecorp.linetv.sdk.httpproxy.HttpResponse
import com.linecorp.linetv.sdk.httpproxy.R
import com.linecorp.linetv.sdk.httpproxy.RequestInterceptor
import com.linecorp.linetv.sdk.httpproxy.ResponseInterceptor
import com.linecorp.linetv.sdk.httpproxy.URLConnectionRequestHandler
import com.linecorp.linetv.sdk.logging.LVLoggingType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceUtils
import com.linecorp.linetv.sdk.logging.util.NetworkUtil
import com.linecorp.linetv.sdk.logging.util.StoreData
import com.linecorp.linetv.sdk.logging.util.StringUtils
import com.linecorp.linetv.sdk.statistics.infra.PlayStatsInfoCollector
import com.linecorp.linetv.sdk.statistics.infra.PlayStatsInfoSender
import com.linecorp.linetv.sdk.statistics.performance.PerformanceLoggingHelper
import java.io.ByteArrayInputStream
import java.util.Locale

/**
 * The view supplies the Context for the Wi-Fi address passed to the proxy and the Resources for
 * retry error strings. Many open members have empty bodies, so subclass overrides decide what they
 * actually do.
 */
open class LVPlayerController (val view: View) : AdViewProvider,
    LVAdsEventListener,
    LVPlayerListener,
    LVDrmEventListener,
    VideoListener,
    StateChangedListener,
    OnTextOutput, ErrorListener, LVPlayerListener.SeekingListener, HttpRequestHandler {
 /* LVAd Component Model   */
 open var adTagUrl: String? = null

    
 open var localAds: String? = null

 open var noAd = false

 /**
  * Returned by getAdViewGroup and required to be non-null by getAdOverlayInfos.
  */
 open var adUiGroup: FrameLayout? = null

 open var adCompanionUiGroup: ViewGroup? = null

 open var adCompanionUiGroupSize: Pair<Int, Int>? = Pair(0, 0)

 /**
  * While null, play and pause do nothing, isAdPlaying() is false, and durations fall back to
  * LVPlayInfoDataManager.durationMs.
  */
 open var player: Player? = null

 /**
  * When true, setProxyEnabled turns the proxy off for VOD, and firstFrame logs DRM_CONTENT even if
  * the content info is not flagged as DRM.
  */
 open var drm = false

 /**
  * The setter ignores null, so once a sender is installed it cannot be cleared through this
  * property. Each non-null value is also handed to PerformanceLoggingHelper.
  */
 open var performanceLogSenderHelper: PerformanceLoggingHelper.PerformanceLogSender? = null
  set(value) {
    if (value != null) {
      field = value
      PerformanceLoggingHelper.setLogSender(value)
    }
  }

 /**
  * Same null-ignoring rule as above; each non-null sender is registered with
  * PlayStatsInfoCollector.
  */
 open var playStatsInfoSender: PlayStatsInfoSender? = null
  set(value) {
    if (value != null) {
      field = value
      PlayStatsInfoCollector.setLogSender(value)
    }
  }

 /* Proxy properties */
 var proxyMode: Boolean = false

 /**
  * Recomputed by setProxyEnabled on each startPlay, so a value set beforehand is usually
  * overwritten. It decides whether injectProxyStart starts the proxy or builds the player
  * directly.
  */
 open var httpProxyEnabled = false

 /**
  * Replaced on each proxy start by createProxyServer, which releases the previous instance first.
  */
 open var server: HttpProxyServer? = null

 open var abrLogic: Int = LVPlayerPolicy.ABR_COMPOSITE_BUFFER

 /**
  * Master switch: when false, setProxyEnabled always sets httpProxyEnabled to false.
  */
 open var httpProxyOptionEnabled: Boolean = true

 open var securityLevel = "L3"

 /**
  * Nullable; onActivityDestroy tests it with == true, so null behaves like false.
  */
 protected var pauseAdPlaying: Boolean? = false

 /**
  * Set true by seekStart and back to false by seekCompletion.
  */
 open var duringSeek: Boolean = false

 /**
  * Gates the quality-initialize logging in onStateChangedInit. It is cleared when the player
  * reaches OPEN and set again by forcePlayDisConnect, so only the first INIT after an open or a
  * forced disconnect records initial quality.
  */
 open var isOpenFirstTime = true

 open var clippingInfoList: ArrayList<LVClippingInfo>? = null

 /**
  * Runs only before the first OPEN. It takes the ad info (first) while an ad plays, otherwise the
  * content info (second). When that info has a current quality, it records it as the active
  * quality and starts the quality-initialize timer for its clipNo.
  */
 @UiThread
 private fun onStateChangedInit() {
  if (isOpenFirstTime) {
   val playInfo: LVPlayInfo?
   if (isAdPlaying()) {
    playInfo = LVPlayInfoDataManager.getPlayInfo()?.first
   } else {
    playInfo = LVPlayInfoDataManager.getPlayInfo()?.second
   }
   playInfo?.currentQualityInfo?.let {
    PlayStatsInfoCollector.changeQuality(playInfo.clipNo, it)
    PlayStatsInfoCollector.startQualityInitialize(playInfo.clipNo, it)
   }
  }
 }

 /**
  * onPlayStarted is reported for every START, with content clipNo 0 when no content info exists.
  * Only for content it logs the duration, sends the play-count log, stores the content duration,
  * and moves the quality timer from initialize to play.
  */
 @UiThread
 private fun onStateChangedStart() {
  PlayStatsInfoCollector.onPlayStarted(
   LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0)

  if (!isAdPlaying()) {
   PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.DURATION,
    (player?.getDuration() ?: LVPlayInfoDataManager.durationMs).toLong())

   PlayStatsInfoCollector.sendPlayCountLog(LVPlayInfoDataManager.getPlayInfo()?.second)

   LVPlayInfoDataManager.getPlayInfo()?.second?.let {
    PlayStatsInfoCollector.setContentsDuration(it.clipNo,
                                               (player?.getDuration()
                                                ?: LVPlayInfoDataManager.durationMs).toLong())
    it.currentQualityInfo?.let { qInfo ->
     PlayStatsInfoCollector.endQualityInitialize(it.clipNo)
     PlayStatsInfoCollector.startQualityPlay(it.clipNo,
                                             qInfo)
    }
   }
  }
 }

 /**
  * On the proxy path the player is not built here: initPlayer and createSurface run later in
  * onSuccess once the server has started. On the non-proxy path both run at once.
  */
 private fun injectProxyStart(playInfo: Pair<LVPlayInfo, LVPlayInfo?>?) {
  if (httpProxyEnabled) {
   // Every proxy start builds a fresh server; any earlier one is released by createProxyServer.
   createProxyServer()

   playInfo?.let {
    it.second?.let {

     try {
      // qualityList.get(qualityIndex) throws when the index is out of range. That throw lands in
      // the catch below, so no server starts and no player is built.
      val autoQualityUrl =
       it.qualityList?.get(it.qualityIndex)?.isAutoQuality == true


      if (autoQualityUrl) {
       // Splitting on "?" separates the address from its query, for example "x/a.m3u8?t=1" gives
       // ["x/a.m3u8", "t=1"]. The pair's second element is the query, or an empty string when
       // there is none.
       it.qualityList?.get(it.qualityIndex)?.autoAdoptiveStreamingUrl?.split("?")?.let { list ->
        if (list.size > 1) {
         server?.run {
          start(Pair(list[0], list[1]),
                null,
                onSuccess,
                it.streamingType.name,
                onFailure,
                DeviceUtils.wifiIpAddress(view.context, proxyMode))
         }
        } else {
         // drmPlayUrlList is passed to start only on the auto-quality path when the URL has no
         // query; every other call passes null.
         server?.run {
          start(Pair(list[0], ""),
                it.drmPlayUrlList,
                onSuccess,
                it.streamingType.name,
                onFailure,
                DeviceUtils.wifiIpAddress(view.context, proxyMode))
         }
        }
       }
      } else {
       // Fixed-quality path: getOrElse(1) supplies an empty query when playUrl has no "?".
       it.qualityList?.get(it.qualityIndex)?.playUrl?.split("?")?.let { list ->
        server?.run {
         start(Pair(list[0], list.getOrElse(1) { "" }),
               null,
               onSuccess,
               it.streamingType.name,
               onFailure,
               DeviceUtils.wifiIpAddress(view.context, proxyMode))
        }
       }
      }
     } catch (e: Throwable) {
      // Any failure while starting the proxy is only logged. Neither callback fires, so playback
      // does not begin.
      LVAppLogManager.error("[HttpProxySDKLog]", "run Proxy Error $e")
      e.printStackTrace()
     }
    }
   }
  } else {
   // Direct path: the pair is used exactly as given, with no URL rewriting.
   initPlayer(playInfo)
   createSurface()
  }
 }

 open fun onActivityStart() {
 }

 open fun onActivityResume() {
 }

 /**
  * Together with onActivityStop, exactly one of the two saves play time for a given API level.
  * Pause handles SDK_INT <= 23 and stop handles anything above. For content it also ends the
  * quality-play timer before saving.
  */
 open fun onActivityPause() {
  if (Util.SDK_INT <= 23) {
   if (isAdPlaying()) {
    LVPlayInfoDataManager.getPlayInfo()?.first?.let {
     PlayStatsInfoCollector.maybeSavePlayTimeLog(it)
    }
   } else {
    LVPlayInfoDataManager.getPlayInfo()?.second?.let {
     PlayStatsInfoCollector.endQualityPlay(it.clipNo)
     PlayStatsInfoCollector.maybeSavePlayTimeLog(it)
    }
   }
  }
 }

 /**
  * Counterpart of onActivityPause for SDK_INT > 23; the body is the same.
  */
 open fun onActivityStop() {
  if (Util.SDK_INT > 23) {
   if (isAdPlaying()) {
    LVPlayInfoDataManager.getPlayInfo()?.first?.let {
     PlayStatsInfoCollector.maybeSavePlayTimeLog(it)
    }
   } else {
    LVPlayInfoDataManager.getPlayInfo()?.second?.let {
     PlayStatsInfoCollector.endQualityPlay(it.clipNo)
     PlayStatsInfoCollector.maybeSavePlayTimeLog(it)
    }
   }
  }
 }

 /**
  * Picks the branch by pauseAdPlaying rather than isAdPlaying(). The ad branch saves the ad's play
  * time but reports the end for the content clipNo, or 0. Performance logs are flushed in every
  * case.
  */
 open fun onActivityDestroy() {
  if (pauseAdPlaying == true) {
   LVPlayInfoDataManager.getPlayInfo()?.first?.let {
    PlayStatsInfoCollector.maybeSavePlayTimeLog(it)
    PlayStatsInfoCollector.onPlayEnded(
     LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0)
   }
  } else {
   LVPlayInfoDataManager.getPlayInfo()?.second?.let {
    PlayStatsInfoCollector.maybeSavePlayTimeLog(it)
    PlayStatsInfoCollector.onPlayEnded(it.clipNo)
   }
  }

  PerformanceLoggingHelper.logFlush()
 }

 /**
  * Keeps at most one server by releasing the old one first. Registering this controller as the
  * request handler is what routes proxied requests into process().
  */
 open fun createProxyServer() {
  if (server != null) {
   server?.releaseSafely()
   server = null
  }

  server = HttpProxyServer()
  server?.run {
   addRequestInterceptors(RequestInterceptor("[HttpProxySDKLog]"))
   addResponseInterceptors(ResponseInterceptor("[HttpProxySDKLog]"))
   setRequestHandler(this@LVPlayerController)
  }
 }

 open fun createSurface() {
 }

 open fun play(autoPlay: Boolean) {
  player?.startPlayer(autoPlay)
 }

 open fun pause() {
  player?.pausePlayer()
 }

 open fun forcePlayDisConnect(disConnect: Boolean) {
 }

 /**
  * Same reporting as onActivityDestroy, but chosen by isAdPlaying(). It resets isOpenFirstTime so
  * that the next INIT logs the initial quality again.
  */
 open fun forcePlayDisConnect() {
  if (isAdPlaying()) {
   LVPlayInfoDataManager.getPlayInfo()?.first?.let {
    PlayStatsInfoCollector.maybeSavePlayTimeLog(it)
    PlayStatsInfoCollector.onPlayEnded(
     LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0)
   }
  } else {
   LVPlayInfoDataManager.getPlayInfo()?.second?.let {
    PlayStatsInfoCollector.maybeSavePlayTimeLog(it)
    PlayStatsInfoCollector.onPlayEnded(it.clipNo)
   }
  }

  isOpenFirstTime = true
 }

 open fun isAdPlaying(): Boolean {
  return player?.isPlayingAd() ?: false
 }

 open fun initPlayer(playInfo: Pair<LVPlayInfo?, LVPlayInfo?>?) {
 }

 open fun init() {
 }

 /**
  * Decision order: with the option on, non-DRM content lacking an adaptive URL on its first
  * quality disables the proxy. Live content on a TV disables it. VOD needs a non-zero
  * initialBitrate and drm false. Live needs liveStatus LIVE. For example, VOD with initialBitrate
  * 0 gives false, and live with status LIVE on a phone gives true. A null or other type only logs
  * an error and leaves httpProxyEnabled unchanged.
  */
 private fun setProxyEnabled(playInfo: LVPlayInfo?) {
  if (httpProxyOptionEnabled) {
   if (playInfo != null && !playInfo.isDrmContent) {
    if (playInfo.qualityList?.get(0)?.autoAdoptiveStreamingUrl == null) {
     httpProxyEnabled = false
     return
    }
   }

   // Checked before the type branches, so a TV live stream is disabled even when its status is
   // LIVE.
   if (Util.isTv(StoreData.getApplicationContext()) && playInfo is LVLIVEPlayInfo) {
    httpProxyEnabled = false
    return
   }

   if (playInfo is LVVODPlayInfo) {
    if (playInfo.initialBitrate == 0 || drm) {
     httpProxyEnabled = false
     return
    }

    httpProxyEnabled = true
   } else if (playInfo is LVLIVEPlayInfo) {
    httpProxyEnabled = playInfo.liveStatus == LiveStatusType.LIVE
   } else {
    LVAppLogManager.error("LVPlayerController", "setProxyEnabled else")
   }
  } else {
   httpProxyEnabled = false
  }
 }

 open fun requestRetryVideo() {
 }

 open fun requestLiveStatus(timerType: LVLIVEStatusTimerManager.TimerType? = null) {
 }

 /**
  * selectedIndex only gates the call: nothing is logged unless it is below the list size. Nothing
  * is logged during an ad. For content, the logged quality is playInfo.currentQualityInfo, not the
  * entry at selectedIndex. ABR_CHANGED is logged when that quality is fixed while the list's first
  * entry is auto.
  */
 open fun requestQualityChange(playInfo: LVPlayInfo?, selectedIndex: Int, init: Boolean = false) {
  playInfo?.qualityList?.let { qualities ->
   if (qualities.size > selectedIndex) {
    if (isAdPlaying()) {
    } else {
     playInfo.currentQualityInfo?.let { qInfo ->
      PlayStatsInfoCollector.endQualityPlay(playInfo.clipNo)
      PlayStatsInfoCollector.changeQuality(playInfo.clipNo, qInfo)
      PlayStatsInfoCollector.startQualityInitialize(playInfo.clipNo, qInfo)

      if (!qInfo.isAutoQuality && playInfo.qualityList?.get(0)?.isAutoQuality == true) {
       PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.ABR_CHANGED)
      }
     }
    }
   }
  }
 }

 @UiThread
 open fun showErrorMessage(errorMessageTabAction: String, errorMessageType: String,
                           errorMessage: String? = null) {
 }

 /**
  * Order matters: setProxyEnabled must run before injectProxyStart reads httpProxyEnabled. The
  * statistics collector receives the content info only after the player has been started or the
  * proxy launched.
  */
 open fun startPlay(lvPlayInfo: Pair<LVPlayInfo, LVPlayInfo?>?) {
  setProxyEnabled(lvPlayInfo?.second)
  injectProxyStart(lvPlayInfo)
  lvPlayInfo?.let {
   PlayStatsInfoCollector.setPlayInfo(it.second)
  }
 }

 open fun bandWidth(meta: Any?, uptimeMills: Long) {
 }

 open fun tsDownLoaded(meta: Any?, uptimeMills: Long) {
 }

 /*
  *   Declaration Proxy Callback
  */
 private val onSuccess = object : Callback<Pair<String, String>, String> {
  // Runs after the proxy has started. It overwrites the current quality's playUrl with data.first,
  // the proxied address, then builds the player from LVPlayInfoDataManager rather than from the
  // pair given to startPlay. Without content info it shows the retry error instead.
  @UiThread
  override fun onCallback(data: Pair<String, String>?, type: String?) {
   LVAppLogManager.debug(LVLoggingType.HTTPPROXY.name,
                         "proxy return : data?.first : ${data?.first}" + "    type: $type")

   LVPlayInfoDataManager.getPlayInfo()?.second?.let { LVPlayInfo ->
   LVPlayInfo.qualityList?.get(LVPlayInfo.qualityIndex)?.playUrl = data?.first ?: null
   initPlayer(LVPlayInfoDataManager.getPlayInfo())
   createSurface()
   } ?: run {
    showErrorMessage(
     view.resources.getString(R.string.error_retry),
     view.resources.getString(R.string.error_retry_playback)
    )
   }
  }
 }

 /**
  * The server field is not set to null here. The next createProxyServer calls releaseSafely on it
  * again before replacing it. The HLS manifest switch cache is cleared along with the release.
  */
 private val onFailure = object : Callback<LVPlayerException, String> {
  @UiThread
  override fun onCallback(e: LVPlayerException?, type: String?) {
   LVAppLogManager.error("[HttpProxySDKLog]", " proxy fail : $e")
   // Only release and report when a server was created.
   server?.run {
    releaseSafely()
    HLSManifestSwitchManager.clearCache()
    showErrorMessage(
     view.resources.getString(R.string.error_retry),
     view.resources.getString(R.string.error_retry_playback)
    )
   }
  }
 }

 /**
  * Each event is logged to PerformanceLoggingHelper first, then forwarded to the open hooks
  * bandWidth and tsDownLoaded. Subclasses can therefore react to bandwidth and segment downloads
  * by overriding those hooks.
  */
 private val bandwidthLoggerEventListener = object : LVBandwidthLogger.LVBandwidthLoggerEventListener {
  override fun bandwidth(meta: Any?, uptimeMills: Long) {
   PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.BANDWIDTH, meta, uptimeMills)
   bandWidth(meta, uptimeMills)
  }

  override fun onTsDownloaded(meta: Any?, uptimeMills: Long) {
   PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.TS_DOWN_SPEED, meta, uptimeMills)
   tsDownLoaded(meta, uptimeMills)
  }
 }

 /**
  * Built at construction with the private listener above, so everything it reports passes through
  * that listener.
  */
 var bandwidthLogger =
  LVBandwidthLogger(bandwidthLoggerEventListener)



 /**
  * INITIAL_BUFFERING_START is logged only if the player is already buffering when loading starts;
  * CONTENT_START is always logged.
  */
 override fun contentLoadingStarted() {
  PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.CONTENT_START)

  // 2: buffering
  if (player?.playbackState() == 2) {
   PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.INITIAL_BUFFERING_START)
  }
 }

 override fun videoStart() {
 }

 /**
  * contentNo is not used here; only the playback URL response is timed.
  */
 open fun contentLoaded(contentNo: Int) {
  PerformanceLoggingHelper.responsePlaybackURL()
 }

 override fun createPlayerReady(isToPrepare: Boolean) {
 }

 /**
  * FIRST_FRAME carries whether an ad is showing. DRM_CONTENT is added when the content info is DRM
  * or the drm flag is set.
  */
 override fun firstFrame() {
  PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.FIRST_FRAME, isAdPlaying())

  if (LVPlayInfoDataManager.getPlayInfo()?.second?.isDrmContent ?: false || drm) {
   PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.DRM_CONTENT, isAdPlaying())
  }
 }

 /**
  * Example content sequence: BUFFERING_START ends the quality-play timer and starts buffering for
  * the current quality. BUFFERING_END then closes buffering, with an ad flag, and moves the timer
  * from initialize to play. During ads only the buffering end is recorded. Other states are
  * ignored.
  */
 override fun bufferingStateChanged(bufferingState: LVState.BufferingState, percent: Int) {
  when (bufferingState) {
   LVState.BufferingState.BUFFERING_START -> {
    if (!isAdPlaying()) {
     LVPlayInfoDataManager.getPlayInfo()?.second?.let {
      PlayStatsInfoCollector.endQualityPlay(it.clipNo)
      it.currentQualityInfo?.let { qInfo ->
       PlayStatsInfoCollector.startQualityBuffering(it.clipNo, qInfo)
      }
     }
    }
   }
   LVState.BufferingState.BUFFERING_END -> {
    PlayStatsInfoCollector.endQualityBuffering(
     LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0, isAdPlaying())

    if (!isAdPlaying()) {
     LVPlayInfoDataManager.getPlayInfo()?.second?.let {
      it.currentQualityInfo?.let { qInfo ->
       PlayStatsInfoCollector.endQualityInitialize(
        LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0)
       PlayStatsInfoCollector.startQualityPlay(
        LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0,
        qInfo)
      }
     }
    }
   }
   else -> {
    /*Left empty*/
   }
  }
 }

 /**
  * Only live content re-reads duration on each timeline change; VOD duration is recorded at START
  * and after an ad insertion instead.
  */
 override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
  if (!isAdPlaying()) {
   LVPlayInfoDataManager.getPlayInfo()?.second?.let { contentPlayInfo ->
    if (contentPlayInfo is LVLIVEPlayInfo) {
     PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.DURATION,
                                        (player?.getDuration() ?: LVPlayInfoDataManager.durationMs).toLong())

     PlayStatsInfoCollector.setContentsDuration(contentPlayInfo.clipNo,
                                                (player?.getDuration()
                                                 ?: LVPlayInfoDataManager.durationMs).toLong())
    }
   }
  }
 }

 /**
  * A timeout is not logged when the last known network state is Unavailable; playInfo is only
  * written to the app log.
  */
 fun onTimeout(playInfo: LVPlayInfo?) {
  LVAppLogManager.info("LVPlayerController", "playInfo : $playInfo")
  if (NetworkUtil.lastNetworkState == NetworkUtil.NetworkState.Unavailable) {
   return
  }
  PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.TIMEOUT)
 }

 /**
  * Starts the performance session with live or VOD, the content clipNo (0 if none) and the carrier
  * ("unknown" if null). Any throw is caught, so this logging cannot break player preparation.
  */
 override fun preparePlayer() {
  try {
   val isLive = LVPlayInfoDataManager.getPlayInfo()?.second is LVLIVEPlayInfo
   PerformanceLoggingHelper.logStart(true, isLive,
                                     LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0,
                                     StoreData.getCarrier() ?: "unknown", "")

   // The ad tag is only checked when the content is not a replay
   if (LVPlayInfoDataManager.getPlayInfo()?.second?.isReplay != true) {
    (LVPlayInfoDataManager.getPlayInfo()?.first as? LVADPlayInfo)?.adTagUrl?.let {
     if (!it.isBlank()) {
      PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.DFP_EXIST)
     }
    }
   }
  } catch (e: Throwable) {
   e.printStackTrace()
  }
 }

 override fun detachHost() {
 }

 /**
  * Only the height is logged, timestamped with elapsedRealtime. TEMPLATE_BASED is added when the
  * current quality is an HLS template.
  */
 override fun videoSizeChanged(width: Int, height: Int) {
  PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.VIDEO_SIZE,
                                     height,
                                     SystemClock.elapsedRealtime())

  if (LVPlayInfoDataManager.getPlayInfo()?.second?.currentQualityInfo?.hlsTemplate == true) {
   PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.TEMPLATE_BASED)
  } else {
   LVAppLogManager.info("LVPlayerController", "else nothing")
  }
 }

 /**
  * adUiGroup must be set before the ads loader calls this; the !! throws otherwise. The single
  * overlay is registered with PURPOSE_OTHER.
  */
 override fun getAdOverlayInfos(): List<AdOverlayInfo> {
  val overlays: MutableList<View> = ArrayList()
  overlays.add(adUiGroup!!)
  return overlays.map { AdOverlayInfo(it, AdOverlayInfo.PURPOSE_OTHER) }
 }

 /**
  * The exception message is expected to hold a numeric error code. A null message reports -9999. A
  * non-numeric message makes toInt throw, the failure is only printed, and no error is recorded.
  */
 override fun onPlayerError(errorException: Exception) {
  runCatching {
   PlayStatsInfoCollector.onPlayerError(
    LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0,
    errorException.message?.toInt() ?: -9999)
  }.onFailure { e ->
   e.printStackTrace()
  }
 }

 override fun onDrmKeysLoaded() {
 }

 override fun onDrmSessionManagerError(e: Exception?) {
 }

 override fun onDrmKeysRestored() {
 }

 override fun onDrmKeysRemoved() {
 }

 override fun onDrmSessionAcquired() {
 }

 override fun onDrmRelease() {
 }

 /**
  * onAdComplete and onAdSkip report the same completion event and differ only in the final skipped
  * flag: false here, true there.
  */
 override fun onAdComplete(adPlaybackState: AdPlaybackState?, adDurationMs: Long?) {
  PlayStatsInfoCollector.onAdvertisementPlayComplete(
   LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0,
   LVPlayInfoDataManager.getPlayInfo()?.first as? LVADPlayInfo, false)
 }

 override fun onAdSkip(adPlaybackState: AdPlaybackState?, isLastAd: Boolean) {
  PlayStatsInfoCollector.onAdvertisementPlayComplete(
   LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0,
   LVPlayInfoDataManager.getPlayInfo()?.first as? LVADPlayInfo, true)
 }

 /**
  * Logged to both sinks; isPreRoll marks whether the ad plays before the content.
  */
 override fun onAdStarted(adPlaybackState: AdPlaybackState?, adId: String?, dealId: String?,
                          creativeId: String?, isPreRoll: Boolean) {
  PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.AD_START, isPreRoll)
  PlayStatsInfoCollector.onAdvertisementPlayStarted(
   LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0,
   LVPlayInfoDataManager.getPlayInfo()?.first as? LVADPlayInfo, isPreRoll)
 }

 override fun onAdPlay(adPlaybackState: AdPlaybackState?) {
 }

 override fun onAdPause(eventListener: AdsLoader.EventListener, adPlaybackState: AdPlaybackState?) {
 }

 override fun onAdClick(adPlaybackState: AdPlaybackState?) {
 }

 override fun onAdError(error: Exception, adGroupIndex: Int, adPlaybackState: AdPlaybackState?,
                        updateAdState: UpdateAdPlaybackStateListener?) {
  PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.AD_ERROR)
 }

 override fun onAdError(error: Exception) {
  PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.AD_ERROR)
 }

 override fun onAdLoaded(sentContentComplete: Boolean) {
  PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.AD_LOADED)
 }

 /**
  * Only URIs whose last path segment ends in .m3u8 are logged. The comparison lowercases first, so
  * an upper-case extension also matches.
  */
 override fun onAdUrlLoad(uri: Uri) {
  uri?.lastPathSegment?.let {
   if (it.lowercase(Locale.ENGLISH).endsWith(".m3u8")) {
    LVAppLogManager.debug("PROXY", "uri $uri")
   }
  }
 }

 override fun onMoatEvent(event: String) {
 }

 override fun onAdsRequestStart() {
  PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.AD_REQUEST_START)
 }

 override fun onAdsAllComplete(contentComplete: Boolean, adPlaybackState: AdPlaybackState?) {
 }

 override fun onAdsManagerLoaded(adGroupCount: Int) {
  PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.AD_GROUP_COUNT,
                                     adGroupCount)
 }

 override fun onDrmSessionReleased() {
 }

 override fun onCue(text: String?) {
 }

 override fun getAdViewGroup(): ViewGroup? {
  return adUiGroup
 }

 /**
  * The cache key is the full request URI string, query included. A cached body is returned only
  * when the file extension contains m3u8, ts or mpd. ts shares the HLS content type, and mpd is
  * sent as DASH XML. A cache hit with any other extension, or a miss, is forwarded to the network.
  */
 override fun process(request: HttpRequest?): HttpResponse {
  LVAppLogManager.debug("[HttpProxySDKLog]",
                        "process(header) :${request?.headers} process(url) : ${request?.uri}")

  val urlPath = "${request?.uri}"

  val cache = PlayResponseLRUCache.getInstance().getPlayResponseLru()[urlPath]
  LVAppLogManager.debug(LVLoggingType.HTTPPROXY.name, "url : $urlPath  cache : \n ${request?.uri?.query}")

  cache?.let {
   val fileExt = StringUtils.getFileExtension("${request?.uri}")
   if (fileExt?.contains(LVType.ProxyResponse.m3u8.name) == true ||
       fileExt?.contains(LVType.ProxyResponse.ts.name) == true) {
    val bytes: ByteArray = cache.toByteArray()
    val inputStream = ByteArrayInputStream(bytes)
    // The body is served from memory with an explicit length, so the player never reaches the
    // network for this URI.
    return HttpResponse(200,
                        "OK",
                        request?.uri!!,
                        inputStream)
     .apply {
      contentLength = bytes.size.toLong()
      addHeader("Content-Type", "application/x-mpegurl")
     }

   } else if (fileExt?.contains(LVType.ProxyResponse.mpd.name) == true) {
    val bytes: ByteArray = cache.toByteArray()
    val inputStream = ByteArrayInputStream(bytes)
    return HttpResponse(200,
                        "OK",
                        request?.uri!!,
                        inputStream)
     .apply {
      contentLength = bytes.size.toLong()
      addHeader("Content-Type", "application/dash+xml")
     }
   }
  }

  // Forwarded with the server's default connect and read timeouts.
  return URLConnectionRequestHandler(HttpProxyServer.DEFAULT_CONNECT_TIMEOUT,
                                     HttpProxyServer.DEFAULT_READ_TIMEOUT).process(request)
 }

 companion object {
  private const val TAG = "LVPlayerController"
 }

 /**
  * The seek start time is stored against the content clipNo, or 0 when there is no content info.
  */
 override fun seekStart(time: Long) {
  duringSeek = true
  PlayStatsInfoCollector.setSeekingTime(LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0, time)
 }

 override fun seekCompletion(seekTo: Long) {
  duringSeek = false
 }

 override fun start(uri: Uri?) {
  LVAppLogManager.debug("[HttpProxySDKLog]", "start(uri : $uri)")

 }

 override fun stop() {
  LVAppLogManager.debug("[HttpProxySDKLog]", "stop()")
 }

 /**
  * INIT may record the initial quality, and OPEN ends the first-open window. PAUSE, STOP and END
  * stop the content quality-play timer but not during ads. START hands over to
  * onStateChangedStart; other states do nothing.
  */
 override fun onStateChanged(currentWindowIndex: Int?, state: LVState.PlayerState) {
  when (state) {
   LVState.PlayerState.INIT -> {
    onStateChangedInit()
   }
   LVState.PlayerState.OPEN -> {
    PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.PLAYER_OPEN)
    if (isOpenFirstTime) {
     isOpenFirstTime = false
    }
   }

   LVState.PlayerState.PAUSE,
   LVState.PlayerState.STOP,
   LVState.PlayerState.END -> {
    if (!isAdPlaying()) {
     PlayStatsInfoCollector.endQualityPlay(
      LVPlayInfoDataManager.getPlayInfo()?.second?.clipNo ?: 0)
    }
   }

   LVState.PlayerState.START -> {
    onStateChangedStart()
   }

   else -> {
   }
  }
 }

 /**
  * Clears any earlier statistics for contentNo before timing the play-model request, and resets
  * the per-content performance data.
  */
 open fun loadContent(contentNo: Int) {
  PlayStatsInfoCollector.clearData(contentNo)
  PlayStatsInfoCollector.startRequestPlayModel(contentNo)
  PerformanceLoggingHelper.initContent()
 }

 // Playback states: 2 buffering, 3 ready, 4 ended
 final override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
  // Final, so subclasses cannot change this mapping. Buffering is logged only while playWhenReady
  // is true. Ready splits into resumed or paused by playWhenReady, and ended is logged either way.
  // Any other combination, such as buffering while paused, logs nothing.
  if (playbackState == 2 && playWhenReady) {
   PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.BUFFERING_START,
                                      isAdPlaying())
  } else if (playbackState == 3 && playWhenReady) {
   PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.PLAY_RESUMED,
                                      isAdPlaying())
  } else if (playbackState == 3 && !playWhenReady) {
   PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.PLAY_PAUSED,
                                      isAdPlaying())
  } else if (playbackState == 4) {
   PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.PLAY_DONE, isAdPlaying())
  }
 }

 open fun requestCaptionChanged(playInfo: LVPlayInfo?, selectedIndex: Int) {

 }

 override fun onLoadingChanged(isLoading: Boolean, bufferedPosition: Long?,
                               bufferedPercentage: Int) {
 }

 override fun onPositionDiscontinuity(reason: Int) {
  // An ad-insertion discontinuity seen while no ad is playing marks the switch to content after an
  // ad. It records the same duration, play count and quality-play start that onStateChangedStart
  // records for content.
  if (ContinuityContent.DISCONTINUITY_REASON_AD_INSERTION == ContinuityContent.getValue(reason)) {
   if (!isAdPlaying()) {
    PerformanceLoggingHelper.logAction(PerformanceLoggingHelper.ActionCode.DURATION,
                                       (player?.getDuration() ?: LVPlayInfoDataManager.durationMs).toLong())

    LVPlayInfoDataManager.getPlayInfo()?.second?.let {
     PlayStatsInfoCollector.setContentsDuration(it.clipNo,
                                                (player?.getDuration()
                                                 ?: LVPlayInfoDataManager.durationMs).toLong())
     PlayStatsInfoCollector.sendPlayCountLog(it)
     it.currentQualityInfo?.let { qInfo ->
      PlayStatsInfoCollector.endQualityInitialize(it.clipNo)
      PlayStatsInfoCollector.startQualityPlay(it.clipNo,
                                              qInfo)
     }
    }
   }
  }
 }

 /* Player callback*/
 override fun onPlayerRelease(isAdPlaying: Boolean, lastPositionMs: Long) {
  // Pending performance logs are flushed whenever the player is released, whether it was showing
  // an ad or content.
  LVAppLogManager.debug(TAG, "onPlayerRelease")
  PerformanceLoggingHelper.logFlush()
 }

 override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
 }

 override fun onSeekProcessed() {
 }
}
