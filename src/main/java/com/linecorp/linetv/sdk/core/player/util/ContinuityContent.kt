package com.linecorp.linetv.sdk.core.player.util

import com.google.android.exoplayer2.PlaybackParameters
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

enum class ContinuityContent(value : Int) {

    /** Reason for a period transition.  */
    DISCONTINUITY_REASON_PERIOD_TRANSITION(0),
    /**
     * Reason for a seek within the current period or to another period.
     */
    DISCONTINUITY_REASON_SEEK(1),
    /**
     * Reason for a seek adjustment due to using approximate seeks.
     *
     *
     * Approximate seeks are where the seek is to a position near the one requested. Some media
     * formats support seeking to positions other than sync points, but perform poorly for
     * accurate seeks. ExoPlayer may choose to seek to an alternate position, for performance
     * reasons, or because codec data must be preloaded prior to a sync point.
     */
    DISCONTINUITY_REASON_SEEK_ADJUSTMENT(2),
    /** Reason for a discontinuity within or between media items due to ad insertion.  */
    DISCONTINUITY_REASON_AD_INSERTION(3),
    /**
     * Internal discontinuity reason.
     *
     * We need to replace the enum value if google exo player lib. make any change.
     */
    DISCONTINUITY_REASON_INTERNAL(4),
    /**
     * Unknown or new value.
     *
     * We need to replace the enum value if google exo player lib. make any change.
     */
    UNKNOWN(-1);

    companion object {

        /**
         * This is the speed of ExoPlayer's default PlaybackParameters, which is normal speed, 1.0.
         */
        val DEFAULT_PLAYBACK_SPEED = PlaybackParameters.DEFAULT.speed

        /**
         * Matches on ordinal, not on the constructor value. The two coincide for the first five
         * entries because their values are declared 0 to 4 in order. Anything else, including -1,
         * gives UNKNOWN.
         */
        fun getValue(what: Int): ContinuityContent {
            return when (what) {
              DISCONTINUITY_REASON_PERIOD_TRANSITION.ordinal -> DISCONTINUITY_REASON_PERIOD_TRANSITION
              DISCONTINUITY_REASON_SEEK.ordinal -> DISCONTINUITY_REASON_SEEK
              DISCONTINUITY_REASON_SEEK_ADJUSTMENT.ordinal -> DISCONTINUITY_REASON_SEEK_ADJUSTMENT
              DISCONTINUITY_REASON_AD_INSERTION.ordinal -> DISCONTINUITY_REASON_AD_INSERTION
              DISCONTINUITY_REASON_INTERNAL.ordinal -> DISCONTINUITY_REASON_INTERNAL
              else -> UNKNOWN
            }
        }
    }

    /**
     * Runs once per constant when the enum class initializes and logs each value. value is a plain
     * constructor parameter, not a property.
     */
    init {
        LVAppLogManager.debug("ContinuityContent", "value : $value")
    }
}
