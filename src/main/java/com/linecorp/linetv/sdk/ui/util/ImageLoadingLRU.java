/*
 * A lazily created process-wide cache mapping item ids to image URL strings, bounded by an
 * LruCache.
 */
package com.linecorp.linetv.sdk.ui.util;

import androidx.collection.LruCache;

public class ImageLoadingLRU {
    private LruCache<String, String> lru;
    private static ImageLoadingLRU instance;

    private ImageLoadingLRU() {
        // With the default size of one per entry, this holds up to 30720 id-to-URL pairs.
        lru = new LruCache<String, String>(1024 * 30);
    }

    public static ImageLoadingLRU getInstance() {
        if (instance == null)
            instance = new ImageLoadingLRU();
        return instance;
    }

    public void clearStringMapCache() {
        if (lru != null)
            lru.evictAll();
    }

    public LruCache<String, String> getUrlLru() {
        return lru;
    }

    public String retrieveBitmapFromCache(String itemId) {
        return ImageLoadingLRU.getInstance().getUrlLru().get(itemId);
    }

    public void saveImageUrlMap(String itemId, String resourceUrl) {
        // Null URLs are skipped, so no entry is stored.
        if (resourceUrl != null)
            ImageLoadingLRU.getInstance().getUrlLru().put(itemId, resourceUrl);
    }
}
