/*
 * Lists live content kinds with a lenient name lookup.
 */
package com.linecorp.linetv.model.linetv.etc;

public enum LiveContentType {
    NOT_AVAILABLE_BANNER,
    IMAGE,
    LIVE,
    CLIP;

    /**
     * valueOf throws on null or unknown names such as "live", which yields NOT_AVAILABLE_BANNER.
     */
    public static LiveContentType safeParseString(String value) {
        try {
            return valueOf(value);
        }
        catch (RuntimeException e) {
            return NOT_AVAILABLE_BANNER;
        }
    }
}
