/*
 * Checked exception that log library calls throw when building, queueing or sending fails.
 */
package com.cyvevik.log.exception;

public class LogException extends Exception {

    public LogException(String message) {
        super(message);
    }

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
