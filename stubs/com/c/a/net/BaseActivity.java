package com.c.a.net;

import android.util.Pair;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}; no Android activity): the SDK's
 * configuration holder: its values (dictionary) and clock, and the listener told when a
 * configuration arrives. Written from its callers (UserSessionManager).
 */
class BaseActivity {

    /** Told when the SDK's configuration has arrived. */
    interface ChangeListener {
        void onConfigReceived(boolean isCustomVisitor);
    }

    private final Dictionary dictionary;

    BaseActivity(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    Dictionary getDictionary() {
        return dictionary;
    }

    /** The SDK's time now (seconds), and the given time (or now when negative). */
    Pair<Long, Long> getTimestamp(long given) {
        long now = CodecUtils.currentTime();
        return new Pair<Long, Long>(now, given < 0 ? now : given);
    }
}
