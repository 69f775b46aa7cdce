package com.linecorp.multimedia.exception;

/**
 * Checked exception for data source failures; it takes only an optional message and has no cause
 * constructor.
 */
public class DataSourceException extends Exception {

    /**
     * Constructs an {@code DataSourceException} with {@code null} as its error detail
     * message.
     */
    public DataSourceException() {
        super();
    }

    /**
     * Constructs an {@code DataSourceException} with the specified detail message.
     * 
     * @param message
     *            The detail message (which is saved for later retrieval by the
     *            {@link #getMessage()} method)
     */
    public DataSourceException(String message) {
        super(message);
    }
}
