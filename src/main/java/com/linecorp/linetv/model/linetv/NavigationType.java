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
        // An unknown name is logged and null is returned. A null str is not caught, because
        // valueOf throws NullPointerException for it.
        NavigationType type = null;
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
        // An unknown name falls back to CHANNEL_TOP. A null str still throws.
        try {
            return NavigationType.valueOf(str);
        } catch (IllegalArgumentException e) {
            AppLogManager.e(AppLogManager.ErrorType.DATA_PARSE, e);
        }
        return CHANNEL_TOP;
    }

    /**
     * PROGRAM_TOP and CHANNEL_TOP count as equal to each other. Two nulls also match.
     */
    public static boolean compare(NavigationType a1, NavigationType a2) {
        if (a1 == a2) return true;
        if ((a1 == PROGRAM_TOP || a1 == CHANNEL_TOP) && (a2 == PROGRAM_TOP || a2 == CHANNEL_TOP))
            return true;
        return false;
    }
}
