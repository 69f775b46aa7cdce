/*
 * Forwards each call unchanged to android.util.Log at the matching level, with the caller's tag.
 */
package com.naver.vid.log;

import android.util.Log;

/**
 * Developer logging: every level.
 */
class DevLogger implements ILogger {
    public void v(String Tag, String message) {
        Log.v(Tag, message);
    }

    public void d(String Tag, String message) {
        Log.d(Tag, message);
    }

    public void i(String Tag, String message) {
        Log.i(Tag, message);
    }

    public void e(String Tag, String message) {
        Log.e(Tag, message);
    }
}
