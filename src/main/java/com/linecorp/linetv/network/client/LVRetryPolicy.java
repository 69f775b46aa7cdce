/*
 * Holds a request timeout, a retry count and a backoff multiplier. It passes them to the
 * RetryPolicy base and keeps its own copies for the getters that LVNetworkClient reads.
 */
package com.linecorp.linetv.network.client;

public class LVRetryPolicy extends RetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    /**
     * The constructor always overwrites this initial value of 3.
     */
    private int mMaxNumRetries =  3;
    private int mCurrentTimeoutMs;
    private final float mBackoffMultiplier;

    public LVRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    /**
     * Defaults are a 2500 ms timeout, one retry and a multiplier of 1.
     */
    public LVRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public int getCurrentTimeout() { return mCurrentTimeoutMs; }
    public float getBackoffMultiplier() { return mBackoffMultiplier; }
    public int getMaxNumRetries() { return mMaxNumRetries; }

}
