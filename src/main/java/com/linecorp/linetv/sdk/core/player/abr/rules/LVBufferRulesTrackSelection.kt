package com.linecorp.linetv.sdk.core.player.abr.rules

import android.os.SystemClock
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.chunk.MediaChunk
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator
import com.google.android.exoplayer2.trackselection.BaseTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.FixedTrackSelection
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.util.Clock
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.abr.LVABRController
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

/**
 * @property TAG Logging tag.
 * @property rules Current rule. It has two rules; [THROUGHOUT_RULES], [BUFFER_RULES]
 * @property startTime Start time of the current throughput rule period.
 * @property switchTimeMs Time after which the buffer rule is used.
 * @property minDurationForQualityIncreaseUs The minimum duration of media that needs to
 * be buffered for a switch to a higher quality format to be considered.
 * @property maxDurationForQualityDecreaseUs The maximum duration of media that needs to
 * be buffered for a switch to a lower quality format to be considered.
 * @property minDurationToRetainAfterDiscardUs When switching to a significantly higher quality
 * the duration of media that must be retained from the current position. This allows the player to switch
 * down again quickly if the higher quality format is not currently playable and the available throughput is not
 * sufficient for the current format.
 * @property minReservoirUs Minimum buffer for rebuffer rules.
 * @property maxReservoirUs Maximum buffer for rebuffer rules.
 * @property playbackSpeed Current playback speed.
 */
open class LVBufferRulesTrackSelection(
    private val abrController: LVABRController?,
    group: TrackGroup,
    tracks: IntArray,
    private val bandwidthMeter: BandwidthMeter,
    private val maxInitialBitrate: Int,
    minDurationForQualityIncreaseMs: Long,
    maxDurationForQualityDecreaseMs: Long,
    minDurationToRetainAfterDiscardMs: Long,
    private val bandwidthFraction: Float,
    private val bufferedFractionToLiveEdgeForQualityIncrease: Float,
    private val minTimeBetweenBufferReevaluationMs: Long,
    private val clock: Clock
) : BaseTrackSelection(group, *tracks), Player.Listener {

    private val TAG = "LVBufferRulesTrackSelection"

    private var rules: Int = THROUGHOUT_RULES
    private var startTime: Long = -1
    private var switchTimeMs: Int = 10000
    private val minDurationForQualityIncreaseUs: Long
    private val maxDurationForQualityDecreaseUs: Long
    private val minDurationToRetainAfterDiscardUs: Long
    private val minReservoirUs: Long
    private val maxReservoirUs: Long
    private var playbackSpeed: Float
    private var reason: Int
    private var lastBufferEvaluationMs: Long
    private var selectedIndex: Int

    private var initialize: Boolean

    init {
        // Durations are kept in microseconds to match chunk and buffer times.
        minDurationForQualityIncreaseUs = 1000L * minDurationForQualityIncreaseMs
        maxDurationForQualityDecreaseUs = 1000L * maxDurationForQualityDecreaseMs
        minDurationToRetainAfterDiscardUs = 1000L * minDurationToRetainAfterDiscardMs

        // abrController must be non-null; a null value throws here, during construction.
        minReservoirUs = 1000L * abrController?.getMinReserveTimeUS()!!
        maxReservoirUs = 1000L * abrController!!.getMaxReserveTimeUS()

        switchTimeMs = abrController.getSwitchTimeMS()

        playbackSpeed = 1.0f
        reason = C.SELECTION_REASON_INITIAL
        lastBufferEvaluationMs = C.TIME_UNSET
        // Initially pick the highest bitrate within the initial estimate.
        selectedIndex = determineIdealSelectedIndex(Long.MIN_VALUE)
        // Makes the first updateSelectedTrack call reset to throughput rules.
        initialize = true
    }

    companion object {

        val THROUGHOUT_RULES = 0
        val BUFFER_RULES = 1

        val DEFAULT_MAX_INITIAL_BITRATE = LVPlayerPolicy.hlsBandwithList[1][0]
        val DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 3500
        val DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 10000
        val DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 10000
        val DEFAULT_BANDWIDTH_FRACTION = 0.75f
        val DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE = 0.75f
        val DEFAULT_MIN_RESERVOIR_MS = 10000
        val DEFAULT_MAX_RESERVOIR_MS = 30000
        val DEFAULT_SWITCH_TIME_MS = 10000
        val DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUTATION_MS = 2000L
    }

    class Factory : ExoTrackSelection.Factory {
        private val bandwidthMeter: BandwidthMeter?
        private val abrController: LVABRController
        private val maxInitialBitrate: Int
        private val minDurationForQualityIncreaseMs: Int
        private val maxDurationForQualityDecreaseMs: Int
        private val minDurationToRetainAfterDiscardMs: Int
        private val bandwidthFraction: Float
        private val bufferedFractionToLiveEdgeForQualityIncrease: Float
        private val minReservoirMs: Int
        private val maxReservoirMs: Int
        private val minTimeBetweenBufferReevaluationMs: Long
        private val switchTimeMs: Int
        private val clock: Clock

        /**
         * Initialize constructor
         * @param abrController
         * @param maxInitialBitrate The maximum bitrate in bits per second that should be assumed
         * when a bandwidth estimate is unavailable.
         * @param minDurationForQualityIncreaseMs The minimum duration of media that needs to
         * be buffered for a switch to a higher quality format to be considered.
         * @param maxDurationForQualityDecreaseMs The maximum duration of media that needs to
         * be buffered for a switch to a lower quality format to be considered.
         * @param minDurationToRetainAfterDiscardMs When switching to a significantly higher quality
         * the duration of media that must be retained from the current position. This allows the player to switch
         * down again quickly if the higher quality format is not currently playable and the available throughput is not
         * sufficient for the current format.
         * @param bandwidthFraction The fraction of the available bandwidth that the selection should consider
         * available for use. Setting to a value less than 1 is recommended to account for
         * inaccuracies in the bandwidth estimator.
         * @param minReservoirMs Minimum buffer for rebuffer rules.
         * @param maxReservoirMs Maximum buffer for rebuffer rules.
         * @param switchTimeMs Time after which the buffer rule is used.
         * @param clock A [Clock].
         */
        @JvmOverloads
        constructor(
            bandwidthMeter: BandwidthMeter?,
            abrController: LVABRController,
            maxInitialBitrate: Int = DEFAULT_MAX_INITIAL_BITRATE,
            minDurationForQualityIncreaseMs: Int = DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
            maxDurationForQualityDecreaseMs: Int = DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
            minDurationToRetainAfterDiscardMs: Int = DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
            bandwidthFraction: Float = DEFAULT_BANDWIDTH_FRACTION,
            bufferedFractionToLiveEdgeForQualityIncrease: Float = DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE,
            minReservoirMs: Int = DEFAULT_MIN_RESERVOIR_MS,
            maxReservoirMs: Int = DEFAULT_MAX_RESERVOIR_MS,
            minTimeBetweenBufferReevaluationMs: Long = DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUTATION_MS,
            switchTimeMs: Int = DEFAULT_SWITCH_TIME_MS,
            clock: Clock = Clock.DEFAULT
        ) {
            this.bandwidthMeter = bandwidthMeter
            this.abrController = abrController
            this.maxInitialBitrate = maxInitialBitrate
            this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs
            this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs
            this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs
            this.bandwidthFraction = bandwidthFraction
            this.bufferedFractionToLiveEdgeForQualityIncrease = bufferedFractionToLiveEdgeForQualityIncrease
            this.minReservoirMs = minReservoirMs
            this.maxReservoirMs = maxReservoirMs
            this.minTimeBetweenBufferReevaluationMs = minTimeBetweenBufferReevaluationMs
            this.switchTimeMs = switchTimeMs
            this.clock = clock
        }

        constructor(
            bandwidthMeter: BandwidthMeter?,
            abrController: LVABRController,
            maxInitialBitrate: Int,
            minDurationForQualityIncreaseMs: Int,
            maxDurationForQualityDecreaseMs: Int,
            minDurationToRetainAfterDiscardMs: Int,
            bandwidthFraction: Float,
            minReservoirMs: Int,
            maxReservoirMs: Int,
            switchTimeMs: Int
        ) : this(
            bandwidthMeter,
            abrController,
            maxInitialBitrate,
            minDurationForQualityIncreaseMs,
            maxDurationForQualityDecreaseMs,
            minDurationToRetainAfterDiscardMs,
            bandwidthFraction,
            DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE,
            minReservoirMs,
            maxReservoirMs,
            DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUTATION_MS,
            switchTimeMs,
            Clock.DEFAULT
        )

        /**
         * Initialize constructor with [LVABRController]
         * @param abrController
         */
        constructor(abrController: LVABRController) : this(
            null,
            abrController,
            0,
            DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS,
            DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
            DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS,
            DEFAULT_BANDWIDTH_FRACTION,
            DEFAULT_BUFFERED_FRACTION_TO_LIVE_EDGE_FOR_QUALITY_INCREASE,
            abrController.getMinReserveTimeUS(),
            abrController.getMaxReserveTimeUS(),
            DEFAULT_MIN_TIME_BETWEEN_BUFFER_REEVALUTATION_MS,
            abrController.getSwitchTimeMS(),
            Clock.DEFAULT
        )

        private fun createTrackSelection(
            group: TrackGroup,
            bandwidthMeter: BandwidthMeter,
            vararg tracks: Int
        ): LVBufferRulesTrackSelection {
            return LVBufferRulesTrackSelection(
                abrController,
                group,
                tracks,
                bandwidthMeter,
                maxInitialBitrate,
                minDurationForQualityIncreaseMs.toLong(),
                maxDurationForQualityDecreaseMs.toLong(),
                minDurationToRetainAfterDiscardMs.toLong(),
                bandwidthFraction,
                bufferedFractionToLiveEdgeForQualityIncrease,
                minTimeBetweenBufferReevaluationMs,
                clock
            )
        }

        override fun createTrackSelections(
            definitions: Array<ExoTrackSelection.Definition>,
            _bandwidthMeter: BandwidthMeter,
            mediaPeriodId: MediaSource.MediaPeriodId,
            timeline: Timeline
        ) : Array<ExoTrackSelection> {
            // A meter given to the factory takes precedence over the one supplied by the player.
            val bandwidthMeter = this.bandwidthMeter ?: _bandwidthMeter
            val selections = arrayOfNulls<ExoTrackSelection>(definitions.size)
            val adaptiveTrackCounts = ArrayList<LVBufferRulesTrackSelection>()
            for (i in definitions.indices) {
                val definition = definitions[i]
                // Definitions with more than one track get an adaptive selection; a single track
                // gets a fixed selection; other entries stay null.
                if (definition != null && definition.tracks.size > 1) {
                    val buffer = createTrackSelection(
                        definition.group, bandwidthMeter, *definition.tracks
                    )
                    adaptiveTrackCounts.add(
                        buffer
                    )
                    selections[i] = buffer
                } else if (definition != null && definition.tracks.size == 1) {
                    selections[i] = FixedTrackSelection(definition.group, definition.tracks[0])
                }
            }
            if (adaptiveTrackCounts.size > 1) {
                val trackBitrates = arrayOfNulls<LongArray>(adaptiveTrackCounts.size)
                for (i in adaptiveTrackCounts.indices) {
                    val trackBitratesEstimator: BaseTrackSelection = adaptiveTrackCounts[i]
                    trackBitrates[i] = LongArray(trackBitratesEstimator.length())
                    for (j in 0 until trackBitratesEstimator.length()) {
                        trackBitrates[i]!![j] =
                            trackBitratesEstimator.getFormat(trackBitratesEstimator.length() - j - 1).bitrate.toLong()
                    }
                }
            }
            @Suppress("UNCHECKED_CAST")
            return selections as Array<ExoTrackSelection>
        }
    }

    override fun onPlaybackSpeed(playbackSpeed: Float) {
        this.playbackSpeed = playbackSpeed
    }

    override fun getSelectionReason(): Int {
        return reason
    }

    override fun getSelectedIndex(): Int {
        return selectedIndex
    }

    override fun getSelectionData(): Any? {
        return null
    }

    override fun enable() {
        lastBufferEvaluationMs = C.TIME_UNSET
    }

    override fun evaluateQueueSize(playbackPositionUs: Long, queue: List<MediaChunk>): Int {
        LVAppLogManager.debug(TAG, "evaluateQueueSize($playbackPositionUs,$queue)", null)
        if (queue.isEmpty()) {
            return 0
        }
        val queueSize = queue.size
        val chunkDurationUs = queue[queueSize - 1].endTimeUs - playbackPositionUs
        // If everything queued ends less than the retain duration ahead of playback, no chunk is
        // discarded.
        if (chunkDurationUs < minDurationToRetainAfterDiscardUs) {
            // Returning the full size keeps every queued chunk.
            return queueSize
        }
        val idealSelectedIndex = determineIdealSelectedIndex(SystemClock.elapsedRealtime())
        val idealFormat = getFormat(idealSelectedIndex)
        // Discard from the first SampleStream which holds a chunk that meets the conditions.
        for (i in 0 until queueSize) {
            val chunk = queue[i]
            val mediaDurationBeforeThisChunkUs = chunk.startTimeUs - playbackPositionUs
            // Only chunks starting at least the retain duration ahead are candidates. Each needs
            // known dimensions under 3840x2160 and a lower bitrate and height than the ideal
            // format. For example, at position 0 with 10 s retained and chunks starting at 0, 4, 8
            // and 12 s, index 3 is the first candidate.
            if (mediaDurationBeforeThisChunkUs >= minDurationToRetainAfterDiscardUs
                && chunk.trackFormat.bitrate < idealFormat.bitrate
                && chunk.trackFormat.height != Format.NO_VALUE
                && chunk.trackFormat.height < 2160
                && chunk.trackFormat.width != Format.NO_VALUE
                && chunk.trackFormat.width < 3840
                && chunk.trackFormat.height < idealFormat.height
            ) {
                return i
            }
        }
        return queueSize
    }

    /**
     * @param bufferedDurationUs Currently buffered duration from playback position.
     * @param nowMs Current time.
     * @return index whose buffer quality threshold is below the buffered duration.
     */
    protected fun determineIdealSelectedIndex(bufferedDurationUs: Long, nowMs: Long): Int {
        LVAppLogManager.debug(TAG, "determineIdealSelectedIndex($bufferedDurationUs,$nowMs)", null)
        var lowestBitrateNonBlacklistedIndex = 0
        for (index in 0 until this.length) {
            // Long.MIN_VALUE skips the blacklist check; it is used during construction.
            if (nowMs == Long.MIN_VALUE || !isTrackExcluded(index, nowMs)) {
                val format = getFormat(index)
                if (isSupported()) {
                    // Returns the first, highest-bitrate index whose controller threshold is below
                    // the buffered duration. If none qualifies, the last non-blacklisted index
                    // (the lowest bitrate) is returned. A null abrController throws here.
                    if (abrController?.getQualityOfBuffer(index)!! < bufferedDurationUs) {
                        LVAppLogManager.debug(
                            "FixedBitrateTrackSelection",
                            "determineIdealSelectedIndex 2 lowestBitrateNonBlacklistedIndex :$index format $format"
                        )
                        return index
                    } else {
                        lowestBitrateNonBlacklistedIndex = index
                    }
                }
            }
        }
        return lowestBitrateNonBlacklistedIndex
    }

    private fun determineIdealSelectedIndex(nowMs: Long): Int {
        LVAppLogManager.debug(TAG, "determineIdealSelectedIndex($nowMs)", null)
        val bitrateEstimate = bandwidthMeter.bitrateEstimate
        // With no estimate, maxInitialBitrate is used as is. The abrController-only factory passes
        // 0, so the lowest-bitrate track is picked. Otherwise, for example, 4,000,000 bps x 0.75
        // gives 3,000,000, and the first track at or below that is chosen.
        val effectiveBitrate = if (bitrateEstimate == 0L)
            maxInitialBitrate.toLong()
        else
            (bitrateEstimate * bandwidthFraction).toLong()
        var lowestBitrateNonBlacklistedIndex = 0
        for (i in 0 until this.length) {
            if (nowMs == Long.MIN_VALUE || !isTrackExcluded(i, nowMs)) {
                val format = getFormat(i)
                if (isSupported()) {
                    if (format.bitrate <= effectiveBitrate) {
                        return i
                    } else {
                        lowestBitrateNonBlacklistedIndex = i
                    }
                }
            }
        }
        return lowestBitrateNonBlacklistedIndex
    }

    private fun determineIdealSelectedIndexBolaE(bufferedDurationUs: Long, nowMs: Long): Int {
        LVAppLogManager.debug(TAG, "determineIdealSelectedIndexBolaE($bufferedDurationUs,$nowMs)", null)
        val gamaP = abrController?.gamaPoint!!
        val Vp = abrController!!.getBolaVP(gamaP)
        // The buffered duration is converted from microseconds to whole seconds by integer
        // division. For example, 12,500,000 us adds 12 to gamaP.
        val inputBufferLevel = gamaP + bufferedDurationUs / 1000L / 1000L
        var maxScore = -Integer.MAX_VALUE.toDouble()
        var selectedIndex = -1
        for (i in 0 until this.length) {
            if (nowMs == Long.MIN_VALUE || !isTrackExcluded(i, nowMs)) {
                val utility = abrController.getUtilityByIndex(i)
                val score = (Vp * (gamaP + utility) - inputBufferLevel) / getFormat(i).bitrate
                // Using >= means a tie goes to the later, lower-bitrate index.
                if (score >= maxScore) {
                    maxScore = score
                    selectedIndex = i
                }
            }
        }
        // When every index is blacklisted, this falls back to the last index, which is the lowest
        // bitrate.
        if (selectedIndex == -1) {
            selectedIndex = this.length - 1
        }
        return selectedIndex
    }

    private fun minDurationForQualityIncreaseUs(availableDurationUs: Long): Long {
        val isAvailableDurationTooShort = availableDurationUs != C.TIME_UNSET
                && availableDurationUs <= minDurationForQualityIncreaseUs
        // When the known available duration is no longer than the minimum, only a fraction of it
        // is required. For example, 2,000,000 us x 0.75 needs 1,500,000 us buffered instead of
        // 3,500,000.
        return if (isAvailableDurationTooShort)
            (availableDurationUs * bufferedFractionToLiveEdgeForQualityIncrease).toLong()
        else
            minDurationForQualityIncreaseUs
    }

    /**
     * Takes no index, so it accepts or rejects all tracks together. When it returns false, both
     * determineIdealSelectedIndex versions return 0.
     */
    open fun isSupported(): Boolean {
        return true
    }

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<MediaChunkIterator>
    ) {

        LVAppLogManager.debug(
            TAG,
            "[ABR Type] " + abrController?.getArbAlgorithm() + "[rules] " + rules + "updateSelectedTrack(playbackPositionUs : " + playbackPositionUs
                    + "bufferedDurationUs : " + bufferedDurationUs
                    + " availableDurationUs : " + availableDurationUs
                    + "params.hasDiscontinuity: " + abrController!!.discontinuity + ")"
        )
        val now = clock.elapsedRealtime()
        // The first call, a missing bandwidth estimate or a discontinuity from the controller
        // sends selection back to throughput rules and restarts the switch timer. The
        // discontinuity flag is cleared here, so one discontinuity resets only once.
        if (initialize || bandwidthMeter.getBitrateEstimate() == 0L || abrController!!.discontinuity) {
            // reset throughout rules.
            rules = THROUGHOUT_RULES
            abrController!!.clearDiscontinuity()
            startTime = now
            // BolaE utilities are set up once per selection, on the first update, before any
            // buffer-rule evaluation can read them.
            if (initialize && abrController!!.getArbAlgorithm() == LVPlayerPolicy.ABR_BUFFER) {
                setupBufferPoint()
            }
            initialize = false

        }

        // Snapshot taken before any rule runs, used to detect a change at the end.
        val currentSelectedIndex = selectedIndex
        if (rules == BUFFER_RULES) {

            if ((abrController!!.getArbAlgorithm() == LVPlayerPolicy.ABR_COMPOSITE_BUFFER || abrController!!.getArbAlgorithm() == LVPlayerPolicy.ABR_COMPOSITE_BUFFER_TV)) {
                // Composite buffer algorithms refresh the per-index thresholds before
                // determineIdealSelectedIndex reads them through getQualityOfBuffer.
                abrController!!.qualityOfBuffer(this.length, this)
            }

            // use abr buffer rules.
            if (abrController!!.getArbAlgorithm() == LVPlayerPolicy.ABR_BUFFER) {
                selectedIndex = determineIdealSelectedIndexBolaE(
                    bufferedDurationUs,
                    now
                )
            } else {
                selectedIndex = determineIdealSelectedIndex(
                    bufferedDurationUs,
                    now
                )
            }

            // The reason is left unchanged when the selection does not move.
            if (selectedIndex == currentSelectedIndex) {
                return
            }

            // Formats are held in decreasing bitrate order, so a larger index is a lower quality.
            // A move down is re-checked as if one more target duration were buffered, and the
            // higher-quality result of the two is kept. For example, if current is 1, the pick is
            // 3 and the re-check gives 2, then 2 is used.
            if (selectedIndex > currentSelectedIndex) {

                if (abrController!!.getArbAlgorithm() == LVPlayerPolicy.ABR_BUFFER) {
                    // Abr BufferE simple rules.
                    val qualityIndex = determineIdealSelectedIndexBolaE(
                        bufferedDurationUs + abrController!!.getTargetDurationUS(),
                        now
                    )
                    if (qualityIndex < selectedIndex) {
                        selectedIndex = qualityIndex
                    }
                } else {
                    val qualityIndex = determineIdealSelectedIndex(
                        bufferedDurationUs + abrController!!.getTargetDurationUS(),
                        now
                    )
                    if (qualityIndex < selectedIndex) {
                        selectedIndex = qualityIndex
                    }
                }
            }

        } else {

            // Abr rules. Throughout.
            if (switchTimeMs < (clock.elapsedRealtime() - startTime)
                && startTime != -1L
                && length >= 2
            ) {
                rules = BUFFER_RULES
                startTime = -1L
            }

            selectedIndex = determineIdealSelectedIndex(now)
            if (selectedIndex == currentSelectedIndex) {
                return
            }

            // Hysteresis applies only while the current track is usable; a blacklisted current
            // track is always left.
            if (!isTrackExcluded(currentSelectedIndex, now)) {
                val currentFormat = getFormat(currentSelectedIndex)
                val selectedFormat = getFormat(selectedIndex)
                if (selectedFormat.bitrate > currentFormat.bitrate
                    && bufferedDurationUs < minDurationForQualityIncreaseUs(availableDurationUs)
                ) {
                    // The selected track is a higher quality, but we have insufficient buffer to
                    // safely switch up. Defer switching up for now.
                    selectedIndex = currentSelectedIndex
                } else if (selectedFormat.bitrate < currentFormat.bitrate
                    && bufferedDurationUs >= maxDurationForQualityDecreaseUs
                ) {
                    // The selected track is a lower quality, but we have sufficient buffer to defer
                    // switching down for now.
                    selectedIndex = currentSelectedIndex
                }
            }
        }

        LVAppLogManager.debug(TAG, "selectedIndex : $selectedIndex currentSelectedIndex :$currentSelectedIndex")

        // If we adapted, update the trigger.
        if (selectedIndex != currentSelectedIndex) {
            // The reason is never set back to initial once an adaptive switch has happened.
            reason = C.SELECTION_REASON_ADAPTIVE
        }
    }

    /**
     * Gives the controller every index with the track count and its format, so per-index utilities
     * exist for BolaE scoring.
     */
    private fun setupBufferPoint() {
        if (abrController != null) {
            for (i in 0 until length) {
                abrController?.calOffsetUtility(i, length, getFormat(i))
            }
        }
    }
}
