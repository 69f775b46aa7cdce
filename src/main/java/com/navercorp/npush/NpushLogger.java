package com.navercorp.npush;

import android.util.Log;

/**
 * Log output of the push client under one tag.
 */
public class NpushLogger {
    private static final String TAG = "NPush";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message, Throwable tr) {
        Log.e(TAG, message, tr);
    }
}
