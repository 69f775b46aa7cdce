package com.linecorp.linetv.sdk.core.config

import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo

/**
 * Playback policy of the SDK: the ABR algorithm ids, the buffer rules' durations and the bitrate
 * table by resolution.
 */
object LVPlayerPolicy {
    const val ABR_NORMAL = 0
    const val ABR_BUFFER = 1
    const val ABR_COMPOSITE_BUFFER = 2
    const val ABR_COMPOSITE_BUFFER_TV = 3

    const val minDurationForQualityIncreaseMs = 10000
    const val maxDurationForQualityDecreaseMs = 25000
    const val minDurationToRetainAfterDiscardMs = 25000
    const val fraction = 0.75f

    const val DEFAULT_LIVE_STATUS_INTERVAL = 10000L

    const val PLAYER_VIDEO_MANDATORY_QUALITY_MAX_WIDTH = 1280
    const val PLAYER_VIDEO_MANDATORY_QUALITY_MAX_HEIGHT = 720

    /** Initial height (p) and bitrate on TV. */
    const val TVInitialScreen = 720
    const val TVInitialBitrate = 480
    var tvInitialScreen = TVInitialScreen
    var tvInitialBitrate = TVInitialBitrate

    /** Initial bitrate when no variant of a master playlist is chosen. */
    const val initalBitrate = 1000000

    /** [min, max] bitrate (bps) of each resolution step: 144p, 270p, 360p, 480p, 720p, 1080p. */
    val hlsBandwithList = arrayOf(
        intArrayOf(100000, 300000),
        intArrayOf(300000, 600000),
        intArrayOf(600000, 1000000),
        intArrayOf(1000000, 1600000),
        intArrayOf(1600000, 3000000),
        intArrayOf(3000000, 6000000)
    )

    private val RESOLUTION_STEPS = intArrayOf(144, 270, 360, 480, 720, 1080)

    /** The resolution step a quality's video height belongs to (the smallest step at or above it). */
    fun getVideoResolutionHeightFromVideoHeight(info: LVQualityInfo): Int {
        val height = minOf(info.width, info.height).takeIf { it > 0 } ?: info.height
        return RESOLUTION_STEPS.firstOrNull { height <= it } ?: RESOLUTION_STEPS.last()
    }
}
