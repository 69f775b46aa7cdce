/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): the response of an API call. Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk;

public class e_2<R> {
    private final ResponseCode code;
    private final R data;
    private final ErrorData error;

    public e_2(ResponseCode code, R data, ErrorData error) {
        this.code = code;
        this.data = data;
        this.error = error;
    }

    /** True for a successful call. */
    public boolean a() {
        return code == ResponseCode.SUCCESS;
    }

    /** True when the call failed for want of a network. */
    public boolean b() {
        return code == ResponseCode.NETWORK_ERROR;
    }

    public ResponseCode c() {
        return code;
    }

    /** The data of a successful call. */
    public R d() {
        return data;
    }

    public ErrorData e() {
        return error;
    }
}
