/*
 * Keeps entries in an access-ordered LinkedHashMap with a running total of their weights from
 * sizeOf, and evicts from the least recently used end until the total is at most maxSize. put and
 * remove change the map and the total under the object's lock, then call entryRemoved outside it,
 * and put ends by trimming. By default each entry weighs 1, so maxSize counts entries.
 */
package jp.quatenex.toybox.drawablefactory.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A least-recently-used cache whose entries are weighed by sizeOf. Once the total passes maxSize,
 * the least recently used entries are evicted and entryRemoved is called for each.
 */
public abstract class LruCacheBase<K, V> {

    /**
     * The true argument orders entries by access, so get and put move a key to the end and the
     * first entry is the eldest, which trimToSize evicts.
     */
    protected final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(0, 0.75f, true);
    protected long size;
    protected long maxSize;

    public LruCacheBase(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public V put(K key, V value) {
        V previous;
        synchronized (this) {
            // The new weight is added before the old one is taken off, so replacing a weight-3
            // value with a weight-5 one takes size from 3 to 8 to 5.
            size += safeSizeOf(key, value);
            previous = map.put(key, value);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }
        if (previous != null) {
            entryRemoved(false, key, previous, value);
        }
        trimToSize(maxSize);
        return previous;
    }

    public V remove(K key) {
        V previous;
        synchronized (this) {
            previous = map.remove(key);
            if (previous != null) {
                size -= safeSizeOf(key, previous);
            }
        }
        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }
        return previous;
    }

    public void trimToSize(long maxSize) {
        while (true) {
            K key;
            V value;
            synchronized (this) {
                // Each eviction takes the lock on its own. trimToSize(0) evicts until the total is
                // 0. With maxSize 10, putting a third entry of weight 4 beside two others gives
                // 12, so only the eldest goes, leaving 8.
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }
                Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
                Map.Entry<K, V> eldest = it.next();
                key = eldest.getKey();
                value = eldest.getValue();
                it.remove();
                size -= safeSizeOf(key, value);
            }
            entryRemoved(true, key, value, null);
        }
    }

    public synchronized long size() {
        return size;
    }

    public synchronized long maxSize() {
        return maxSize;
    }

    protected final long safeSizeOf(K key, V value) {
        long result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return result;
    }

    protected long sizeOf(K key, V value) {
        return 1;
    }

    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }
}
