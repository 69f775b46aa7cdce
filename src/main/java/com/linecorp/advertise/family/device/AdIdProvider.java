/*
 * Looks up the platform advertising ID and its limit-ad-tracking flag through a short-lived
 * fetcher whose query runs as a data task on the shared ExecutorPool. The caller blocks on a latch
 * until the task finishes or the wait expires. It then copies the fetcher's two fields into this
 * provider, which the getters read.
 */
package com.linecorp.advertise.family.device;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.linecorp.advertise.family.executor.ExecutorPool;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdIdProvider {
    private final Context context;
    private final ExecutorPool executor;
    boolean limitAdTracking;
    String adId;

    public AdIdProvider(Context context, ExecutorPool executor) {
        assert context != null;
        assert executor != null;
        this.context = context;
        this.executor = executor;
    }

    /**
     * Every call uses a fresh fetcher, so a failed or timed-out lookup replaces earlier values
     * with null and false.
     */
    public void fetch() throws InterruptedException {
        AdIdFetcher fetcher = new AdIdFetcher(this.context, this.executor);
        fetcher.fetch();
        this.adId = fetcher.adId;
        this.limitAdTracking = fetcher.limitAdTracking;
    }

    public String getAdId() {
        return this.adId;
    }

    public boolean isLimitAdTracking() {
        return this.limitAdTracking;
    }

    static class AdIdFetcher {
        Context context;
        ExecutorPool executor;
        boolean limitAdTracking;
        String adId;

        AdIdFetcher(Context context, ExecutorPool executor) {
            this.context = context;
            this.executor = executor;
        }

        // Waits up to 30 seconds for the background lookup
        public void fetch() throws InterruptedException {
            final CountDownLatch latch = new CountDownLatch(1);
            this.executor.postDataTask(new Runnable() {
                public void run() {
                    queryGoogleAdId();
                    latch.countDown();
                }
            });
            // The await result is ignored: on timeout, the provider copies whatever the task has
            // written so far.
            latch.await(30, TimeUnit.SECONDS);
        }

        void queryGoogleAdId() {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
                if (adInfo != null) {
                    // Stores the negation of the platform flag, so a user who limits tracking
                    // yields false here; any exception leaves null and false.
                    this.limitAdTracking = !adInfo.isLimitAdTrackingEnabled();
                    this.adId = adInfo.getId();
                }
            } catch (Exception e) {
            }
        }
    }
}
