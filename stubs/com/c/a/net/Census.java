package com.c.a.net;

import android.util.Log;

import java.util.Locale;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): one running SDK instance as the
 * SDK's upload pieces see it (they name it Census; {@link AppContext} is the same object under the
 * name the launch and volume pieces use). It holds the pipeline: ping store, network policy, request
 * manager, reporter, error log and scheduler, and logs; an error logged with a code goes to the error
 * log that ErrorPingUploader uploads. Written from its callers.
 */
class Census {

    static final String PENDING_UPLOAD = "AppPendingUpload";
    static final String ERROR_UPLOAD = "AppErrorLogUploader";

    CodecUtils codecUtils;
    AppProcessorData processorData;
    NetworkPolicy networkPolicy;
    RequestManager2 requestManager;
    PingReporter reporter;
    AppLogger appLogger;
    TaskScheduler scheduler;

    CodecUtils getCodecUtils() {
        return codecUtils;
    }

    AppProcessorData getAppProcessorData() {
        return processorData;
    }

    AppProcessorData getProcessorData() {
        return processorData;
    }

    NetworkPolicy getNetworkPolicy() {
        return networkPolicy;
    }

    NetworkPolicy getConfig() {
        return networkPolicy;
    }

    RequestManager2 getRequestManager() {
        return requestManager;
    }

    PingReporter getPingReporter() {
        return reporter;
    }

    AppLogger getAppLogger() {
        return appLogger;
    }

    /** Lets the named scheduled upload run again (tasks pause when they have nothing to do). */
    void wake(String task) {
        if (scheduler != null) {
            scheduler.markActive(task);
        }
    }

    void log(char level, String format, Object... args) {
        write(level, format(format, args), null);
    }

    void log(int code, char level, String format, Object... args) {
        String message = format(format, args);
        write(level, message, null);
        error(code, level, message);
    }

    void log(Throwable error, char level, String format, Object... args) {
        write(level, format(format, args), error);
    }

    void log(Throwable error, int code, char level, String format, Object... args) {
        String message = format(format, args);
        write(level, message, error);
        error(code, level, message);
    }

    void logFormat(char level, String format, Object... args) {
        log(level, format, args);
    }

    void logWithCode(int code, char level, String format, Object... args) {
        log(code, level, format, args);
    }

    void logExceptionWithCode(Throwable error, int code, char level, String format, Object... args) {
        log(error, code, level, format, args);
    }

    private void error(int code, char level, String message) {
        if (level == 'E' && appLogger != null) {
            appLogger.add(code, message);
            wake(ERROR_UPLOAD);
        }
    }

    private static String format(String format, Object... args) {
        try {
            return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static void write(char level, String message, Throwable error) {
        if (!LogLevel.isLevelEnabled(level)) {
            return;
        }
        switch (level) {
            case 'E':
                Log.e("AppSdk", message, error);
                break;
            case 'W':
                Log.w("AppSdk", message, error);
                break;
            case 'I':
                Log.i("AppSdk", message, error);
                break;
            default:
                Log.d("AppSdk", message, error);
        }
    }
}
