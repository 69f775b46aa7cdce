package com.linecorp.multimedia.exception;

/**
 * Checked exception for seek failures; no constructor takes a cause, so details must go in the
 * message.
 */
public class SeekException extends Exception {

    /**
     * Constructs an {@code SeekException} with {@code null} as its error detail
     * message.
     */
    public SeekException() {
        super();
    }

    /**
     * Constructs an {@code SeekException} with the specified detail message.
     * 
     * @param message
     *            The detail message (which is saved for later retrieval by the
     *            {@link #getMessage()} method)
     */
    public SeekException(String message) {
        super(message);
    }
}
