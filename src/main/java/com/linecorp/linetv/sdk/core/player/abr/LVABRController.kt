/*
 * Keeps the state for buffer-based bitrate adaptation. From the track bitrates it builds per-level
 * utilities and a BOLA gamma point, plus a table that maps each bitrate level to a buffer target.
 * As an ExoPlayer listener, it raises a discontinuity flag that callers clear with
 * clearDiscontinuity(). It also takes the HLS target duration from the timeline. gamaPoint uses
 * the last level only once calOffsetUtility has run for index length - 1; before that, that slot
 * still holds 0.0.
 */
package com.linecorp.linetv.sdk.core.player.abr

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy
import com.linecorp.linetv.sdk.core.player.abr.rules.LVBufferRulesTrackSelection
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

class LVABRController : Player.Listener {

    companion object {
        private val ABR_TAG: String = "LVABRController"

        val DEFAULT_MIN_RESERVOIR_MS: Int = 10000
        val DEFAULT_MAX_RESERVOIR_MS: Int = 30000
        /**
         * This value lives in the companion object, so setSwitchTimeMs changes it for every
         * controller instance at once.
         */
        var switchTimeMs: Int = 10000
        private val minReserveTime: Int = 10000
        private val maxReserveTime: Int = 30000

        private val MINIMUM_BUFFER_S: Int = 10
        private val MINIMUM_BUFFER_PER_BITRATE_LEVEL_S: Int = 2
        private val DEFAULT_MIN_BUFFER_TIME: Int = 12
    }

    var gamaPoint: Double = 0.0

    private var qualityOfBuffer: LongArray? = null
    var discontinuity = false
        private set
    private var utilities: DoubleArray? = null
    private var techniqueUsed: Int = LVPlayerPolicy.ABR_COMPOSITE_BUFFER

    private var targetDurationUS: Long = 4000L

    fun getBolaVP(bolaBp: Double): Double {
        return (2.0 / bolaBp)
    }

    fun getQualityOfBuffer(index: Int) : Long {
        // Returns 0 until qualityOfBuffer(length, ...) has built the table.
        return qualityOfBuffer?.get(index) ?: 0L
    }

    fun getUtilityByIndex(index: Int): Double {
        return utilities!![index]
    }

    fun getArbAlgorithm(): Int {
        return techniqueUsed
    }

    fun setArbAlgorithm(arbAlgorithm: Int) {
        techniqueUsed = arbAlgorithm
    }

    fun getSwitchTimeMS(): Int {
        return switchTimeMs
    }

    fun setSwitchTimeMs(switchTime: Int) {
        switchTimeMs = switchTime
    }

    fun getTargetDurationUS(): Long {
        return targetDurationUS
    }

    fun getMinReserveTimeUS(): Int {
        return minReserveTime
    }

    fun getMaxReserveTimeUS(): Int {
        return maxReserveTime
    }

    // BOLA gamma point, derived from the utility of the last level and the buffer threshold
    private fun setBolaGP(length: Int) {
        // Example: with length 3 the threshold is max(12, 10 + 2*3) = 16, so the gamma point
        // becomes utilities[2] - 1/7.
        val underShipThreshold: Double = Math.max(
            DEFAULT_MIN_BUFFER_TIME, MINIMUM_BUFFER_S + MINIMUM_BUFFER_PER_BITRATE_LEVEL_S * length
        ).toDouble()
        LVAppLogManager.debug(
            ABR_TAG, "utilities?.size : " + utilities?.size + "  length : " + length
        )
        // Only writes when the utilities array covers the last level.
        if ((utilities?.size ?: 0) >= length) {
            gamaPoint = utilities!!.get(length - 1) - 1.0 / (underShipThreshold / 2.0 - 1)
        }
    }

    fun calOffsetUtility(index: Int, length: Int, format: Format) {
        // The result is utility = ln(bitrate) - ln(ln(bitrate)). For a bitrate of e^10 (about
        // 22026) that gives 10 - ln 10, about 7.70.
        val utilityOffset = -Math.log(Math.log(format.bitrate.toDouble()))

        // The array is sized by the first call's length only. Later calls with a larger length
        // skip the write in the size check below.
        if (utilities == null) {
            utilities = DoubleArray(length)
        }

        utilities?.let {
            if (it.size >= length) {
                it[index] = Math.log(format.bitrate.toDouble()) + utilityOffset
                LVAppLogManager.debug( ABR_TAG, "bolaData : " + it[index] + " utilityOffset :" + utilityOffset )
            }
        }

        setBolaGP(length)
    }

    fun clearDiscontinuity() {
        discontinuity = false
    }

    override fun onPositionDiscontinuity(reason: Int) {
        discontinuity = true
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        // Reads only the first window's manifest. An empty or non-HLS timeline leaves
        // targetDurationUS unchanged, so the 4000 default remains.
        val manifest = if (timeline.isEmpty) null else timeline.getWindow(0, Timeline.Window()).manifest
        if (manifest is HlsManifest) {
            LVAppLogManager.debug(ABR_TAG, "hls manifest")
            targetDurationUS = manifest.mediaPlaylist.targetDurationUs
        } else {
            LVAppLogManager.debug(ABR_TAG, "not hls manifest")
        }
    }

    // Maps each level's bitrate linearly onto the [minReserveTime, maxReserveTime] buffer range
    fun qualityOfBuffer(
        length: Int,
        trackSelection: LVBufferRulesTrackSelection
    ) {
        qualityOfBuffer = LongArray(length)

        // Index 0 is taken as the highest bitrate and length - 1 as the lowest.
        val bitrateMin = trackSelection.getFormat(length - 1).bitrate
        val bitrateMax = trackSelection.getFormat(0).bitrate

        for (i in 0 until length) {
            // Example: for bitrates 3000, 2000 and 1000, the middle level gets 1000*20000/2000 +
            // 10000 = 20000. The product is computed as Long, and equal bitrates give every level
            // 10000.
            qualityOfBuffer!![i] = if (bitrateMax == bitrateMin) minReserveTime.toLong() else
                (trackSelection.getFormat(i).bitrate - bitrateMin).toLong() * (maxReserveTime - minReserveTime) /
                        (bitrateMax - bitrateMin).toLong() +
                        minReserveTime

            LVAppLogManager.debug(
                ABR_TAG,
                "bufferGuideLine getFormat(i).bitrate : " + trackSelection.getFormat(i).bitrate
            )
        }
    }
}
