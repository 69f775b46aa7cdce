/*
 * Runs ad storage work on the executor pool. Loading takes the next usable ad for a placement from
 * AdDao and passes it to a listener. Saving writes a raw JSON ad response for a placement. Both
 * public calls return at once, and the result or follow-up callback comes later on whatever thread
 * runs the task.
 */
package com.linecorp.advertise.family.ad.request;

import com.linecorp.advertise.family.ad.model.AdPlacement;
import com.linecorp.advertise.family.callback.ErrorListener;
import com.linecorp.advertise.family.executor.ExecutorPool;
import com.linecorp.advertise.family.storage.db.AdDao;
import com.linecorp.advertise.family.storage.model.AdItem;

public class AdStore {

    ExecutorPool executor;

    private AdDao repository;

    public AdStore(AdDao repository, ExecutorPool executor) {
        assert repository != null;
        assert executor != null;

        this.repository = repository;
        this.executor = executor;
    }

    /**
     * The listener gets null when no usable ad exists or the lookup fails, since takeUsableAd
     * returns null in both cases. Reading an ad also marks it used, so two loads in a row give
     * different rows.
     */
    public void loadAds(AdPlacement placement, AdLoadListener listener) {
        assert placement != null;
        assert listener != null;

        executor.postNetworkTask(
                new Runnable() {
                    @Override
                    public void run() {
                        AdItem item = fetchUsableAd(placement);
                        listener.onAdLoaded(item);
                    }
                }
        );

    }

    /**
     * Reads the ad and marks it used in one call, so the ad cannot be handed out again.
     */
    AdItem fetchUsableAd(AdPlacement placement) {
        return repository.takeUsableAd(placement);
    }

    public void saveAds(final AdPlacement placement,
                        final String json,
                        final Long createdTime,
                        final ErrorListener listener) {
        assert placement != null;
        assert json != null;
        assert createdTime != null;

        // persistAds runs before the listener, so the listener fires only after the write attempt.
        // AdDao.saveAds swallows its exceptions, so the listener gets the same JSON whether or not
        // any rows were stored.
        executor.postBackgroundTask(new Runnable() {
            @Override
            public void run() {
                persistAds(placement, json, createdTime);

                listener.onError(json);
            }
        });
    }

    private void persistAds(AdPlacement placement, String json, Long createdTime) {
        assert placement != null;
        assert json != null;

        repository.saveAds(placement, json, createdTime);
    }

    /**
     * Called once per loadAds, on the pool thread, with the taken ad or null.
     */
    public interface AdLoadListener {

        public void onAdLoaded(AdItem item);

    }
}
