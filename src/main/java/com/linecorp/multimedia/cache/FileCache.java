/*
 * Keeps media fragments on disk per hashed key, indexed in memory as sets ordered by start
 * position, and hands out readers and writers for positions inside them. The constructor starts
 * initialize() on a background thread and waits only until that thread holds the object lock, so
 * any synchronized call made afterwards waits for loading to finish. A failed load marks the cache
 * unavailable, after which openForRead, openForWrite and getNextSpanStart throw StateException.
 * Every fragment added to the index is registered with the CacheEvictor, whose EntryEvictor
 * callback marks fragments deleted, and EntryListener keeps the index and evictor in step as
 * fragments grow, fail or are deleted.
 */
package com.linecorp.multimedia.cache;

import android.os.ConditionVariable;
import android.util.Log;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.MediaPlayerFactory;
import com.linecorp.multimedia.exception.DataSourceException;
import com.linecorp.multimedia.exception.PlaybackException;
import com.linecorp.multimedia.exception.PrepareException;
import com.linecorp.multimedia.exception.SeekException;
import com.linecorp.multimedia.exception.StateException;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * caching for media source
 */
public class FileCache {
    private final File cacheDir;
    /**
     * One set per hashed key, ordered by EntryComparator on start position.
     */
    private final HashMap<String, TreeSet<CacheFragment>> spansByKey;
    private final CacheDescriptor descriptor;
    private final CacheEvictor evictor;
    private final EntryListener listener = new EntryListener();

    /**
     * Written false only when initialize() fails, and never set back to true.
     */
    private boolean available = true;

    private final long maxFragmentSize;
    private final long expireTerm;

    public FileCache(File cacheDir, long maxSizeCache, long maxSizePerFragment, long defaultExpireTerm) {
        if (DebugConfig.enabled) {
            if (maxSizeCache <= 0 || maxSizePerFragment <= 0 || defaultExpireTerm <= 0) {
                throw new IllegalArgumentException("maxSizeCache, maxSizePerFragment and defaultExpireTerm have to be bigger than 0. See MMFileCache constructor.");
            }
        }

        this.cacheDir = cacheDir;
        this.maxFragmentSize = maxSizePerFragment;
        this.expireTerm = defaultExpireTerm;

        spansByKey = new HashMap<String, TreeSet<CacheFragment>>();
        // Version 6 is compared with the stored descriptor, so changing this number wipes an
        // existing cache directory on the next start.
        descriptor = new CacheDescriptor(cacheDir, 6);
        evictor = new CacheEvictor(maxSizeCache, new EntryEvictor());

        final ConditionVariable check = new ConditionVariable();

        MediaPlayerFactory.runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (FileCache.this) {
                    // The condition opens while this thread already holds the lock, so by the time
                    // the constructor returns, a caller's synchronized call has to wait until
                    // initialize() is done.
                    check.open();
                    try {
                        initialize();
                    } catch (IOException e) {
                        // A failed load leaves the cache empty rather than partly loaded, so
                        // hasCache answers false for every key.
                        FileCache.this.available = false;
                        FileCache.this.spansByKey.clear();
                    }
                }
            }
        });

        // Waits only for the background thread to take the lock, not for loading to complete.
        check.block();
    }

    public FileCache(File cacheDir) {
        // Defaults are 209,715,200 total, 1,048,576 per fragment and an expire term of
        // 259,200,000.
        this(cacheDir, 200 * 1024 * 1024, 1024 * 1024, 1000 * 60 * 60 * 24 * 3);
    }

    public boolean isAvailable() {
        return available;
    }

    public long getMaxFragmentSize() {
        return maxFragmentSize;
    }

    public long getExpireTerm() {
        return expireTerm;
    }

    /**
     *
     * @param key original media key. not hashed.
     */
    public synchronized boolean removeAll(String key) {
        // Public entry hashes the key; the package-level methods below all take keys already
        // hashed.
        return removeAllSpans(MediaPlayerFactory.hashKey(key));
    }

    synchronized CacheFragmentReader openForRead(String hashedCacheKey, long position) throws IOException, SeekException, PlaybackException, StateException {
        if (!isAvailable()) {
            throw new StateException("Cache is not available.");
        }

        TreeSet<CacheFragment> entries = spansByKey.get(hashedCacheKey);
        if (entries == null) {
            throw new StateException("Not found cache for read.");
        }

        CacheFragment exactFragment = null;
        // Scans in ascending start order and stops at the first fragment starting after position,
        // e.g. with fragments at 0 (length 100) and 200 (length 50), position 120 finds none and
        // throws, while 210 gets the second.
        for (CacheFragment entry : entries) {
            if (entry.startPosition > position) {
                break;
            }
            if ((entry.startPosition + entry.getLength()) > position) {
                exactFragment = entry;
                break;
            }
        }

        if (exactFragment == null) {
            throw new StateException("Not found cache for read.");
        }

        return exactFragment.openReader(position);
    }

    synchronized FragmentWriter openForWrite(String hashedCacheKey, long position, long expires) throws IOException, DataSourceException, PrepareException, PlaybackException, SeekException, StateException {
        if (!isAvailable()) {
            throw new StateException("Cache is not available.");
        }

        // findSpan matches against the write limit rather than the written length, so a fragment
        // still being filled matches positions past its data.
        CacheFragment exactFragment = findSpan(hashedCacheKey, position);

        boolean create = false;
        // A fragment whose file vanished is dropped and replaced; one whose written end lies
        // before position is committed and a new fragment starts at position, e.g. 300 bytes
        // written at 0 and a write at 500; a write exactly at 300 reuses it to append.
        if (exactFragment != null) {
            if (!exactFragment.getFile().exists()) {
                removeSpan(hashedCacheKey, exactFragment);
                create = true;
            } else if ((exactFragment.startPosition + exactFragment.getLength()) < position) {
                exactFragment.commit();
                create = true;
            }
        } else {
            create = true;
        }

        if (create) {
            exactFragment = createSpan(hashedCacheKey, position, expires);
        }

        return exactFragment.openWriter(position);
    }

    synchronized void releaseReader(CacheFragmentReader reader) throws IOException {
        reader.close();
    }

    synchronized void releaseWriter(FragmentWriter writer) throws IOException {
        writer.close();
    }

    synchronized long getNextSpanStart(String hashedCacheKey, long position) throws StateException {
        if (!isAvailable()) {
            throw new StateException("Cache is not available.");
        }

        TreeSet<CacheFragment> entries = spansByKey.get(hashedCacheKey);

        if (entries == null) {
            throw new StateException("Cache is not available.");
        }

        // Returns the first start after position, e.g. fragments at 0 and 5,000 with position 100
        // give 5,000; no later fragment means an exception.
        for (CacheFragment entry : entries) {
            if (entry.startPosition > position) {
                return entry.startPosition;
            }
        }

        throw new StateException("Cache is not available.");
    }

    synchronized boolean removeAllSpans(String hashedCacheKey) {
        TreeSet<CacheFragment> entries = spansByKey.get(hashedCacheKey);

        if (entries == null) {
            return false;
        }

        // A copy is iterated so that removals from the live set through onFragmentDeleted during
        // the loop do not disturb the iteration.
        TreeSet<CacheFragment> safeEntries = new TreeSet<CacheFragment>(entries);
        for (CacheFragment entry : safeEntries) {
            try {
                entry.markDeleted();
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    e.printStackTrace();
                }

                // Stops at the first failure; fragments already marked stay marked.
                return false;
            }
        }
        return true;
    }

    synchronized boolean hasCache(String hashedCacheKey) {
        TreeSet<CacheFragment> entries = spansByKey.get(hashedCacheKey);
        if (entries != null) {
            return entries.size() > 0;
        }
        return false;
    }

    synchronized long getFirstSpanLength(String hashedCacheKey) {
        TreeSet<CacheFragment> entries = spansByKey.get(hashedCacheKey);
        // Returns -1 when the key has no set or its first fragment does not start at 0; an empty
        // set makes first() throw, which also ends at -1.
        if (entries == null) {
            return -1;
        }

        try {
            CacheFragment headEntry = entries.first();
            if (headEntry != null && headEntry.startPosition == 0) {
                return headEntry.expireTime;
            }
        } catch (NoSuchElementException e) {
        }

        return -1;
    }

    private void initialize() throws IOException {
        if (DebugConfig.enabled) {
            Log.v("MMPlayer", "[MMFileCache] initialize start.");
        }

        descriptor.initialize();
        // Listed after descriptor.initialize(), which may have emptied the directory.
        File[] entryFiles = cacheDir != null ? cacheDir.listFiles() : null;
        int count = entryFiles != null ? entryFiles.length : 0;
        for (int i = 0; i < count; i++) {
            File entryFile = entryFiles[i];

            if (descriptor.isDescriptor(entryFile)) {
                continue;
            }

            CacheFragment entry = null;
            try {
                // Any exception while reading the file is treated like an unrecognised file, which
                // is deleted below.
                entry = CacheFileHelper.fragmentFromFile(entryFile, listener);
            } catch (Exception e) {

            }

            // Each file other than the descriptor is either indexed or deleted; a failed delete
            // throws, which makes the whole cache unavailable.
            if (entry == null) {
                if (!entryFile.delete()) {
                    throw new IOException("Can not delete file that is not format of fragment.");
                }
            } else if (entry.checkValidity() != null) {
                if (!entryFile.delete()) {
                    throw new IOException("Can not delete file that is not vaild fragment.");
                }
            } else if (descriptor.isSpanMarkedDeleted(entry)) {
                if (!entryFile.delete()) {
                    throw new IOException("Can not delete file that is marked as deleted.");
                }
            } else {
                addSpan(entry.key, entry);
                if (DebugConfig.enabled) {
                    Log.v("MMPlayer", "[MMFileCache] initialize adding : " + entry);
                }
            }
        }

        if (DebugConfig.enabled) {
            Log.v("MMPlayer", "[MMFileCache] initialize done");
        }
    }

    private void addSpan(String key, CacheFragment entry) {
        TreeSet<CacheFragment> entries = spansByKey.get(key);
        if (entries == null) {
            entries = new TreeSet<CacheFragment>(new EntryComparator());
            spansByKey.put(key, entries);
        }

        entries.add(entry);

        // The evictor learns the current length here and later sizes through
        // onFragmentSizeChanged.
        evictor.addFragment(entry, entry.getLength());
    }

    private void removeSpan(String key, CacheFragment entry) {
        TreeSet<CacheFragment> entries = spansByKey.get(key);
        if (entries == null) {
            return;
        }

        // The evictor is told only when the fragment was really in the set, so a second removal of
        // the same fragment does nothing.
        if (entries.remove(entry)) {
            evictor.removeFragment(entry);
        }
    }

    private CacheFragment createSpan(String hashedCacheKey, long position, long expires) throws PrepareException, IOException {
        CacheFragment nextEntry = findGapSpan(hashedCacheKey, position);

        // Capacity is maxFragmentSize unless a fragment starts within that range, e.g. with
        // 1,048,576 and a write at 0, a fragment at 400,000 gives 400,000, while one at 2,000,000
        // is not returned and the full 1,048,576 is used.
        long gapCapacity = maxFragmentSize;
        if (nextEntry != null) {
            gapCapacity = nextEntry.startPosition - position;
        }

        if (gapCapacity <= 0) {
            throw new PrepareException("Cache is already exist.");
        }

        CacheFragment entry = CacheFileHelper.createFragment(cacheDir, hashedCacheKey, position, gapCapacity, expires, listener);

        addSpan(hashedCacheKey, entry);

        return entry;
    }

    private CacheFragment findSpan(String key, long position) {
        TreeSet<CacheFragment> entries = spansByKey.get(key);

        if (entries == null) {
            return null;
        }

        for (CacheFragment entry : entries) {
            if (entry.startPosition <= position) {
                // Matches when position lies in the range from the start up to, but not including,
                // start plus write limit.
                if ((entry.startPosition + entry.getWriteLimit()) > position) {
                    return entry;
                }
            } else {
                // Sets are ordered by start, so once a start passes position no later fragment can
                // contain it.
                return null;
            }
        }

        return null;
    }

    private CacheFragment findGapSpan(String key, long position) {
        TreeSet<CacheFragment> entries = spansByKey.get(key);

        if (entries == null) {
            return null;
        }

        for (CacheFragment entry : entries) {
            // Returns the first fragment starting after position and no further than
            // maxFragmentSize beyond it; fragments at or before position are skipped, and one
            // starting beyond that range ends the search with null.
            if ((position + maxFragmentSize) >= entry.startPosition) {
                if (position < entry.startPosition) {
                    return entry;
                }
            } else {
                return null;
            }
        }

        return null;
    }

    private static class EntryComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareSpans((CacheFragment) lhs, (CacheFragment) rhs);
        }

        public int compareSpans(CacheFragment lhs, CacheFragment rhs) {
            // Returns the sign of the difference rather than casting it to int; equal starts
            // compare as 0, so a set keeps only one fragment per start position.
            long distance = lhs.startPosition - rhs.startPosition;
            return distance == 0 ? 0 :  ((distance > 0) ? 1 : -1);
        }
    }

    private class EntryListener implements CacheFragment.FragmentListener {
        @Override
        public void onFragmentSizeChanged(CacheFragment cacheFragment, long newSize) {
            // Each size change is passed to the evictor with the fragment's new size.
            evictor.addFragment(cacheFragment, newSize);
        }

        @Override
        public void onFragmentError(CacheFragment cacheFragment, Exception debugException) {
            // DataSourceException failures are ignored; any other one goes to the descriptor hook
            // and, when present, the shared reporter.
            if (!(debugException instanceof DataSourceException)) {
                descriptor.onSpanDeleted(cacheFragment);
                MediaPlayerFactory.ErrorReporter reporter = MediaPlayerFactory.getSharedPlayer();
                if (reporter != null) {
                    reporter.reportError(debugException, "MMFileCache", "Failed to delete cache file.", "MMFileCache");
                }
            }
        }

        @Override
        public void onFragmentDeleted(CacheFragment cacheFragment) {
            // Keeps the index in step when a fragment deletes itself.
            removeSpan(cacheFragment.key, cacheFragment);
        }
    }

    private class EntryEvictor implements CacheEvictor.EvictListener {
        @Override
        public boolean tryEvict(CacheFragment fragment) {
            try {
                // Returns false to the evictor when markDeleted throws, true otherwise.
                fragment.markDeleted();
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    e.printStackTrace();
                }
                return false;
            }
            return true;
        }
    }
}
