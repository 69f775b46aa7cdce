/*
 * Lists navigation targets, parses names into them in a null-returning form and a defaulting form,
 * and compares two targets.
 */
package com.linecorp.linetv.model.linetv;

import com.linecorp.linetv.common.logging.AppLogManager;

public enum NavigationType {
    PROGRAM_TOP, CHANNEL_TOP, ON_AIR_TOP, INTERNAL_APPLINK_VOD;

    /**
     * Unsafe parse string.
     *
     * @param str the str
     * @return null을 리턴함.
     */
    public static NavigationType unsafeParseString(String str) {
        NavigationType type = null;
        // Only IllegalArgumentException is caught. An unknown name is logged and gives null, while
        // a null str throws NullPointerException to the caller.
        try {
            type = NavigationType.valueOf(str);
        } catch (IllegalArgumentException e) {
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
        }
        return type;
    }

    /**
     * Safe parse string.
     *
     * @param str the str
     * @return null을 리턴하지 않음.
     */
    public static NavigationType safeParseString(String str) {
        try {
            return NavigationType.valueOf(str);
        } catch (IllegalArgumentException e) {
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
        }
        // Fallback for unknown names: for example, "PROGRAM" gives CHANNEL_TOP.
        return CHANNEL_TOP;
    }

    /**
     * PROGRAM_TOP and CHANNEL_TOP count as equal to each other. Every other value, null included,
     * matches only itself.
     */
    public static boolean compare(NavigationType first, NavigationType second) {
        if (first == second) return true;
        if ((first == PROGRAM_TOP || first == CHANNEL_TOP) && (second == PROGRAM_TOP || second == CHANNEL_TOP))
            return true;
        return false;
    }
}
