/*
 * Lambda-compatible callback for player state changes; the window index may be null.
 */
package com.linecorp.linetv.sdk.core.player.external

import com.linecorp.linetv.sdk.core.player.type.LVState

fun interface StateChangedListener {
    fun onStateChanged(currentWindowIndex: Int?, state: LVState.PlayerState)
}
