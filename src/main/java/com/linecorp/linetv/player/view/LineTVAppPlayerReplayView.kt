/*
 * Switches the replay overlay's buttons between a before-play layout and an after-play layout. The
 * mode passed in is stored in the inherited controllerMode, and the matching set of play,
 * previous, next and replay buttons is shown or hidden. Only the flags isPrev and isNext affect
 * visibility, and they do so only after play.
 */
package com.linecorp.linetv.player.view

import android.view.View
import com.linecorp.linetv.common.log.LineLog
import com.linecorp.linetv.sdk.ui.common.LVPlayerReplayView

class LineTVAppPlayerReplayView(parentView: View, replayViewResId: Int) :
    LVPlayerReplayView(parentView, replayViewResId) {

    override fun setControllerMode(
        mode: LVPlayerReplayView.ReplayControllerMode?,
        isEmptyData: Boolean,
        isPrev: Boolean,
        isNext: Boolean
    ) {

        LineLog.debug("LineTVAppPlayerReplayView", "playRePlaySetting : $mode  $isEmptyData  $isPrev  $isNext")
        // A null mode returns before controllerMode is assigned, so the stored mode and every
        // button's visibility stay as they were.
        if (mode == null) return
        controllerMode = mode
        when (controllerMode) {
            LVPlayerReplayView.ReplayControllerMode.BEFORE_PLAY -> {
                playButton?.visibility = View.VISIBLE
                prevPlayButton?.visibility = View.VISIBLE
                nextPlayButton?.visibility = View.VISIBLE
                rePlayButton?.visibility = View.GONE
            }
            LVPlayerReplayView.ReplayControllerMode.AFTER_PLAY -> {
                // INVISIBLE rather than GONE keeps the previous and next buttons' layout space, so
                // the replay button does not shift when either neighbour is missing.
                prevPlayButton?.visibility = if (isPrev) View.VISIBLE else View.INVISIBLE
                playButton?.visibility = View.GONE
                rePlayButton?.visibility = View.VISIBLE
                nextPlayButton?.visibility = if (isNext) View.VISIBLE else View.INVISIBLE
            }
            else -> {
            }

        }
    }

}
