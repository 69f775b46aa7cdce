/*
 * Process-wide cache from video ID to manifest URI string, held by a lazily created singleton
 * whose instance methods all reach the cache through getInstance().
 */
package com.linecorp.linetv.sdk.core.player.util;

import androidx.collection.LruCache;

public class PlayResponseLRUCache {
    private LruCache<String, String> lru;
    private static PlayResponseLRUCache instance;

    private PlayResponseLRUCache() {
        // androidx LruCache counts each entry as size 1 unless sizeOf is overridden, so this holds
        // up to 30720 entries before evicting the least recently used one.
        lru = new LruCache<String, String>(30 * 1024);
    }

    public static PlayResponseLRUCache getInstance() {
        if (instance == null) {
            instance = new PlayResponseLRUCache();
        }
        return instance;
    }

    public LruCache<String, String> getPlayResponseLru() {
        return lru;
    }

    public void removePlayResponseFromCache() {
        getInstance().getPlayResponseLru().evictAll();
    }

    public String retrievePlayResponseFromCache(String videoId) {
        // Returns null when the ID was never saved or has since been evicted.
        return getInstance().getPlayResponseLru().get(videoId);
    }

    public void savePlayResponseManifest(String videoId, String manifestUri) {
        getInstance().getPlayResponseLru().put(videoId, manifestUri);
    }
}
