/*
 * Logger2 that writes every level to logcat under the tag "[clazz]"; variants that take a method
 * name prefix the message with "(method) ". Errors are first sent to NeloLog under
 * "LINETV_ERROR_LOG" and then written to logcat, so only the error level leaves the device.
 */
package com.linecorp.linetv.common.log2;

import android.util.Log;

import com.cyvevik.log.NeloLog;

public class ErrorReportingLogger implements Logger2 {

    @Override
    public void logVerbose(String clazz, String method, String msg) {
        Log.v("[" + clazz + "]", "(" + method + ") " + msg);
    }

    @Override
    public void logDebug(String clazz, String msg) {
        Log.d("[" + clazz + "]", msg);
    }

    @Override
    public void logDebugDetail(String clazz, String method, String msg) {
        Log.d("[" + clazz + "]", "(" + method + ") " + msg);
    }

    @Override
    public void logInfo(String clazz, String msg) {
        Log.i("[" + clazz + "]", msg);
    }

    @Override
    public void logInfoDetail(String clazz, String method, String msg) {
        Log.i("[" + clazz + "]", "(" + method + ") " + msg);
    }

    @Override
    public void logWarn(String clazz, String msg) {
        // Log.w, as in logWarnDetail, matching the logcat output of LogcatLogger.
        Log.w("[" + clazz + "]", msg);
    }

    @Override
    public void logWarnDetail(String clazz, String method, String msg) {
        Log.w("[" + clazz + "]", "(" + method + ") " + msg);
    }

    @Override
    public void logError(String clazz, String msg) {
        // The detail comes from createErrorDetail, which yields null, so the remote entry carries
        // only the message.
        NeloLog.sendLogEntry("LINETV_ERROR_LOG", msg, createErrorDetail(clazz, null));
        Log.e("[" + clazz + "]", msg);
    }

    /**
     * Ignores both arguments and returns null.
     */
    private String createErrorDetail(String url, Throwable tx) {
        return null;
    }
}
