package com.linecorp.linetv.sdk.player.type;

import d.f.b.g_2;
import d.f.b.l;
import d.m;

@m(a = {1, 1, 13}, b = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\n\u0018\u00002\u00020\u0001:\b\u0003\u0004\u0005\u0006\u0007\b\t\nB\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u000b", c = {"Lcom/linecorp/linetv/sdk/core/player/type/LVType;", "", "()V", "CodecType", "ContentsType", "PlayerType", "ProfileType", "ScaleType", "StreamingType", "VideoRetryType", "ViewMode", "lvplayer-core_release"})
public final class PlaybackTypes {

    @m(a = {1, 1, 13}, b = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0004\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004\u00a8\u0006\u0005", c = {"Lcom/linecorp/linetv/sdk/core/player/type/LVType$PlayerType;", "", "(Ljava/lang/String;I)V", "TELVINEX", "EXO", "lvplayer-core_release"})
    public enum PlayerType {
        TELVINEX,
        EXO
    }

    @m(a = {1, 1, 13}, b = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\b\b\u0086\u0001\u0018\0 \b2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\bB\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004j\u0002\b\u0005j\u0002\b\u0006j\u0002\b\u0007\u00a8\u0006\t", c = {"Lcom/linecorp/linetv/sdk/core/player/type/LVType$StreamingType;", "", "(Ljava/lang/String;I)V", "PD", "HLS", "DASH", "SS", "ETC", "Companion", "lvplayer-core_release"})
    public enum StreamingType {
        PD,
        HLS,
        DASH,
        SS,
        ETC;
        
        public static final Companion Companion = new Companion(null);

        @m(a = {1, 1, 13}, b = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H\u0007\u00a8\u0006\u0007", c = {"Lcom/linecorp/linetv/sdk/core/player/type/LVType$StreamingType$Companion;", "", "()V", "convertStringToStreamingType", "Lcom/linecorp/linetv/sdk/core/player/type/LVType$StreamingType;", "streamingType", "", "lvplayer-core_release"})
        public static final class Companion {
            private Companion() {
            }

            public Companion(g_2 defaultConstructorMarker) {
                this();
            }

            // Unknown names map to HLS.
            public final StreamingType parse(String streamingType) {
                if (l.a(streamingType, StreamingType.HLS.name())) {
                    return StreamingType.HLS;
                }
                if (l.a(streamingType, StreamingType.PD.name())) {
                    return StreamingType.PD;
                }
                if (l.a(streamingType, StreamingType.DASH.name())) {
                    return StreamingType.DASH;
                }
                if (l.a(streamingType, StreamingType.SS.name())) {
                    return StreamingType.SS;
                }
                return StreamingType.HLS;
            }
        }

        public static final StreamingType parse(String streamingType) {
            return Companion.parse(streamingType);
        }
    }

    @m(a = {1, 1, 13}, b = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\b\b\u0086\u0001\u0018\0 \b2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\bB\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004j\u0002\b\u0005j\u0002\b\u0006j\u0002\b\u0007\u00a8\u0006\t", c = {"Lcom/linecorp/linetv/sdk/core/player/type/LVType$ContentsType;", "", "(Ljava/lang/String;I)V", "ADVERTISEMENT", "VOD", "TRAILER", "LIVE", "LIVE_TIMEMACHINE", "Companion", "lvplayer-core_release"})
    public enum ContentsType {
        ADVERTISEMENT,
        VOD,
        TRAILER,
        LIVE,
        LIVE_TIMEMACHINE;
        
        public static final Companion Companion = new Companion(null);

        @m(a = {1, 1, 13}, b = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0007\u00a8\u0006\u0007", c = {"Lcom/linecorp/linetv/sdk/core/player/type/LVType$ContentsType$Companion;", "", "()V", "convertStringToContentType", "Lcom/linecorp/linetv/sdk/core/player/type/LVType$ContentsType;", "contentType", "", "lvplayer-core_release"})
        public static final class Companion {
            private Companion() {
            }

            public Companion(g_2 defaultConstructorMarker) {
                this();
            }

            // Null or unknown names map to VOD.
            public final ContentsType parse(String contentType) {
                if (contentType != null) {
                    if (l.a(contentType, ContentsType.VOD.name())) {
                        return ContentsType.VOD;
                    }
                    if (l.a(contentType, ContentsType.ADVERTISEMENT.name())) {
                        return ContentsType.ADVERTISEMENT;
                    }
                    if (l.a(contentType, ContentsType.LIVE.name())) {
                        return ContentsType.LIVE;
                    }
                    if (l.a(contentType, ContentsType.LIVE_TIMEMACHINE.name())) {
                        return ContentsType.LIVE_TIMEMACHINE;
                    }
                    if (l.a(contentType, ContentsType.TRAILER.name())) {
                        return ContentsType.TRAILER;
                    }
                }
                return ContentsType.VOD;
            }
        }
    }
}
