package com.linecorp.multimedia.exception;

import java.io.IOException;

/**
 * Checked media I/O failure; being an IOException, it fits methods that already declare
 * IOException.
 */
public class MediaIoException extends IOException {

    /**
     * Constructs an {@code MediaIoException} with {@code null} as its error detail
     * message.
     */
    public MediaIoException() {
        super();
    }

    /**
     * Constructs an {@code MediaIoException} with the specified detail message.
     * 
     * @param message
     *            The detail message (which is saved for later retrieval by the
     *            {@link #getMessage()} method)
     */
    public MediaIoException(String message) {
        super(message);
    }
}
