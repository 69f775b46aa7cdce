/*
 * Checked exception that carries a numeric code, which stays 0 when the exception is built only
 * from a Throwable.
 */
package com.linecorp.linetv.network.client.exception;

public class ApiException extends Exception{
    
    public int code = 0;
    public Throwable cause;

    public ApiException(int code) {
        this.code = code;
    }

    public ApiException(int code, Throwable cause) {
        this.code = code;
        // The cause is kept only in the public field; super is not called, so getCause() returns
        // null for this constructor.
        this.cause = cause;
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
