package com.linecorp.multimedia.exception;

import com.google.android.exoplayer.ParserException;

/**
 * Adds only a message constructor, which passes the message straight to the superclass.
 */
public class ExoPlayerException extends ParserException {

    /**
     * Constructs an {@code ExoPlayerException} with the specified detail message.
     * 
     * @param detailMessage
     *                      The detail message(which is saved for later retrieval by
     *                      the {@link #getMessage()} method)
     */
    public ExoPlayerException(String detailMessage) {
        super(detailMessage);
    }

}
