/*
 * Fetches ads for a placement in two stages: it asks the local AdStore for a stored item first,
 * and only when none comes back does it fetch from the network through AdRequester, saving the
 * body into the store. Each stored item is parsed into an AdContent and added to a per-placement
 * list until the placement's priority count is reached or the store marks the item as its last.
 * Network fetches are limited per placement by a minimum interval and for all placements by a
 * retry-after window set from 593 responses. Listener results are posted through the executor, not
 * called inline.
 */
package com.linecorp.advertise.family.ad.loader;

import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.advertise.family.request.AdRequester;
import com.linecorp.advertise.family.ad.request.AdStore;
import com.linecorp.advertise.family.storage.model.AdItem;
import com.linecorp.advertise.family.callback.ErrorListener;
import com.linecorp.advertise.family.callback.ResultListener;
import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdPayload;
import com.linecorp.advertise.family.ad.model.AdPlacement;
import com.linecorp.advertise.family.ad.model.AdVideoConfig;
import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.family.executor.ExecutorPool;
import com.linecorp.advertise.family.network.Response;
import com.linecorp.multimedia.cache.CacheInjector;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoader {

    /**
     * In seconds; used for a placement with no stored minimum interval, and multiplied by 1000
     * before it is compared with millisecond clock times.
     */
    private long defaultRetryIntervalSeconds = 60;

    /**
     * Maps placement ID to a minimum interval in seconds, copied from an ad's video config
     * whenever that value is zero or more.
     */
    private HashMap<String, Long> retryIntervalByKey = new HashMap<>();

    /**
     * Maps placement ID to the clock time in milliseconds of its last network fetch; a missing
     * entry lets the next fetch go at once.
     */
    private HashMap<String, Long> lastRequestTimeByKey = new HashMap<>();

    /**
     * Ads gathered for each placement's current request: requestAds replaces the list with an
     * empty one, handleResponse appends to it, and requestAdsDirect leaves it as it is.
     */
    private HashMap<String, List<AdContent>> pendingAdsByKey = new HashMap<>();

    /**
     * Millisecond clock time before which network fetches are skipped for every placement; it
     * starts at 0, so no window applies until a 593 response sets it.
     */
    private long retryAfterTime;
    private AdRequester fetcher;
    private AdStore api;
    private ExecutorPool executor;
    private CacheInjector mediaCache;

    public AdLoader(AdStore api, AdRequester fetcher,
                    ExecutorPool executor, CacheInjector cache) {
        assert api != null;
        assert fetcher != null;
        assert executor != null;
        assert cache != null;
        this.api = api;
        this.fetcher = fetcher;
        this.executor = executor;
        this.mediaCache = cache;
    }

    /**
     * Loads the next stored item without clearing the placement's list, so it continues a
     * collection and relies on requestAds having created that list.
     */
    public void requestAdsDirect(final AdPlacement placement, final ResultListener listener) {
        assert placement != null;
        assert listener != null;
        executor.postTask(new Runnable() {
            @Override
            public void run() {
                api.loadAds(placement, new FetchCallback(placement, listener));
            }
        });
    }

    /**
     * Starts a fresh collection: the placement's list is replaced before the store load is posted,
     * so ads from an earlier request are dropped.
     */
    public void requestAds(AdPlacement placement, ResultListener listener) {
        assert placement != null;
        assert listener != null;
        pendingAdsByKey.put(placement.getPlacementId(), new ArrayList<AdContent>());
        final AdPlacement request = placement;
        final ResultListener callback = listener;
        executor.postTask(new Runnable() {
            @Override
            public void run() {
                api.loadAds(request, new FetchCallback(request, callback));
            }
        });
    }

    private boolean isInRetryAfterWindow() {
        return System.currentTimeMillis() < retryAfterTime;
    }

    /**
     * Handles one stored item, or null when the store has none; a non-null item is collected,
     * while null leads to a network fetch when the throttles allow it.
     */
    void handleResponse(AdPlacement placement, final ResultListener listener, AdItem item) {
        try {
            if (item != null) {
                JSONObject jObj = new JSONObject(item.getAd());
                AdPayload adData = new AdPayload(jObj, item.getRid(), item.getSeverCreatedTime(), item.getDbCreatedTime());
                AdVideoConfig config = new AdVideoConfig(new JSONObject(item.getCf()));
                AdContent ad = new AdContent(adData, config, placement.getPlacementId());
                int adTotal = item.getAdTotal();
                int adOrder = item.getAdOrder();

                // An expired ad is not collected; the next stored item is loaded in its place.
                if (ad.isExpired()) {
                    requestAdsDirect(placement, listener);
                } else {
                    // This is a reference comparison, so a null flag counts as false.
                    if (Boolean.TRUE == placement.getPreloadFlag())
                        preloadMedia(ad);
                    pendingAdsByKey.get(placement.getPlacementId()).add(ad);

                    // Loading goes on while fewer ads than the priority are held and this is not
                    // the last item; for example, with priority 3 the item ordered 1 of 3 leaves
                    // one ad held, so another is loaded.
                    if (placement.getPriority() > pendingAdsByKey.get(placement.getPlacementId()).size()) {
                        if (!(adTotal == adOrder)) {
                            requestAdsDirect(placement, listener);
                            return;
                        }

                    }

                    // A negative minimum interval leaves the earlier stored interval, or the
                    // default, in place.
                    if (config.getMinInterval() >= 0) {
                        retryIntervalByKey.put(placement.getPlacementId(), config.getMinInterval());
                    }

                    // Too few ads can remain here only when the store marked this item as its
                    // last; for example, priority 3 with adTotal 2 ends with two ads held and
                    // reports FAIL_2004.
                    if (placement.getPriority() > pendingAdsByKey.get(placement.getPlacementId()).size()) {
                        notifyCallback(listener, ResultCode.FAIL_2004, null);
                    } else {
                        notifyCallback(listener, ResultCode.SUCCESS, pendingAdsByKey.get(placement.getPlacementId()));
                    }
                }
            } else {
                // During a retry-after window the network is skipped, and the null response
                // reports FAIL_2004.
                if (isInRetryAfterWindow()) {
                    handleFetchResult(placement, listener, null);
                    return;
                }

                // The time is recorded before the fetch is sent, so the interval counts from the
                // request, not from its reply.
                if (isRequestAllowed(placement.getPlacementId())) {
                    lastRequestTimeByKey.put(placement.getPlacementId(), System.currentTimeMillis());
                    fetcher.requestAds(placement, new RequestCallback(placement, listener));
                } else {
                    notifyCallback(listener, ResultCode.FAIL_2004, null);
                }
            }
        }catch(Exception e){
            // Any JSON parse error in the item, or a missing list for the placement, ends here as
            // FAIL_2004.
            notifyCallback(listener, ResultCode.FAIL_2004, null);
        }
    }

    /**
     * A valid body is saved into the store with the device clock time; if the save fails, the next
     * stored item is loaded instead.
     */
    void handleFetchResult(final AdPlacement request, final ResultListener listener, Response response) {
        if (response != null && response.validate()) {
            try {

                String body = response.getBody();
                Long serverTime = System.currentTimeMillis();
                api.saveAds(request, body, serverTime, new ErrorListener() {
                    @Override
                    public void onError(String error) {
                        requestAdsDirect(request, listener);
                    }
                });

            } catch (Exception e) {

            }
        } else {
            // Only status 593 sets the retry-after window; other failures report the response's
            // own result code, and a null response reports FAIL_2004.
            if (response != null && response.getStatusCode() == 593) {
                applyRetryAfter(response);
            }
            notifyCallback(listener, response != null ? response.getResult() : ResultCode.FAIL_2004, null);
        }
    }

    /**
     * Only a non-empty logo URL is passed to the media cache for precaching.
     */
    private void preloadMedia(AdContent ad) {
        if (ad == null) {
            return;
        }

        String url = ad.getLogo().getUrl();
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(url)) {
            mediaCache.precache(Uri.parse(url), url, Long.MAX_VALUE, 5000L);
        }
    }

    /**
     * The listener runs in a posted executor task, so the caller returns before the listener is
     * invoked.
     */
    private void notifyCallback(final ResultListener callback, final ResultCode result, final List<AdContent> ads) {
        executor.postTask(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result, ads);
            }
        });
    }

    // A new request is allowed once the minimum interval since the last request has passed.
    private boolean isRequestAllowed(String placementId) {
        long lastRequestTime = (lastRequestTimeByKey.get(placementId) == null ? 0 : lastRequestTimeByKey.get(placementId));
        if (lastRequestTime == 0) {
            return true;
        }
        long retryInterval = (retryIntervalByKey.get(placementId) == null ? defaultRetryIntervalSeconds : retryIntervalByKey.get(placementId));
        // For example, with the last request at 10,000 ms and a 60-second interval, a fetch is
        // allowed only once the clock passes 70,000 ms; at exactly 70,000 it is still refused.
        return System.currentTimeMillis() > lastRequestTime + (retryInterval * 1000);
    }

    /**
     * Reads the header by the exact key retry-after as whole seconds, counted from now; for
     * example, 120 gives 120,000 ms, while 7200 gives 7,200,000 and is cut to 3,600,000. An empty,
     * missing or non-numeric value leaves the window unchanged.
     */
    private void applyRetryAfter(Response response) {
        Map<String, String> headers = response.getHeaders();
        if (headers != null) {
            String retryAfter = headers.get("retry-after");
            if (TextUtils.isEmpty(retryAfter)) {
                return;
            }

            try {
                long retrySeconds = Long.valueOf(retryAfter);
                // NOTE: max is 1 hour
                long retryInterval = Math.min(retrySeconds * 1000, 3600000);
                retryAfterTime = System.currentTimeMillis() + retryInterval;
            } catch (NumberFormatException e) {
                // skip
            }
        }
    }

    /**
     * Carries the placement and listener from a store load into handleResponse.
     */
    class FetchCallback implements AdStore.AdLoadListener {
        final AdPlacement request;
        final ResultListener callback;

        public FetchCallback(AdPlacement request, ResultListener callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onAdLoaded(AdItem response) {
            handleResponse(request, callback, response);
        }
    }

    /**
     * Carries the placement and listener from a network fetch into handleFetchResult.
     */
    class RequestCallback implements AdRequester.AdRequestCallback {
        final AdPlacement request;
        final ResultListener callback;

        public RequestCallback(AdPlacement request, ResultListener callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onResponse(Response response) {
            handleFetchResult(request, callback, response);
        }
    }

}
