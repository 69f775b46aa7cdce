/*
 * Builds and owns the ad SDK's object graph in a single constructor. A shared ExecutorPool, HTTP
 * client, database and DAOs are created first and passed into fetchers, stores, queues and
 * requesters, which are then combined into the AdLoader kept as impressionRouter and the
 * AdPreloader kept as renderer. The same AdInfo instance goes to both requesters, and configure
 * and start write the caller's six values into it in place. Construction starts nothing: start
 * must be called to start the ForegroundMonitor and register the ForegroundAdSessionListener that
 * joins it to the renderer.
 */
package com.linecorp.advertise.family.sdkentry;

import android.app.Application;

import com.linecorp.advertise.family.ad.loader.AdLoader;
import com.linecorp.advertise.family.ad.loader.AdPreloader;
import com.linecorp.advertise.family.device.AdIdProvider;
import com.linecorp.advertise.family.device.DeviceInfo;
import com.linecorp.advertise.family.executor.ExecutorPool;
import com.linecorp.advertise.family.util.ForegroundMonitor;
import com.linecorp.advertise.family.support.ForegroundAdSessionListener;
import com.linecorp.advertise.family.support.SessionIdGenerator;
import com.linecorp.advertise.family.model.AdInfo;
import com.linecorp.advertise.family.network.AdFetcher;
import com.linecorp.advertise.family.network.http.HttpNetworkClient;
import com.linecorp.advertise.family.network.http.HttpRequestExecutor;
import com.linecorp.advertise.family.request.AdRequester;
import com.linecorp.advertise.family.request.EventQueue;
import com.linecorp.advertise.family.request.PlainRequester;
import com.linecorp.advertise.family.sdk.SdkInfo;
import com.linecorp.advertise.family.sdkentry.drawable.ClickIntentResolver;
import com.linecorp.advertise.family.storage.AdDatabase;
import com.linecorp.advertise.family.storage.db.AdDao;
import com.linecorp.advertise.family.storage.db.EventDao;
import com.linecorp.multimedia.cache.CacheInjector;

public class AdManager {

    /**
     * Loads ads for placements. It is built from the store, AdRequester, pool and cache injector,
     * and handed out by getImpressionRouter.
     */
    final AdLoader impressionRouter;
    final com.linecorp.advertise.family.ad.request.AdStore requestLoader;
    /**
     * Built from the event queue, PlainRequester, device info and session id generator.
     * ImpressionTracker reaches it through getRenderer to send event URLs.
     */
    final AdPreloader renderer;

    final ClickIntentResolver clickIntentResolver;

    final ForegroundAdSessionListener foregroundAdSessionListener;

    final SessionIdGenerator sessionIdGenerator;

    final Application application;
    final AdDatabase adDatabase;
    final SdkInfo sdkInfo;

    final DeviceInfo deviceInfo;

    ForegroundMonitor foregroundMonitor;

    AdIdProvider adIdProvider;

    /**
     * The one instance passed to both AdRequester and PlainRequester. Its fields hold whatever
     * configure or start wrote last.
     */
    AdInfo adInfo;

    public AdManager(Application application) {
        this.application = application;

        clickIntentResolver = new ClickIntentResolver(null);
        sdkInfo = new SdkInfo(application);

        adInfo = new AdInfo();

        // One pool shared by the fetcher, monitor, ad id provider, store, event queue, loader and
        // preloader.
        ExecutorPool executorPool = new ExecutorPool();

        HttpNetworkClient httpClient = new HttpNetworkClient(new HttpRequestExecutor());

        // This database backs both AdDao and EventDao below.
        adDatabase = new AdDatabase(application);

        AdFetcher adFetcher = new AdFetcher(httpClient, executorPool);

        foregroundMonitor = new ForegroundMonitor(application, executorPool);

        sessionIdGenerator = new SessionIdGenerator(foregroundMonitor);

        AdDao adDao = new AdDao(adDatabase);

        EventDao eventDao = new EventDao(adDatabase);

        CacheInjector cacheInjector = new CacheInjector(application);

        adIdProvider = new AdIdProvider(application, executorPool);

        requestLoader = new com.linecorp.advertise.family.ad.request.AdStore(adDao, executorPool);
        // Takes adIdProvider, so it has to be built after it.
        deviceInfo = new DeviceInfo(application, adIdProvider);

        EventQueue eventQueue = new EventQueue(eventDao, executorPool);

        AdRequester adRequester = new AdRequester(adFetcher,
            deviceInfo,
            sdkInfo,
            adInfo);

        PlainRequester plainRequester = new PlainRequester(adFetcher,
            sdkInfo,
            deviceInfo,
            adInfo);

        impressionRouter = new AdLoader(requestLoader,
            adRequester,
            executorPool,
            cacheInjector);

        renderer = new AdPreloader(eventQueue,
            plainRequester, deviceInfo, sessionIdGenerator,
            executorPool);

        // Built last because it needs both renderer and foregroundMonitor. It is registered only
        // in start.
        foregroundAdSessionListener = new ForegroundAdSessionListener(renderer,
            foregroundMonitor);

    }

    /**
     * Overwrites the six AdInfo fields and starts or registers nothing: advId goes to title,
     * advKey to body, appId to icon URL, advAppid to image URL, zoneId to landing URL and
     * publisherId to tracking URL. AdSdk.initialize uses this on every call after the first.
     */
    public void configure(String advId, String advKey, String appId, String advAppid,String zoneId, String publisherId) {
        adInfo.setTitle(advId);
        adInfo.setBody(advKey);
        adInfo.setIconUrl(appId);
        adInfo.setImageUrl(advAppid);
        adInfo.setLandingUrl(zoneId);
        adInfo.setTrackingUrl(publisherId);
    }


    /**
     * Writes the same six fields as configure, then starts the monitor before registering the
     * listener built on it. AdSdk.initialize calls this once, right after construction.
     */
    public void start(String advId, String advKey, String appId, String advAppid,String zoneId, String publisherId) {

        adInfo.setTitle(advId);
        adInfo.setBody(advKey);
        adInfo.setIconUrl(appId);
        adInfo.setImageUrl(advAppid);
        adInfo.setLandingUrl(zoneId);
        adInfo.setTrackingUrl(publisherId);

        foregroundMonitor.start();
        foregroundAdSessionListener.register();
    }


    /**
     * The assert runs only when assertions are enabled. The field is final and assigned a new
     * object in the constructor, so it is never null here.
     */
    public AdLoader getImpressionRouter() {
        assert impressionRouter != null;
        return impressionRouter;
    }

    public ClickIntentResolver getClickIntentResolver() {
        assert clickIntentResolver != null;
        return clickIntentResolver;
    }

    public AdPreloader getRenderer() {
        assert renderer != null;
        return renderer;
    }

}
