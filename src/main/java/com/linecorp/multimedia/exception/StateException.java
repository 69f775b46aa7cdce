package com.linecorp.multimedia.exception;

/**
 * Checked exception for state failures; no constructor takes a cause, so details must go in the
 * message.
 */
public class StateException extends Exception {

    /**
     * Constructs an {@code StateException} with {@code null} as its error detail
     * message.
     */
    public StateException() {
        super();
    }

    /**
     * Constructs an {@code StateException} with the specified detail message.
     * 
     * @param message
     *            The detail message (which is saved for later retrieval by the
     *            {@link #getMessage()} method)
     */
    public StateException(String message) {
        super(message);
    }
}
