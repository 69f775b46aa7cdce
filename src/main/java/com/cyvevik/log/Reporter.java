/*
 * Contract for reporting throwables, messages and warnings, and for flushing them.
 */
package com.cyvevik.log;

public interface Reporter {

    abstract boolean logThrowable(Throwable tr);

    abstract boolean logMessage(String msg);
    abstract void logWarning(String msg);

    void flush();

}
