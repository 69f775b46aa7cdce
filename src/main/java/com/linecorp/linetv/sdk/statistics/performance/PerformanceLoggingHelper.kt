/*
 * Collects timestamped playback events for one content session and turns them into a single JSON
 * performance record. Callers drive it through the companion object. logStart opens a new session
 * and flushes any previous one, logAction appends (action, meta, elapsed-realtime) triples to that
 * session's history, and PLAY_DONE or logFlush computes the metrics and passes the JSON to the
 * registered PerformanceLogSender. Most metrics come from replaying slices of the history as a
 * small state machine of start/resume, pause, buffer and done transitions. Companion fields hold
 * the markers for content init, player open and the playback URL request, and are reset after
 * flushes.
 */
package com.linecorp.linetv.sdk.statistics.performance

import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import com.linecorp.linetv.sdk.core.player.util.LVPlayInfoDataManager
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import com.linecorp.linetv.sdk.logging.util.DeviceInfoUtil
import com.linecorp.linetv.sdk.logging.util.NetworkUtil
import com.linecorp.linetv.sdk.logging.util.StoreData
import java.text.SimpleDateFormat
import org.json.JSONObject

class PerformanceLoggingHelper {

    /**
     * Ordered event log for this session: the action code, optional metadata and the
     * elapsed-realtime millis of the event. The metadata's meaning depends on the code: a Boolean
     * ad flag, a height Int, a Long speed or duration, or wall-clock millis for START. Every
     * metric in flush reads this list and takes deltas between consecutive entries, so it assumes
     * entries were appended in time order.
     */
    private val history = mutableListOf<Triple<ActionCode, Any?, Long>>()
    /**
     * NONE is used as the "nothing seen yet" starting state in getInInitialTime.
     */
    enum class ActionCode {
        START, INITIAL_BUFFERING_START, BUFFERING_START, PLAYER_OPEN, DFP_EXIST, FIRST_FRAME, CONTENT_START,

        AD_REQUEST_START, AD_LOADED, AD_GROUP_COUNT, AD_START, AD_ERROR,

        DURATION,

        PLAY_RESUMED, PLAY_PAUSED, PLAY_DONE,

        BANDWIDTH, TS_DOWN_SPEED, VIDEO_SIZE, ABR_CHANGED, TIMEOUT,

        NETWORK_OUT, TEMPLATE_BASED, DRM_CONTENT, NONE
    }

    /**
     * Receives each finished record. If no sender is set, send only logs a warning and the record
     * is dropped.
     */
    interface PerformanceLogSender {
        fun send(logJson: JSONObject)
    }

    /**
     * This field, networkType and contentType are assigned in logStart right after construction,
     * before flush can read them.
     */
    private lateinit var carrier: String
    private lateinit var networkType: String
    private var contentId: Int = 0
    /**
     * Emitted as "abG" only when non-empty.
     */
    private var abG: String? = null
    private lateinit var contentType: String
    /**
     * Whether the session began in ABR mode; isABR combines it with later ABR_CHANGED events.
     */
    private var initialIsABR = false

    /**
     * Computes every metric against one flush timestamp, so all still-open play or buffering
     * intervals are closed at the same instant. A throwable raised before the JSONObject is
     * created makes this return null, and no record is sent.
     */
    private fun flush(): JSONObject? {
        val logFlushTime = SystemClock.elapsedRealtime()
        LVAppLogManager.debug(TAG, "================ FLUSH - $logFlushTime")

        var perfLog: JSONObject? = null

        try {
            val tpd = getTotalPlayTime(logFlushTime)
            val (tbc, tbt) = getTotalBufferingCountAndTime(logFlushTime)
            val (atbc, atbt) = getTotalAdBufferingCountAndTime(logFlushTime)
            val ibt = getInitialBufferingTime()
            val ib = getInitialBitrateHeight()
            val bs = getAverageBitrateHeight(logFlushTime)
            // An empty BANDWIDTH list averages to NaN, which toLong turns into 0, so "ns" is then
            // omitted.
            val ns = history.filter { it.first == ActionCode.BANDWIDTH }.map { it.second as Long }.average().toLong()
            // Dividing by 1,000,000 scales the average download speed. With no samples the result
            // is NaN, which fails the > 0 check below, so the key is skipped.
            val avcdbps = history.filter { it.first == ActionCode.TS_DOWN_SPEED }
                .map { it.second as Long }.average() / 1000000
            val tc = history.count { it.first == ActionCode.TIMEOUT }
            // history[0] is the START entry that logStart adds with System.currentTimeMillis() as
            // meta. So "st" is the wall-clock start, and "tt" is the elapsed time since that
            // entry.
            val st = SimpleDateFormat("yyyyMMdd HH:mm:ss Z").format(history[0].second as Long)
            val tt = SystemClock.elapsedRealtime() - history[0].third
            val cd = (history.firstOrNull { it.first == ActionCode.DURATION }?.second as? Long) ?: 0L

            // A preroll is any AD_START whose meta is true.
            val hasPreRoll = getPrerollAdCount() > 0
            val adReqCount = history.count { it.first == ActionCode.AD_REQUEST_START }
            val adCount = history.count { it.first == ActionCode.AD_START }
            val adErrorCount = history.count {it.first == ActionCode.AD_ERROR}
            val aml = getAdManagerLoadLatency(adReqCount == 0)
            val asl = getAdStartLatency(hasPreRoll)
            // Ad start latency is subtracted so preroll time is not counted as video start.
            // Example: init at 1000, first frame at 9000 and asl 3000 give 8000 - 3000 = 5000.
            val vsl = getVideoStartLatency() - asl
            // Consumes the content-init marker so a later session cannot reuse it.
            contentInitStartTime = 0L to true

            // Prefers the recorded PLAYER_OPEN entry and falls back to the companion marker. If
            // neither is set, plt is 0 and omitted; a missing FIRST_FRAME makes plt negative,
            // which is also omitted.
            val playerOpenTime = (history.firstOrNull { it.first == ActionCode.PLAYER_OPEN }?.third ?: PerformanceLoggingHelper.playerOpenTime.first)
            val plt = if (playerOpenTime > 0L) (history.firstOrNull { it.first == ActionCode.FIRST_FRAME }?.third ?: 0L) - playerOpenTime else 0L
            PerformanceLoggingHelper.playerOpenTime = 0L to true

            val platformType = getPlatformType()
            val pburld = getPlaybackApiLatency()

            perfLog = JSONObject()
            perfLog.apply {

                if (!TextUtils.isEmpty(abG)) {
                    put("abG", abG)
                }
                put("cid", contentId)

                putLongGreaterThanZero("tpd", tpd)
                putLongGreaterThanZero("tbt", tbt)
                put("tbc", tbc)

                putLongGreaterThanZero("pburld", pburld)
                // "vsl" is reported only when there is no play info, its second part is null, or
                // autoPlay is true. Manually started playback is left out.
                if (vsl > 0) {
                    LVPlayInfoDataManager.getPlayInfo()?.let { playInfo ->
                        if (playInfo.second == null || playInfo.second?.autoPlay == true) {
                            put("vsl", vsl)
                        }
                    } ?: put("vsl", vsl)
                }
                putLongGreaterThanZero("plt", plt)
                putLongGreaterThanZero("bs", bs)
                putLongGreaterThanZero("ns", ns)
                if (avcdbps > 0) put("avcdbps", avcdbps)

                put("d", Build.MODEL)
                put("os", "aos")
                put("osv", Build.VERSION.RELEASE ?: "")
                put("c", carrier)
                put("cc", StoreData.getCountryCode())
                put("tc", tc)
                put("nt", networkType)

                put("ib", ib)
                putLongGreaterThanZero("ibt", ibt)

                put("abr", isABR())

                put("tt", tt)
                put("st", st)
                put("ct", contentType)
                put("itb", isTemplateBased())
                put("isd", isDrmContent())
                put("prjv", "1.0.4.1")
                putLongGreaterThanZero("cd", cd)

                // "noAds" is true exactly when no AD_REQUEST_START was recorded.
                put("noAds", adReqCount == 0)
                put("adpd", isAdPlayed())

                // These two use >= 0, so a latency of 0 is still written, unlike the > 0 keys
                // above.
                putLongGreateOrEqualThanZero("asl", asl)
                putLongGreateOrEqualThanZero("aml", aml)
                put("atbc", atbc)
                putLongGreaterThanZero("atbt", atbt)

                put("adpdCount", adCount)
                put("hasPreRoll", hasPreRoll)
                put("aderr", adErrorCount)

                put("platformType", platformType)

                put("isTest", false)
                put("location", "SDK")
                put("timemeasure", "PERFORMANCE")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return perfLog
    }

    /**
     * Time from the first AD_REQUEST_START to the first AD_GROUP_COUNT. Example: 2000 and 2350
     * give 350. A missing group count makes the delta negative, and that returns 0.
     */
    private fun getAdManagerLoadLatency(noAds: Boolean): Long {
        if (noAds) {
            return 0
        }

        val adGroupCount = history.firstOrNull { it.first == ActionCode.AD_GROUP_COUNT }?.third ?: 0L
        val adRequestStart = history.firstOrNull { it.first == ActionCode.AD_REQUEST_START }?.third ?: 0L

        val delta = adGroupCount - adRequestStart

        return if (delta > 0) {
            delta
        } else {
            0
        }
    }

    /**
     * Time from the first AD_REQUEST_START to the first AD_LOADED, computed only when a preroll
     * played. A zero or negative delta returns 0.
     */
    private fun getAdStartLatency(hasPreRoll: Boolean): Long {
        if (hasPreRoll.not()) {
            return 0
        }

        val adLoaded = history.firstOrNull { it.first == ActionCode.AD_LOADED }?.third ?: 0L
        val adRequestStart = history.firstOrNull { it.first == ActionCode.AD_REQUEST_START }?.third ?: 0L

        val delta = adLoaded - adRequestStart

        return if (delta > 0) {
            delta
        } else {
            0
        }
    }

    /**
     * Time-weighted average video height over playing intervals. Each height is credited with the
     * time it was on screen while playing. Height is 0 until the first VIDEO_SIZE, so time before
     * it adds to the total but not the sum. Example: CONTENT_START at 0, VIDEO_SIZE 720 at 1000
     * and PLAY_PAUSED at 5000 give {0:1000, 720:4000}, so 2,880,000 / 5000 = 576.
     */
    private fun getAverageBitrateHeight(logFlushTime: Long): Long {
        try {
            var lastState: ActionCode = ActionCode.PLAY_PAUSED
            var height = 0
            var resumedElapsed: Long = -1
            val results = mutableMapOf<Int, Long>()

            history.filter {
                it.first in listOf(ActionCode.CONTENT_START, ActionCode.PLAY_RESUMED,
                    ActionCode.PLAY_PAUSED, ActionCode.BUFFERING_START, ActionCode.VIDEO_SIZE, ActionCode.PLAY_DONE)
            }.forEach {
                when (it.first) {
                    ActionCode.CONTENT_START, ActionCode.PLAY_RESUMED -> {
                        resumedElapsed = it.third
                        lastState = it.first
                    }
                    // A size change splits the running interval: the slice so far goes to the old
                    // height, and the interval restarts at this entry's time. lastState is not
                    // changed here.
                    ActionCode.VIDEO_SIZE -> {
                        if (isLastStatePlayStartResume(lastState, resumedElapsed)) {
                            val deltaTime = it.third - resumedElapsed
                            val key = height
                            val previous = results[key] ?: 0L
                            results[key] = previous + deltaTime
                            resumedElapsed = it.third
                        }

                        height = it.second as Int
                    }
                    else -> {
                        if (isLastStatePlayStartResume(lastState, resumedElapsed)) {
                            val deltaTime = it.third - resumedElapsed
                            val key = height
                            val previous = results[key] ?: 0L
                            results[key] = previous + deltaTime
                            resumedElapsed = -1
                        }

                        lastState = it.first
                    }
                }


            }

            // An interval still playing at flush time is closed at logFlushTime.
            if (isLastStatePlayStartResume(lastState, resumedElapsed)) {
                val deltaTime = logFlushTime - resumedElapsed
                val key = height
                val previous = results[key] ?: 0L
                results[key] = previous + deltaTime
            }

            var averageHeight: Long = 0
            var totalTime: Long = 0
            for (entry in results.entries) {
                averageHeight += entry.key * entry.value
                totalTime += entry.value
            }

            // With no playing time, totalTime is 0 and the division throws. The catch then returns
            // -1, which flush omits.
            return averageHeight / totalTime
        } catch (e: Throwable) {
        }

        return -1
    }

    /**
     * Returns the history prefix that covers start-up. Without INITIAL_BUFFERING_START, it is
     * everything before CONTENT_START. If there is no CONTENT_START either, index is -1 and
     * subList throws; getInitialBitrateHeight handles that in its catch.
     */
    private fun getInInitialTime(): List<Triple<ActionCode, Any?, Long>> {

        val i = history.firstOrNull() { it.first == ActionCode.INITIAL_BUFFERING_START } ?: run {
            val index = history.indexOfFirst { it.first == ActionCode.CONTENT_START }
            history.subList(0, index).apply {
                LVAppLogManager.debug(TAG, "i - $this")
            }
        }

        // When the firstOrNull search found a Triple, it is not a List, and control falls to the
        // scan below.
        return if (i is List<*>) {
            i as List<Triple<ActionCode, Any?, Long>>
        } else {
            // Ends the prefix at the first PLAY_RESUMED after INITIAL_BUFFERING_START. If none
            // exists, last stays 0 and only the first entry is returned.
            var last = 0
            var status: ActionCode = ActionCode.NONE
            for ((index, triple) in history.withIndex()) {
                if (status == ActionCode.NONE && triple.first == ActionCode.INITIAL_BUFFERING_START) {
                    status = ActionCode.INITIAL_BUFFERING_START
                } else if (status == ActionCode.INITIAL_BUFFERING_START && triple.first == ActionCode.PLAY_RESUMED) {
                    last = index

                    break
                }
            }
            return history.subList(0, last + 1).apply {
                LVAppLogManager.debug(TAG, "i - $this")
            }
        }
    }

    /**
     * Returns the slice from FIRST_FRAME that covers 20 s of playback not counting stalls. Each
     * pause or buffer closed by a resume or done pushes the window end back by the stall's length.
     * Example: first frame at 10000 gives a limit of 30000; buffering from 12000 to 15000 moves it
     * to 33000.
     */
    private fun getInPlayInitialTime(): List<Triple<ActionCode, Any?, Long>> {
        val firstFrame = history.firstOrNull { it.first == ActionCode.FIRST_FRAME }
        if (firstFrame == null) {
            return listOf()
        }

        val checkLimit: Long = firstFrame.third + 20 * 1000

        val startIndexA = history.indexOfFirst { it.first == ActionCode.FIRST_FRAME }
        var startIndexB = startIndexA
        var rollingWindow: Long = checkLimit

        var pausedStart: Long = -1

        var endIndexB= startIndexB

        if (startIndexB < history.size - 1) {
            val lastIndex = history.size - 1

            loop@ for (i in startIndexB..lastIndex) {

                // At the first entry past the window, the slice ends at that entry. If a stall is
                // still open, it extends instead to the next PLAY_RESUMED or PLAY_DONE.
                if (history[i].third > rollingWindow) {
                    // index of the next resume/done, relative to i
                    val nextFromHere = history.subList(i, history.size).run {
                        val end = this.indexOfFirst { it.first == ActionCode.PLAY_RESUMED || it.first == ActionCode.PLAY_DONE}
                        if (pausedStart >= 0 && end >= 0) {
                            end
                        } else {
                            -1
                        }
                    }
                    if (nextFromHere >= 0) {
                        endIndexB = i + nextFromHere
                    } else {
                        endIndexB = i
                    }
                    break@loop
                }

                when (history[i].first) {
                    // Only the first opener of a stall sets pausedStart, so consecutive pause and
                    // buffer events count as one stall.
                    ActionCode.BUFFERING_START, ActionCode.PLAY_PAUSED, ActionCode.INITIAL_BUFFERING_START -> {
                        if (pausedStart < 0) {
                            pausedStart = history[i].third
                        }
                    }
                    ActionCode.PLAY_RESUMED, ActionCode.PLAY_DONE -> {
                        if (pausedStart >= 0) {
                            rollingWindow += (history[i].third - pausedStart)
                            startIndexB = i
                            pausedStart = -1
                        }
                    }
                    else -> {
                    }
                }

                // If no entry passes the window, the slice ends at the last resume that closed a
                // stall, or at FIRST_FRAME if there was none. Later entries are excluded.
                if (i == lastIndex) {
                    endIndexB = startIndexB
                }
            }
        }


        // When FIRST_FRAME is the last entry, the loop is skipped and the slice holds just that
        // entry.
        val ips = history.subList(startIndexA, endIndexB + 1)
        LVAppLogManager.debug(TAG, "ip - $ips")

        return ips
    }

    /**
     * The part of the history after start-up: from the first PLAY_RESUMED after
     * INITIAL_BUFFERING_START, or else from CONTENT_START. A missing anchor gives index -1, and
     * drop(-1) throws; the callers catch it.
     */
    private fun getInPlaytime(): List<Triple<ActionCode, Any?, Long>> {

        val p = history.firstOrNull() { it.first == ActionCode.INITIAL_BUFFERING_START }
            ?.run {
                val index = history.indexOfFirst { it.first == ActionCode.INITIAL_BUFFERING_START }
                return@run history.drop(index).run {
                    val indexPR = this.indexOfFirst { it.first == ActionCode.PLAY_RESUMED }
                    drop(indexPR).apply {
                        LVAppLogManager.debug(TAG, "p - $this")
                    }
                }
            }
            ?: run {
                val index = history.indexOfFirst { it.first == ActionCode.CONTENT_START }
                history.drop(index).apply {
                    LVAppLogManager.debug(TAG, "p - $this")
                }

            }

        return p
    }

    /**
     * Everything from CONTENT_START on. Without CONTENT_START, drop(-1) throws.
     */
    internal fun getInContentTime(): List<Triple<ActionCode, Any?, Long>> {
        val index = history.indexOfFirst { it.first == ActionCode.CONTENT_START }
        return history.drop(index)
    }

    /**
     * Uses the last VIDEO_SIZE inside the start-up prefix. It falls back to the first VIDEO_SIZE
     * anywhere, then to 0.
     */
    private fun getInitialBitrateHeight(): Int {
        return try {
            getInInitialTime().lastOrNull { it.first == ActionCode.VIDEO_SIZE }?.second as? Int
                ?: history.firstOrNull { it.first == ActionCode.VIDEO_SIZE }?.second as? Int
                ?: 0
        } catch (e: Throwable) {
            history.firstOrNull { it.first == ActionCode.VIDEO_SIZE }?.second as? Int ?: 0
        }
    }

    /**
     * Sums stall time inside the first-frame window. START, BUFFERING_START and
     * INITIAL_BUFFERING_START open a stall if none is open. FIRST_FRAME, PLAY_PAUSED and
     * PLAY_RESUMED close it. Example: buffering at 12000 and a resume at 15000 add 3000. A stall
     * still open at the slice end is not counted.
     */
    private fun getInitialBufferingTime(): Long {

        try {
            var timeStart: Long = -1
            var timeEnd: Long = 0
            getInPlayInitialTime().filter {
                it.first in listOf(ActionCode.FIRST_FRAME, ActionCode.START,
                    ActionCode.PLAY_PAUSED, ActionCode.BUFFERING_START, ActionCode.INITIAL_BUFFERING_START,
                    ActionCode.PLAY_RESUMED)
            }.forEach {
                when (it.first) {
                    ActionCode.BUFFERING_START,
                    ActionCode.START,
                    ActionCode.INITIAL_BUFFERING_START -> {
                        if (timeStart < 0) {
                            timeStart = it.third
                        }
                    }
                    // pause = initial buffering stop
                    else -> {

                        if (timeStart >= 0) {
                            timeEnd += (it.third - timeStart)
                            timeStart = -1
                        }
                    }
                }
            }

            return timeEnd
        } catch (e: Throwable) {
        }

        return -1
    }

    private fun getPlatformType(): String {
        return if (DeviceInfoUtil.isTablet()) {
            "TABLET"
        } else {
            "PHONE"
        }
    }

    /**
     * Reports the latency only when both timestamps are set and the response is not earlier than
     * the request; otherwise it returns 0, which flush omits.
     */
    private fun getPlaybackApiLatency(): Long {
        if (playbackURLRequestTime == 0L || playbackURLResponseTime == 0L) {
            return 0
        }

        if (playbackURLResponseTime < playbackURLRequestTime) {
            return 0
        }

        return playbackURLResponseTime - playbackURLRequestTime
    }

    private fun getPrerollAdCount(): Int {
        return history.count { it.first == ActionCode.AD_START && (it.second == true) }
    }

    /**
     * Counts stalls during ads, using only entries whose meta is true. A BUFFERING_START opens or
     * restarts a stall, and the next resume, pause or done closes it and counts it once. Example:
     * buffering at 3000 and a resume at 3400 give (1, 400).
     */
    private fun getTotalAdBufferingCountAndTime(logFlushTime: Long): Pair<Int, Long> {
        try {
            var tbc: Int = 0
            var lastState: ActionCode = ActionCode.BUFFERING_START
            var timeStart: Long = -1
            var tbt: Long = 0
            history.filter {
                it.first in listOf(ActionCode.PLAY_RESUMED, ActionCode.PLAY_PAUSED, ActionCode.BUFFERING_START,
                    ActionCode.PLAY_DONE) && (it.second == true)
            }.forEach {
                when (it.first) {
                    ActionCode.BUFFERING_START -> {
                        timeStart = it.third
                    }
                    ActionCode.PLAY_RESUMED, ActionCode.PLAY_PAUSED, ActionCode.PLAY_DONE -> {
                        if (timeStart >= 0) {
                            tbt += (it.third - timeStart)
                            tbc += 1
                            timeStart = -1
                        }
                    }
                    else -> {
                    }
                }
                lastState = it.first
            }

            // A stall still open at the end is counted and runs up to logFlushTime, but only if
            // the last filtered entry was BUFFERING_START.
            if (lastState == ActionCode.BUFFERING_START && timeStart >= 0) {
                tbc += 1
                tbt += (logFlushTime - timeStart)

            }

            return tbc to tbt
        } catch (e: Throwable) {
        }

        return 0 to -1
    }

    /**
     * Same counting as the ad version, but over the post-start-up slice and without the meta
     * filter. If the slice throws, the result is (0, -1): tbc 0 is written and tbt is omitted.
     */
    private fun getTotalBufferingCountAndTime(logFlushTime: Long): Pair<Int, Long> {
        try {
            var tbc: Int = 0
            var lastState: ActionCode = ActionCode.BUFFERING_START
            var timeStart: Long = -1
            var tbt: Long = 0
            getInPlaytime().filter {
                it.first in listOf(ActionCode.PLAY_RESUMED, ActionCode.PLAY_PAUSED, ActionCode.BUFFERING_START,
                    ActionCode.PLAY_DONE)
            }.forEach {
                when (it.first) {
                    ActionCode.BUFFERING_START -> {
                        timeStart = it.third
                    }
                    ActionCode.PLAY_RESUMED, ActionCode.PLAY_PAUSED, ActionCode.PLAY_DONE -> {
                        if (timeStart >= 0) {
                            tbt += (it.third - timeStart)
                            tbc += 1
                            timeStart = -1
                        }
                    }
                    else -> {
                    }
                }
                lastState = it.first
            }

            if (lastState == ActionCode.BUFFERING_START && timeStart >= 0) {
                tbc += 1
                tbt += (logFlushTime - timeStart)

            }

            return tbc to tbt
        } catch (e: Throwable) {
        }

        return 0 to -1
    }

    /**
     * Sums playing time in the post-start-up slice. CONTENT_START or PLAY_RESUMED opens an
     * interval, and the next buffer, pause or done closes it. Example: resume at 1000, pause at
     * 4000, resume at 6000 and flush at 9000 give 3000 + 3000 = 6000. Any throwable yields -1.
     */
    private fun getTotalPlayTime(logFlushTime: Long): Long {
        var tpd: Long = 0

        try {
            var lastState: ActionCode = ActionCode.PLAY_PAUSED
            var resumedElapsed: Long = -1

            getInPlaytime().filter {
                it.first in listOf(ActionCode.CONTENT_START, ActionCode.PLAY_RESUMED,
                    ActionCode.BUFFERING_START, ActionCode.PLAY_PAUSED, ActionCode.PLAY_DONE)
            }.forEach {

                when (it.first) {
                    ActionCode.PLAY_RESUMED, ActionCode.CONTENT_START -> {
                        //play start/ press resume
                        resumedElapsed = it.third
                    }
                    else -> {
                        if (isLastStatePlayStartResume(lastState, resumedElapsed)) {
                            tpd += (it.third - resumedElapsed)
                            resumedElapsed = -1
                        }
                    }
                }
                lastState = it.first
            }

            if (isLastStatePlayStartResume(lastState, resumedElapsed)) {
                tpd += (logFlushTime - resumedElapsed)

            }
        } catch (e: Throwable) {
            tpd = -1
        }

        return tpd
    }

    /**
     * First FIRST_FRAME minus the content-init marker, or 0 if the marker is unset. A missing
     * first frame gives a negative value, which flush omits.
     */
    private fun getVideoStartLatency(): Long {
        return if (contentInitStartTime.first > 0L) {
            val firstFrame = history.firstOrNull { it.first == ActionCode.FIRST_FRAME }?.third ?: 0L
            firstFrame - contentInitStartTime.first
        } else {
            0L
        }
    }

    /**
     * True only if the session started in ABR mode and no ABR_CHANGED was ever logged.
     */
    private fun isABR(): Boolean {
        return initialIsABR && (!history.any { it.first == ActionCode.ABR_CHANGED })
    }

    /**
     * True when a FIRST_FRAME entry carries meta true.
     */
    private fun isAdPlayed(): Boolean {
        return history.any { it.first == ActionCode.FIRST_FRAME && (it.second == true) }
    }

    private fun isDrmContent(): Boolean {
        return history.any { it.first == ActionCode.DRM_CONTENT }
    }

    /**
     * An interval counts as open only if the last state started or resumed playback and a start
     * time is recorded.
     */
    private fun isLastStatePlayStartResume(lastState: ActionCode, resumedElapsed: Long): Boolean {
        return (lastState == ActionCode.PLAY_RESUMED || lastState == ActionCode.CONTENT_START) && resumedElapsed >= 0
    }

    private fun isTemplateBased(): Boolean {
        return history.any { it.first == ActionCode.TEMPLATE_BASED }
    }

    private fun JSONObject.putLongGreateOrEqualThanZero(key: String, value: Long) {
        if (value >= 0) {
            put(key, value)
        }
    }

    private fun JSONObject.putLongGreaterThanZero(key: String, value: Long) {
        if (value > 0) {
            put(key, value)
        }
    }

    /**
     * Holds one active session and the timing markers shared across sessions. All public entry
     * points are here.
     */
    companion object {

        private const val TAG = "PerformanceLoggingHelper"

        private var logSender: PerformanceLogSender? = null
        /**
         * The current session. It is null before the first logStart and after logFlush, and during
         * that time logAction records nothing.
         */
        private var logginContext: PerformanceLoggingHelper? = null

        /**
         * The Boolean is false when set and true when reset; the shown code reads only the first
         * component.
         */
        private var contentInitStartTime: Pair<Long, Boolean> = 0L to true
        private var playbackURLRequestTime: Long = 0
        private var playbackURLResponseTime: Long = 0
        private var playerOpenTime:  Pair<Long, Boolean> = 0L to true

        /**
         * Window in ms after CONTENT_START within which a BUFFERING_START is recorded as
         * INITIAL_BUFFERING_START.
         */
        private const val INITIAL_BUFFERING_TIME: Int = 1500

        /**
         * Flushes and sends any running session before replacing it. Unlike logFlush, the playback
         * URL timestamps are not cleared here.
         */
        fun logStart(startWithABR: Boolean, isLive: Boolean, contentId: Int, carrier: String, abG: String? = null) {
            logginContext?.flush()?.let {
                send(it)
            }
            logginContext = PerformanceLoggingHelper().apply {
                this.carrier = carrier
                // When several connections are reported, wifi wins over cellular, and cellular
                // over ethernet.
                networkType = when {
                    NetworkUtil.isWifiConnected() -> "wifi"
                    NetworkUtil.isMobileConnected() -> "cellular"
                    NetworkUtil.isWireConnected() -> "ethernet"
                    else -> "unknown"
                }
                contentType = if (isLive) {
                    "live"
                } else {
                    "vod"
                }
                initialIsABR = startWithABR
                this.contentId = contentId
                if (abG != null) {
                    this.abG = abG
                }
            }

            // Must be the first entry, because flush reads history[0] as the START entry with
            // wall-clock millis as meta.
            logAction(ActionCode.START, System.currentTimeMillis())
        }

        /**
         * Marks content init and also stamps the playback URL request time.
         */
        fun initContent(uptimeMills: Long? = null) {
            contentInitStartTime = (uptimeMills ?: SystemClock.elapsedRealtime()) to false
            LVAppLogManager.debug(TAG, "initContent() - $contentInitStartTime")

            requestPlaybackURL()
        }

        fun playerOpen(uptimeMills: Long? = null) {
            playerOpenTime = (uptimeMills ?: SystemClock.elapsedRealtime()) to false
            LVAppLogManager.debug(TAG, "playerOpen() - $playerOpenTime")
        }

        /**
         * Does nothing to the history when no session is open.
         */
        private fun sendHistoryLog(
            actionCode: ActionCode,
            meta: Any? = null,
            uptimeMills: Long = SystemClock.elapsedRealtime()
        ) {
            logginContext?.history?.add(Triple(actionCode, meta, uptimeMills))
            LVAppLogManager.debug(TAG, "actionCode - $actionCode, ${meta?.toString()?:""}")
        }

        /**
         * Records one event. While no INITIAL_BUFFERING_START exists, a BUFFERING_START within
         * 1500 ms of CONTENT_START is stored as INITIAL_BUFFERING_START instead. Example: content
         * start at 5000 and buffering at 6000 are reclassified (6000 < 6500), but buffering at
         * 7000 is not.
         */
        fun logAction(
            actionCode: ActionCode,
            meta: Any? = null,
            uptimeMills: Long = SystemClock.elapsedRealtime()
        ) {
            var isHandled = false
            if (actionCode == ActionCode.BUFFERING_START &&
                logginContext?.history?.firstOrNull { it.first ==  ActionCode.INITIAL_BUFFERING_START } == null
            ) {
                // buffering shortly after content start counts as initial buffering
                val isStart = logginContext?.history?.firstOrNull { it.first ==  ActionCode.CONTENT_START }?.let { triple ->
                    (triple.third + INITIAL_BUFFERING_TIME) > uptimeMills
                }?:false

                if (isStart) {
                    sendHistoryLog(ActionCode.INITIAL_BUFFERING_START, meta, uptimeMills)
                    isHandled = true
                }
            }


            if (!isHandled) {
                when (actionCode) {
                    // Only the first CONTENT_START is kept; duplicates are ignored.
                    ActionCode.CONTENT_START -> {
                        logginContext?.history?.firstOrNull { it.first == ActionCode.CONTENT_START }
                            ?: sendHistoryLog(actionCode, meta, uptimeMills)
                    }
                    // Besides the entry, this updates the companion player-open marker that plt
                    // falls back to.
                    ActionCode.PLAYER_OPEN -> {
                        logginContext?.history?.add(Triple(actionCode, meta, uptimeMills))
                        playerOpen(uptimeMills)
                        LVAppLogManager.debug(TAG, "actionCode - $actionCode, ${meta?.toString()?:""}")
                    }
                    else -> {

                        logginContext?.history?.add(Triple(actionCode, meta, uptimeMills))
                        LVAppLogManager.debug(TAG, "actionCode - $actionCode, ${meta?.toString()?:""}")
                    }

                }
            }

            // PLAY_DONE is recorded first and then ends the session through logFlush.
            if (actionCode == ActionCode.PLAY_DONE) {
                logFlush()
            }
        }

        /**
         * Sends the current session if there is one, then clears it. The shared timing markers are
         * reset even when no session was open.
         */
        fun logFlush() {
            LVAppLogManager.debug(TAG, "================ FLUSH")
            logginContext?.let {
                logginContext?.flush()?.let {
                    send(it)
                }
                logginContext = null
            }
            playbackURLRequestTime = 0
            playbackURLResponseTime = 0
            contentInitStartTime = 0L to true
            playerOpenTime = 0L to true
        }

        /**
         * Without a registered sender, the record is only logged as a warning and lost.
         */
        private fun send(logJson: JSONObject) {
            LVAppLogManager.debug(TAG, "================ SEND - $logJson")
            logSender?.send(logJson)?: LVAppLogManager.warn(TAG, "================ logSender is null!!")
        }

        fun requestPlaybackURL() {
            playbackURLRequestTime = SystemClock.elapsedRealtime()
            LVAppLogManager.debug(TAG, "requestPlaybackURL() - $playbackURLRequestTime")
        }

        /**
         * getPlaybackApiLatency uses this only when it is not earlier than the request time.
         */
        fun responsePlaybackURL() {
            playbackURLResponseTime = SystemClock.elapsedRealtime()
            LVAppLogManager.debug(TAG, "responsePlaybackURL() - $playbackURLResponseTime")
        }

        /**
         * Global: the sender stays in place for all later sessions until replaced.
         */
        fun setLogSender(logSender: PerformanceLogSender) {
            Companion.logSender = logSender
        }
    }
}
