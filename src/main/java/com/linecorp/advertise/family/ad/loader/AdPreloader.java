/*
 * Runs a background pass that sends a plain request to each tracking URL in the event queue and
 * removes each entry once its request gets a response; it also fires plain requests at a given set
 * of event URLs. A pass starts only while firstRun is true. start clears the flag, and it is set
 * again when the last entry's removal completes or when the waiting task's wait ends. The waiting
 * task is posted with postUiTask and waits on a one-count latch for up to 30 seconds.
 */
package com.linecorp.advertise.family.ad.loader;

import com.linecorp.advertise.family.request.EventQueue;
import com.linecorp.advertise.family.request.PlainRequester;
import com.linecorp.advertise.family.storage.model.TrackingEntry;
import com.linecorp.advertise.family.callback.AdListListener;
import com.linecorp.advertise.family.callback.DoneListener;
import com.linecorp.advertise.family.ad.model.AdEventUrls;
import com.linecorp.advertise.family.device.DeviceInfo;
import com.linecorp.advertise.family.executor.ExecutorPool;
import com.linecorp.advertise.family.network.NetworkClient;
import com.linecorp.advertise.family.network.Request2;
import com.linecorp.advertise.family.network.Response;
import com.linecorp.advertise.family.support.SessionIdGenerator;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AdPreloader {

    /**
     * Written by start, by the waiting task, and by the last entry's completion callback.
     */
    boolean firstRun = true;
    EventQueue loader;
    PlainRequester requester;
    private DeviceInfo scheduler;
    private SessionIdGenerator tracker;

    private ExecutorPool executor;

    public AdPreloader(EventQueue loader, final PlainRequester requester, DeviceInfo scheduler,
                       SessionIdGenerator tracker, ExecutorPool executor) {
        assert loader != null;
        assert requester != null;
        assert scheduler != null;
        assert tracker != null;
        assert executor != null;
        this.loader = loader;
        this.requester = requester;
        this.scheduler = scheduler;
        this.tracker = tracker;
        this.executor = executor;
    }

    /**
     * Does nothing while a pass is running; the end of the pass's wait re-enables it.
     */
    public void start() {
        if (firstRun) {
            firstRun = false;
            boolean isBackground = true;
            loadInBackground(isBackground);
        }
    }

    /**
     * The posted task blocks its thread on the latch for up to 30 seconds, then sets firstRun
     * again whether or not the latch was released.
     */
    void loadInBackground(final boolean isBackground) {
        executor.postUiTask(new Runnable() {
            @Override
            public void run() {
                CountDownLatch latch = new CountDownLatch(1);
                fetchAds(latch, isBackground);
                try {
                    // An interrupt ends the wait early, with the same outcome as a timeout.
                    latch.await(30L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // skip
                }
                firstRun = true;
            }
        });
    }

    void fetchAds(final CountDownLatch latch, boolean background) {
        LoadCallback callback = new LoadCallback(latch);
        // The loaded entries arrive later in LoadCallback, which keeps the latch so it can release
        // the wait.
        loader.loadEvents(callback);
    }

    /**
     * Sends one plain request per event URL, each in its own executor task, and calls onDone once
     * after the last task ends; with zero URLs, onDone runs at once on the caller's thread.
     */
    public void preloadAds(final AdEventUrls events, final DoneListener callback) {
        assert events != null;
        assert callback != null;

        final AtomicInteger remaining = new AtomicInteger(events.getUrlCount());
        if (events.getUrlCount() > 0) {
            for (final String url : events.getUrls()) {
                executor.postTask(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            NetworkClient.ResponseCallback responseCallback = new NetworkClient.ResponseCallback() {
                                @Override
                                public void onResponse(Request2 request, Response response) {

                                }
                            };
                           requester.sendPlain(url, responseCallback);

                        } catch (Exception e) {

                        } finally {
                            // The count drops when sendPlain returns or throws, not when a
                            // response arrives; for example, with 3 URLs, onDone follows whichever
                            // task is third to reach this point.
                            if (remaining.decrementAndGet() == 0) {
                                callback.onDone();
                            }
                        }
                    }
                });
            }
        } else {
            callback.onDone();
        }

    }


    class LoadCallback implements AdListListener {

        final CountDownLatch latch;

        LoadCallback(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onAdsLoaded(List<TrackingEntry> items) {
            final int size = items.size();
            // Indexes start at 1, so index == size marks the last entry. With an empty list
            // nothing counts down: the wait lasts 30 seconds before firstRun is set again.
            int i = 1;

            for (TrackingEntry entry : items) {
                final TrackingEntry e = entry;
                try {

                    // Each callback keeps its position and the list size, so only the last entry's
                    // completion releases the latch.
                    requester.sendPlain(e.getTrackingUrl(), new ItemFetchCallback(e, i, size));

                } catch (Exception e2) {
                    // A failed send releases the waiting task at once, which then sets firstRun.
                    latch.countDown();
                }
                i++;
            }
        }

        class ItemFetchCallback implements NetworkClient.ResponseCallback {
            final TrackingEntry entry;
            final int index;
            final int size;

            ItemFetchCallback(TrackingEntry entry, int index, int size) {
                this.entry = entry;
                this.index = index;
                this.size = size;
            }

            @Override
            public void onResponse(Request2 request, Response response) {
                // The entry is removed on any response, whatever its status.
                loader.removeEvent(entry, new CompletionCallback());
            }

            class CompletionCallback implements DoneListener {

                @Override
                public void onDone() {
                    // This depends only on the last entry's removal finishing, so earlier entries
                    // may still be pending when the latch is released.
                    if (index == size) {
                        latch.countDown();
                        firstRun = true;
                    }
                }
            }
        }
    }

}
