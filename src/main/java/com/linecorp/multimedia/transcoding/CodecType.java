package com.linecorp.multimedia.transcoding;

/**
 * The engine a client asks for, by its index (the status the client reports): NONE means the
 * client supports no transcoding, MEDIA_CODEC the recorder's MediaCodec tracks, CRUISER the
 * job handed back as a Future.
 */
public enum CodecType {
    NONE,
    MEDIA_CODEC,
    CRUISER;

    public static CodecType getCodecType(int index) {
        return index >= 0 && index < values().length ? values()[index] : NONE;
    }
}
