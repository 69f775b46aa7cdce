/*
 * Picks, inside each track group, the single track whose declared bitrate is nearest a fixed
 * target, without looking at bandwidth, buffer level or the chunk queue. The Factory builds one
 * selection per non-null definition, all with the same target. Each selection computes its index
 * when constructed and again on every updateSelectedTrack call, so the choice moves only if the
 * formats it reads change. The reason is reported as manual and no selection data is attached;
 * with a target of Int.MAX_VALUE the largest bitrate is always closest.
 */
package com.linecorp.linetv.sdk.core.player.abr.rules

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.chunk.MediaChunk
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator
import com.google.android.exoplayer2.trackselection.BaseTrackSelection
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

/**
 * A [TrackSelection] which uses a fixed bitrate.
 * bitrate == Int.MAX_VALUE can be used to select max quality.
 */

class LVForcedBitrateTrackSelection(
    group: TrackGroup,
    tracks: IntArray,
    private val bitrate: Int
) : BaseTrackSelection(group, *tracks) {

    /**
     * Factory for [LVForcedBitrateTrackSelection].
     */
    class Factory(private val bitrate : Int) : ExoTrackSelection.Factory {
        override fun createTrackSelections(
            definitions: Array<ExoTrackSelection.Definition>,
            bandwidthMeter: BandwidthMeter,
            mediaPeriodId: MediaSource.MediaPeriodId,
            timeline: Timeline
        ) : Array<ExoTrackSelection> {
            // The array matches definitions in size so each selection sits at its definition's
            // position; slots whose definition is null stay null.
            val selections = arrayOfNulls<ExoTrackSelection>(
                definitions.size
            )
            for (i  in definitions.indices) {
                val definition = definitions[i]

                // A null definition gets no selection, and its slot stays empty in the returned
                // array.
                if (definition != null) {
                    selections[i] =
                        LVForcedBitrateTrackSelection(
                            definition.group,
                            definition.tracks,
                            bitrate
                        )
                }

            }
            // The cast only changes the static type; the array and any null slots pass through as
            // they are.
            @Suppress("UNCHECKED_CAST")
            return selections as Array<ExoTrackSelection>
        }
    }

    /**
     * This initializer runs after the BaseTrackSelection constructor, so length and getFormat
     * already hold this group's tracks when the first index is computed.
     */
    private var selectedIndex = determineIdealSelectedIndex()

    override fun getSelectedIndex(): Int {
        return selectedIndex
    }

    override fun getSelectionReason(): Int {
        return C.SELECTION_REASON_MANUAL
    }

    override fun getSelectionData(): Any? {
        return null
    }

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<MediaChunkIterator>
    ) {
        // Runs the same search on every call; because the target never changes, the index stays
        // the same unless the formats do.
        selectedIndex = determineIdealSelectedIndex()

        LVAppLogManager.debug(
            FIXED_BITRATE_SELECTION,
            "updateSelectedTrack :$selectedIndex",
            null
        )
    }

    // Picks the track whose bitrate is closest to the requested bitrate.
    private fun determineIdealSelectedIndex() : Int {

        // diff starts at Long.MAX_VALUE so the first track always replaces the default. The strict
        // "<" keeps the earliest track on a tie: with 1000 requested and tracks of 800 then 1200,
        // both differ by 200 and index 0 wins.
        var diff = Long.MAX_VALUE
        // With no tracks the loop does not run and 0 is returned.
        var newindex = 0
        for (i in 0 until length) {
            val format = getFormat(i)
            // Widening to Long before subtracting keeps the difference from overflowing: a target
            // of Int.MAX_VALUE against a bitrate of -1 gives 2147483648, which does not fit in an
            // Int.
            val bitrateDiff = Math.abs(format.bitrate.toLong() - bitrate)
            if (bitrateDiff < diff) {
                newindex = i
                diff = bitrateDiff
            }
        }

        return newindex
    }

    companion object {
        /**
         * Log tag used by the debug line in updateSelectedTrack.
         */
        val FIXED_BITRATE_SELECTION = "FixedBitrateTrackSelection"
    }
}
