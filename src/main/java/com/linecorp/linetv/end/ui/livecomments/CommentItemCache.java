/*
 * Caches LiveCommentsItemView rows by string key in two tiers: a strong, access-ordered map capped
 * at 50 entries, and a static map of soft references that receives whatever the first tier evicts.
 * Callers fill recentItems directly, since the class has no put method. get looks in the strong
 * tier first, then the soft one. getInstance hands out one shared object, and softCache, being
 * static, is shared no matter which instance reads it.
 */
package com.linecorp.linetv.end.ui.livecomments;

import android.content.Context;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommentItemCache {
    private static CommentItemCache instance;
    private static final ConcurrentHashMap<String, SoftReference<LiveCommentsItemView>> softCache = new ConcurrentHashMap<>(50);
    /**
     * Recently used LiveCommentsItemView instances kept in an access-ordered LinkedHashMap of
     * bounded size; evicted entries move to the soft reference cache.
     */
    public final HashMap<String, LiveCommentsItemView> recentItems = new LinkedHashMap<String, LiveCommentsItemView>(
            100, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, LiveCommentsItemView> eldest) {
            // Cap of 50: when the 51st key is put, the least recently accessed entry is handed to
            // softCache and dropped from this map.
            if (size() > 50) {
                // too big, push the excess entry into the soft reference cache
                softCache.put(eldest.getKey(), new SoftReference<>(eldest.getValue()));
                return true;
            }
            return false;
        }
    };

    private CommentItemCache(Context context) {
    }

    public static CommentItemCache getInstance(Context context) {
        if (instance == null) {
            instance = new CommentItemCache(context);
        }
        return instance;
    }

    public LiveCommentsItemView get(String key) {
        synchronized (recentItems) {
            final LiveCommentsItemView recentItem = recentItems.get(key);
            if (recentItem != null) {
                recentItems.remove(key);
                recentItems.put(key, recentItem);
                return recentItem;
            }
        }

        // The soft tier is read without the recentItems lock. A reference the garbage collector
        // has cleared is removed, so the key counts as a miss and the method returns null.
        final SoftReference<LiveCommentsItemView> softItem = softCache.get(key);
        if (softItem != null) {
            LiveCommentsItemView item = softItem.get();
            if (item != null) {
                return item;
            } else {
                softCache.remove(key);
            }
        }
        return null;
    }

    public void clear() {
        recentItems.clear();
        softCache.clear();
    }

}
