package com.linecorp.linetv.common.util;

/**
 * Holds the type of LVPlayerView's public status field. Nothing in the app sets or reads that
 * field, so the type names no values.
 */
public final class StatusUtil {

    public enum Status {
    }

    private StatusUtil() {
    }
}
