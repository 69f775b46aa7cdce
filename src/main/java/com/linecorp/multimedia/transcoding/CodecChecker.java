package com.linecorp.multimedia.transcoding;

/**
 * Tells whether the status a client reports names an engine that can run.
 */
public final class CodecChecker {
    public static final CodecChecker INSTANCE = new CodecChecker();

    private CodecChecker() {
    }

    public boolean isSupported(int status) {
        return CodecType.getCodecType(status) != CodecType.NONE;
    }
}
