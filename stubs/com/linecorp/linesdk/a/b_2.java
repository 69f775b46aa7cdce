/*
 * Stand-in for the LINE Login SDK (a sign-in service; not served by any registry here, and not
 * rebuilt): the API client's builder; the client it builds has no server to reach and answers every call with a network error. Only the members the app calls, under the names its code uses.
 */
package com.linecorp.linesdk.a;

import android.content.Context;

import com.linecorp.linesdk.ErrorData;
import com.linecorp.linesdk.ResponseCode;
import com.linecorp.linesdk.c_2;
import com.linecorp.linesdk.e_2;
import com.linecorp.linesdk.g_2;
import com.linecorp.linesdk.k;

public class b_2 {
    private final String channelId;

    public b_2(Context context, String channelId) {
        this.channelId = channelId;
    }

    public a_2 a() {
        return new a_2() {
            private <R> e_2<R> unreachable() {
                return new e_2<>(ResponseCode.NETWORK_ERROR, null, new ErrorData(-1, "LINE API server not reachable (channel " + channelId + ")"));
            }

            public e_2<?> a() {
                return unreachable();
            }

            public e_2<c_2> b() {
                return unreachable();
            }

            public e_2<g_2> c() {
                return unreachable();
            }

            public e_2<k> d() {
                return unreachable();
            }
        };
    }
}
