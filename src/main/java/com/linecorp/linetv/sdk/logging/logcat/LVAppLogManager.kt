/*
 * Routes SDK log lines to one of three sink objects (ad, content and HTTP proxy), and can also
 * pass them to a server callback or save them to a crash-report file. Each level method first
 * picks a sink by tag. The exact tag "[HttpProxySDKLog]" goes only to the proxy sink. Any other
 * tag goes to the ad sink when its logcat flag is on, and otherwise to the content sink when that
 * flag is on. Messages get the LogUtil.logPrint prefix, and the typed overloads put "[TYPE]"
 * before it. The sinks, callback, file reporter and file flag are shared mutable state with no
 * synchronization, so the setters should run before logging starts.
 */
package com.linecorp.linetv.sdk.logging.logcat

import android.content.Context

import com.linecorp.linetv.sdk.logging.LVLoggingType
import com.linecorp.linetv.sdk.logging.util.ErrorReporter
import com.linecorp.linetv.sdk.logging.util.LogUtil

import java.util.Date

object LVAppLogManager {

    /**
     * Receives every sendToServer call after the line has gone to logcat; t is passed through as
     * given and may be null.
     */
    interface OnSendToServer {
        fun onSend(tag: String, message: String, t: Throwable? = null)
    }

    /**
     * Public, so callers can reach it directly; its enableLogcat flag also decides whether
     * ordinary tags fall through to the content sink.
     */
    val adLog = LVAdSDKLog()
    /**
     * Gets ordinary tags only while adLog.enableLogcat is false, and gets logToServer calls for
     * the VOD, API, LIVE and ETC types.
     */
    private var contentLog = LVContentSDKLog()
    /**
     * Reached only through the exact tag "[HttpProxySDKLog]" or the HTTPPROXY logging type.
     */
    private var httpProxyLog = LVHttpProxySDKLog()
    var callback: OnSendToServer? = null
    /**
     * Stays null until setFileSaveEnabled is called with true, and is not cleared when saving is
     * later turned off.
     */
    private var errorReporter: ErrorReporter? = null
    /**
     * Public var, so setting it to true directly, without setFileSaveEnabled, leaves errorReporter
     * null and logToFile does nothing.
     */
    var appLogFileSaveEnabled = false

    /**
     * Same routing as routeLog. Each line is prefixed with the logging type in
     * brackets: type AD and message "x" give "[AD]" + LogUtil.logPrint + "x".
     */
    private fun loggingTypeNullThrowable(lvLoggingType: LVLoggingType, tag: String, message: String) {
        if (tag != "[HttpProxySDKLog]") {
            if (adLog.enableLogcat) {
                adLog.d(tag, "[$lvLoggingType]" + LogUtil.logPrint + message)
            }
            if (!adLog.enableLogcat && contentLog.enableLogcat) {
                contentLog.d(tag, "[$lvLoggingType]" + LogUtil.logPrint + message)
            }
        } else if (httpProxyLog.enableLogcat) {
            httpProxyLog.d("[HttpProxySDKLog]", "[$lvLoggingType]" + LogUtil.logPrint + message)
        }
    }

    /**
     * Shared dispatch for the overloads that carry a throwable. Because it is inline, the lambdas
     * are inlined at each call site. Each message string is built only inside the branch that
     * runs, so a disabled sink costs no concatenation. At most one of ad, content and proxy runs
     * per call.
     */
    private inline fun routeLog(tag: String, ad: () -> Unit, content: () -> Unit, proxy: () -> Unit) {
        if (tag != "[HttpProxySDKLog]") {
            if (adLog.enableLogcat) ad()
            // The content sink is a fallback: with both flags on, a line goes only to the ad sink,
            // never to both.
            if (!adLog.enableLogcat && contentLog.enableLogcat) content()
        } else if (httpProxyLog.enableLogcat) {
            proxy()
        }
    }

    /**
     * Used by every untyped overload that receives a null throwable; it routes like routeLog and
     * adds only the LogUtil.logPrint prefix.
     */
    private fun notLoggingTypeNullThrowable(tag: String, message: String) {
        if (tag != "[HttpProxySDKLog]") {
            if (adLog.enableLogcat) {
                adLog.d(tag, LogUtil.logPrint + message)
            }
            if (!adLog.enableLogcat && contentLog.enableLogcat) {
                contentLog.d(tag, LogUtil.logPrint + message)
            }
        } else if (httpProxyLog.enableLogcat) {
            httpProxyLog.d("[HttpProxySDKLog]", LogUtil.logPrint + message)
        }
    }

    /**
     * Calls with exactly two arguments bind here rather than to the overload with a default
     * throwable, because Kotlin prefers the candidate that needs no default arguments.
     */
    fun vervose(tag: String, message: String) {
        if (tag != "[HttpProxySDKLog]") {
            if (adLog.enableLogcat) {
                adLog.v(tag, LogUtil.logPrint + message)
            }
            if (!adLog.enableLogcat && contentLog.enableLogcat) {
                contentLog.v(tag, LogUtil.logPrint + message)
            }
        } else if (httpProxyLog.enableLogcat) {
            httpProxyLog.v(tag, LogUtil.logPrint + message)
        }
    }

    /**
     * A non-null throwable goes through routeLog; a null one goes to notLoggingTypeNullThrowable.
     */
    fun vervose(tag: String, message: String, throwable: Throwable? = null) {
        if (throwable != null) {
            routeLog(tag, { adLog.v(tag, LogUtil.logPrint + message, throwable) },
                { contentLog.v(tag, LogUtil.logPrint + message, throwable) },
                { httpProxyLog.v("[HttpProxySDKLog]", LogUtil.logPrint + message, throwable) })
        } else {
            notLoggingTypeNullThrowable(tag, message)
        }
    }

    fun debug(tag: String, message: String) {
        if (tag != "[HttpProxySDKLog]") {
            if (adLog.enableLogcat) {
                adLog.d(tag, LogUtil.logPrint + message)
            }
            if (!adLog.enableLogcat && contentLog.enableLogcat) {
                contentLog.d(tag, LogUtil.logPrint + message)
            }
        } else if (httpProxyLog.enableLogcat) {
            httpProxyLog.d("[HttpProxySDKLog]", LogUtil.logPrint + message)
        }
    }

    fun debug(tag: String, message: String, throwable: Throwable? = null) {
        if (throwable != null) {
            routeLog(tag, { adLog.d(tag, LogUtil.logPrint + message, throwable) },
                { contentLog.d(tag, LogUtil.logPrint + message, throwable) },
                { httpProxyLog.d("[HttpProxySDKLog]", LogUtil.logPrint + message, throwable) })
        } else {
            notLoggingTypeNullThrowable(tag, message)
        }
    }

    fun info(tag: String, message: String) {
        if (tag != "[HttpProxySDKLog]") {
            if (adLog.enableLogcat) {
                adLog.i(tag, LogUtil.logPrint + message)
            }
            if (!adLog.enableLogcat && contentLog.enableLogcat) {
                contentLog.i(tag, LogUtil.logPrint + message)
            }
        } else if (httpProxyLog.enableLogcat) {
            httpProxyLog.i("[HttpProxySDKLog]", LogUtil.logPrint + message)
        }
    }

    fun info(tag: String, message: String, throwable: Throwable? = null) {
        if (throwable != null) {
            routeLog(tag, { adLog.i(tag, LogUtil.logPrint + message, throwable) },
                { contentLog.i(tag, LogUtil.logPrint + message, throwable) },
                { httpProxyLog.i("[HttpProxySDKLog]", LogUtil.logPrint + message, throwable) })
        } else {
            notLoggingTypeNullThrowable(tag, message)
        }
    }

    fun warn(tag: String, message: String) {
        if (tag != "[HttpProxySDKLog]") {
            if (adLog.enableLogcat) {
                adLog.w(tag, LogUtil.logPrint + message)
            }
            if (!adLog.enableLogcat && contentLog.enableLogcat) {
                contentLog.w(tag, LogUtil.logPrint + message)
            }
        } else if (httpProxyLog.enableLogcat) {
            httpProxyLog.w("[HttpProxySDKLog]", LogUtil.logPrint + message)
        }
    }

    fun warn(tag: String, message: String, throwable: Throwable? = null) {
        if (throwable != null) {
            routeLog(tag, { adLog.w(tag, LogUtil.logPrint + message, throwable) },
                { contentLog.w(tag, LogUtil.logPrint + message, throwable) },
                { httpProxyLog.w("[HttpProxySDKLog]", LogUtil.logPrint + message, throwable) })
        } else {
            notLoggingTypeNullThrowable(tag, message)
        }
    }

    fun error(tag: String, message: String) {
        if (tag != "[HttpProxySDKLog]") {
            if (adLog.enableLogcat) {
                adLog.e(tag, LogUtil.logPrint + message)
            }
            if (!adLog.enableLogcat && contentLog.enableLogcat) {
                contentLog.e(tag, LogUtil.logPrint + message)
            }
        } else if (httpProxyLog.enableLogcat) {
            httpProxyLog.e("[HttpProxySDKLog]", LogUtil.logPrint + message)
        }
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        if (throwable != null) {
            routeLog(tag, { adLog.e(tag, LogUtil.logPrint + message, throwable) },
                { contentLog.e(tag, LogUtil.logPrint + message, throwable) },
                { httpProxyLog.e("[HttpProxySDKLog]", LogUtil.logPrint + message, throwable) })
        } else {
            notLoggingTypeNullThrowable(tag, message)
        }
    }

    fun vervose(
        lvLoggingType: LVLoggingType,
        tag: String,
        message: String,
        throwable: Throwable? = null
    ) {
        // A non-null throwable is routed with "[TYPE]" before LogUtil.logPrint, so type LIVE with
        // message "m" reaches the chosen sink as "[LIVE]" + LogUtil.logPrint + "m", together with
        // the throwable.
        if (throwable != null) {
            routeLog(tag, { adLog.d(tag, "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) },
                { contentLog.d(tag, "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) },
                { httpProxyLog.d("[HttpProxySDKLog]", "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) })
        } else {
            loggingTypeNullThrowable(lvLoggingType, tag, message)
        }
    }

    fun debug(
        lvLoggingType: LVLoggingType,
        tag: String,
        message: String,
        throwable: Throwable? = null
    ) {
        if (throwable != null) {
            routeLog(tag, { adLog.d(tag, "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) },
                { contentLog.d(tag, "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) },
                { httpProxyLog.d("[HttpProxySDKLog]", "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) })
        } else {
            loggingTypeNullThrowable(lvLoggingType, tag, message)
        }
    }

    fun info(
        lvLoggingType: LVLoggingType,
        tag: String,
        message: String,
        throwable: Throwable? = null
    ) {
        if (throwable != null) {
            routeLog(tag, { adLog.i(tag, "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) },
                { contentLog.i(tag, "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) },
                { httpProxyLog.i("[HttpProxySDKLog]", "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) })
        } else {
            loggingTypeNullThrowable(lvLoggingType, tag, message)
        }
    }

    fun warn(
        lvLoggingType: LVLoggingType,
        tag: String,
        message: String,
        throwable: Throwable? = null
    ) {
        if (throwable != null) {
            routeLog(tag, { adLog.w(tag, "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) },
                { contentLog.w(tag, "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) },
                { httpProxyLog.w("[HttpProxySDKLog]", "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) })
        } else {
            loggingTypeNullThrowable(lvLoggingType, tag, message)
        }
    }

    fun error(
        lvLoggingType: LVLoggingType,
        tag: String,
        message: String,
        throwable: Throwable? = null
    ) {
        if (throwable != null) {
            routeLog(tag, { adLog.e(tag, "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) },
                { contentLog.e(tag, "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) },
                { httpProxyLog.e("[HttpProxySDKLog]", "[$lvLoggingType]" + LogUtil.logPrint + message, throwable) })
        } else {
            loggingTypeNullThrowable(lvLoggingType, tag, message)
        }
    }

    /**
     * Writes the line locally first, then hands the unprefixed tag and message to callback. The
     * callback runs even when every logcat flag is off. When no callback is set, only the local
     * line is written.
     */
    fun sendToServer(tag: String, message: String, t: Throwable? = null) {
        debug(tag, message, t)
        callback?.onSend(tag, message, t)
    }

    /**
     * Saves only when the flag is on and a reporter exists. For example, tag "Net" and message
     * "timeout" give "[Net] timeout", a blank line, and then the reporter's report string built
     * from curDate and throwable.
     */
    fun logToFile(tag: String, message: String, curDate: Date, throwable: Throwable) {
        if (appLogFileSaveEnabled && errorReporter != null) {
            errorReporter?.saveLogsToFile(
                curDate,
                "[$tag] $message\n\n${
                errorReporter?.createReportString(
                    curDate,
                    throwable
                )
                }"
            )
        }
    }

    /**
     * Chooses the sink by logging type, not by tag, so the tag "[HttpProxySDKLog]" with type AD
     * still goes to the ad sink. Each branch forwards only when that sink's logcat flag is on.
     * Types not listed reach the empty else and are dropped.
     */
    fun logToServer(
        lvLoggingType: LVLoggingType,
        errorCode: String,
        tag: String,
        msg: String,
        tr: Throwable? = null,
    ) {
        when (lvLoggingType) {
            LVLoggingType.AD -> {
                if (adLog.enableLogcat) {
                    adLog.sendToServer(errorCode, tag, msg, tr)
                }
            }

            LVLoggingType.VOD,
            LVLoggingType.API,
            LVLoggingType.LIVE,
            LVLoggingType.ETC -> {
                if (contentLog.enableLogcat) {
                    contentLog.sendToServer(errorCode, tag, msg, tr)
                }
            }

            LVLoggingType.HTTPPROXY -> {
                if (httpProxyLog.enableLogcat) {
                    httpProxyLog.sendToServer(errorCode, tag, msg, tr)
                }
            }

            else -> {}
        }
    }

    @JvmOverloads
    fun verbose(tag: String, message: String, throwable: Throwable? = null) = vervose(tag, message, throwable)

    @JvmOverloads
    fun verbose(lvLoggingType: LVLoggingType, tag: String, message: String, throwable: Throwable? = null) =
        vervose(lvLoggingType, tag, message, throwable)

    /**
     * Replaces any earlier callback; this has the same effect as assigning callback directly.
     */
    fun setOnSendToServer(callback: OnSendToServer) {
        this.callback = callback
    }

    /**
     * Passes the same flag to both ordinary sinks; setHttpProxyEnabled toggles the proxy sink
     * separately.
     */
    fun setLogEnabled(logCatEnabled: Boolean) {
        adLog.setEnableLogCat(logCatEnabled)
        contentLog.setEnableLogCat(logCatEnabled)
    }

    fun setHttpProxyEnabled(logCatEnabled: Boolean) {
        httpProxyLog.setEnableLogCat(logCatEnabled)
    }

    /**
     * Each call with true builds a new ErrorReporter, runs init(context) on it and replaces any
     * earlier reporter. A call with false keeps the reporter, but logToFile stops because the flag
     * is cleared.
     */
    fun setFileSaveEnabled(context: Context, fileSaveEnabled: Boolean) {
        if (fileSaveEnabled) {
            errorReporter = ErrorReporter().apply {
                init(context)
            }
        }
        // Set after the reporter is built, so if init throws, the flag keeps its old value.
        appLogFileSaveEnabled = fileSaveEnabled
    }
}
