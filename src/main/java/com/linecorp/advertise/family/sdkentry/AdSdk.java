/*
 * Process-wide entry point: a lazily created singleton that owns one AdManager and caches one
 * ImpressionTracker per inventory key. initialize has to run before trackers are requested, since
 * each tracker keeps the manager that exists when it is created.
 */
package com.linecorp.advertise.family.sdkentry;

import android.app.Application;

import java.util.concurrent.ConcurrentHashMap;

import jp.quatenex.toybox.ToyboxCommon;

public class AdSdk {

    private final ConcurrentHashMap<String, ImpressionTracker> impressionTrackers =
        new ConcurrentHashMap<String, ImpressionTracker>();

    /**
     * Holder idiom: class initialization creates INSTANCE on the first getInstance call and makes
     * that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AdSdk INSTANCE = new AdSdk();
    }

    public static AdSdk getInstance() {
        return SingletonHolder.INSTANCE;
    }
    private AdManager manager;

    public AdManager getManager() {
        return manager;
    }

    /**
     * Synchronized on the class, so concurrent first calls build a single manager. Later calls
     * only reconfigure the existing one.
     */
    public static synchronized void initialize(Application app ,String advId, String advKey, String appId, String advAppid,String zoneId, String publisherId) {
        if(getInstance().manager != null){
            getInstance().manager.configure(advId,advKey,appId,advAppid,zoneId,publisherId);
        }else {
            ToyboxCommon.init(app);
            getInstance().manager = new AdManager(app);
            getInstance().manager.start(advId, advKey, appId, advAppid,zoneId, publisherId);
            DrawableFactoryHolder.init(app);
        }
    }

    /**
     * Returns the cached tracker for the key, or creates one and caches it. A null key makes
     * ConcurrentHashMap throw NullPointerException.
     */
    public ImpressionTracker getImpressionTracker(String inventoryKey) {

        if (impressionTrackers.containsKey(inventoryKey))
            return impressionTrackers.get(inventoryKey);
        ImpressionTracker tracker = new ImpressionTracker(manager, inventoryKey);
        impressionTrackers.put(inventoryKey, tracker);
        return tracker;
    }

}
