/*
 * Stand-in for the Moat SDK's start options (see MoatAnalytics): the fields the app sets.
 */
package com.ixdenor.analytics.mobile.lin;

public class MoatOptions {
    public boolean disableAdIdCollection;
    public boolean disableLocationServices;
    public boolean loggingEnabled;
}
