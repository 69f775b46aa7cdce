/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): the result of a login. Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.ErrorData;
import com.linecorp.linesdk.ResponseCode;
import com.linecorp.linesdk.g_2;
import com.linecorp.linesdk.k;

public class d_2 {
    private final ResponseCode code;
    private final k profile;
    private final g_2 credential;
    private final ErrorData error;

    public d_2(ResponseCode code, k profile, g_2 credential, ErrorData error) {
        this.code = code;
        this.profile = profile;
        this.credential = credential;
        this.error = error;
    }

    public ResponseCode a() {
        return code;
    }

    /** Profile of the signed-in user. */
    public k b() {
        return profile;
    }

    /** Credential of the signed-in user. */
    public g_2 c() {
        return credential;
    }

    /** Error of a failed login. */
    public ErrorData d() {
        return error;
    }
}
