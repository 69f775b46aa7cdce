package com.linecorp.errorlog;

import android.util.Log;

/**
 * The debug switch of the media, cache and transcoding libraries: verbose logging is off in this
 * build.
 */
public final class DebugConfig {
    public static final boolean enabled = false;

    private DebugConfig() {
    }

    public static void log(String tag, String message) {
        log(tag, message, true);
    }

    /** Logs at debug level when debugging is on and the caller's own condition holds. */
    public static void log(String tag, String message, boolean condition) {
        if (enabled && condition) {
            Log.d(tag, message);
        }
    }
}
