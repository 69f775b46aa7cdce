package com.linecorp.multimedia.exception;

/**
 * Checked exception for playback failures; it takes only an optional message and has no cause
 * constructor.
 */
public class PlaybackException extends Exception {

    /**
     * Constructs an {@code PlaybackException} with {@code null} as its error detail
     * message.
     */
    public PlaybackException() {
        super();
    }

    /**
     * Constructs an {@code PlaybackException} with the specified detail message.
     * 
     * @param message
     *                The detail message (which is saved for later retrieval by
     *                the {@link #getMessage()} method)
     */
    public PlaybackException(String message) {
        super(message);
    }
}
