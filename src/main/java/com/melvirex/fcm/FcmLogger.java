/*
 * Static wrappers that send messages to android.util.Log at five levels under one fixed tag.
 */
package com.melvirex.fcm;

import android.util.Log;

/**
 * Log output of the FCM client under one tag.
 */
public class FcmLogger {
    private static final String TAG = "FcmClient";

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * log(String) writes at debug level, the same as debug.
     */
    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Both overloads that take a Throwable write at error level and pass it on to Log for its
     * stack trace.
     */
    public static void log(String message, Throwable tr) {
        Log.e(TAG, message, tr);
    }

    public static void log(Throwable tr) {
        Log.e(TAG, "", tr);
    }
}
