/*
 * Stand-in for the click/page-view analytics client (the "ACE" log SDK; not served by any
 * registry, and an analytics service is not rebuilt). Under the renamed name that
 * network.AceClientManager uses: the client of one app id, which makes a tracker for a log host.
 */
package com.b.a;

import android.content.Context;

import com.b.a.a.b_2;

public class c_2 {
    private final String appId;

    public c_2(Context context, String appId) {
        this.appId = appId;
    }

    /** The tracker that sends this app's page views and clicks to the given log host. */
    public b_2 a(String logHost) {
        return new b_2(appId, logHost);
    }
}
