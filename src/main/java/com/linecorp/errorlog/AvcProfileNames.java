/*
 * Turns MediaCodecInfo.CodecProfileLevel AVC ints into short labels for log text. Each method is a
 * switch on the constant values, with a readable fallback for values it doesn't know.
 */
package com.linecorp.errorlog;

import android.media.MediaCodecInfo.CodecProfileLevel;

/** Readable names of the AVC (H.264) profile and level constants of MediaCodecInfo, for logs. */
public final class AvcProfileNames {
    /**
     * Has only static helpers, so it is never instantiated.
     */
    private AvcProfileNames() {
    }

    /**
     * Matches one profile constant exactly. A combined or unlisted value falls through to the
     * default.
     */
    public static String profileName(int profile) {
        switch (profile) {
            case CodecProfileLevel.AVCProfileBaseline: return "Baseline";
            case CodecProfileLevel.AVCProfileConstrainedBaseline: return "ConstrainedBaseline";
            case CodecProfileLevel.AVCProfileMain: return "Main";
            case CodecProfileLevel.AVCProfileExtended: return "Extended";
            case CodecProfileLevel.AVCProfileHigh: return "High";
            case CodecProfileLevel.AVCProfileConstrainedHigh: return "ConstrainedHigh";
            case CodecProfileLevel.AVCProfileHigh10: return "High10";
            case CodecProfileLevel.AVCProfileHigh422: return "High422";
            case CodecProfileLevel.AVCProfileHigh444: return "High444";
            // The raw number is kept in the fallback text so logs stay useful; for example,
            // profileName(-1) gives "Unknown(-1)".
            default: return "Unknown(" + profile + ")";
        }
    }

    /**
     * Returns the level as written in the AVC naming, such as "3.1", with "1b" as the one label
     * that isn't a number.
     */
    public static String levelName(int level) {
        switch (level) {
            case CodecProfileLevel.AVCLevel1: return "1";
            case CodecProfileLevel.AVCLevel1b: return "1b";
            case CodecProfileLevel.AVCLevel11: return "1.1";
            case CodecProfileLevel.AVCLevel12: return "1.2";
            case CodecProfileLevel.AVCLevel13: return "1.3";
            case CodecProfileLevel.AVCLevel2: return "2";
            case CodecProfileLevel.AVCLevel21: return "2.1";
            case CodecProfileLevel.AVCLevel22: return "2.2";
            case CodecProfileLevel.AVCLevel3: return "3";
            case CodecProfileLevel.AVCLevel31: return "3.1";
            case CodecProfileLevel.AVCLevel32: return "3.2";
            case CodecProfileLevel.AVCLevel4: return "4";
            case CodecProfileLevel.AVCLevel41: return "4.1";
            case CodecProfileLevel.AVCLevel42: return "4.2";
            case CodecProfileLevel.AVCLevel5: return "5";
            case CodecProfileLevel.AVCLevel51: return "5.1";
            case CodecProfileLevel.AVCLevel52: return "5.2";
            // Works like the profile fallback: levelName(-1) gives "Unknown(-1)".
            default: return "Unknown(" + level + ")";
        }
    }
}
