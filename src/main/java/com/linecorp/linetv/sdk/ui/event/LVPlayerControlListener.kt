/*
 * Receives seek callbacks: the start position, in-progress start and current positions, then
 * positions before and after.
 */
package com.linecorp.linetv.sdk.ui.event

interface LVPlayerControlListener {
    fun onSeeking(nowSeeking: Boolean, startPosition: Long, currentPosition: Long)
    fun onSeekStarted(seekStartPositionMs: Long)
    fun onSeekFinished(nowSeeking: Boolean, beforeSeekPositionMs: Long, afterSeekPositionMs: Long)
}
