package com.c.a.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): the SDK's shared helpers that its
 * pieces call statically: the running SDK instances, the time stamp of pings, and the encoding of
 * what it stores in preferences (Base64). Written from its callers (AppLaunchManager).
 */
class UaidManager {

    private static final HashMap<Long, AppContext> appContexts = new HashMap<Long, AppContext>();

    static HashMap<Long, AppContext> getAppContexts() {
        return appContexts;
    }

    /** Seconds since the epoch. */
    static long getTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }

    static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
