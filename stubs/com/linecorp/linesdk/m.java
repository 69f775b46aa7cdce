/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): a permission scope a login asks for. Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk;

public class m {
    /** The user's profile. */
    public static final m a = new m("profile");
    /** The user's id token. */
    public static final m b = new m("openid");

    private final String code;

    private m(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
