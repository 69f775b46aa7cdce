/*
 * Defines the levelled log calls that each sink implements, each with an optional throwable. It
 * also gives default helpers that write the current thread's call stack to debug logcat.
 */
package com.linecorp.linetv.sdk.logging.logcat

import android.util.Log

/**
 * A logcat sink of the SDK's logger (LVAppLogManager routes each message to one of them).
 */
interface SDKLog {
    fun v(tag: String, message: String, throwable: Throwable? = null)
    fun d(tag: String, message: String, throwable: Throwable? = null)
    fun i(tag: String, message: String, throwable: Throwable? = null)
    fun w(tag: String, message: String, throwable: Throwable? = null)
    fun e(tag: String, message: String, throwable: Throwable? = null)
    fun sendToServer(errorCode: String, tag: String, message: String, throwable: Throwable? = null)
    fun setEnableLogCat(enableLogcat: Boolean)

    /**
     * Logs at debug level whatever the sink's enable flag says.
     */
    fun printFullStack(tag: String, msg: String) {
        Log.d(tag, getClassNameAndLineNumberFullStack(msg))
    }

    /**
     * Appends one "at class.method(file:line)" line for each frame of the calling thread's stack,
     * and those frames include this method and any helper that called it.
     */
    fun getClassNameAndLineNumberFullStack(msg: String): String {
        val sb = StringBuilder(msg)
        for (ste in Thread.currentThread().stackTrace) {
            sb.append("\n\tat ").append(ste.className).append('.').append(ste.methodName)
                .append('(').append(ste.fileName).append(':').append(ste.lineNumber).append(')')
        }
        return sb.toString()
    }
}
