package com.linecorp.multimedia.transcoding.exception;

/**
 * Moving the index of an MP4 file to its front failed.
 */
public class ProgressiveConversionException extends Exception {
    public ProgressiveConversionException(String message) {
        super(message);
    }
}
