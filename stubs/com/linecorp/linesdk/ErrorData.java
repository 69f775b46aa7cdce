/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): the error of a failed login or API call. Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk;

public class ErrorData {
    private final int code;
    private final String message;

    public ErrorData(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The HTTP status, or -1 without one. */
    public int a() {
        return code;
    }

    /** The error text. */
    public String b() {
        return message;
    }
}
