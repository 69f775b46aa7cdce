/*
 * Serves ExoPlayer one track selection per definition, made of one delegate per factory. A shared
 * selector index picks the delegate that answers queries. Lifecycle, speed and track updates go to
 * every delegate, so switching the index finds an up-to-date choice.
 */
package com.linecorp.linetv.sdk.core.player.abr.rules

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.chunk.MediaChunk
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.BandwidthMeter

/**
 * A track selection made of one delegate per factory (the forced-bitrate rule, the buffer rules):
 * the selector's index picks the active one, and each delegate is kept up to date so that a
 * switch of the index finds it ready.
 */
class LVMixedTrackSelection(
    private val selector: DefaultTrackSelectionSelector,
    private val selections: Array<ExoTrackSelection?>
) : ExoTrackSelection {

    /** Which delegate is active; select() switches it without building a new selection. */
    class DefaultTrackSelectionSelector {
        /**
         * The default 0 picks the first factory's delegate. Only select can change the index.
         */
        var index = 0
            private set

        /**
         * The index is not range-checked. One outside the delegate array makes active fall back to
         * the first non-null delegate.
         */
        fun select(index: Int) {
            this.index = index
        }
    }

    /**
     * With a null selector, each created selection gets its own selector that nothing else holds,
     * so its index stays 0.
     */
    class Factory(
        private val selector: DefaultTrackSelectionSelector?,
        private vararg val factories: ExoTrackSelection.Factory
    ) : ExoTrackSelection.Factory {
        override fun createTrackSelections(
            definitions: Array<ExoTrackSelection.Definition>,
            bandwidthMeter: BandwidthMeter,
            mediaPeriodId: MediaSource.MediaPeriodId,
            timeline: Timeline
        ) : Array<ExoTrackSelection> {
            // Each factory is asked once for all definitions, so byFactory[f][i] is factory f's
            // selection for definition i.
            val byFactory = factories.map { it.createTrackSelections(definitions, bandwidthMeter, mediaPeriodId, timeline) }
            // getOrNull covers a factory that returned a shorter array than definitions.
            val selections = Array(definitions.size) { i ->
                val delegates = Array<ExoTrackSelection?>(byFactory.size) { f -> byFactory[f].getOrNull(i) }
                // A slot whose delegates are all null stays null, so active never faces an
                // all-null array.
                if (delegates.all { it == null }) null
                else LVMixedTrackSelection(selector ?: DefaultTrackSelectionSelector(), delegates)
            }
            // At runtime both array types are ExoTrackSelection[], so the cast succeeds; the array
            // still holds the nulls from above.
            @Suppress("UNCHECKED_CAST")
            return selections as Array<ExoTrackSelection>
        }
    }

    /**
     * For example, with delegates [A, null] and index 1, getOrNull gives null, so the fallback
     * gives A. The factory guarantees a non-null delegate, so first does not throw.
     */
    private val active: ExoTrackSelection
        get() = selections.getOrNull(selector.index) ?: selections.first { it != null }!!

    /**
     * The queries read active on every call, so after select they answer from the new delegate.
     */
    override fun getType(): Int = active.type
    override fun getTrackGroup(): TrackGroup = active.trackGroup
    override fun length(): Int = active.length()
    override fun getFormat(index: Int): Format = active.getFormat(index)
    override fun getIndexInTrackGroup(index: Int): Int = active.getIndexInTrackGroup(index)
    override fun indexOf(format: Format): Int = active.indexOf(format)
    override fun indexOf(indexInTrackGroup: Int): Int = active.indexOf(indexInTrackGroup)
    override fun getSelectedFormat(): Format = active.selectedFormat
    override fun getSelectedIndexInTrackGroup(): Int = active.selectedIndexInTrackGroup
    override fun getSelectedIndex(): Int = active.selectedIndex
    override fun getSelectionReason(): Int = active.selectionReason
    override fun getSelectionData(): Any? = active.selectionData

    /**
     * Inactive delegates are enabled too, so one switched to later is already running.
     */
    override fun enable() = selections.forEach { it?.enable() }
    override fun disable() = selections.forEach { it?.disable() }
    override fun onPlaybackSpeed(playbackSpeed: Float) = selections.forEach { it?.onPlaybackSpeed(playbackSpeed) }

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<out MediaChunkIterator>
    ) = selections.forEach {
        // Every delegate recomputes its choice each time, not only the active one.
        it?.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators)
    }

    /**
     * Only the active delegate decides how much of the queue to keep.
     */
    override fun evaluateQueueSize(playbackPositionUs: Long, queue: List<MediaChunk>): Int =
        active.evaluateQueueSize(playbackPositionUs, queue)

    /** Every delegate takes the exclusion; the active one's answer is returned. */
    override fun excludeTrack(index: Int, exclusionDurationMs: Long): Boolean {
        // Captured once, so the result belongs to the delegate that was active when the call
        // began.
        val current = active
        var result = false
        selections.forEach {
            // A null delegate counts as not excluded.
            val excluded = it?.excludeTrack(index, exclusionDurationMs) ?: false
            if (it === current) result = excluded
        }
        return result
    }

    /**
     * Only the active delegate answers, though excludeTrack has already reached every delegate.
     */
    override fun isTrackExcluded(index: Int, nowMs: Long): Boolean = active.isTrackExcluded(index, nowMs)
}
