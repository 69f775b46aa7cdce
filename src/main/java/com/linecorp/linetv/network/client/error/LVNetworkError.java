/*
 * Exception for failed network calls, carrying an HTTP status code, an optional error body and a
 * related Throwable for callers to inspect.
 */
package com.linecorp.linetv.network.client.error;

public class LVNetworkError extends Exception {
    private static final long serialVersionUID = -6469766654369165864L;
    /**
     * Stays 0 when the cause-only constructor is used.
     */
    public int httpStatusCode = 0;
    public Throwable t = null;
    public String errorBody;

    public LVNetworkError(int httpStatusCode) {
        super();
        this.httpStatusCode = httpStatusCode;
    }

    /**
     * The Throwable is kept in field t rather than passed to the superclass as the cause, so
     * getCause() returns null for objects built this way.
     */
    public LVNetworkError(int httpStatusCode, Throwable t) {
        this.httpStatusCode = httpStatusCode;
        this.t = t;
    }

    public LVNetworkError(int httpStatusCode, String errorBody, Throwable t) {
        this.httpStatusCode = httpStatusCode;
        this.errorBody = errorBody;
        this.t = t;
    }

    public LVNetworkError(Throwable cause) {
        super(cause);
    }

}
