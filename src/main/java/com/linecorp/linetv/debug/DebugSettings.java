/*
 * Holds int codes for debug choices in four groups (comment display state, ad play state,
 * execution mode and mcc), plus static getters and setters for these and a few other values. The
 * getters return fixed results whatever the setters were given, and the setters store nothing.
 */
package com.linecorp.linetv.debug;

public class DebugSettings {

    public static final int COMMENT_STATE_CONNINFO = 0;
    public static final int COMMENT_STATE_ENABLE_STICKER_AND_COMMENT = 1;
    public static final int COMMENT_STATE_HIDE_COMMENT = 2;
    public static final int COMMENT_STATE_STICKER_ONLY = 3;

    public static final int AD_PLAY_STATE_DEFAULT = 0;
    public static final int AD_PLAY_STATE_SKIP = 1;
    public static final int AD_PLAY_STATE_NON_SKIP = 2;

    public static final int EXE_MODE_REAL = 0;
    public static final int EXE_MODE_STAGING = 1;
    public static final int EXE_MODE_DEV = 2;


    public static final int MCC_AUTO = 0;
    public static final int MCC_THAILAND = 1;
    public static final int MCC_KOREA = 2;
    public static final int MCC_USA = 3;
    public static final int MCC_TAIWAN = 4;

    public static final String PREVIEW_NO = "";


    /**
     * Returns 0, which matches MCC_AUTO.
     */
    public static int getMcc() {
        return 0;
    }

    public static void setMcc(final int type) {
    }

    /**
     * Returns 0, which matches COMMENT_STATE_CONNINFO.
     */
    public static int getCommentState() {
        return 0;
    }

    public static void setCommentState(final int state) {
    }

    /**
     * Returns 0, which matches AD_PLAY_STATE_DEFAULT.
     */
    public static int getAdvertisementPlayState() {
        return 0;
    }

    public static void setAdvertisementPlayState(final int state) {
    }

    public static String getPreViewNo() {
        return "";
    }

    public static void setPreViewNo(final String no) {
    }

    /**
     * Always null, so callers must handle a missing message.
     */
    public static String getLastPushMessage() {
        return null;
    }

    public static void setLastPushMessage(final String msg) {
    }

    /**
     * Returns 0, which matches EXE_MODE_REAL.
     */
    public static int getExeMode() {
        return 0;

    }

    public static void setExeMode(final int mode) {
    }

    /**
     * Always true, whatever setUseThumbnailCache received.
     */
    public static boolean getUseThumbnailCache() {
        return true;
    }

    public static void setUseThumbnailCache(final boolean use) {
    }
}
