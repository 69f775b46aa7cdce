/*
 * Contract for log output backends, with one method per level; the Detail variants and logVerbose
 * also take the calling method's name. The implementations shown write to logcat, also send errors
 * to NeloLog, or drop every message.
 */
package com.linecorp.linetv.common.log2;

/**
 * Log 출력 방식을 구현하기 위한 Interface Model;
 *
 * @see com.linecorp.linetv.common.log2.StorageLogger
 */
public interface Logger2 {

    void logVerbose(String clazz, String method, String msg);

    void logDebug(String clazz, String msg);

    void logDebugDetail(String clazz, String method, String msg);

    void logInfo(String clazz, String msg);

    void logInfoDetail(String clazz, String method, String msg);

    void logWarn(String clazz, String msg);

    void logWarnDetail(String clazz, String method, String msg);

    void logError(String clazz, String msg);


}
