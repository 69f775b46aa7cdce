/*
 * Collects playback statistics for the content now playing and hands them to
 * LVPlayStatApiRequestDispatcher as play-count and play-time logs. The stats cover load time,
 * protocol, duration, per-quality initial, buffering and watch times, seek positions, ads and the
 * error code. A session stamps startRequestPlayModel, fills content fields through setPlayInfo,
 * then opens a quality record with changeQuality that the start/end pairs fill in. Ad callbacks
 * shift those timers so ad time is left out, and onPlayEnded or onPlayerError sends the play-time
 * log and trims the lists. clearData copies a summary into prevPlayStatsInfo and resets
 * everything; each timer uses 0 to mean "not running", and most entry points synchronize on
 * collectorLock.
 */
package com.linecorp.linetv.network.client.util

import android.text.TextUtils
import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.model.common.PerformanceLogParameter
import com.linecorp.linetv.model.conninfo.ConnInfoManager
import com.linecorp.linetv.model.player.PlayStatsAdInfo
import com.linecorp.linetv.model.player.PlayStatsAdInfo.PlayStatsAdType
import com.linecorp.linetv.model.player.PlayStatsInfo
import com.linecorp.linetv.model.player.PlayStatsInfo.PlayStatsContentType
import com.linecorp.linetv.model.player.PlayStatsInfo.PlayStatsProtocolType
import com.linecorp.linetv.model.player.PlayStatsQualityInfo
import com.linecorp.linetv.network.NClicksCode
import com.linecorp.linetv.network.client.dispatcher.LVPlayStatApiRequestDispatcher
import com.linecorp.linetv.network.client.parse.LVModelResult
import com.linecorp.linetv.network.client.parse.LVStatResponseListener
import com.linecorp.linetv.sdk.core.player.exception.LVErrorCode
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToLIVETVPlayModel
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToVODTVPlayModel
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.ad.LVADPlayInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVVODPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVType.ContentsType
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType
import com.linecorp.linetv.sdk.core.player.util.LVPlayInfoDataManager
import com.linecorp.linetv.sdk.logging.util.StatLogPreferenceUtil
import com.linecorp.linetv.sdk.logging.util.StoreData

// At file level: the enum's one entry logs with it while the enum class is being initialized,
// before a companion object would be.
private const val TAG = "PlayStatsInfoCollector"

/**
 * The single enum entry makes this a process-wide singleton reached as
 * PlayStatsInfoCollector.INSTANCE, so every field below is shared by all callers.
 */
enum class PlayStatsInfoCollector {
    INSTANCE;

    /**
     * Stats for the current content. resetPlayStatsInfo and clearData replace it with a new
     * object, while the other methods mutate it in place and pass it to the dispatcher.
     */
    var playStatsInfo : PlayStatsInfo = PlayStatsInfo()
    /**
     * preContent 정보를 보관한다.
     */
    var prevPlayStatsInfo : PlayStatsInfo = PlayStatsInfo()

    /**
     * Record for the quality set by the latest changeQuality; the timers below add their elapsed
     * times to it. It is the same object stored in playStatsInfo.qualityList only when
     * changeQuality appended it.
     */
    private var currentQualityInfo : PlayStatsQualityInfo? = null
    /**
     * Start stamps in epoch milliseconds; 0 means the measurement is not running, and each end
     * method subtracts the stamp from the current time.
     */
    private var playModelRequestStartTime : Long = 0
    private var qualityInitializeStartTime : Long = 0
    private var qualityBufferingStartTime : Long = 0
    private var adaptiveInitializeStartTime : Long = 0
    private var qualityPlayingStartTime: Long = 0
    /**
     * Stamp of the latest ad start; onAdvertisementPlayComplete uses it to measure how long the ad
     * took.
     */
    private var adPlayStartTime: Long = 0
    /**
     * The ad entry in progress, already added to playStatsInfo.adList; onAdvertisementPlayComplete
     * updates it through this reference and then clears it.
     */
    private var tempCurrentPlayStatsAdInfo: PlayStatsAdInfo? = null
    private val collectorLock = Any()
    /**
     * When true at onPlayEnded, the quality list survives that one call and the flag is cleared;
     * otherwise the list is dropped.
     */
    var qualityChange = false

    /**
     * On a successful send, deletes the stored copy of the log: the body under sendingKey and the
     * URL under sendingKey + "_URL" (key "k1" removes "k1" and "k1_URL"). On failure both entries
     * stay stored.
     */
    private val lvStatResponseListener = object : LVStatResponseListener {
        override fun onResponseModel(lvModelResult: LVModelResult, sendingKey: String) {
            if (lvModelResult.isSucceeded) {
                StatLogPreferenceUtil.removeString(StoreData.getApplicationContext(), StatLogPreferenceUtil.PREFERENCE_NAME_LOG, sendingKey)
                StatLogPreferenceUtil.removeString(StoreData.getApplicationContext(), StatLogPreferenceUtil.PREFERENCE_NAME_LOG_URL, (sendingKey + "_URL"))
            }
        }
    }

    init {
        AppLogManager.d(TAG, "PlayStatsInfoCollector()")
        playStatsInfo = PlayStatsInfo()
    }

    /**
     * Starts a fresh stats object and clears the request stamp, but leaves the quality timers,
     * currentQualityInfo and prevPlayStatsInfo as they are; clearData resets those.
     */
    fun resetPlayStatsInfo() {
        AppLogManager.d(TAG, "resetPlayStatsInfo()")
        synchronized(collectorLock) {
            playStatsInfo = PlayStatsInfo()
            playModelRequestStartTime = 0
        }
    }

    /**
     * Must run before setPlayInfo, since initialTime is measured from this stamp; with the stamp
     * still at 0, initialTime becomes the whole epoch time.
     */
    fun startRequestPlayModel() {
        AppLogManager.d(TAG, "startRequestPlayModel()")
        synchronized(collectorLock) { playModelRequestStartTime = System.currentTimeMillis() }
    }

    /**
     * The ids come from LVPlayInfoDataManager, not from playInfo. A null playInfo changes nothing,
     * and subtypes other than live and VOD only update the ids.
     */
    fun setPlayInfo(playInfo: LVPlayInfo?) {
        AppLogManager.d(TAG, "setPlayInfo() : $playInfo")
        synchronized(collectorLock) {
            playInfo?.let {
                playStatsInfo.masterVideoId = LVPlayInfoDataManager.masterVideoId
                playStatsInfo.contentNo = LVPlayInfoDataManager.currentClipNo
                playStatsInfo.contentGroupNo = LVPlayInfoDataManager.currentPlayListNo.toInt()
                AppLogManager.d(TAG, "setPlayInfo() - masterVideoId = ${playStatsInfo.masterVideoId}, contentNo = ${playStatsInfo.contentNo}, contentGroupNo = ${playStatsInfo.contentGroupNo}")
                if(it is LVLIVEPlayInfo) {
                    setLIVEPlayInfo(it)
                }
                else if(it is LVVODPlayInfo) {
                    setVODPlayInfo(it)
                }
            }
        }
    }

    /**
     * Runs under setPlayInfo's lock but takes none itself. initialTime is now minus the request
     * stamp, e.g. stamp 10_000 and now 10_750 give 750 ms. The stamp is zeroed afterwards, and
     * liveStatusType is cleared because VOD has no live status.
     */
    fun setVODPlayInfo(playInfo: LVVODPlayInfo) {
        playStatsInfo.init = true
        val playModel = playInfo.playModel as? ConvertToVODTVPlayModel
        playStatsInfo.initialTime = System.currentTimeMillis() - playModelRequestStartTime
        playModelRequestStartTime = 0
        playStatsInfo.liveStatusType = null
        playStatsInfo.isTrailer = playInfo.trailerContent
        //VOD
        playModel?.meta?.let{
            playStatsInfo.playCountUrl = it.playCount
            playStatsInfo.playTimeUrl = it.playTime
        } ?: run {
            playStatsInfo.playCountUrl = ConnInfoManager.getStatsPlayCountApiUrl()
            playStatsInfo.playTimeUrl =  ConnInfoManager.getStatsPlayTimeApiUrl()
        }

        // Only the first quality entry sets duration and protocol; duration is multiplied by 1000,
        // e.g. 90 becomes 90000.
        playModel?.qualityList?.let {
            if (it.size > 0) {
                it[0]?.let{
                    playStatsInfo.duration = (it.duration * 1000).toLong()
                    playStatsInfo.protocolType = PlayStatsProtocolType.PROTOCOL_HTTP
                    it.playUrl?.let{
                        // Protocol defaults to HTTP. An http(s) URL containing ".m3u8" becomes
                        // HLS, otherwise one containing ".mpd" becomes DASH; ".m3u8" is checked
                        // first, so a URL holding both counts as HLS. Other schemes stay HTTP.
                        if (it.startsWith("http") || it.startsWith("https")) {
                            if (it.contains(".m3u8")) {
                                playStatsInfo.protocolType = PlayStatsProtocolType.PROTOCOL_HLS
                            } else if (it.contains(".mpd")) {
                                playStatsInfo.protocolType = PlayStatsProtocolType.PROTOCOL_DASH
                            }
                        }
                    }
                }

            }
        }
        playStatsInfo.contentType = PlayStatsContentType.CONTENT_RMC
    }

    /**
     * Same flow as setVODPlayInfo, but the count and time URLs always come from the live endpoints
     * in ConnInfoManager.
     */
    fun setLIVEPlayInfo(playInfo: LVLIVEPlayInfo) {
        playStatsInfo.init = true
        val playModel = playInfo.playModel as? ConvertToLIVETVPlayModel
        playStatsInfo.initialTime = System.currentTimeMillis() - playModelRequestStartTime
        playModelRequestStartTime = 0
        // A null live status counts as LIVE_END. The value is converted by enum name, so valueOf
        // throws IllegalArgumentException if the name has no match in LiveStatusType.
        playStatsInfo.liveStatusType =  LiveStatusType.valueOf((playInfo.liveStatus?:LiveStatusType.LIVE_END).name)
        playStatsInfo.isTrailer = playInfo.trailerContent
        playStatsInfo.playCountUrl = ConnInfoManager.getStatsLivePlayCountApiUrl()
        playStatsInfo.playTimeUrl = ConnInfoManager.getStatsLivePlayTimeApiUrl()
        playModel?.qualityList?.let {
            if (it.size > 0) {
                it[0]?.let{
                    playStatsInfo.duration = (it.duration * 1000).toLong()
                    playStatsInfo.protocolType = PlayStatsProtocolType.PROTOCOL_HTTP
                    it.playUrl?.let{
                        if (it.startsWith("http") || it.startsWith("https")) {
                            if (it.contains(".m3u8")) {
                                playStatsInfo.protocolType = PlayStatsProtocolType.PROTOCOL_HLS
                            } else if (it.contains(".mpd")) {
                                playStatsInfo.protocolType = PlayStatsProtocolType.PROTOCOL_DASH
                            }
                        }
                    }
                }
            }
        }
        playStatsInfo.contentType = PlayStatsContentType.CONTENT_LIVE
    }

    /**
     * Overrides the duration taken from the quality list, but only once setPlayInfo or
     * onPlayStarted has set init; it takes no lock.
     */
    fun setContentsDuration(duration: Long) {
        if(playStatsInfo.init) {
            playStatsInfo.duration = duration
        }
    }

    /**
     * A null ad is ignored. adList is created on first use, and only a pre-roll gets a type
     * (AD_PRE), with null for any other ad.
     */
    fun onAdvertisementPlayStarted(adPlayInfo: LVADPlayInfo?, isPreAd: Boolean) {
        AppLogManager.d(TAG, "onAdvertisementPlayStarted($adPlayInfo)")
        synchronized(collectorLock) {
            adPlayInfo?.let {
                playStatsInfo.adList?:let{
                    playStatsInfo.adList = ArrayList()
                }
                var playStatsAdType : PlayStatsAdType? = if (isPreAd) {
                    PlayStatsAdType.AD_PRE
                } else {
                    null
                }
                AppLogManager.d(TAG, "playStatsAdType : $playStatsAdType")

                // The entry is added to adList right away, so an ad that never completes stays in
                // the list with its constructor values.
                tempCurrentPlayStatsAdInfo = PlayStatsAdInfo(playStatsAdType, false, true)
                playStatsInfo.adList?.add(tempCurrentPlayStatsAdInfo!!)
                adPlayStartTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Measures the ad as now minus adPlayStartTime and moves the quality timers so the ad is not
     * counted. Nothing is adjusted when no ad start was recorded or adInfoModel is null.
     */
    fun onAdvertisementPlayComplete(adInfoModel: LVADPlayInfo?, isSkip: Boolean) {
        AppLogManager.d(TAG, "onAdvertisementPlayComplete() : " + adInfoModel + ",  isSkip=" + isSkip)
        synchronized(collectorLock) {

                adInfoModel?.let {
                AppLogManager.d(TAG, "onAdvertisementPlayComplete() : isPreAd()")

                tempCurrentPlayStatsAdInfo?.let {
                    it.adSkip = isSkip
                    it.adLeave = false
                    val progressTime = System.currentTimeMillis() - adPlayStartTime
                    // If initialization is still timing, its start moves later by the ad length:
                    // start 1_000 plus a 3_000 ms ad becomes 4_000. If it already ended and this
                    // was a pre-roll, the ad length is subtracted from the stored
                    // qualityInitialTime, but only when that time is larger (5_000 becomes 2_000).
                    if (qualityInitializeStartTime > 0) {
                        qualityInitializeStartTime += progressTime
                    } else if (qualityInitializeStartTime == 0L && it.adType == PlayStatsAdType.AD_PRE) {
                        if((currentQualityInfo?.qualityInitialTime?:-1L)>progressTime){
                            currentQualityInfo!!.qualityInitialTime -= progressTime
                        } else {
                            AppLogManager.d(TAG, "onAdvertisementPlayComplete() : qualityInitializeStartTime < 0")
                        }
                    } else {
                        AppLogManager.d(TAG, "onAdvertisementPlayComplete() : qualityInitializeStartTime < 0")
                    }
                    // A running buffering start is moved later only when more time than the ad
                    // length has passed since it began.
                    if (qualityBufferingStartTime > 0) {
                        if(System.currentTimeMillis() - qualityBufferingStartTime>progressTime) {
                            qualityBufferingStartTime += progressTime
                        }
                    }
                }
                // Cleared so a repeated completion callback cannot shift the timers a second time.
                tempCurrentPlayStatsAdInfo = null
            }
        }
    }

    /**
     * Opens a new record with zeroed counters and an empty name when none is given. Resetting the
     * three timers discards any time still running for the previous quality.
     */
    fun changeQuality(qualityInfo: LVQualityInfo) {
        AppLogManager.d(TAG, "changeQuality($qualityInfo)")
        synchronized(collectorLock) {
            AppLogManager.d(TAG, "changeQuality()")
            currentQualityInfo = PlayStatsQualityInfo(qualityInfo.qualityEncodingOptionName?:"", 0, 0, 0, 0)
            qualityInitializeStartTime = 0
            qualityBufferingStartTime = 0
            qualityPlayingStartTime = 0
            playStatsInfo.qualityList?:run {
                playStatsInfo.qualityList = ArrayList()
            }
            // Appends the record only when its name is non-empty and differs from the last entry.
            // With [720p], a switch to 1080p is appended; another 720p record is not, so times
            // added to it are not in the list.
            currentQualityInfo?.let {
                if(!it.qualityEncodingOptionName.isNullOrEmpty()) {
                    playStatsInfo.qualityList?.let{
                        if(it.size>0) {
                            if (it[it.size - 1].qualityEncodingOptionName != currentQualityInfo?.qualityEncodingOptionName) {
                                it.add(currentQualityInfo!!)
                            }
                        }
                        else {
                            it.add(currentQualityInfo!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the current record has a non-empty name equal to the given quality's name,
     * ignoring case. The start methods use it so events for another quality do not start timers;
     * any exception gives false.
     */
    private fun checkValidQuality(qualityInfo: LVQualityInfo) : Boolean {
        try{
            currentQualityInfo?.let {
                if(!it.qualityEncodingOptionName.isNullOrEmpty()){
                    return it.qualityEncodingOptionName.equals(qualityInfo.qualityEncodingOptionName ,true)
                }
            }
            return false
        }
        catch(e: Exception) {
            AppLogManager.e(TAG, "checkValidQuality($qualityInfo)", e)
            return false
        }
    }

    /**
     * A repeated call overwrites the stamp, so the measurement runs from the last start.
     */
    fun startQualityInitialize(qualityInfo: LVQualityInfo) {
        synchronized(collectorLock) {
            AppLogManager.d(TAG, "startQualityInitialize()")
            if (checkValidQuality(qualityInfo)) {
                qualityInitializeStartTime = System.currentTimeMillis()
                AppLogManager.d(
                    TAG,
                    "startQualityInitialize(" + qualityInfo + ") , qualityInitializeStartTime = " + qualityInitializeStartTime
                )
            }
        }
    }

    /**
     * Stores the elapsed time as qualityInitialTime, replacing any earlier value rather than
     * adding to it. The timer is cleared only when a current record exists.
     */
    fun endQualityInitialize() {
        synchronized(collectorLock) {
            AppLogManager.d(TAG, "endQualityInitialize() : qualityInitializeStartTime = " + qualityInitializeStartTime)
            if (qualityInitializeStartTime != 0L) {
                if (currentQualityInfo != null) {
                    currentQualityInfo?.let {
                        it.qualityInitialTime = System.currentTimeMillis() - qualityInitializeStartTime
                        AppLogManager.d(TAG,"endQualityInitialize() : currentQualityInfo.qualityInitialTime = " + it.qualityInitialTime)
                    } ?: run {
                        AppLogManager.d(TAG, "endQualityInitialize() : currentQualityInfo is null")
                    }
                    qualityInitializeStartTime = 0L
                }
            }
        }
    }

    /**
     * Starts timing only when no buffering is already being timed, the quality matches, and
     * initialization is not being timed, so the initial load is not counted as buffering.
     */
    fun startQualityBuffering(qualityInfo: LVQualityInfo) {
        synchronized(collectorLock) {
            AppLogManager.d(TAG, "startQualityBuffering(" + qualityInfo + ")")
            if (qualityBufferingStartTime == 0L) {
                if (checkValidQuality(qualityInfo)) {
                    if (qualityInitializeStartTime == 0L) {
                        qualityBufferingStartTime = System.currentTimeMillis()
                        AppLogManager.d(
                            TAG,
                            "startQualityBuffering() :  , qualityBufferingStartTime = " + qualityBufferingStartTime
                        )
                    }
                }
            }
        }
    }

    /**
     * While an ad plays, the measurement is dropped. Otherwise elapsed time is added, e.g. a start
     * at 2_000 and an end at 2_600 add 600 ms. Every path leaves the timer at 0.
     */
    fun endQualityBuffering(isPlayingAd: Boolean) {
        AppLogManager.d(TAG, "endQualityBuffering() qualityBufferingStartTime = " + qualityBufferingStartTime)
        synchronized(collectorLock) {
            if (qualityBufferingStartTime != 0L) {
                currentQualityInfo?.let {
                    if (isPlayingAd) {
                        qualityBufferingStartTime = 0L //광고 플레이 애드 로딩 처리
                        return
                    }
                    var loadingTime = 0L
                    if (currentQualityInfo != null) {
                        loadingTime = System.currentTimeMillis() - qualityBufferingStartTime
                        it.bufferingTime += loadingTime
                        AppLogManager.d(TAG, "endQualityBuffering() currentQualityInfo.bufferingTime = " + it.bufferingTime)
                    } else {
                        AppLogManager.d(TAG, "endQualityBuffering() : currentQualityInfo is null")
                    }
                    // A zero elapsed time (start and end in the same millisecond) is not counted
                    // as a buffering event.
                    if (currentQualityInfo != null && loadingTime != 0L) {
                        it.bufferingCount++
                        AppLogManager.d(
                            TAG,
                            "endQualityBuffering() : qualityBufferingStartTime = " + qualityBufferingStartTime + ", currentQualityInfo.bufferingCount = " + it.bufferingCount
                        )
                    } else {
                        AppLogManager.d(TAG, "endQualityBuffering() : currentQualityInfo is null")
                    }
                    qualityBufferingStartTime = 0L
                }?:run{
                    qualityBufferingStartTime = 0L
                    return
                }
            }
            qualityBufferingStartTime = 0L
        }
    }

    /**
     * Keeps the first stamp while play is already being timed, so repeated play callbacks do not
     * restart the measurement.
     */
    fun startQualityPlay(qualityInfo: LVQualityInfo) {
        synchronized(collectorLock) {
            AppLogManager.d(TAG, "startQualityPlay() : " + qualityInfo + " , qualityPlayingStartTime = " + qualityPlayingStartTime)
            if (checkValidQuality(qualityInfo)) {
                if(qualityPlayingStartTime == 0L){
                    qualityPlayingStartTime = System.currentTimeMillis()
                    AppLogManager.d(
                        TAG,
                        "startQualityPlay() : " + qualityInfo + " , set qualityPlayingStartTime = " + qualityPlayingStartTime
                    )
                }
            }
        }
    }

    /**
     * Adds the elapsed time to watchTime, so several play intervals of one quality accumulate.
     */
    fun endQualityPlay() {
        synchronized(collectorLock) {
            AppLogManager.d(TAG, "endQualityPlay() qualityPlayingStartTime = " + qualityPlayingStartTime)
            if (qualityPlayingStartTime != 0L) {
                if (currentQualityInfo != null) {
                    currentQualityInfo?.let {
                        it.watchTime += (System.currentTimeMillis() - qualityPlayingStartTime)
                        AppLogManager.d(TAG,"endQualityPlay() currentQualityInfo.watchTime = " + it.watchTime)
                    } ?: run {
                        AppLogManager.d(TAG, "endQualityPlay() : currentQualityInfo is null")
                    }
                    qualityPlayingStartTime = 0L
                }
            }

        }
    }

    /**
     * Stores the position as whole seconds by integer division, e.g. 65_432 becomes 65. It does
     * nothing without a current quality record and takes no lock.
     */
    fun setSeekingTime(seekingTime: Int) {
        currentQualityInfo?.let{
            if (it.spList == null) {
                it.spList = ArrayList()
            }
            it.spList?.add(seekingTime / 1000)
        }
    }

    /**
     * Setting init lets the next onPlayEnded send a play-time log.
     */
    fun onPlayStarted() {
        synchronized(collectorLock) {
            AppLogManager.d(TAG, "onPlayStarted()")
            playStatsInfo.init = true
        }
    }

    /**
     * Watch time is closed first so it is included in the log; endQualityPlay takes the lock
     * itself.
     */
    fun onPlayEnded() {
        endQualityPlay()
        synchronized(collectorLock) {
            AppLogManager.d(TAG, "onPlayEnded()")
            if(playStatsInfo.contentType == PlayStatsContentType.CONTENT_LIVE) {
                AppLogManager.d(TAG, "onPlayEnded() : ${playStatsInfo.liveQualityListJson}")
            }
            else {
                AppLogManager.d(TAG, "onPlayEnded() : ${playStatsInfo.qualityListJson}")
            }

            // Sends at most once per init, because init is cleared after sending. Live content
            // sends a Live log when its status is LIVE or it is not a trailer. A live trailer
            // whose status is LIVE_END sends a VOD log instead, and all other content sends VOD.
            if(playStatsInfo.init) {
                if(playStatsInfo.contentType == PlayStatsContentType.CONTENT_LIVE) {
                    if( (playStatsInfo.liveStatusType != null &&
                                    playStatsInfo.liveStatusType == LiveStatusType.LIVE)
                            || (!playStatsInfo.isTrailer)){
                        sendPlayTimeLog(LVPlayStatApiRequestDispatcher.StatsLogType.Live)
                    }
                    else {
                        if(playStatsInfo.isTrailer) {
                            sendPlayTimeLog(LVPlayStatApiRequestDispatcher.StatsLogType.VOD)
                        }
                    }
                }
                else {
                    sendPlayTimeLog(LVPlayStatApiRequestDispatcher.StatsLogType.VOD)
                }
                playStatsInfo.init = false
            }

            // Only logs: with a duration of 60_000, a watchTime of 300_000 or more is flagged, but
            // the value is left as it is.
            playStatsInfo.qualityList?.forEach {
                if (playStatsInfo.duration > 0L && it.watchTime >= 5 * playStatsInfo.duration) {
                    AppLogManager.d(TAG, "Too Long Watch Time!")
                }
            }

            // Unlike the quality list, the ad list and error code are always cleared here, and
            // playStatsInfo itself is kept.
            if(!qualityChange) {
                playStatsInfo.qualityList = null
            }
            else {
                qualityChange = false
            }

            playStatsInfo.adList = null
            playStatsInfo.errorCode = 0
        }
    }

    /**
     * Stores the code so the play-time log carries it. Any code other than the behind-live-window
     * one also ends the play stats through onPlayEnded.
     */
    fun onPlayerError(errorCode: Int) {
        synchronized(collectorLock) {
            AppLogManager.d(TAG, "onPlayerError()")
            playStatsInfo?.let {
                AppLogManager.d(TAG, "onPlayerError() errorCode = $errorCode")
                it.errorCode = errorCode
            }
        }
        if (errorCode != LVErrorCode.SOURCE_BEHINDLIVEWINDOWEXCEPTION.errocode) {
            onPlayEnded()
        }
    }

    /**
     * Drops quality entries with no watch time before sending. Types other than VOD and Live send
     * nothing, but the play-count sending map is still cleared for the type; sendPlayCountLog
     * checks that map before sending a count.
     */
    private fun sendPlayTimeLog(type: LVPlayStatApiRequestDispatcher.StatsLogType) {
        filterInvalidLogs()
        when(type){
            LVPlayStatApiRequestDispatcher.StatsLogType.VOD -> {
                LVPlayStatApiRequestDispatcher.INSTANCE.requestVODSendStatsPlayTime(playStatsInfo, lvStatResponseListener)
            }
            LVPlayStatApiRequestDispatcher.StatsLogType.Live -> {
                LVPlayStatApiRequestDispatcher.INSTANCE.requestLiveSendStatsPlayTime(playStatsInfo, lvStatResponseListener)
            }
            else -> {
            }
        }
        LVPlayStatApiRequestDispatcher.INSTANCE.clearPlayCountSendingMap(type)
    }

    /**
     * VOD and trailer counts are sent only when the masterVideoId is non-empty and absent from the
     * VOD sending map and meta has a play-count URL. A missing URL returns from the whole method,
     * and a sent count is followed by the end-tracking log.
     */
    fun sendPlayCountLog(playInfo : LVPlayInfo?) {
        AppLogManager.d(TAG, "sendPlayCountLog($playInfo)")
        playInfo?.let{
            val contentType = playInfo.type
            when (contentType) {
                ContentsType.VOD, ContentsType.TRAILER -> {
                    val playModelVOD = playInfo.playModel as? ConvertToVODTVPlayModel
                    playModelVOD?.apply {
                        if (LVPlayStatApiRequestDispatcher.INSTANCE.getPlayCountSendingMap(LVPlayStatApiRequestDispatcher.StatsLogType.VOD).get(masterVideoId) == null
                            && !TextUtils.isEmpty(masterVideoId)) {
                            if(TextUtils.isEmpty(meta?.playCount)) {
                                return
                            }
                            LVPlayStatApiRequestDispatcher.INSTANCE.requestVODSendStatsPlayCount(masterVideoId!!, meta!!.playCount!!)
                            sendPerformanceEndTrackingLog()
                        }
                    }
                }
                // Live is checked by liveManagerSystemId against the Live sending map, but the
                // request is built from playStatsInfo.
                ContentsType.LIVE, ContentsType.LIVE_TIMEMACHINE -> {
                    val playModelLive = playInfo.playModel as? ConvertToLIVETVPlayModel
                    playModelLive?.apply {
                        if (LVPlayStatApiRequestDispatcher.INSTANCE.getPlayCountSendingMap(LVPlayStatApiRequestDispatcher.StatsLogType.Live).get(liveManagerSystemId) == null) {
                            LVPlayStatApiRequestDispatcher.INSTANCE.requestLiveSendStatsPlayCount(playStatsInfo)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Saves a play-time log only when the dispatcher's start-key check passes for "VOD_" or
     * "LIVE_" plus the id (masterVideoId "m1" gives "VOD_m1") and init is set. Ad content is saved
     * under the VOD type without a key check.
     */
    fun maybeSavePlayTimeLog(playInfo: LVPlayInfo) {
        AppLogManager.d(TAG, "maybeSavePlayTimeLog()")
        val contentType = playInfo.type
        when(contentType){
            ContentsType.VOD, ContentsType.TRAILER -> {
                val playModelVOD = playInfo.playModel as? ConvertToVODTVPlayModel
                playModelVOD?.let {
                    if (LVPlayStatApiRequestDispatcher.INSTANCE.getPlayStartKeyMap(LVPlayStatApiRequestDispatcher.StatsLogType.VOD, "VOD_" + it.masterVideoId)) {
                        if(playStatsInfo.init) {
                            LVPlayStatApiRequestDispatcher.INSTANCE.savePlayTimeLog(LVPlayStatApiRequestDispatcher.StatsLogType.VOD, playStatsInfo)
                        }
                    }
                }
            }
            ContentsType.LIVE, ContentsType.LIVE_TIMEMACHINE -> {
                val playModelLive = playInfo.playModel as? ConvertToLIVETVPlayModel
                playModelLive?.let {
                    if (LVPlayStatApiRequestDispatcher.INSTANCE.getPlayStartKeyMap(LVPlayStatApiRequestDispatcher.StatsLogType.Live,"LIVE_" + it.liveManagerSystemId)) {
                        if(playStatsInfo.init) {
                            LVPlayStatApiRequestDispatcher.INSTANCE.savePlayTimeLog(LVPlayStatApiRequestDispatcher.StatsLogType.Live, playStatsInfo)
                        }
                    }
                }
            }
            ContentsType.ADVERTISEMENT -> {
                if(playStatsInfo.init) {
                    LVPlayStatApiRequestDispatcher.INSTANCE.savePlayTimeLog(LVPlayStatApiRequestDispatcher.StatsLogType.VOD, playStatsInfo)
                }
            }
            else -> {
            }
        }
    }

    /**
     * The clip number is passed twice, and the group number becomes "" when it is 0. The previous
     * clip is named only when it is non-zero and shares the current non-zero group: previous 11
     * and current 12, both in group 5, give "11", while different groups give "".
     */
    private fun sendPerformanceEndTrackingLog() {
        AppLogManager.d(TAG, "currentClipNo:" + playStatsInfo.contentNo + ", prevClipNo:" + prevPlayStatsInfo.contentNo)
        LVPlayStatApiRequestDispatcher.INSTANCE.requestEndTrackingLogInfo(
            PerformanceLogParameter().performanceLogClipEndParameter(
                playStatsInfo.contentNo.toString(),
                playStatsInfo.contentNo.toString(),
                if(playStatsInfo.contentGroupNo==0) "" else playStatsInfo.contentGroupNo.toString(),
                if(prevPlayStatsInfo.contentNo != 0L && playStatsInfo.contentGroupNo != 0 &&  prevPlayStatsInfo.contentGroupNo == playStatsInfo.contentGroupNo) prevPlayStatsInfo.contentNo.toString() else "",
                NClicksCode.End.screenClipEnd.screenName,
                NClicksCode.End.screenClipEnd.areaPlayer.areaName,
                "",
                "play",
                "",
                ""))
    }

    /**
     * Keeps only entries whose watchTime is non-zero. If the filtered result is not an ArrayList,
     * the unfiltered list is kept.
     */
    private fun filterInvalidLogs() {
        AppLogManager.d(TAG, "filterInvalidLogs before : " + playStatsInfo.qualityList)
        playStatsInfo.qualityList = playStatsInfo.qualityList?.filter { it ->  it.watchTime != 0L} as? ArrayList<PlayStatsQualityInfo> ?: playStatsInfo.qualityList
        AppLogManager.d(TAG, "filterInvalidLogs after : " + playStatsInfo.qualityList)
    }

    /**
     * Copies the scalar fields into prevPlayStatsInfo before resetting; the URLs, quality list and
     * ad list are not copied. It then resets every timer, record and flag without taking
     * collectorLock.
     */
    fun clearData() {
        AppLogManager.d(TAG, "clearData()")
        prevPlayStatsInfo = PlayStatsInfo().apply{
            init = playStatsInfo.init
            contentNo = playStatsInfo.contentNo
            contentGroupNo = playStatsInfo.contentGroupNo
            masterVideoId = playStatsInfo.masterVideoId
            duration = playStatsInfo.duration
            initialTime = playStatsInfo.initialTime
            contentType = playStatsInfo.contentType
            protocolType = playStatsInfo.protocolType
            errorCode = playStatsInfo.errorCode
            liveStatusType = playStatsInfo.liveStatusType
            isTrailer = playStatsInfo.isTrailer
        }
        playStatsInfo = PlayStatsInfo()
        currentQualityInfo = null
        playModelRequestStartTime = 0
        qualityInitializeStartTime = 0
        qualityBufferingStartTime = 0
        adaptiveInitializeStartTime = 0
        qualityPlayingStartTime = 0
        tempCurrentPlayStatsAdInfo = null
        qualityChange = false
    }

    /**
     * Replaces the previous-content summary with a fresh PlayStatsInfo, so later end-tracking logs
     * no longer compare against the content kept by clearData.
     */
    fun clearPrevPlayStatsInfo() {
        AppLogManager.d(TAG, "clearPrevPlayStatsInfo()")
        prevPlayStatsInfo = PlayStatsInfo()
    }
}
