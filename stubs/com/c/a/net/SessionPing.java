package com.c.a.net;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): the ping that opens a user session
 * (with its session id). Written from its callers (UserSessionManager).
 */
class SessionPing {

    private final AppContext tracker;

    SessionPing(AppContext tracker) {
        this.tracker = tracker;
    }

    void send() {
        tracker.getReporter().record("session", tracker.getBaseActivity().getDictionary().get("nol_userSessionId"));
    }
}
