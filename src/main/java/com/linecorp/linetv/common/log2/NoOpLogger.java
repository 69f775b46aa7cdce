/*
 * Logger2 whose method bodies are all empty, so choosing it silences logging completely: nothing
 * reaches logcat, no preference is read and no error goes to NeloLog.
 */
package com.linecorp.linetv.common.log2;

public class NoOpLogger implements Logger2 {

    @Override
    public void logVerbose(String clazz, String method, String msg) {
    }

    @Override
    public void logDebug(String clazz, String msg) {
    }

    @Override
    public void logDebugDetail(String clazz, String method, String msg) {

    }

    @Override
    public void logInfo(String clazz, String msg) {

    }

    @Override
    public void logInfoDetail(String clazz, String method, String msg) {

    }

    @Override
    public void logWarn(String clazz, String msg) {
    }

    @Override
    public void logWarnDetail(String clazz, String method, String msg) {

    }

    /**
     * Errors are discarded too, unlike in ErrorReportingLogger.
     */
    @Override
    public void logError(String clazz, String msg) {
    }

}
