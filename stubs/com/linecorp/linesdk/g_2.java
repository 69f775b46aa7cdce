/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): the credential of a signed-in user. Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk;

public class g_2 {
    private final c_2 accessToken;

    public g_2(c_2 accessToken) {
        this.accessToken = accessToken;
    }

    public c_2 a() {
        return accessToken;
    }
}
