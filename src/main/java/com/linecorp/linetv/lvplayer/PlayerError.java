/*
 * Maps integer player error codes to named constants, each carrying a renderer type and an
 * optional message. fromCode scans the constants for an exact code match and falls back to
 * VO_OSMP_ERR_UNKNOWN. The two wrapper methods first record their arguments in shared static
 * fields through setDefaults, and fromCode then reads defaultCategory from that state. Because
 * that state is static, every caller shares the last recorded values.
 */
package com.linecorp.linetv.lvplayer;

import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.RendererType;

public enum PlayerError {
    VO_OSMP_ERR_EOS(0x00000001,"",RendererType.TELVINEX),
    VO_OSMP_ERR_RETRY(0x00000002,"",RendererType.TELVINEX),
    VO_OSMP_ERR_FORMAT_CHANGE(0x00000003, "",RendererType.TELVINEX),
    VO_OSMP_ERR_AUDIO_NO_NOW(0x00000010, "",RendererType.TELVINEX),
    VO_OSMP_ERR_VIDEO_NO_NOW(0x00000011, "",RendererType.TELVINEX),
    VO_OSMP_ERR_FLUSH_BUFFER(0x00000012, "",RendererType.TELVINEX),
    /**
     * Hex literals above 0x7FFFFFFF are negative ints, so this code is -2147483644; callers must
     * pass that signed value to match it.
     */
    VO_OSMP_ERR_VIDEO(0x80000004,"",RendererType.TELVINEX),
    VO_OSMP_ERR_AUDIO(0x80000005, "",RendererType.TELVINEX),
    VO_OSMP_ERR_OUTMEMORY(0x80000006, "",RendererType.TELVINEX),
    VO_OSMP_ERR_POINTER(0x80000007,"",RendererType.TELVINEX),
    VO_OSMP_ERR_PARAMID(0x80000008,"",RendererType.TELVINEX),
    VO_OSMP_ERR_STATUS(0x80000009, "",RendererType.TELVINEX),
    VO_OSMP_ERR_IMPLEMENT(0x8000000a, "",RendererType.TELVINEX),
    VO_OSMP_ERR_SMALLSIZE(0X8000000b, "",RendererType.TELVINEX),
    VO_OSMP_ERR_OUT_OF_TIME(0x8000000c, "",RendererType.TELVINEX),
    VO_OSMP_ERR_WAIT_TIME(0x8000000d, "",RendererType.TELVINEX),
    VO_OSMP_ERR_UNKNOWN(0x8000000e,"",RendererType.TELVINEX),
    VO_OSMP_ERR_JNI(0x8000000f, "",RendererType.TELVINEX),
    VO_OSMP_ERR_LICENSE_FAIL(0x80000011,"",RendererType.TELVINEX),
    VO_OSMP_ERR_HTTPS_CA_FAIL(0x80000012,"",RendererType.TELVINEX),
    VO_OSMP_ERR_ARGUMENT(0x80000013, "",RendererType.TELVINEX),
    VO_OSMP_ERR_MULTIPLE_INSTANCES_NOT_SUPPORTED(0x80000014, "",RendererType.TELVINEX),
    VO_OSMP_ERR_UNINITIALIZE(0x80000101,"",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_OPEN_SRC_FAIL(0x81000001, "Source cannot be opened",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_CONTENT_ENCRYPT(0x81000002, "",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_PLAYMODE_UNSUPPORT(0x81000003,"",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_ERROR_DATA(0x81000004, "",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_SEEK_FAIL(0x81000005, "",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_FORMAT_UNSUPPORT(0x81000006,"",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_TRACK_NOTFOUND(0x81000007, "",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_NO_DOWNLOAD_OP(0x81000008,"",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_NO_LIB_OP(0x81000009, "",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_OUTPUT_NOTFOUND(0x8100000a, "",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_CHUNK_SKIP(0x8100000b,"",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_FORCETIMESTAMP(0x8100000c, "",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_DIVXUNSUPPORTED(0x8100000d, "",RendererType.TELVINEX),
    VO_OSMP_CB_CODEC_NOT_SUPPORT(0x80989670, "",RendererType.TELVINEX),
    VO_OSMP_SRC_ERR_SRC_UNINITIALIZE(0x80001001, "",RendererType.TELVINEX),
    /**
     * 0xffffffff as an int is -1, so fromCode(-1) resolves here.
     */
    VO_OSMP_RETURN_CODE_MAX(0xffffffff, "",RendererType.TELVINEX),
    /**
     * The literal 0x00000001f is 31 (0x1f), so it does not collide with VO_OSMP_ERR_EOS's code of
     * 1.
     */
    UNKNOWN(0x00000001f,"Unknown Error",RendererType.TELVINEX),
    /**
     * These two use negative decimal codes outside the hex ranges above.
     */
    TimeoutError(-100000,"TimeoutError",RendererType.TELVINEX),
    NetworkError(-100001,"NetworkError",RendererType.TELVINEX);
    /**
     * These statics are overwritten by setDefaults on every wrapper call, not per lookup result.
     */
    public static int lastValue;
    public static int lastCode;
    public static RendererType defaultCategory;
    static RendererType fallbackCategory = RendererType.TELVINEX;
    RendererType category;
    private int errorCode = Integer.MAX_VALUE;
    private String message;

    private PlayerError(int code,String m,RendererType category) {
        this.errorCode = code;
        this.message = m;
        this.category = category;
    }

    public int getCode() {
        return this.errorCode;
    }

    public RendererType getCategory() {
        return this.category;
    }

    public static void setDefaults(int value, int code, RendererType defaultCategory) {
        PlayerError.lastValue = value;
        PlayerError.lastCode = code;
        PlayerError.defaultCategory = defaultCategory;
    }

    /**
     * The scan runs in declaration order and returns the first constant whose code equals the
     * argument, so a duplicated code would resolve to the earlier constant. Each values() call
     * returns a fresh array copy.
     */
    public static PlayerError fromCode(int code) {
        for (int i = 0; i < PlayerError.values().length; i++) {
            if (PlayerError.values()[i].getCode() == code)
                return PlayerError.values()[i];
        }

        // Both this branch and the final return give VO_OSMP_ERR_UNKNOWN, so an unmatched code
        // maps to it whatever defaultCategory holds, including null.
        if (defaultCategory != null) {
            if (defaultCategory == RendererType.TELVINEX)
                return VO_OSMP_ERR_UNKNOWN;
        }

        return VO_OSMP_ERR_UNKNOWN;
    }

    @Override
    public String toString() {
        // The code prints in signed decimal, e.g. "VO_OSMP_SRC_ERR_OPEN_SRC_FAIL( -2130706431,
        // Source cannot be opened )".
        return this.name() + "( " + this.errorCode + ", " + this.message + " )";
    }

    public static PlayerError fromCodeWithDefaults(int value, int errorCode, RendererType category) {
        // Stores 0 as lastValue, not the value argument, alongside errorCode and category before
        // resolving.
        setDefaults(0, errorCode, category);
        return fromCode(errorCode);
    }

    public static PlayerError fromCodeWithContext(int value, int errorCode, Object context, RendererType category) {
        // Unlike fromCodeWithDefaults, this records the given value as lastValue.
        setDefaults(value, errorCode, category);
        return fromCode(errorCode);
    }
}
