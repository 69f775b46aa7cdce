package com.linecorp.multimedia.transcoding.engine.video.exception;

/**
 * The source already meets the output limits, so nothing was transcoded.
 */
public class AlreadySatisfiedException extends Exception {
    public AlreadySatisfiedException(String message) {
        super(message);
    }
}
