/*
 * Stand-in for the Moat SDK's video ad tracker (see MoatAnalytics): it keeps the ad being tracked,
 * its view and the events dispatched to it, and sends nothing anywhere.
 */
package com.ixdenor.analytics.mobile.lin;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReactiveVideoTracker {
    private final String partnerCode;
    private final Map<String, String> adIds = new HashMap<>();
    private final List<MoatAdEvent> events = new ArrayList<>();
    private View view;
    private boolean tracking;

    ReactiveVideoTracker(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public boolean trackVideoAd(Map<String, String> adIds, Integer duration, View view) {
        this.adIds.clear();
        this.adIds.putAll(adIds);
        this.view = view;
        this.events.clear();
        tracking = view != null;
        return tracking;
    }

    public void changeTargetView(View view) {
        this.view = view;
    }

    public void dispatchEvent(MoatAdEvent event) {
        if (tracking) events.add(event);
    }

    public void stopTracking() {
        tracking = false;
    }
}
