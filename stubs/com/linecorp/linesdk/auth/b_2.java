/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): the parameters of a login (the scopes it asks for). Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.m;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private final List<m> scopes;

    b_2(List<m> scopes) {
        this.scopes = scopes;
    }

    public List<m> getScopes() {
        return scopes;
    }

    /** Builder. */
    public static class b_3 {
        private List<m> scopes = new ArrayList<>();

        public b_3 a(List<m> scopes) {
            this.scopes = new ArrayList<>(scopes);
            return this;
        }

        public b_2 a() {
            return new b_2(scopes);
        }
    }
}
