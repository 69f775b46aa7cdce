package com.c.a.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): user ids (a new random one a user
 * session) and whether the SDK can go online, and the SDK's shared helpers that its pieces call
 * statically: the running SDK instances, the time stamp of pings, the encoding of what it stores in
 * preferences (Base64). Written from its callers (AppLaunchManager, UserSessionManager, DataRequester).
 */
class UaidManager {

    /** Told when the device's measurement id changes. */
    interface Listener {
        void onNuidChanged();
    }

    private final Census census;

    UaidManager(Census census) {
        this.census = census;
    }

    String createUaid() {
        return UUID.randomUUID().toString();
    }

    boolean isOnline() {
        return census.getNetworkPolicy() != null && census.getNetworkPolicy().isNetworkAvailable();
    }

    /** Added to data requests so that caches never answer them. */
    static String getUrlSuffix() {
        return "&rnd=" + CodecUtils.uniqueId();
    }

    static String mapToString(Map<String, String> map) {
        return String.valueOf(map);
    }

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
