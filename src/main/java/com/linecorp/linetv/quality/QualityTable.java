/*
 * Static quality lookups: names are matched against the VideoQuality table, and the other
 * accessors return fixed values (null or false) whatever the input or state.
 */
package com.linecorp.linetv.quality;

import com.linecorp.linetv.setting.VideoQuality;

public class QualityTable {
    /**
     * Rows pair a resolution value with a bitrate, both ascending; the array is public and
     * mutable.
     */
    public static int[][] resolutionBitrates = {
            {144, 134640},
            {270, 454920},
            {360, 760920},
            {480, 1175040},
            {720, 2284800}
    };

    /**
     * Linear, case-sensitive scan by label that builds a fresh QualityLabel on a match and returns
     * null otherwise; name must not be null.
     */
    private static QualityLabel lookupQuality(String name) {
        for (int i = 0; i < VideoQuality.QUALITIES.length; i++) {
            VideoQuality quality = VideoQuality.QUALITIES[i];
            if (name.equals(quality.label)) {
                return new QualityLabel(quality.label);
            }
        }
        return null;
    }

    public static QualityLabel getFallbackQuality() {
        return null;
    }

    public static QualityLabel findQuality(String name) {
        return lookupQuality(name);
    }

    public static boolean isAvailable() {
        return false;
    }

    public static String getDefaultName() {
        return null;
    }

    public static boolean isForced() {
        return false;
    }
}
