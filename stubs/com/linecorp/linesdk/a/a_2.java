/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): the API client (built by b_2, which tells how each call answers). Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk.a;

import com.linecorp.linesdk.c_2;
import com.linecorp.linesdk.e_2;
import com.linecorp.linesdk.g_2;
import com.linecorp.linesdk.k;

public interface a_2 {
    /** Log out (revoke the access token). */
    e_2<?> a();

    /** Refresh the access token. */
    e_2<c_2> b();

    /** Verify the access token. */
    e_2<g_2> c();

    /** Get the profile. */
    e_2<k> d();
}
