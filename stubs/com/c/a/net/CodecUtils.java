package com.c.a.net;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): the upload switches (uploads are
 * allowed, enabled and not suspended in the stand-in), the opt-out flag of a ping, the SDK's clock
 * (seconds) and unique ids. Written from its callers (AppTaskPendingUploader, RequestManager2).
 */
class CodecUtils {

    private static final AtomicLong ids = new AtomicLong();

    boolean isUploadAllowed() {
        return true;
    }

    boolean isUploadDisabled() {
        return false;
    }

    boolean isUploadSuspended() {
        return false;
    }

    /** The ping with the user's opt-out and limit-ad-tracking flags. */
    String addOptOutFlag(String ping, String userOptOut, int limitAd) {
        return ping + "&uoo=" + userOptOut + "&lat=" + limitAd;
    }

    /** Seconds since the epoch. */
    static long currentTime() {
        return System.currentTimeMillis() / 1000L;
    }

    static long uniqueId() {
        return ids.incrementAndGet();
    }

    /** Added to each sent ping so that caches never answer it. */
    static String getPingSuffix() {
        return "&rnd=" + System.currentTimeMillis() + uniqueId();
    }
}
