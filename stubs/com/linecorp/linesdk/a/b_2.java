/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): the API client's builder. The client it builds answers as the service does: it knows the
 * tokens that a login handed out (the login result read in auth.c_2), holds the device's last one as the
 * SDK does, and a logout revokes it. Logout and token verification of a token that a login handed out
 * and no logout revoked succeed; for any other token (or none) they answer the service's error (400,
 * invalid token). Token refresh and the profile have no server here and answer a network error. Only
 * the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk.a;

import android.content.Context;

import com.linecorp.linesdk.ErrorData;
import com.linecorp.linesdk.ResponseCode;
import com.linecorp.linesdk.c_2;
import com.linecorp.linesdk.e_2;
import com.linecorp.linesdk.g_2;
import com.linecorp.linesdk.k;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class b_2 {
    /** The service's side: the tokens that a login handed out and no logout has revoked. */
    private static final Set<String> LIVE = ConcurrentHashMap.newKeySet();
    /** The device's side: the token of its last login, which the API client sends. */
    private static volatile String held;

    private final String channelId;

    public b_2(Context context, String channelId) {
        this.channelId = channelId;
    }

    /** A login handed out this token: the service knows it and the device holds it. */
    public static void issued(String token) {
        LIVE.add(token);
        held = token;
    }

    public a_2 a() {
        return new a_2() {
            private <R> e_2<R> unreachable() {
                return new e_2<>(ResponseCode.NETWORK_ERROR, null, new ErrorData(-1, "LINE API server not reachable (channel " + channelId + ")"));
            }

            private <R> e_2<R> invalidToken() {
                return new e_2<>(ResponseCode.SERVER_ERROR, null, new ErrorData(400, "invalid_request: the access token is not valid"));
            }

            public e_2<?> a() {
                String token = held;
                if (token == null || !LIVE.remove(token)) {
                    return invalidToken();
                }
                held = null;
                return new e_2<>(ResponseCode.SUCCESS, null, null);
            }

            public e_2<c_2> b() {
                return unreachable();
            }

            public e_2<g_2> c() {
                String token = held;
                if (token == null || !LIVE.contains(token)) {
                    return invalidToken();
                }
                return new e_2<>(ResponseCode.SUCCESS, new g_2(new c_2(token)), null);
            }

            public e_2<k> d() {
                return unreachable();
            }
        };
    }
}
