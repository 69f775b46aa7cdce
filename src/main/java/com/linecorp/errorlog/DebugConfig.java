package com.linecorp.errorlog;

import android.util.Log;

/**
 * The debug switch of the media, cache and transcoding libraries: verbose logging is off in this
 * build. The libraries read the one switch under several names.
 */
public final class DebugConfig {
    public static final boolean DEBUG = false;
    public static final boolean ENABLED = DEBUG;
    public static final boolean debug = DEBUG;
    public static final boolean enabled = DEBUG;
    public static final boolean isDebug = DEBUG;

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
