/*
 * Collects playback statistics for each content number and hands the finished PlayStatsInfo to a
 * PlayStatsInfoSender. The statistics cover play model load time, per-quality initial load,
 * buffering and watch times, seek positions and ad entries. startRequestPlayModel stamps the
 * request and creates a fresh record, setPlayInfo fills it from a VOD or LIVE model, and
 * changeQuality opens the quality entry that the start/end timer pairs then add into. Ad start and
 * completion shift the running timers so ad time is not counted as load or buffering time.
 * onPlayEnded sends the play time log if setPlayInfo or onPlayStarted armed the record, then
 * resets the per-play lists; clearData drops every entry for a content number.
 */
package com.linecorp.linetv.sdk.statistics.infra

import android.text.TextUtils
import android.util.SparseArray
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToLIVEPlayModel
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToVODPlayModel
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo
import com.linecorp.linetv.sdk.core.player.model.ad.LVADPlayInfo
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo
import com.linecorp.linetv.sdk.core.player.model.statistics.PlayStatsAdInfo
import com.linecorp.linetv.sdk.core.player.model.statistics.PlayStatsInfo
import com.linecorp.linetv.sdk.core.player.model.statistics.PlayStatsQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo
import com.linecorp.linetv.sdk.core.player.model.vod.LVVODPlayInfo
import com.linecorp.linetv.sdk.core.player.type.LVType.ContentsType
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import kotlin.math.max

/**
 * Single shared instance; every map is keyed by contentNo, so several players can be tracked at
 * once. Most mutators hold LOCK, but setContentsDuration, setSeekingTime,
 * maybeSavePlayTimeLog and sendPlayCountLog touch the maps without it.
 */
object PlayStatsInfoCollector {

    /**
     * Shared by every content number rather than kept per contentNo. onPlayEnded keeps the quality
     * list when it is true and then resets it, and clearData resets it for all contents.
     */
    var qualityChange = false

    /**
     * Monitor for the synchronized blocks; the timer and ad methods read and write several maps
     * inside one block under it.
     */
    private val LOCK = Any()

    /**
     * Stats record per contentNo. startRequestPlayModel always replaces it with a fresh one, while
     * setVODPlayInfo and setLIVEPlayInfo create one only if absent.
     */
    private val playStatsInfoArray = SparseArray<PlayStatsInfo>()
    /**
     * Time the play model was requested; setVODPlayInfo and setLIVEPlayInfo turn it into
     * initialTime and remove it.
     */
    private val playModelRequestStartTimeArray = SparseArray<Long>()
    /**
     * Start timestamps of running timers. A missing entry and a stored 0 both mean no timer is
     * running, which is why the checks read "?: 0 == 0L"; changeQuality stores 0 to stop all
     * three.
     */
    private val qualityInitializeStartTimeArray = SparseArray<Long>()
    private val qualityBufferingStartTimeArray = SparseArray<Long>()
    private val qualityPlayingStartTimeArray = SparseArray<Long>()
    /**
     * Ad start time, written by onAdvertisementPlayStarted and consumed by
     * onAdvertisementPlayComplete.
     */
    private val adPlayStartTimeArray = SparseArray<Long>()
    /**
     * Quality entry the timers add into. It is normally the same object as an element of the
     * record's qualityList, so adding to bufferingTime or watchTime here updates the list that
     * goes into the play time log.
     */
    private var currentQualityInfoArray = SparseArray<PlayStatsQualityInfo>()
    /**
     * Entry for the ad now playing; the same object is appended to adList, so completion updates
     * the listed entry in place.
     */
    private var tempCurrentPlayStatsAdInfoArray = SparseArray<PlayStatsAdInfo>()

    /**
     * Sender used until setLogSender is called: it only logs, reports every play time log as
     * sendable and every play count log as not yet sent.
     */
    private var playStatsInfoSender: PlayStatsInfoSender = object : PlayStatsInfoSender {
        override fun sendPlayTimeLog(type: StatsType, info: PlayStatsInfo) {
            LVAppLogManager.debug(TAG, "sendPlayTimeLog($type, $info)")
        }

        override fun sendPlayCountLog(type: StatsType, playStatsInfo: PlayStatsInfo) {
            LVAppLogManager.debug(TAG, "sendPlayCountLog($type, $playStatsInfo)")
        }

        override fun savePlayTimeLog(type: StatsType, info: PlayStatsInfo) {
            LVAppLogManager.debug(TAG, "savePlayTimeLog($type, $info)")
        }

        override fun isPlayTimeLogSendable(type: StatsType, info: PlayStatsInfo): Boolean {
            return true
        }

        override fun clearPlayCountMap(type: StatsType, key: String?) {
            LVAppLogManager.debug(TAG, "clearPlayCountMap($type, $key)")
        }

        override fun isPlayCountLogSended(type: StatsType, key: String): Boolean {
            LVAppLogManager.debug(TAG, "isPlayCountLogSended($type, $key)")
            return false
        }
    }

    init {
        LVAppLogManager.debug(TAG, "PlayStatsInfoCollector()")
    }

    /**
     * Only logs an error when watch time is at least five times the duration; e.g. a 60_000 ms
     * duration with 300_000 ms watch time triggers it. A duration of 0 or less skips the check,
     * and no data is changed.
     */
    private fun checkIsValidWatchTime(durationMs: Long, watchTimeMs: Long) {
        if (durationMs > 0 && watchTimeMs >= 5 * durationMs) {
            LVAppLogManager.error(TAG, "Too Long Watch Time!")
        }
    }

    /**
     * For CONTENT_LIVE records both branches send StatsType.LIVE: when the first test fails,
     * isTrailer must be true, so the else-if always holds. Every other content type sends
     * StatsType.VOD.
     */
    private fun checkToSendPlayTimeLog(playStatsInfo: PlayStatsInfo, contentNo: Int) {
        if (playStatsInfo.contentType == PlayStatsInfo.PlayStatsContentType.CONTENT_LIVE) {
            if (playStatsInfo.liveStatusType == LiveStatusType.LIVE || !playStatsInfo.isTrailer) {
                sendPlayTimeLog(StatsType.LIVE, contentNo)
            } else if (playStatsInfo.isTrailer) {
                sendPlayTimeLog(StatsType.LIVE, contentNo)
            }
        } else {
            sendPlayTimeLog(StatsType.VOD, contentNo)
        }
    }

    /**
     * A start timer may run only for the tracked quality: true when the current entry has a
     * non-empty name equal to the given one, ignoring case. Before changeQuality, or after it got
     * a null or empty name, this returns false and the start call is ignored; any exception also
     * yields false.
     */
    private fun checkValidQuality(contentNo: Int, qualityInfo: LVQualityInfo): Boolean {
        try {
            return if (!TextUtils.isEmpty(currentQualityInfoArray[contentNo]?.qualityEncodingOptionName)) {
                currentQualityInfoArray[contentNo].qualityEncodingOptionName.equals(qualityInfo.qualityEncodingOptionName, ignoreCase = true)
            } else {
                false
            }
        } catch (e: Exception) {
            LVAppLogManager.error(TAG, "checkValidQuality($contentNo, $qualityInfo)", e)
        }
        return false
    }

    /**
     * Drops quality entries whose watchTime is exactly 0, so qualities with no accumulated play
     * time are not sent. The ?: keeps the old list only if the cast fails. After filtering,
     * currentQualityInfoArray may point at an entry no longer in the list.
     */
    private fun filterInvalidLogs(playStatsInfo: PlayStatsInfo) {
        LVAppLogManager.debug(TAG, "filterInvalidLogs before : ${playStatsInfo.qualityList}")
        playStatsInfo.qualityList = playStatsInfo.qualityList?.filter { it.watchTime != 0L }
            as? ArrayList<PlayStatsQualityInfo> ?: playStatsInfo.qualityList
        LVAppLogManager.debug(TAG, "filterInvalidLogs after : ${playStatsInfo.qualityList}")
    }

    private fun logOnPlayEndedQualityListJson(playStatsInfo: PlayStatsInfo) {
        if (playStatsInfo.contentType == PlayStatsInfo.PlayStatsContentType.CONTENT_LIVE) {
            LVAppLogManager.debug(TAG, "onPlayEnded() : ${playStatsInfo.liveQualityListJson}")
        } else {
            LVAppLogManager.debug(TAG, "onPlayEnded() : ${playStatsInfo.qualityListJson}")
        }
    }

    /**
     * Acts only when a record exists: filters it, passes it to the sender, then calls
     * clearPlayCountMap with its masterVideoId. Reached from onPlayEnded while LOCK is held.
     */
    private fun sendPlayTimeLog(type: StatsType, contentNo: Int) {
        playStatsInfoArray[contentNo] ?: return
        filterInvalidLogs(playStatsInfoArray[contentNo])
        playStatsInfoSender.sendPlayTimeLog(type, playStatsInfoArray[contentNo])
        playStatsInfoSender.clearPlayCountMap(type, playStatsInfoArray[contentNo].masterVideoId)
    }

    /**
     * Opens a new quality entry with the given name and zero counters. Resetting the three start
     * times to 0 discards running timers without adding their time to the previous quality unless
     * their end methods ran first. If the record's last quality has the same name, that entry
     * becomes current again and keeps accumulating; otherwise the new one is appended. E.g. with
     * [720p], changing to 720p reuses it and 1080p gives [720p, 1080p]. An empty name is tracked
     * but never appended, and without a record the entry belongs to no list.
     */
    fun changeQuality(contentNo: Int, qualityInfo: LVQualityInfo) {
        LVAppLogManager.debug(TAG, "changeQuality($contentNo, $qualityInfo)")
        synchronized(LOCK) {
            LVAppLogManager.debug(TAG, "changeQuality()")
            currentQualityInfoArray.put(contentNo, PlayStatsQualityInfo(qualityInfo.qualityEncodingOptionName ?: "", 0, 0, 0, 0))
            qualityInitializeStartTimeArray.put(contentNo, 0)
            qualityBufferingStartTimeArray.put(contentNo, 0)
            qualityPlayingStartTimeArray.put(contentNo, 0)
            playStatsInfoArray[contentNo]?.let { info ->
                info.qualityList = info.qualityList ?: arrayListOf()
                if (!TextUtils.isEmpty(currentQualityInfoArray[contentNo]?.qualityEncodingOptionName)) {
                    if (info.qualityList!!.size > 0) {
                        if (info.qualityList!![info.qualityList!!.size - 1].qualityEncodingOptionName != currentQualityInfoArray[contentNo].qualityEncodingOptionName) {
                            info.qualityList!!.add(currentQualityInfoArray[contentNo])
                        } else {
                            currentQualityInfoArray.put(contentNo, info.qualityList!!.last())
                        }
                    } else {
                        info.qualityList!!.add(currentQualityInfoArray[contentNo])
                    }
                }
            }
        }
    }

    /**
     * Removes every per-content entry for contentNo; qualityChange is reset too, which also
     * affects any other content being tracked.
     */
    fun clearData(contentNo: Int) {
        synchronized(LOCK) {
            playStatsInfoArray.remove(contentNo)
            playModelRequestStartTimeArray.remove(contentNo)
            qualityInitializeStartTimeArray.remove(contentNo)
            qualityBufferingStartTimeArray.remove(contentNo)
            qualityPlayingStartTimeArray.remove(contentNo)
            adPlayStartTimeArray.remove(contentNo)
            currentQualityInfoArray.remove(contentNo)
            tempCurrentPlayStatsAdInfoArray.remove(contentNo)
            qualityChange = false
        }
    }

    /**
     * Closes a buffering span: adds the elapsed ms to bufferingTime and counts one event when it
     * is non-zero, e.g. started at 10_000 and ended at 10_750 gives +750 ms and count +1. With no
     * running timer or no current quality, or while an ad plays, the start time is dropped and
     * nothing is added.
     */
    fun endQualityBuffering(contentNo: Int, isPlayingAd: Boolean) {
        LVAppLogManager.debug(TAG, "endQualityBuffering($contentNo) qualityBufferingStartTime = ${qualityBufferingStartTimeArray[contentNo]}, currentQualityInfo = ${currentQualityInfoArray[contentNo]}, isPlayingAd = $isPlayingAd")
        synchronized(LOCK) {
            if (qualityBufferingStartTimeArray[contentNo] ?: 0 == 0L || currentQualityInfoArray[contentNo] == null) {
                qualityBufferingStartTimeArray.remove(contentNo)
                return
            }
            if (!isPlayingAd) {
                currentQualityInfoArray[contentNo].also {
                    val bufferingTime = (qualityBufferingStartTimeArray[contentNo]?.let {
                        System.currentTimeMillis() - it
                    } ?: 0)
                    it.bufferingTime += bufferingTime
                    LVAppLogManager.debug(TAG, "endQualityBuffering() currentQualityInfo.bufferingTime = ${it.bufferingTime}")
                    if (bufferingTime != 0L) {
                        it.bufferingCount += 1
                        LVAppLogManager.debug(TAG, "endQualityBuffering() : qualityBufferingStartTime = ${qualityBufferingStartTimeArray[contentNo]}, currentQualityInfo.bufferingCount = ${currentQualityInfoArray[contentNo]?.bufferingCount}")
                    } else {
                        LVAppLogManager.warn(TAG, "endQualityBuffering() : currentQualityInfo is null")
                    }
                }
                qualityBufferingStartTimeArray.remove(contentNo)
            } else {
                qualityBufferingStartTimeArray.remove(contentNo)
            }
        }
    }

    /**
     * Keeps the larger of the stored and the newly measured initial time rather than summing them,
     * e.g. stored 1_200 ms and new 800 ms leaves 1_200. The start time is removed only on this
     * path; after the early return it stays.
     */
    fun endQualityInitialize(contentNo: Int) {
        synchronized(LOCK) {
            LVAppLogManager.debug(TAG, "endQualityInitialize($contentNo) : qualityInitializeStartTime = ${qualityInitializeStartTimeArray[contentNo]}")
            if (qualityInitializeStartTimeArray[contentNo] ?: 0 == 0L || currentQualityInfoArray[contentNo] == null) {
                LVAppLogManager.warn(TAG, "qualityInitializeStartTimeArray[contentNo] = ${qualityInitializeStartTimeArray[contentNo]}, currentQualityInfoArray[contentNo] = ${currentQualityInfoArray[contentNo]}")
                return
            }
            currentQualityInfoArray[contentNo].also {
                val initialiazeTimeFromRequestPlayInfo = (qualityInitializeStartTimeArray[contentNo]?.let {
                    System.currentTimeMillis() - it
                } ?: 0)
                it.qualityInitialTime = max(it.qualityInitialTime, initialiazeTimeFromRequestPlayInfo)
                LVAppLogManager.debug(TAG, "endQualityInitialize() : currentQualityInfo.qualityInitialTime = ${it.qualityInitialTime}")
                qualityInitializeStartTimeArray.remove(contentNo)
            }
        }
    }

    /**
     * Adds the elapsed span to the current quality's watchTime and clears the start so a later
     * startQualityPlay opens a new span. onPlayEnded calls it first, so the last span is counted
     * before the log is sent.
     */
    fun endQualityPlay(contentNo: Int) {
        synchronized(LOCK) {
            LVAppLogManager.debug(TAG, "endQualityPlay($contentNo) qualityPlayingStartTime = ${qualityPlayingStartTimeArray[contentNo]}")
            if (qualityPlayingStartTimeArray[contentNo] ?: 0 == 0L || currentQualityInfoArray[contentNo] == null) {
                return
            }
            currentQualityInfoArray[contentNo].also {
                val playTime = (qualityPlayingStartTimeArray[contentNo]?.let {
                    System.currentTimeMillis() - it
                } ?: 0)
                it.watchTime += playTime
                LVAppLogManager.debug(TAG, "endQualityPlay() currentQualityInfo.watchTime = ${it.watchTime}")
                qualityPlayingStartTimeArray.remove(contentNo)
            }
        }
    }

    /**
     * Not synchronized. Acts only on a record armed by setPlayInfo (init true) that has a
     * masterVideoId. VOD, TRAILER, LIVE and LIVE_TIMEMACHINE save under the type fromCoreType
     * gives if the sender allows it; ADVERTISEMENT saves as VOD without that check; other types do
     * nothing.
     */
    fun maybeSavePlayTimeLog(playInfo: LVPlayInfo) {
        LVAppLogManager.debug(TAG, "maybeSavePlayTimeLog()")

        val info: PlayStatsInfo = playStatsInfoArray.get(playInfo.clipNo) ?: return
        if (!info.init || TextUtils.isEmpty(info.masterVideoId)) {
            return
        }
        when (playInfo.type) {
            ContentsType.VOD,
            ContentsType.TRAILER,
            ContentsType.LIVE,
            ContentsType.LIVE_TIMEMACHINE ->
                if (playStatsInfoSender.isPlayTimeLogSendable(StatsType.fromCoreType(playInfo.type), info)) {
                    playStatsInfoSender.savePlayTimeLog(StatsType.fromCoreType(playInfo.type), info)
                }
            ContentsType.ADVERTISEMENT -> playStatsInfoSender.savePlayTimeLog(StatsType.VOD, info)
            else -> {}
        }
    }

    /**
     * adWatchTime is now minus the ad start, or 0 if no start was stored. When the ad and its
     * pending entry exist, the entry gets the skip flag and adLeave false, so adLeave stays true
     * only for ads that never reach this point.
     */
    fun onAdvertisementPlayComplete(contentNo: Int, adInfoModel: LVADPlayInfo?, isSkip: Boolean) {
        LVAppLogManager.debug(TAG, "onAdvertisementPlayComplete() : $contentNo, $adInfoModel,  isSkip=$isSkip")
        synchronized(LOCK) {
            val adWatchTime: Long = if (adPlayStartTimeArray[contentNo] != null) {
                System.currentTimeMillis() - adPlayStartTimeArray.get(contentNo)
            } else 0

            adInfoModel?.let {
                LVAppLogManager.debug(TAG, "onAdvertisementPlayComplete() : isPreAd() modifyValue = $adWatchTime")
                tempCurrentPlayStatsAdInfoArray[contentNo]?.let { currentPlayStatsAdInfo ->
                    currentPlayStatsAdInfo.adSkip = isSkip
                    currentPlayStatsAdInfo.adLeave = false

                    // Removes ad time from the quality timers. A running initialize timer has its
                    // start pushed forward, e.g. start 1_000 with a 3_000 ms ad gives 4_000. With
                    // no timer running after a pre-roll, the ad time is subtracted from a larger
                    // recorded qualityInitialTime, e.g. 5_000 - 3_000 = 2_000; a missing quality
                    // reads as -1 and never qualifies.
                    if (qualityInitializeStartTimeArray[contentNo] ?: 0 != 0L) {
                        qualityInitializeStartTimeArray.put(contentNo, qualityInitializeStartTimeArray[contentNo]!! + adWatchTime)
                    } else if ((qualityInitializeStartTimeArray[contentNo]
                            ?: 0 == 0L)
                        && (currentPlayStatsAdInfo.adType == PlayStatsAdInfo.PlayStatsAdType.AD_PRE)
                    ) {
                        if (currentQualityInfoArray[contentNo]?.qualityInitialTime ?: -1L > adWatchTime) {
                            currentQualityInfoArray[contentNo]!!.qualityInitialTime = currentQualityInfoArray[contentNo]!!.qualityInitialTime - adWatchTime
                        } else LVAppLogManager.warn(TAG, "onAdvertisementPlayComplete() : qualityInitializeStartTime < 0")
                    } else {
                        LVAppLogManager.warn(TAG, "onAdvertisementPlayComplete() : qualityInitializeStartTime < 0")
                    }

                    // A running buffering timer is shifted only when it has run longer than the
                    // ad, so its start never moves past the current time.
                    if (qualityBufferingStartTimeArray[contentNo] ?: 0 > 0L) {
                        if ((System.currentTimeMillis() - qualityBufferingStartTimeArray[contentNo]!!) > adWatchTime) {
                            qualityBufferingStartTimeArray.put(contentNo, qualityBufferingStartTimeArray[contentNo]!! + adWatchTime)
                        }
                    }
                }
                tempCurrentPlayStatsAdInfoArray.remove(contentNo)
            }
            // The ad start time is removed even when adInfoModel is null, while the pending entry
            // is removed only inside the let.
            adPlayStartTimeArray.remove(contentNo)
        }
    }

    /**
     * Appends an ad entry (AD_PRE for a pre-roll, otherwise a null type) with adSkip false and
     * adLeave true, and keeps it pending for onAdvertisementPlayComplete. That needs both
     * adPlayInfo and a stats record, but the ad start time is stored in every case.
     */
    fun onAdvertisementPlayStarted(contentNo: Int, adPlayInfo: LVADPlayInfo?, isPreAd: Boolean) {
        LVAppLogManager.debug(TAG, "onAdvertisementPlayStarted($contentNo, $adPlayInfo)")
        synchronized(LOCK) {
            adPlayInfo?.let {
                playStatsInfoArray[contentNo]?.let { info ->
                    if (info.adList == null) {
                        info.adList = arrayListOf()
                    }
                    val playStatsAdType = if (isPreAd) {
                        PlayStatsAdInfo.PlayStatsAdType.AD_PRE
                    } else {
                        null
                    }
                    LVAppLogManager.debug(TAG, "playStatsAdType : $playStatsAdType")
                    val adInfo = PlayStatsAdInfo(
                        adType = playStatsAdType,
                        adSkip = false,
                        adLeave = true
                    )

                    tempCurrentPlayStatsAdInfoArray.put(contentNo, adInfo)
                    info.adList!!.add(tempCurrentPlayStatsAdInfoArray[contentNo])
                }
            }

            adPlayStartTimeArray.put(contentNo, System.currentTimeMillis())
        }
    }

    fun onPlayEnded(contentNo: Int) {
        // Runs before LOCK is taken here; endQualityPlay takes LOCK itself.
        endQualityPlay(contentNo)
        synchronized(LOCK) {
            LVAppLogManager.debug(TAG, "onPlayEnded($contentNo)")
            playStatsInfoArray[contentNo]?.let { it ->
                logOnPlayEndedQualityListJson(it)

                // The play time log goes out only while init is true; clearing it means a second
                // onPlayEnded sends nothing until onPlayStarted or setPlayInfo sets init again.
                if (it.init) {
                    checkToSendPlayTimeLog(it, contentNo)
                    it.init = false
                }
                it.qualityList?.let {
                    for (qualityInfo in it) {
                        checkIsValidWatchTime(playStatsInfoArray[contentNo].duration, qualityInfo.watchTime)
                    }
                }
                // The quality list survives only when qualityChange is set, and the flag is
                // consumed here. adList and errorCode are reset after the send, so an error code
                // from onPlayerError is part of that log.
                if (!qualityChange) {
                    it.qualityList = null
                } else {
                    qualityChange = false
                }

                it.adList = null
                it.errorCode = 0
            }
        }
    }

    /**
     * Re-arms init so the next onPlayEnded sends a play time log; without a record nothing
     * changes.
     */
    fun onPlayStarted(contentNo: Int) {
        synchronized(LOCK) {
            LVAppLogManager.debug(TAG, "onPlayStarted($contentNo)")
            playStatsInfoArray[contentNo]?.let { info ->
                info.init = true
            }
        }
    }

    /**
     * Stores the error code, then ends the play for every code except
     * SOURCE_BEHINDLIVEWINDOWEXCEPTION; for that code the value stays on the record until a later
     * onPlayEnded sends and clears it. onPlayEnded is called outside LOCK.
     */
    fun onPlayerError(contentNo: Int, errorCode: Int) {
        synchronized(LOCK) {
            LVAppLogManager.debug(TAG, "onPlayerError($contentNo)")
            playStatsInfoArray[contentNo]?.let { info ->
                LVAppLogManager.debug(TAG, "onPlayerError() errorCode = $errorCode")
                info.errorCode = errorCode
            }
        }
        if (errorCode != SOURCE_BEHINDLIVEWINDOWEXCEPTION) onPlayEnded(contentNo)
    }

    fun resetPlayStatsInfo() {
        LVAppLogManager.debug(TAG, "resetPlayStatsInfo()")
        synchronized(LOCK) {
        }
    }

    /**
     * Not synchronized and, unlike maybeSavePlayTimeLog, does not check init. For VOD, TRAILER,
     * LIVE and LIVE_TIMEMACHINE the log is sent only when isPlayCountLogSended is false for the
     * mapped type and masterVideoId; other types are ignored.
     */
    fun sendPlayCountLog(playInfo: LVPlayInfo?) {
        LVAppLogManager.debug(TAG, "sendPlayCountLog($playInfo)")
        val info = playInfo?.let { playStatsInfoArray[it.clipNo] }
        if (playInfo == null || info == null || TextUtils.isEmpty(info.masterVideoId)) {
            return
        }
        when (playInfo.type) {
            ContentsType.VOD,
            ContentsType.TRAILER -> if (!playStatsInfoSender.isPlayCountLogSended(StatsType.fromCoreType(playInfo.type), info.masterVideoId ?: "")) {
                playStatsInfoSender.sendPlayCountLog(StatsType.fromCoreType(playInfo.type), info)
            }
            ContentsType.LIVE,
            ContentsType.LIVE_TIMEMACHINE -> if (!playStatsInfoSender.isPlayCountLogSended(StatsType.fromCoreType(playInfo.type), info.masterVideoId ?: "")) {
                playStatsInfoSender.sendPlayCountLog(StatsType.fromCoreType(playInfo.type), info)
            }
            else -> {}
        }
    }

    /**
     * Not synchronized. Applies only while the record is armed and overwrites the duration
     * setPlayInfo took from the quality list.
     */
    fun setContentsDuration(contentNo: Int, durationMs: Long) {
        LVAppLogManager.debug(TAG, "setContentsDuration($contentNo, $durationMs)")
        playStatsInfoArray[contentNo]?.let { info ->
            if (info.init) {
                info.duration = durationMs
            }
        }
    }

    /**
     * Takes no lock itself; setPlayInfo calls it while holding LOCK. initialTime is always
     * recomputed, and is 0 when no request time is stored for this clip.
     */
    fun setLIVEPlayInfo(playInfo: LVLIVEPlayInfo) {
        val playModel = (playInfo.playModel as? ConvertToLIVEPlayModel)
        var info = playStatsInfoArray[playInfo.clipNo]
        if (info == null) {
            info = PlayStatsInfo()
            playStatsInfoArray.put(playInfo.clipNo, info)
        }

        info.init = true
        info.masterVideoId = playModel?.liveManagerSystemId ?: ""
        info.initialTime = playModelRequestStartTimeArray[playInfo.clipNo]?.let {
            System.currentTimeMillis() - it
        } ?: 0
        playModelRequestStartTimeArray.remove(playInfo.clipNo)
        info.liveStatusType = null
        info.isTrailer = playInfo.trailerContent

        if (playModel?.qualityList != null && playModel.qualityList!!.isNotEmpty()) {
            val quality = playModel.qualityList!![0]

            // Protocol defaults to HTTP and is refined from the first quality's URL: an http(s)
            // URL containing .m3u8 is HLS, one containing .mpd is DASH.
            info.protocolType = PlayStatsInfo.PlayStatsProtocolType.PROTOCOL_HTTP
            quality.playUrl?.let {
                if (it.startsWith("http") || it.startsWith("https")) {
                    info.protocolType = when {
                        it.contains(".m3u8") -> PlayStatsInfo.PlayStatsProtocolType.PROTOCOL_HLS
                        it.contains(".mpd") -> PlayStatsInfo.PlayStatsProtocolType.PROTOCOL_DASH
                        else -> PlayStatsInfo.PlayStatsProtocolType.PROTOCOL_HTTP
                    }
                }
            }
            // Duration is the first positive quality duration in seconds times 1000, e.g. 12.5
            // gives 12_500 ms; with no positive duration it is 0.
            info.duration = ((playModel!!.qualityList!!.firstOrNull { it.duration > 0 }?.duration
                    ?: 0.0) * 1000).toLong()
        }
        info.contentType = PlayStatsInfo.PlayStatsContentType.CONTENT_LIVE
    }

    /**
     * PlayStatsInfoSender interface implementation
     *
     * @param playStatsInfoSender PlayStatsInfoSender used to send and save the statistics logs
     */
    fun setLogSender(playStatsInfoSender: PlayStatsInfoSender) {
        // Not synchronized; the sender is shared by every content number.
        this.playStatsInfoSender = playStatsInfoSender
    }

    /**
     * Under LOCK, dispatches on the concrete type; null and other LVPlayInfo types are ignored.
     */
    fun setPlayInfo(playInfo: LVPlayInfo?) {
        LVAppLogManager.debug(TAG, "setPlayInfo() : $playInfo")
        synchronized(LOCK) {
            if (playInfo == null) {
                return
            }
            if (playInfo is LVVODPlayInfo) {
                setVODPlayInfo(playInfo)
            } else if (playInfo is LVLIVEPlayInfo) {
                setLIVEPlayInfo(playInfo)
            }
        }
    }

    /**
     * Not synchronized. Appends the value in whole seconds, truncated (65_900 gives 65), to the
     * current quality's spList; with no current quality it is dropped.
     */
    fun setSeekingTime(contentNo: Int, seekingTimeMs: Long) {
        currentQualityInfoArray[contentNo]?.let { qualityInfo ->
            if (qualityInfo.spList == null) {
                qualityInfo.spList = mutableListOf()
            }
            qualityInfo.spList!!.add((seekingTimeMs / 1000).toInt())
        }
    }

    /**
     * Same flow as setLIVEPlayInfo, but also copies the meta URLs and pcTID and marks the record
     * CONTENT_RMC.
     */
    fun setVODPlayInfo(playInfo: LVVODPlayInfo) {
        val playModel = (playInfo.playModel as? ConvertToVODPlayModel)
        var info = playStatsInfoArray[playInfo.clipNo]
        if (info == null) {
            info = PlayStatsInfo()
            playStatsInfoArray.put(playInfo.clipNo, info)
        }
        info.init = true
        info.masterVideoId = playModel?.masterVideoId ?: ""
        // A positive initialTime is kept, so only the first measurement counts until
        // startRequestPlayModel replaces the record.
        info.initialTime = if (info.initialTime > 0) info.initialTime else playModelRequestStartTimeArray.get(playInfo.clipNo)?.let {
            System.currentTimeMillis() - it
        } ?: 0
        playModelRequestStartTimeArray.remove(playInfo.clipNo)
        info.liveStatusType = null
        info.isTrailer = playInfo.trailerContent

        playModel?.meta?.let { meta ->
            info.playCountUrl = meta.playCount
            info.playTimeUrl = meta.playTime
            info.pcTID = meta.pcTID
        }
        if (playModel?.qualityList != null && playModel.qualityList!!.isNotEmpty()) {
            val quality = playModel.qualityList!![0]
            info.protocolType = PlayStatsInfo.PlayStatsProtocolType.PROTOCOL_HTTP
            quality.playUrl?.let {
                if (it.startsWith("http") || it.startsWith("https")) {
                    info.protocolType = when {
                        it.contains(".m3u8") -> PlayStatsInfo.PlayStatsProtocolType.PROTOCOL_HLS
                        it.contains(".mpd") -> PlayStatsInfo.PlayStatsProtocolType.PROTOCOL_DASH
                        else -> PlayStatsInfo.PlayStatsProtocolType.PROTOCOL_HTTP
                    }
                }
            }
            info.duration = ((playModel.qualityList!!.firstOrNull { it.duration > 0 }?.duration
                    ?: 0.0) * 1000).toLong()
        }
        info.contentType = PlayStatsInfo.PlayStatsContentType.CONTENT_RMC
    }

    /**
     * Starts only when no buffering span is open, the quality matches, and no initialize timer
     * runs, so stalls during initial load are measured by the initialize timer rather than as
     * buffering.
     */
    fun startQualityBuffering(contentNo: Int, qualityInfo: LVQualityInfo) {
        synchronized(LOCK) {
            LVAppLogManager.debug(TAG, "startQualityBuffering($contentNo, $qualityInfo)")

            if (!(qualityBufferingStartTimeArray[contentNo] ?: 0 == 0L) ||
                    !checkValidQuality(contentNo, qualityInfo) ||
                    !(qualityInitializeStartTimeArray[contentNo] ?: 0 == 0L)) {
                return
            }

            qualityBufferingStartTimeArray.put(contentNo, System.currentTimeMillis())
            LVAppLogManager.debug(TAG, "startQualityBuffering(), qualityBufferingStartTime = ${qualityBufferingStartTimeArray[contentNo]}")
        }
    }

    /**
     * Unlike the other start methods it does not check for a running timer, so a second call
     * restarts the initialize span.
     */
    fun startQualityInitialize(contentNo: Int, qualityInfo: LVQualityInfo) {
        synchronized(LOCK) {
            LVAppLogManager.debug(TAG, "startQualityInitialize($contentNo, $qualityInfo)")

            if (!checkValidQuality(contentNo, qualityInfo)) {
                return
            }

            qualityInitializeStartTimeArray.put(contentNo, System.currentTimeMillis())
            LVAppLogManager.debug(TAG, "startQualityInitialize() , qualityInitializeStartTime = ${qualityInitializeStartTimeArray[contentNo]}")
        }
    }

    /**
     * An open play span is not restarted, so repeated calls keep the first start time.
     */
    fun startQualityPlay(contentNo: Int, qualityInfo: LVQualityInfo) {
        synchronized(LOCK) {
            LVAppLogManager.debug(TAG, "startQualityPlay($contentNo) : $qualityInfo , qualityPlayingStartTime = ${qualityPlayingStartTimeArray[contentNo]}")

            if (!checkValidQuality(contentNo, qualityInfo) ||
                    !(qualityPlayingStartTimeArray[contentNo] ?: 0 == 0L)) {
                return
            }

            qualityPlayingStartTimeArray.put(contentNo, System.currentTimeMillis())
            LVAppLogManager.debug(TAG, "startQualityPlay() : $qualityInfo , set qualityPlayingStartTime = ${qualityPlayingStartTimeArray[contentNo]}")
        }
    }

    /**
     * Replaces any existing record with an empty one; the other per-content maps, including the
     * current quality, are left as they are.
     */
    fun startRequestPlayModel(contentNo: Int) {
        LVAppLogManager.debug(TAG, "startRequestPlayModel($contentNo)")
        synchronized(LOCK) {
            playModelRequestStartTimeArray.put(contentNo, System.currentTimeMillis())
            playStatsInfoArray.put(contentNo, PlayStatsInfo())
        }
    }

    /**
     * fromCoreType maps LIVE and LIVE_TIMEMACHINE to LIVE and every other type, TRAILER and
     * ADVERTISEMENT included, to VOD.
     */
    enum class StatsType {
        VOD,
        LIVE;

        companion object {
            fun fromCoreType(type: ContentsType) = when (type) {
                ContentsType.LIVE -> LIVE
                ContentsType.LIVE_TIMEMACHINE -> LIVE
                else -> VOD
            }
        }
    }

        private const val TAG = "PlayStatsInfoCollector"

        // error code that must not end the playback statistics
        private const val SOURCE_BEHINDLIVEWINDOWEXCEPTION = -1004
}
