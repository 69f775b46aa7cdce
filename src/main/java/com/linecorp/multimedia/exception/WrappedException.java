package com.linecorp.multimedia.exception;

/**
 * Carries a message plus the original throwable, which getCause() returns, so hasFatalCause can
 * look inside it.
 */
public class WrappedException extends Exception {

    /**
     * Constructs an {@code WrappedException} with {@code null} as its error detail
     * message.
     */
    public WrappedException() {
        super();
    }

    /**
     * Constructs an {@code WrappedException} with the specified detail message
     * and cause.
     * 
     * @param message
     *            The detail message (which is saved for later retrieval by the
     *            {@link #getMessage()} method)
     */
    public WrappedException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
