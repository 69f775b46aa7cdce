package com.linecorp.linetv.sdk.core.player.type

/**
 * These are the types used in the linetv library.
 */
class LVType {
    /**
     * This is a type of Linetv stream.
     */
    enum class StreamingType {
        /**
         * PD streaming
         */
        PD,

        /**
         * HTTP live streaming
         */
        HLS,

        /**
         * DASH streaming
         */
        DASH,

        /**
         * Smooth streaming
         */
        SS,

        /**
         * don't know
         */
        ETC;

        companion object {
            @JvmStatic
            fun convertStringToStreamingType(streamingType: String): StreamingType {
                // Matches the exact, case-sensitive enum name. Strings like "hls" or "ETC" fall
                // through to HLS, so ETC is never returned here.
                if (streamingType == HLS.name) return HLS
                if (streamingType == PD.name) return PD
                if (streamingType == DASH.name) return DASH
                if (streamingType == SS.name) return SS

                return HLS

            }
        }

    }

    enum class ContentsType{
        // 광고
        ADVERTISEMENT,
        // 정지형
        VOD,
        // 트레일러
        TRAILER,
        // 실시간
        LIVE,
        // 실시간 시간이동
        LIVE_TIMEMACHINE;
        companion object{
            @JvmStatic
            fun convertStringToContentType(contentType : String?) : ContentsType{
                // Null and any unmatched or differently cased string both give VOD.
                if (contentType == null) return VOD
                if (contentType == VOD.name) return VOD
                if (contentType == ADVERTISEMENT.name) return ADVERTISEMENT
                if (contentType == LIVE.name) return LIVE
                if (contentType == TRAILER.name) return TRAILER
                if (contentType == LIVE_TIMEMACHINE.name) return LIVE_TIMEMACHINE
                return VOD
            }

        }
    }

    /**
     * This is a type of player supported in the Linetv library.
     */
    enum class PlayerType {
        /**
         * TelviNex player
         */
        TELVINEX,

        /**
         * EXO player
         */
        EXO
    }

    enum class VideoRetryType {
        CodecFail,
        StreamingFail,
        VideoFail
    }

    enum class ScaleType {
        EXPAND_CROP,
        STRETCH,
        VIDEO_100X,
        MINI_SCREEN
    }

    enum class CodecType {
        HW,
        SW,
        OEM
    }

    enum class ProfileType {
        OEM,    // Use the optimal profile set by the SoC manufacturer
        BASE,   // Base profile
        MAIN,   // Main profile
        HIGH    // Advanced profile
    }

    enum class ViewMode {
        FULL,
        MINI,
        FULL_START
    }

   enum class RenderViewType {

         TEXTURE_VIEW,
         SURFACE_VIEW

    }

    /**
     * Entries are lower case, and each name equals a manifest or segment file extension.
     */
    enum class ProxyResponse {
        m3u8,
        mpd,
        ts
    }

}
