/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics-impl; not served by the
 * registries this build reaches). Only the members that network.GASender calls; send() hands the
 * hit to nobody (no analytics service here).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    public String get(String key) {
        return params.get(key);
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
    }
}
