package com.cyvevik.log.crash;

/**
 * An uncaught exception and the thread it ended, as the crash handler reports it.
 */
public class CrashInfo {

    private final String threadName;
    private final Throwable throwable;

    public CrashInfo(Thread thread, Throwable throwable) {
        this.threadName = thread != null ? thread.getName() : "";
        this.throwable = throwable;
    }

    public String getThreadName() {
        return threadName;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
