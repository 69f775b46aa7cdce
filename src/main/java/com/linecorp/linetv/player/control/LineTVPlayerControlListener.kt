/*
 * Receives seek events from the player controls and writes each one to the debug log. When a seek
 * finishes, it passes the landing position to the play statistics collector.
 */
package com.linecorp.linetv.player.control

import com.linecorp.linetv.common.logging.AppLogManager
import com.linecorp.linetv.network.client.util.PlayStatsInfoCollector
import com.linecorp.linetv.sdk.ui.event.LVPlayerControlListener

class LineTVPlayerControlListener
/**
 * The constructor is internal, so only code in this module can create the listener.
 */
internal constructor() : LVPlayerControlListener {
    override fun onSeekStarted(seekStartPositionMs: Long) {
        AppLogManager.d(
            "LineTVPlayerController",
            "onSeekStarted(" + seekStartPositionMs + ")"
        )
    }

    override fun onSeeking(
        nowSeeking: Boolean,
        startPosition: Long,
        currentPosition: Long
    ) {
        AppLogManager.d(
            "LineTVPlayerController", "onSeeking(" + nowSeeking + ", " + startPosition + ", " + currentPosition + ")"
        )
    }

    override fun onSeekFinished(
        nowSeeking: Boolean,
        beforeSeekPositionMs: Long,
        afterSeekPositionMs: Long
    ) {
        AppLogManager.d(
            "LineTVPlayerController", "onSeekFinished(" + nowSeeking + ", " + beforeSeekPositionMs + ", " + afterSeekPositionMs + ")"
        )
        // Zero or negative landing positions are not recorded. A seek ending at 90000 ms stores
        // 90000 after narrowing to Int.
        if (afterSeekPositionMs > 0L) {
            PlayStatsInfoCollector.INSTANCE.setSeekingTime(afterSeekPositionMs.toInt())
        }
    }
}
