package com.linecorp.recorder;

/**
 * Told when a run made no progress within its timeout.
 */
public interface TimeoutCheckerListener {
    void onError(Exception e);
}
