/*
 * Verbose, debug and info calls do nothing; only e reaches android.util.Log.
 */
package com.naver.vid.log;

import android.util.Log;

/**
 * Release logging: errors only.
 */
class RealLogger implements ILogger {
    public void v(String Tag, String message) {
    }

    public void d(String Tag, String message) {
    }

    public void i(String Tag, String message) {
    }

    public void e(String Tag, String message) {
        Log.e(Tag, message);
    }
}
