package com.linecorp.multimedia.transcoding.builder.codec.exception;

/**
 * A track format without a usable mime type.
 */
public class InvalidMimeTypeException extends IllegalArgumentException {
    public InvalidMimeTypeException(String message) {
        super(message);
    }
}
