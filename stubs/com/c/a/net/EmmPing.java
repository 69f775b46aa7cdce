package com.c.a.net;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): the device's engagement ping sent
 * with each new user session. Written from its callers (UserSessionManager).
 */
class EmmPing {

    private final AppContext tracker;

    EmmPing(AppContext tracker) {
        this.tracker = tracker;
    }

    void send() {
        tracker.getReporter().record("emm", tracker.getBaseActivity().getDictionary().get("nol_userSessionId"));
    }
}
