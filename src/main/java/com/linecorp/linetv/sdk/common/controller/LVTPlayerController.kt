/*
 * Builds ad-marker arrays for the player's seek bar. updateAdProgressMark walks the periods of the
 * current timeline window and turns each ad group inside that window into an absolute millisecond
 * time with a played flag. It then appends the extra markers and publishes the result through
 * onAdInfo. The period and window objects are refilled in place at each step, and the arrays can
 * be longer than their content, so totalAdGroupCount tells how many leading entries are valid.
 */
package com.linecorp.linetv.sdk.common.controller

import android.view.View
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Timeline
import com.linecorp.linetv.sdk.common.player.LVTPlayer
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager
import java.util.Arrays

open class LVTPlayerController constructor(view: View) :
    LVPlayerController(view) {

    open var period = Timeline.Period()
    open var window = Timeline.Window()

    // Mark
    open var adGroupTimesMs = LongArray(0)
    open var playedAdGroups = BooleanArray(0)

    /**
     * Count of valid leading entries in adGroupTimesMs and playedAdGroups; the arrays may be
     * longer because loopTimeLine doubles their size.
     */
    open var totalAdGroupCount = 0
    open var extraAdGroupTimesMs = LongArray(0)
    open var extraPlayedAdGroups = BooleanArray(0)

    override fun init() {
        // no-op
    }

    /**
     * Stores one marker at adGroupIndex and doubles both arrays when the index reaches their end
     * (0 → 1, 2 → 4). The two positions are summed, so their order does not matter; 30,000,000 µs
     * in a window at offset 0 becomes 30,000 ms.
     */
    private fun loopTimeLine(adGroupIndex: Int, groupPosition: Long, periodPosition: Long, group: Long) {
        if (adGroupIndex == this.adGroupTimesMs.size) {
            val newLength = if (this.adGroupTimesMs.isEmpty()) 1 else this.adGroupTimesMs.size * 2
            this.adGroupTimesMs = Arrays.copyOf(this.adGroupTimesMs, newLength)
            this.playedAdGroups = Arrays.copyOf(this.playedAdGroups, newLength)
        }
        this.adGroupTimesMs[adGroupIndex] = C.usToMs(periodPosition + groupPosition)
        this.playedAdGroups[adGroupIndex] = period.hasPlayedAdGroup(group.toInt())
    }

    private fun onAdInfo(adGroupTimesMs: LongArray, playedAdGroups: BooleanArray, playedAdGroupsLength: Int) {
        LVAppLogManager.debug(
            TAG,
            "totalAdGroupCount :" + adGroupTimesMs.size + " playedAdGroups.length" + playedAdGroups.size +
                " playedAdGroups.length : " + playedAdGroupsLength
        )
        this.adGroupTimesMs = adGroupTimesMs
        this.playedAdGroups = playedAdGroups
        this.totalAdGroupCount = playedAdGroupsLength
    }

    /**
     * Returns the next free index. A post-roll (TIME_END_OF_SOURCE) is placed at the period's end,
     * or skipped if the duration is unknown. Times outside 0..window.durationUs get no marker.
     */
    private fun periodAdGroupCount(adGroupIndex: Int, periodPosition: Long): Int {
        var nextAdGroupIndex = adGroupIndex
        for (adGroup in 0 until period.adGroupCount) {
            val adGroupTime = period.getAdGroupTimeUs(adGroup)
            var groupPosition = if (adGroupTime == C.TIME_END_OF_SOURCE) {
                if (period.durationUs == C.TIME_UNSET) {
                    continue
                }
                period.durationUs
            } else {
                adGroupTime
            }
            groupPosition += period.positionInWindowUs
            if (groupPosition !in 0..window.durationUs) {
                continue
            }
            loopTimeLine(nextAdGroupIndex, periodPosition, groupPosition, adGroup.toLong())
            nextAdGroupIndex++
        }
        return nextAdGroupIndex
    }

    /**
     * Copies the extras in after the last timeline marker. Example: 3 markers in arrays of length
     * 4 plus 2 extras gives newAdGroupCount 5, so the arrays grow to 5 and the extras land at
     * indices 3 and 4.
     */
    private fun playOverlaySetView(adGroupIndex: Int) {
        val insertIndex = adGroupIndex
        val newAdGroupCount = insertIndex + this.extraAdGroupTimesMs.size
        if (newAdGroupCount > this.adGroupTimesMs.size) {
            this.adGroupTimesMs = Arrays.copyOf(this.adGroupTimesMs, newAdGroupCount)
            this.playedAdGroups = Arrays.copyOf(this.playedAdGroups, newAdGroupCount)
        }
        System.arraycopy(this.extraAdGroupTimesMs, 0, this.adGroupTimesMs, insertIndex, this.extraAdGroupTimesMs.size)
        // The length comes from extraAdGroupTimesMs, so extraPlayedAdGroups must be at least as
        // long or arraycopy throws.
        System.arraycopy(this.extraPlayedAdGroups, 0, this.playedAdGroups, insertIndex, this.extraAdGroupTimesMs.size)
        onAdInfo(this.adGroupTimesMs, this.playedAdGroups, newAdGroupCount)
    }

    private fun playSetTimeLineGroupTime() {
        var periodPosition: Long = 0
        var adGroupIndex = 0
        // With no LVTPlayer or an empty timeline, no timeline markers are written and the extras
        // start at index 0.
        val timeline = if (player is LVTPlayer ) {
            (player as LVTPlayer).getCurrentTimeLine()
        } else {
            null
        }
        if (timeline != null && !timeline.isEmpty) {
            // Both bounds read getCurrentWindowIndex, so only the current window is visited.
            val currentWindowIndex = (player as? LVTPlayer)?.getCurrentWindowIndex()!!
            val nextWindowIndex = (player as? LVTPlayer)?.getCurrentWindowIndex()!!
            for (windowIndex in currentWindowIndex..nextWindowIndex) {
                setWindow(windowIndex, timeline)
                for (periodIndex in window.firstPeriodIndex..window.lastPeriodIndex) {
                    timeline.getPeriod(periodIndex, period)
                    adGroupIndex = periodAdGroupCount(adGroupIndex, periodPosition)
                }
                periodPosition += window.durationUs
            }
        }
        playOverlaySetView(adGroupIndex)
    }

    open fun updateAdProgressMark() {
        if (player != null) {
            playSetTimeLineGroupTime()
        }
    }

    private fun setWindow(index: Int, timeline: Timeline) {
        timeline.getWindow(index, window)
    }

    companion object {
        private const val TAG = "LVTPlayerController"
    }
}
