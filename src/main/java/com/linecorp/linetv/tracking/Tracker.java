package com.linecorp.linetv.tracking;

import com.linecorp.linetv.network.GASender;

/**
 * Analytics events of the slide menu, fan channels, fan banner and player screens: each caller
 * names its own category, action and label ("menu", "profile", "signin"). Written from its callers
 * (the class was missing); the events go to network.GASender as free-form GA events.
 */
public final class Tracker {
    public static final Tracker INSTANCE = new Tracker();

    private Tracker() {
    }

    public void track(String category, String action, String label) {
        sendEvent(category, action, label);
    }

    public void sendEvent(String category, String action, String label) {
        if (category == null || action == null) {
            return;
        }
        GASender.INSTANCE.sendEvent(category, action, label);
    }
}
