/*
 * Process-wide store of HLS master playlist text keyed by URL, reached through the lazily created
 * getInstance singleton; HlsMasterParser writes rewritten masters with put2.
 */
package com.linecorp.linetv.sdk.core.player.util;

import androidx.collection.LruCache;

/**
 * HLS Master 정보를 공유하여 관리하는 헬퍼
 * data get for return , cache
 */
public class ManifestCache {

    private static ManifestCache instance;

    /**
     * Without a sizeOf override, LruCache counts entries, so this keeps up to 30720 manifests.
     */
    private LruCache<String, String> entries = new LruCache<String, String>(30720);


    private ManifestCache(){
    }

    public static ManifestCache getInstance() {
        if (instance == null) {
            instance = new ManifestCache();
        }
        return instance;
    }

    public LruCache<String, String> getEntries() {
        return entries;
    }

    public void put2(String url, String manifest) {
        getInstance().getEntries().put(url, manifest);
    }


}
