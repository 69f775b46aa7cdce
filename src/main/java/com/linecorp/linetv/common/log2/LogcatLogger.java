/*
 * Logger2 that only writes to Android logcat, with the tag "[clazz]" and a "(method) " prefix on
 * variants that take a method name; unlike ErrorReportingLogger it sends nothing remotely, not
 * even errors.
 */
package com.linecorp.linetv.common.log2;

import android.util.Log;

public class LogcatLogger implements Logger2 {

    @Override
    public void logVerbose(String clazz, String method, String msg) {
        // Verbose has only this form with a method name; Logger2 declares no two-argument verbose
        // call.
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
        Log.w("[" + clazz + "]", msg);
    }

    @Override
    public void logWarnDetail(String clazz, String method, String msg) {
        Log.w("[" + clazz + "]", "(" + method + ") " + msg);
    }

    @Override
    public void logError(String clazz, String msg) {
        Log.e("[" + clazz + "]", msg);
    }
}
