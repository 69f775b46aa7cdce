package com.cyvevik.log;

import android.app.Application;
import android.util.Log;

import com.cyvevik.log.crash.CrashInfo;
import com.cyvevik.log.util.Logger2;

/**
 * The process's uncaught-exception handler while the log is set up: it sends the crash as a FATAL
 * log of its log name (flushing the queue at once, since the process is ending; what can't be sent
 * stays in the file queue for the next start), then hands the exception on to the handler it
 * replaced.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Application application;
    private final CrashCallback callback;
    private final String logName;
    private final boolean debug;
    private final Thread.UncaughtExceptionHandler previous;

    CrashHandler(Application application, CrashCallback callback, String logName, boolean debug) {
        this.application = application;
        this.callback = callback;
        this.logName = logName;
        this.debug = debug;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /** Puts the replaced handler back, unless another handler has been installed since. */
    boolean uninstall() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            return false;
        }
        Thread.setDefaultUncaughtExceptionHandler(previous);
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            Logger2.log(debug, "[NELO2] CrashHandler", "[uncaughtException] " + callback + " : " + throwable);
            NeloLogInstance instance = NeloLog.findInstance(logName);
            if (instance != null && instance.isInitialized()) {
                instance.fatal(new CrashInfo(thread, throwable), throwable.getClass().getName(),
                        String.valueOf(throwable.getMessage()), thread.getName(), null);
                instance.flush();
            }
        } catch (Exception e) {
            Log.e("[NELO2] CrashHandler", "[uncaughtException] crash log failed : " + e.getMessage());
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        } else {
            // what the thread group does when no default handler is set
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            throwable.printStackTrace(System.err);
        }
    }
}
