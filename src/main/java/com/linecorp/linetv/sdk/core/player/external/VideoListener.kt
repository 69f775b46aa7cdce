/*
 * Reports changes in video width and height, and the start of video playback.
 */
package com.linecorp.linetv.sdk.core.player.external

interface VideoListener {
    fun videoSizeChanged(width:Int, height:Int)
    fun videoStart()
}
