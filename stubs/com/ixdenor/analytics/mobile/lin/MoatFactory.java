/*
 * Stand-in for the Moat SDK's tracker factory (see MoatAnalytics): hands out a ReactiveVideoTracker
 * for the plugin's partner code.
 */
package com.ixdenor.analytics.mobile.lin;

public class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    public ReactiveVideoTracker createCustomTracker(ReactiveVideoTrackerPlugin plugin) {
        return new ReactiveVideoTracker(plugin.getPartnerCode());
    }
}
