/*
 * Forwards log calls to Android logcat at each level only while enableLogcat is on; it stays false
 * until setEnableLogCat turns it on. Verbose and debug lines get the caller-position prefix from
 * logPrint; info, warning and error lines do not. sendToServer does not write to logcat. It builds
 * one summary string and hands it to LVAppLogManager.info under this class's TAG, without checking
 * enableLogcat itself.
 */
package com.linecorp.linetv.sdk.logging.logcat

import android.util.Log

class LVHttpProxySDKLog : SDKLog {

    companion object {
        const val TAG = "[HttpProxySDKLog]"
    }

    var enableLogcat: Boolean = false

    // Source file, line and thread of the caller, prepended to verbose and debug output
    private val logPrint: String
        get() {
            val ste = Thread.currentThread().stackTrace
            // Index 5 is a fixed stack depth assumed to land on the caller. A change in call
            // nesting reports a different frame, and short stacks give Unknown.
            val position = if (ste.size > 5) ste[5].fileName + ":" + ste[5].lineNumber else "Unknown"

            return " [" + position + ", tid=" + Thread.currentThread().id + "] "
        }

    /**
     * Whether a throwable is present chooses the overload. logPrint, which walks the stack, is
     * read only once the flag is known to be on.
     */
    override fun v(tag: String, message: String, throwable: Throwable?) {
        throwable?.let {
            if (enableLogcat) {
                Log.v(tag, logPrint + message, throwable)
            }
        } ?: kotlin.run {
            if (enableLogcat) {
                Log.v(tag, logPrint + message)
            }
        }
    }

    override fun d(tag: String, message: String, throwable: Throwable?) {
        throwable?.let {
            if (enableLogcat) {
                Log.d(tag, logPrint + message, throwable)
            }
        } ?: kotlin.run {
            if (enableLogcat) {
                Log.d(tag, logPrint + message)
            }
        }
    }

    override fun i(tag: String, message: String, throwable: Throwable?) {
        throwable?.let {
            if (enableLogcat) {
                Log.i(tag, message, throwable)
            }
        } ?: kotlin.run {
            if (enableLogcat) {
                Log.i(tag, message)
            }
        }
    }

    override fun w(tag: String, message: String, throwable: Throwable?) {
        throwable?.let {
            if (enableLogcat) {
                Log.w(tag, message, throwable)
            }
        } ?: kotlin.run {
            if (enableLogcat) {
                Log.w(tag, message)
            }
        }
    }

    override fun e(tag: String, message: String, throwable: Throwable?) {
        throwable?.let {
            if (enableLogcat) {
                Log.e(tag, message, throwable)
            }
        } ?: kotlin.run {
            if (enableLogcat) {
                Log.e(tag, message)
            }
        }
    }

    override fun sendToServer(errorCode: String, tag: String, message: String, throwable: Throwable?) {
        // The throwable is embedded through its toString, so only its class and message appear,
        // not its stack trace; null shows as the text null.
        LVAppLogManager.info(TAG, "sendToServer(errorCode : $errorCode tag : $tag message : $message throwable :$throwable)")
    }

    override fun printFullStack(tag: String, msg: String) {
        super.printFullStack(tag, msg)
    }

    override fun getClassNameAndLineNumberFullStack(msg: String): String {
        return super.getClassNameAndLineNumberFullStack(msg)
    }

    override fun setEnableLogCat(enableLogcat: Boolean) {
        this.enableLogcat = enableLogcat
    }
}
