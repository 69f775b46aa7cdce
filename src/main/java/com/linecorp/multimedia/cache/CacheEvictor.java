/*
 * Tracks cache fragments and their total size against a limit, keeping the fragments in a set
 * ordered by expiry time. Adding a fragment adds the given size change to the total. Once the
 * total exceeds maxSize, the evictor walks the set asking the listener to evict fragments. The
 * total falls only through removeFragment, so eviction makes progress only when tryEvict leads to
 * that call. The number of passes is bounded, so the total can stay above the limit.
 */
package com.linecorp.multimedia.cache;

import android.util.Log;

import com.linecorp.errorlog.DebugConfig;

import java.security.InvalidParameterException;
import java.util.Comparator;
import java.util.TreeSet;

final class CacheEvictor
{
    /**
     * Bounds the eviction loop. Because the check uses the count before incrementing it, up to
     * five passes run while the total stays over the limit.
     */
    private final int maxEvictionRounds = 3;
    final EvictListener evictListener;

    /**
     * Ordered by FragmentComparator, so iteration starts at the earliest expiry time; the
     * comparator also decides which fragments count as duplicates.
     */
    final TreeSet<CacheFragment> fragments;
    final long maxSize;
    /**
     * Changed by addFragment's updateSize and by the length of each fragment removed.
     */
    private long currentSize = 0;

    public CacheEvictor(long maxSize, EvictListener evictListener)
    {
        if (maxSize < 0)
        {
            throw new InvalidParameterException("Cache size must be grater than zero.");
        }

        if (evictListener == null)
        {
            throw new InvalidParameterException("OnEvictCacheListener must be not null.");
        }

        this.maxSize = maxSize;
        this.fragments = new TreeSet<>(new FragmentComparator());

        this.evictListener = evictListener;
    }

    public long addFragment(CacheFragment fragment, long updateSize)
    {
        if (DebugConfig.enabled) Log.v("MMPlayer",
                "[MMCacheEvictor] add start size : " + fragments.size() + " total : " + currentSize + " update space : " + updateSize + " fragment : " + fragment);
        // A fragment already present leaves the set unchanged, but updateSize is still added to
        // the total.
        fragments.add(fragment);
        currentSize += updateSize;
        if (currentSize > maxSize)
        {
            evictFragments();
        }
        if (DebugConfig.enabled) Log.v("MMPlayer",
                "[MMCacheEvictor] add end size : " + fragments.size() + " total : " + currentSize + " update space : " + updateSize + " fragment : " + fragment);
        return currentSize;
    }

    public boolean removeFragment(CacheFragment fragment)
    {
        if (DebugConfig.enabled) Log.v("MMPlayer",
                "[MMCacheEvictor] remove start total : " + currentSize + " fragment : " + fragment);
        boolean success = false;
        if (fragment != null)
        {
            success = fragments.remove(fragment);
            if (success)
            {
                // Subtracts the fragment's current length, not the sizes that were passed to
                // addFragment.
                currentSize -= fragment.getLength();
            }
        }
        if (DebugConfig.enabled) Log.v("MMPlayer",
                "[MMCacheEvictor] remove end total : " + currentSize + " fragment : " + fragment);
        return success;
    }

    private void evictFragments()
    {
        if (DebugConfig.enabled) Log.v("MMPlayer",
                "[MMCacheEvictor] evict start total : " + currentSize);
        int round = 0;
        while (currentSize > maxSize)
        {
            // Tries fragments from the earliest expiry onward and ends the pass at the first one
            // the listener reports as evicted.
            for (CacheFragment fragment : fragments)
            {
                boolean lastResult = evictListener.tryEvict(fragment);
                if (DebugConfig.enabled) Log.v("MMPlayer",
                        "[MMCacheEvictor] try evict result : " + lastResult + " " + fragment);
                if (lastResult)
                {
                    break;
                }
            }
            if (round++ > maxEvictionRounds)
            {
                break;
            }
        }
        if (DebugConfig.enabled) Log.v("MMPlayer",
                "[MMCacheEvictor] evict end total : " + currentSize);
    }

    private static class FragmentComparator
            implements Comparator
    {
        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareFragments((CacheFragment)lhs, (CacheFragment)rhs);
        }

        public int compareFragments(CacheFragment one, CacheFragment another)
        {
            // Earlier expiry sorts first; ties go to the larger startPosition and then to the
            // larger key hash. Fragments that are equal on all three compare as equal, so the set
            // keeps only one of them.
            long diff = one.expireTime - another.expireTime;
            if (diff == 0)
            {
                diff = another.startPosition - one.startPosition;
                if (diff == 0)
                {
                    diff = (long) another.key.hashCode() - one.key.hashCode();
                }
            }
            // Reduces the long difference to its sign, so a large difference cannot overflow an
            // int result.
            return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
        }
    }

    public static interface EvictListener
    {
        // returning true stops trying further fragments in this round.
        public boolean tryEvict(CacheFragment fragment);
    }
}
