package com.cyvevik.log.util;

import android.util.Log;

/**
 * Debug-only logcat output of the log library: nothing is printed unless the debug flag is set.
 */
public final class Logger2 {

    private Logger2() {
    }

    public static void log(boolean debug, String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    /** The instance's debug flag is a nullable box; null counts as off. */
    public static void debug(Boolean debug, String tag, String message) {
        log(debug != null && debug, tag, message);
    }
}
