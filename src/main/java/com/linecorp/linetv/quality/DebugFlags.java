package com.linecorp.linetv.quality;

/**
 * The developer switches of the player paths. Each choice is the id of its menu item
 * (R.id.VISUAL_ON, R.id.SDK_PLAYER), 0 when none is chosen, so the callers take their default
 * path; the bandwidth limits are 0 (the player's own) and the file log is off. A release run keeps
 * these defaults.
 */
public final class DebugFlags {

    private DebugFlags() {
    }

    /** The player that end screens open with (EndTopActivity for VISUAL_ON, EndActivity for SDK_PLAYER). */
    public static int getPlayerType() {
        return 0;
    }

    /** The quality path of the end screen launch (VISUAL_ON opens EndTopActivity). */
    public static int getQualityType() {
        return 0;
    }

    /** The play-info path (SDK_PLAYER parses the HLS segments before answering). */
    public static int getMode() {
        return 0;
    }

    public static boolean isFileLogEnabled() {
        return false;
    }

    public static int getInitialBitrate() {
        return 0;
    }

    public static int getMinBandwidth() {
        return 0;
    }

    public static int getMaxBandwidth(int height) {
        return 0;
    }
}
