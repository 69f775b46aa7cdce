/*
 * Lists navigation targets, turns strings into them with or without a fallback, and decides which
 * pairs count as compatible.
 */
package com.linecorp.linetv.clipmodel;

import com.linecorp.linetv.common.log.LineLog;

public enum NavigationType {
    PROGRAM_TOP,
    CHANNEL_TOP,
    ON_AIR_TOP,
    INTERNAL_APPLINK_VOD;

    public static NavigationType parse(String str) {
        try {
            // valueOf matches exact, case-sensitive names; a null argument throws
            // NullPointerException, which is not caught here.
            return valueOf(str);
        } catch (IllegalArgumentException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
            return null;
        }
    }

    public static NavigationType parseOrDefault(String str) {
        try {
            return valueOf(str);
        } catch (IllegalArgumentException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
            return CHANNEL_TOP;
        }
    }

    /**
     * Equal values match, and PROGRAM_TOP and CHANNEL_TOP also match each other. (CHANNEL_TOP,
     * PROGRAM_TOP) gives true, while (ON_AIR_TOP, CHANNEL_TOP) gives false.
     */
    public static boolean isCompatible(NavigationType first, NavigationType second) {
        if (first == second) {
            return true;
        }
        if (first == PROGRAM_TOP || first == CHANNEL_TOP) {
            return second == PROGRAM_TOP || second == CHANNEL_TOP;
        }
        return false;
    }
}
