/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): an access token. Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk;

public class c_2 {
    private final String token;

    public c_2(String token) {
        this.token = token;
    }

    /** The token text. */
    public String a() {
        return token;
    }
}
