/*
 * Stand-in for the Moat analytics SDK (com.ixdenor.analytics.mobile.lin), an ad measurement service
 * that no registry serves. Called members only; it keeps the options it was started with and
 * measures nothing.
 */
package com.ixdenor.analytics.mobile.lin;

import android.app.Application;

public class MoatAnalytics {
    private static final MoatAnalytics INSTANCE = new MoatAnalytics();
    private MoatOptions options;

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    public void start(MoatOptions options, Application application) {
        this.options = options;
    }
}
