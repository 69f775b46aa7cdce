package com.linecorp.linetv.sdk.ui.event

import android.widget.SeekBar

/** Told when the user starts and stops dragging the player's seek bar (LVSeekBarView). */
interface LVOnSeekBarChangeListener {
    fun onStartTrackingTouch(seekBar: SeekBar)

    fun onStopTrackingTouch(seekBar: SeekBar)
}
