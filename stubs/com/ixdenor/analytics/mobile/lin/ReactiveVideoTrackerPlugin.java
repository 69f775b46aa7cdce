/*
 * Stand-in for the Moat SDK's video tracker plugin (see MoatAnalytics): carries the partner code.
 */
package com.ixdenor.analytics.mobile.lin;

public class ReactiveVideoTrackerPlugin {
    private final String partnerCode;

    public ReactiveVideoTrackerPlugin(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public String getPartnerCode() {
        return partnerCode;
    }
}
