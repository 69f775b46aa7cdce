/*
 * Holds the timeout, retry count and backoff multiplier that ApiClient and RetryCallAdapterFactory
 * read; the values are fixed once it is constructed.
 */
package com.linecorp.linetv.network.client;

public class RetryPolicy {
    private int timeoutMs;
    private int maxRetries = 3;
    private final float backoffMultiplier;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * By default calls get a 2500 ms timeout, one retry and a multiplier of 1, and the 3 in the
     * field initializer is always overwritten.
     */
    public RetryPolicy() {
        this(2500, 1, 1);
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
