package com.linecorp.linetv.sdk.core.error;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(mv = {1, 1, 13}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0019\b\u0086\u0001\u0018\0 \u001d2\b\u0012\u0004\u0012\u00020\u00000\u0001:\u0001\u001dB\u0017\b\u0012\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u0006\u0010\u0011\u001a\u00020\u0003J\u0006\u0010\u0012\u001a\u00020\u0005R\u001a\u0010\u0007\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000bR\u001a\u0010\f\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010j\u0002\b\u0013j\u0002\b\u0014j\u0002\b\u0015j\u0002\b\u0016j\u0002\b\u0017j\u0002\b\u0018j\u0002\b\u0019j\u0002\b\u001aj\u0002\b\u001bj\u0002\b\u001c\u00a8\u0006\u001e"}, d2 = {"Lcom/linecorp/linetv/sdk/core/player/exception/LVErrorCode;", "", "value", "", "msg", "", "(Ljava/lang/String;IILjava/lang/String;)V", "errocode", "getErrocode", "()I", "setErrocode", "(I)V", "message", "getMessage", "()Ljava/lang/String;", "setMessage", "(Ljava/lang/String;)V", "getCode", "getDescription", "TYPE_RENDERER_DECODEQUERYEXCEPTION", "TYPE_RENDERER_SECUREDECODEREQUIRED", "TYPE_RENDERER_NOT_MIMETYPE", "TYPE_RENDERER_NOT_INSTANTE", "SOURCE_BEHINDLIVEWINDOWEXCEPTION", "SOURCE_EXCEPTION_ETC", "SOURCE_403_EXCEPTION", "UN_EXPECT_EXCEPTION", "PLAYER_CONFIG_ERROR", "INITIAL_ERROR", "Companion", "lvplayer-core_release"})
public enum PlayerErrorCode {
    TYPE_RENDERER_DECODEQUERYEXCEPTION(-1000, "Unable to query device decoders %s"),
    TYPE_RENDERER_SECUREDECODEREQUIRED(-1001, "This device does not provide a secure decoder for mimetype %s %s"),
    TYPE_RENDERER_NOT_MIMETYPE(-1002, "This device does not provide a decoder for mime_type %s %s"),
    TYPE_RENDERER_NOT_INSTANTE(-1003, "Unable to instantiate decoder decoder_name %s"),
    SOURCE_BEHINDLIVEWINDOWEXCEPTION(-1004, "source type BehindLive Exception %s"),
    SOURCE_EXCEPTION_ETC(-1005, "source type Exception etc %s"),
    SOURCE_403_EXCEPTION(-1006, "source type 403 Exception %s"),
    UN_EXPECT_EXCEPTION(-9999, "unexpected exception %s"),
    PLAYER_CONFIG_ERROR(-1007, "Player Config Error"),
    INITIAL_ERROR(-10000, "initial parameter %s should not be null");
    
    public static final PlayerErrorCodeCompanion companion = new PlayerErrorCodeCompanion(null);
    private int errocode;
    private String message;

    PlayerErrorCode(int value, String msg) {
        this.errocode = -9999;
        this.message = "unexpected exception %s";
        this.errocode = value;
        this.message = msg;
    }

    public final int getErrocode() {
        return this.errocode;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getCode() {
        return this.errocode;
    }

    public final String getDescription() {
        return this.message;
    }

    @Metadata(mv = {1, 1, 13}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\u0007"}, d2 = {"Lcom/linecorp/linetv/sdk/core/player/exception/LVErrorCode$Companion;", "", "()V", "getLVError", "Lcom/linecorp/linetv/sdk/core/player/exception/LVErrorCode;", "exception", "", "lvplayer-core_release"})
    public static final class PlayerErrorCodeCompanion {
        private PlayerErrorCodeCompanion() {
        }

        public /* synthetic */ PlayerErrorCodeCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
