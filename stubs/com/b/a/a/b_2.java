/*
 * Stand-in for the analytics ("ACE") SDK's tracker (not served by any registry; no analytics
 * service here). Under the renamed name that network.AceClientManager uses: a(screen) is a page
 * view, a(screen, area, action, postfix) a click code. Each hit is logged; nothing leaves the
 * device.
 */
package com.b.a.a;

import android.util.Log;

public class b_2 {
    private final String appId;
    private final String logHost;

    public b_2(String appId, String logHost) {
        this.appId = appId;
        this.logHost = logHost;
    }

    public void a(String screen) {
        hit("pv " + screen);
    }

    public void a(String screen, String area, String action, String postfix) {
        hit("nclick " + screen + "." + area + "." + action + (postfix == null || postfix.isEmpty() ? "" : "." + postfix));
    }

    void hit(String hit) {
        Log.d("AceTracker", appId + " -> " + logHost + ": " + hit);
    }
}
