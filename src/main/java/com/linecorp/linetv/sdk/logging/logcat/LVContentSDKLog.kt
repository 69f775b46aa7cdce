/*
 * Sends SDK log calls to Android logcat, with every level gated by the enableLogcat flag, which
 * starts false and is switched through setEnableLogCat. Verbose and debug lines get a
 * caller-position prefix from logPrint, while info, warning and error lines carry the message as
 * given. sendToServer here only writes the tag and message to logcat at info level.
 */
package com.linecorp.linetv.sdk.logging.logcat

import android.util.Log

internal class LVContentSDKLog : SDKLog {
    var enableLogcat: Boolean = false

    // Source file, line and thread of the caller, prepended to verbose and debug output
    private val logPrint: String
        get() {
            val ste = Thread.currentThread().stackTrace
            // Frame 5 is taken as the caller by a fixed depth, so adding or removing a wrapper
            // between the caller and this getter changes which frame is reported. A stack of five
            // or fewer frames gives Unknown.
            val position = if (ste.size > 5) ste[5].fileName + ":" + ste[5].lineNumber else "Unknown"

            return " [" + position + ", tid=" + Thread.currentThread().id + "] "
        }

    /**
     * A non-null throwable selects the three-argument overload so its stack trace is logged too.
     * The flag is checked before logPrint is read, so disabled logging never walks the stack.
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

    /**
     * Writes at info level, so in logcat its lines look the same as output from i.
     */
    override fun sendToServer(errorCode: String, tag: String, message: String, throwable: Throwable?) {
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
