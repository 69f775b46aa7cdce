/*
 * Trims a cache directory on a background thread once its file count reaches the policy trigger.
 * fileCount caches the directory's entry count, and -1 means unknown, so countFiles lists the
 * directory again. increment and decrement change it only while the count is known. startThread
 * runs at most one worker at a time, and run clears workerThread at the end so a later trigger can
 * start another. The counter and the thread slot are guarded by this object's monitor.
 */
package jp.quatenex.toybox.cache.disk;

import java.io.File;
import java.util.Arrays;

import jp.quatenex.toybox.ToyboxDownloader;
import jp.quatenex.toybox.common.io.CacheDirectories;
import jp.quatenex.toybox.common.io.LastModifiedComparator;
import jp.quatenex.toybox.system.LogLevel;
import jp.quatenex.toybox.system.Logger2;

public final class DiskCacheCleaner implements Runnable {

    int sleepMillis = 300;
    private final LastModifiedComparator comparator = new LastModifiedComparator();
    private volatile int fileCount = -1;
    private final File directory;
    private final CacheConfig policy;
    private volatile Thread workerThread;

    public DiskCacheCleaner(String path, CacheConfig policy) {
        this.directory = new File(path);
        this.policy = policy;
    }

    public void triggerIfNeeded() {
        int count = countFiles();
        if (policy.gcTrigger <= count) {
            startThread();
        }
    }

    public synchronized void decrementFileCount() {
        if (fileCount >= 0) {
            --fileCount;
        }
    }

    public void startThread() {
        // Checked again inside the lock, so two callers that both pass the first check still start
        // only one thread.
        if (workerThread == null) {
            synchronized (this) {
                if (workerThread == null) {
                    workerThread = new Thread(this);
                    workerThread.start();
                }
            }
        }
    }

    public synchronized void incrementFileCount() {
        if (fileCount >= 0) {
            ++fileCount;
        }
    }

    public void run() {
        final Logger2 log = ToyboxDownloader.getLogger();
        try {
            if (log.isLoggable(LogLevel.VERBOSE)) {
                log.debugFormatted("[GarbageCollector] gc start : {0}", directory.getAbsolutePath());
            }
            if (directory.isDirectory()) {
                final File[] files = directory.listFiles(new CacheDirectories.FileOnlyFilter());

                // A nonzero FileCache.getStatus result for 5 MiB (5 * 1024 * 1024 bytes) forces a
                // collection even when the count thresholds are not met.
                final boolean shouldDelete = FileCache.getStatus(5 * 1024 * 1024) != 0;
                if (shouldDelete || shouldCollect(files.length)) {
                    Arrays.sort(files, comparator);
                    // The first deleteCount files in comparator order are removed, and the cast
                    // truncates: 7 files with gcRatio 0.5 gives 3.
                    int deleteCount = (int) (files.length * policy.gcRatio);
                    for (int i = 0; i < deleteCount; ++i) {
                        if (files[i].isFile()) {
                            if (log.isLoggable(LogLevel.VERBOSE)) {
                                log.debugFormatted("[GarbageCollector] delete : {0}", files[i].getName());
                            }
                            files[i].delete();
                        }
                        // The pause runs for every index, including entries that are skipped. An
                        // interrupt ends the pass through the catch below.
                        Thread.sleep(sleepMillis); // throttle deletions
                    }
                    synchronized (this) {
                        // Resetting the count to -1 makes countFiles list the directory again
                        // after the deletions.
                        fileCount = -1;
                        countFiles();
                    }
                }
            }
            if (log.isLoggable(LogLevel.VERBOSE)) {
                log.debugFormatted("[GarbageCollector] gc end : {0}", directory.getAbsolutePath());
            }
        } catch (Exception e) {
            log.debugWithoutStack("[GarbageCollector] run()", e);
        }
        // Runs after both success and failure, so the worker slot is always freed.
        synchronized (this) {
            workerThread = null;
        }
    }

    synchronized int countFiles() {
        if (fileCount < 0) {
            if (directory.isDirectory()) {
                try {
                    // If listing throws, fileCount stays -1 and -1 is returned, so the next call
                    // tries the listing again.
                    fileCount = directory.list().length; 
                } catch (Exception e) {
                    ToyboxDownloader.getLogger().debugWithoutStack("[GarbageCollector] getFileCount()", e);
                }
            } else {
                fileCount = 0;
            }
            
        }
        return fileCount;
    }

    private boolean shouldCollect(int count) {
        // Both limits must hold. With gcTrigger 100 and minSize 50, a directory of 120 files is
        // collected and one of 90 is not.
        return policy.gcTrigger <= count && policy.minSize < count;
    }
}
