package com.linecorp.recorder.exception;

/**
 * A run made no progress within its timeout.
 */
public class TranscodingTimeoutException extends Exception {
    public TranscodingTimeoutException(String message) {
        super(message);
    }
}
