package com.linecorp.linetv.sdk.core.player.logger

import android.widget.TextView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.util.DebugTextViewHelper

/**
 * Shows the player's state, format and decoder counters in a debug TextView, when one is given.
 */
class LVPlayerDebugHelper(private val textView: TextView?) {
    private var helper: DebugTextViewHelper? = null

    fun setPlayerTextView(player: ExoPlayer?) {
        helper?.stop()
        helper = if (player != null && textView != null) DebugTextViewHelper(player, textView) else null
    }

    fun start() {
        helper?.start()
    }

    fun stop() {
        helper?.stop()
    }
}
