/*
 * Writes each SDK log call to logcat at the matching level, but only while enableLogcat is on;
 * while it is off, every call is dropped.
 */
package com.linecorp.linetv.sdk.logging.logcat

import android.util.Log

/**
 * Logcat sink for the ad side, silent until setEnableLogCat(true).
 */
class LVAdSDKLog : SDKLog {
    /**
     * Starts off; both setEnableLogCat and direct assignment change it.
     */
    var enableLogcat: Boolean = false

    override fun v(tag: String, message: String, throwable: Throwable?) {
        if (enableLogcat) Log.v(tag, message, throwable)
    }

    override fun d(tag: String, message: String, throwable: Throwable?) {
        if (enableLogcat) Log.d(tag, message, throwable)
    }

    override fun i(tag: String, message: String, throwable: Throwable?) {
        if (enableLogcat) Log.i(tag, message, throwable)
    }

    override fun w(tag: String, message: String, throwable: Throwable?) {
        if (enableLogcat) Log.w(tag, message, throwable)
    }

    override fun e(tag: String, message: String, throwable: Throwable?) {
        if (enableLogcat) Log.e(tag, message, throwable)
    }

    override fun sendToServer(errorCode: String, tag: String, message: String, throwable: Throwable?) {
        // Here the message only goes to logcat, at info level with the code in brackets: code "42"
        // and message "x" log "[42] x".
        if (enableLogcat) Log.i(tag, "[$errorCode] $message", throwable)
    }

    override fun setEnableLogCat(enableLogcat: Boolean) {
        this.enableLogcat = enableLogcat
    }
}
