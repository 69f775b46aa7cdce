/*
 * Maps integer discontinuity reason codes 0 to 4 onto named constants, with UNKNOWN for any other
 * code, and exposes one shared default playback speed read from u.a.b when the enum class
 * initializes. Callers reach both through the static Companion instance.
 */
package com.linecorp.linetv.sdk.core.player.util;

import com.google.android.exoplayer2.u;

import d.f.b.g_2;

public enum ContinuityContent {

    DISCONTINUITY_REASON_PERIOD_TRANSITION(0),
    DISCONTINUITY_REASON_SEEK(1),
    DISCONTINUITY_REASON_SEEK_ADJUSTMENT(2),
    DISCONTINUITY_REASON_AD_INSERTION(3),
    DISCONTINUITY_REASON_INTERNAL(4),

    UNKNOWN(-1);

    private static final float defaultPlaybackSpeed = u.a.b;

    public static final Companion Companion = new Companion(null);

    /**
     * The value argument is not stored, so code lookups depend on declaration order instead.
     */
    ContinuityContent(int value) {
    }

    public static final float getDefaultPlaybackSpeed() {
        return defaultPlaybackSpeed;
    }

    public static final class Companion {


        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        /**
         * Static creator util
         */
        public final ContinuityContent fromValue(int value) {
            // Codes are matched against ordinal(), so the order of the five constants above
            // defines them: 3 returns DISCONTINUITY_REASON_AD_INSERTION, while -1, 5 or any other
            // code falls through to UNKNOWN.
            if (value == DISCONTINUITY_REASON_PERIOD_TRANSITION.ordinal())
                return DISCONTINUITY_REASON_PERIOD_TRANSITION;
            if (value == DISCONTINUITY_REASON_SEEK.ordinal())
                return DISCONTINUITY_REASON_SEEK;
            if (value == DISCONTINUITY_REASON_SEEK_ADJUSTMENT.ordinal())
                return DISCONTINUITY_REASON_SEEK_ADJUSTMENT;
            if (value == DISCONTINUITY_REASON_AD_INSERTION.ordinal())
                return DISCONTINUITY_REASON_AD_INSERTION;
            if (value == DISCONTINUITY_REASON_INTERNAL.ordinal())
                return DISCONTINUITY_REASON_INTERNAL;
            return UNKNOWN;
        }

        public final float getDefaultPlaybackSpeed() {
            return ContinuityContent.getDefaultPlaybackSpeed();
        }
    }
}
