package com.linecorp.linetv.player.params

/**
 * One variant stream of an HLS master playlist, as LVM3U8Parser reads it: its URL, the quality label
 * made from the template and the stream height, the codecs string, the frame size and the bitrate
 * (read as the bandwidth).
 */
data class ParsedM3U8Model(
    val url: String,
    val quality: String,
    val codecs: String?,
    val width: Int,
    val height: Int,
    val bandwidth: Int
)
