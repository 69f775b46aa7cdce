package com.linecorp.multimedia.exception;

/**
 * Checked exception for prepare failures; no constructor takes a cause, so details must go in the
 * message.
 */
public class PrepareException extends Exception {

    /**
     * Constructs an {@code PrepareException} with {@code null} as its error detail
     * message.
     */
    public PrepareException() {
        super();
    }

    /**
     * Constructs an {@code PrepareException} with the specified detail message.
     * 
     * @param message
     *            The detail message (which is saved for later retrieval by the
     *            {@link #getMessage()} method)
     */
    public PrepareException(String message) {
        super(message);
    }
}
