/*
 * Groups the player, streaming and content type enums used for playback. StreamingType and
 * ContentsType each carry a companion whose parse maps an exact, case-sensitive constant name to
 * that constant and returns a default for anything else, so parsing never fails. StreamingType
 * also has a static parse that forwards to its companion; ContentsType is parsed only through its
 * Companion field.
 */
package com.linecorp.linetv.sdk.player.type;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackTypes {

    public enum PlayerType {
        TELVINEX,
        EXO
    }

    public enum StreamingType {
        PD,
        HLS,
        DASH,
        SS,
        /**
         * parse never returns ETC: the string "ETC" falls through to the HLS default.
         */
        ETC;
        
        /**
         * One companion instance is created when the enum class initializes and is shared by all
         * callers.
         */
        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            private Companion() {
            }

            /**
             * The marker argument is ignored; this only forwards to the private constructor.
             */
            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            // Unknown names map to HLS.
            public final StreamingType parse(String streamingType) {
                // Intrinsics.areEqual compares null-safely, so a null name matches nothing and
                // ends at the HLS default, as do "hls" or "Dash", because case must match.
                if (Intrinsics.areEqual(streamingType, StreamingType.HLS.name())) {
                    return StreamingType.HLS;
                }
                if (Intrinsics.areEqual(streamingType, StreamingType.PD.name())) {
                    return StreamingType.PD;
                }
                if (Intrinsics.areEqual(streamingType, StreamingType.DASH.name())) {
                    return StreamingType.DASH;
                }
                if (Intrinsics.areEqual(streamingType, StreamingType.SS.name())) {
                    return StreamingType.SS;
                }
                return StreamingType.HLS;
            }
        }

        /**
         * Lets Java callers write StreamingType.parse(s) instead of going through the Companion
         * field.
         */
        public static final StreamingType parse(String streamingType) {
            return Companion.parse(streamingType);
        }
    }

    public enum ContentsType {
        ADVERTISEMENT,
        VOD,
        TRAILER,
        LIVE,
        LIVE_TIMEMACHINE;
        
        public static final Companion Companion = new Companion(null);

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            // Null or unknown names map to VOD.
            public final ContentsType parse(String contentType) {
                // Example: "LIVE" returns LIVE, while "live" or "LIVE_TM" match no branch and
                // return VOD.
                if (contentType != null) {
                    if (Intrinsics.areEqual(contentType, ContentsType.VOD.name())) {
                        return ContentsType.VOD;
                    }
                    if (Intrinsics.areEqual(contentType, ContentsType.ADVERTISEMENT.name())) {
                        return ContentsType.ADVERTISEMENT;
                    }
                    if (Intrinsics.areEqual(contentType, ContentsType.LIVE.name())) {
                        return ContentsType.LIVE;
                    }
                    if (Intrinsics.areEqual(contentType, ContentsType.LIVE_TIMEMACHINE.name())) {
                        return ContentsType.LIVE_TIMEMACHINE;
                    }
                    if (Intrinsics.areEqual(contentType, ContentsType.TRAILER.name())) {
                        return ContentsType.TRAILER;
                    }
                }
                return ContentsType.VOD;
            }
        }
    }
}
