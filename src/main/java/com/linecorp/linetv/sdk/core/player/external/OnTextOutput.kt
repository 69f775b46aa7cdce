/*
 * Lambda-compatible callback that delivers subtitle cue text, which may be null.
 */
package com.linecorp.linetv.sdk.core.player.external

fun interface OnTextOutput {
    fun onCue(text:String?)
}
