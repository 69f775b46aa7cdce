/*
 * Fetches the start of a media URI in the background so it lands in a FileCache before playback.
 * precache hashes the caller's key, skips keys the cache already holds, builds a data source from
 * the cache with a RequestLimiter attached, wraps an MP4 extractor in an ExtractorSniffer whose
 * track outputs come from LimitedExtractorsFactory, and submits a PrecacheTask to the executor.
 * The task keeps driving the extractor, reopening from its saved position, until it finishes, is
 * cancelled or throws. LimitedExtractorOutput adds up consumed bytes in one holder shared by all
 * tracks of a task and ends the task with an InterruptedException once a byte or duration limit is
 * passed. pendingTasks, guarded by its own lock, holds submitted tasks by hashed key until each
 * run() removes its own.
 */
package com.linecorp.multimedia.cache;

import android.content.Context;
import android.net.Uri;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.MediaPlayerFactory;
import com.linecorp.multimedia.exception.WrappedException;

import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class CacheInjector {
    private final FileCache cache;
    private final ExecutorService executor;
    /**
     * Keyed by hashed cache key; precache adds a task after submitting it and PrecacheTask.run
     * removes it, both while holding this map's lock.
     */
    private final HashMap<String, PrecacheTask> pendingTasks;
    private final Context context;
    private final String userAgent;

    public CacheInjector(Context context) {
        this(context, null, null, null);
    }

    public CacheInjector(Context context, String userAgent, FileCache cache, ExecutorService executor) {
        pendingTasks = new HashMap<String, PrecacheTask>();
        // Only the application context is kept, so a shorter-lived context passed in is not
        // retained by the injector.
        this.context = context.getApplicationContext();
        this.userAgent = userAgent != null ? userAgent : MediaPlayerFactory.getUserAgent(context);
        this.cache = cache != null ? cache : MediaPlayerFactory.getCache(context);
        // No executor is created without a cache; precache returns before touching the executor
        // when the cache is null, so the null executor is never reached.
        if (this.cache != null) {
            this.executor = executor != null ? executor : MediaPlayerFactory.createExecutor(3);
        } else {
            this.executor= null;
        }
    }

    public void precache(Uri uri, String cacheKey, long limitSize, long limitPlayTime) {
        precache(uri, cacheKey, null, limitSize, limitPlayTime);
    }

    public void precache(Uri uri, String cacheKey, Map<String, String> header, long limitSize, long limitPlayTime) {

        // Because submit and put both happen under this lock, a task that finishes at once still
        // blocks on the same lock in run(), so its removal always comes after its put.
        synchronized (pendingTasks) {
            if (cache == null) {
                return;
            }

            try {
                // The same hashed key goes to hasCache, to the RequestLimiter and to every request
                // the task makes.
                String hashedCacheKey = MediaPlayerFactory.hashKey(cacheKey);

                // hasCache is true as soon as any fragment exists for the key, even one covering
                // only part of the media.
                if (cache.hasCache(hashedCacheKey)) {
                    // already cached
                    return;
                }

                // The constructor throws once the key exceeds its hourly quota; the catch below
                // then drops this request.
                RequestLimiter limiter = new RequestLimiter(hashedCacheKey);
                com.google.android.exoplayer.upstream.UriDataSource dataSource = MediaPlayerFactory.createMediaSource(context, cache, userAgent, header, false, limiter, null);
                com.google.android.exoplayer.extractor.Extractor extractor = new com.google.android.exoplayer.extractor.mp4.Mp4Extractor();
                LimitedExtractorsFactory extractorFactory = new LimitedExtractorsFactory(limitSize, limitPlayTime);
                // Mp4Extractor is the only candidate, so media that it does not match makes
                // sniffing throw "Not matched extractor." inside the task.
                ExtractorSniffer extractorHolder = new ExtractorSniffer(new com.google.android.exoplayer.extractor.Extractor[]{extractor}, extractorFactory);
                // Every precache starts reading at offset 0.
                PrecacheTask task = new PrecacheTask(uri, hashedCacheKey, dataSource, extractorHolder, 0);
                executor.submit(task);
                pendingTasks.put(hashedCacheKey, task);
            } catch (Exception e) {
                // just disable precache
                if (DebugConfig.enabled) {
                    // Only with DebugConfig.enabled does the failure reach the caller, wrapped in
                    // a RuntimeException; otherwise it is dropped silently.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // The executor is shut down even when it was passed in by the caller rather than created
        // here.
        if (executor != null) {
            executor.shutdown();
        }
        super.finalize();
    }

    /**
     * Caps requests per key within an hour, opened connections and transferred bytes.
     */
    private static final class RequestLimiter implements com.google.android.exoplayer.upstream.TransferListener {
        /**
         * Static, so counts and the window start are shared by every RequestLimiter in the
         * process.
         */
        private static HashMap<String, Integer> requestCount = new HashMap<String, Integer>();
        private static long countResetTime = 0;

        private int openCount = 0;
        private long transCount = 0;

        /**
         * Trace for one key: the first request stores 0 and restarts the window, later requests
         * within the hour store 1, 2 and so on, and the request that would store 51 (the 52nd)
         * fails; if more than an hour has passed since the window start, a known key clears all
         * counts instead and passes uncounted.
         */
        public RequestLimiter(String hashedCacheKey) throws Exception {
            final long current = System.currentTimeMillis();

            Integer count = requestCount.get(hashedCacheKey);
            if (count == null) {
                countResetTime = current;
                requestCount.put(hashedCacheKey, 0);
            } else if ((current - countResetTime) > (60l * 60l * 1000l)) {
                requestCount.clear();
            } else {
                count = count + 1;
                if (count > 50) {
                    fail("Too many request per hour.");
                }

                requestCount.put(hashedCacheKey, count);
            }
        }

        @Override
        public void b() {
            // Counted per limiter instance, hence per precache call; the 101st call to b() fails.
            openCount++;
            if (openCount > 100) {
                fail("Too many connection opened.");
            }
        }

        @Override
        public void a(int bytes) {
            // Sums the values passed to a(int); once the total passes 104,857,600 the call fails.
            transCount += bytes;
            if (transCount > (100L * 1024L * 1024L)) {
                fail("Too many byte transfered.");
            }
        }

        @Override
        public void c() {
        }

        /**
         * Reports to the shared reporter when one exists and then throws in every case, so the
         * constructor or callback that called it ends abnormally.
         */
        private void fail(String reason) {
            RuntimeException e = new RuntimeException(reason);
            MediaPlayerFactory.ErrorReporter reporter = MediaPlayerFactory.getSharedPlayer();
            if (reporter != null) {
                reporter.reportError(e, "MMFileCacheInjector", reason, "MMFileCacheInjector");
            }
            throw e;
        }
    }

    private class PrecacheTask implements Runnable {
        private final Uri uri;
        private final String cacheKey;
        private final com.google.android.exoplayer.upstream.DataSource dataSource;
        private final ExtractorSniffer extractorsHolder;
        private final com.google.android.exoplayer.extractor.PositionHolder position;
        /**
         * Volatile so both loops in precacheLoop see a write from another thread on their next
         * check.
         */
        private volatile boolean cancelled;
        /**
         * Ensures extractor.b() runs only on the first pass, not on each reopen.
         */
        private boolean firstRequest;

        public PrecacheTask(Uri uri, String hashedCacheKey, com.google.android.exoplayer.upstream.DataSource dataSource, ExtractorSniffer extractorsHolder, long initialPosition) {
            this.uri = com.google.android.exoplayer.util.Assertions.a(uri);
            this.dataSource = com.google.android.exoplayer.util.Assertions.a(dataSource);
            this.extractorsHolder = com.google.android.exoplayer.util.Assertions.a(extractorsHolder);
            this.cacheKey = hashedCacheKey;
            position = new com.google.android.exoplayer.extractor.PositionHolder();
            // position.a is the offset each pass of precacheLoop opens its request from.
            position.a = initialPosition;
            firstRequest = true;
        }

        @Override
        public void run() {
            try {
                precacheLoop();
            } catch (Exception e) {
                new RuntimeException(e);
            } finally {
                // Runs however the loop ends, including after a limit or any other failure.
                synchronized (pendingTasks) {
                    pendingTasks.remove(cacheKey);
                }
            }
        }

        public void precacheLoop() throws IOException, InterruptedException {
            int result = 0;
            while (result == 0 && !cancelled) {
                com.google.android.exoplayer.extractor.Extractor extractor = null;
                com.google.android.exoplayer.extractor.ExtractorInput input = null;
                try {
                    long currPosition = position.a;
                    // Each pass builds a fresh request from position.a with length -1 and the
                    // hashed key.
                    com.google.android.exoplayer.upstream.DataSpec request = new com.google.android.exoplayer.upstream.DataSpec(uri, currPosition, -1L, cacheKey);
                    long length = dataSource.a(request);
                    // A value other than -1 from dataSource.a is shifted by the start offset, e.g.
                    // 4,000 returned at position 1,000 becomes 5,000, so the input gets an
                    // absolute end; -1 passes through unchanged.
                    if (length != -1) {
                        length += currPosition;
                    }

                    input = new com.google.android.exoplayer.extractor.DefaultExtractorInput(dataSource, currPosition, length);
                    // The sniffer remembers its first match, so later passes reuse that extractor
                    // instead of sniffing again at a mid-stream offset.
                    extractor = extractorsHolder.sniffExtractor(input);

                    if (firstRequest) {
                        extractor.b();
                        firstRequest = false;
                    }

                    while (result == 0 && !cancelled) {
                        result = extractor.a(input, position);
                    }
                } catch (Exception e) {
                    MediaPlayerFactory.ErrorReporter reporter = MediaPlayerFactory.getSharedPlayer();
                    // InterruptedException is what LimitedExtractorOutput throws when a limit is
                    // reached, so reaching a limit is not reported as a failure.
                    if (reporter != null && !(e instanceof InterruptedException)) {
                        reporter.reportError(new WrappedException("Failed precache in MMFileCacheInjector.", e), "MMFileCacheInjector", "Failed precache.", "MMFileCacheInjector");
                    }
                    // Rethrowing ends the outer loop; run()'s catch absorbs it.
                    throw e; //re-throw
                } finally {
                    // result 1: the extractor set a new position to reopen from
                    if (result == 1) {
                        // Resetting to 0 keeps the outer loop running for another pass from the
                        // position the extractor left.
                        result = 0;
                    } else if (input != null) {
                        // Otherwise position.a takes input.b(), which the next pass, if any,
                        // starts from.
                        position.a = input.b();
                    }

                    // dataSource.a() runs after every pass, whether it succeeded or threw, before
                    // another request is opened.
                    dataSource.a();
                }
            }
        }
    }

    /**
     * Picks the first extractor whose a(input) returns true and keeps it, so later calls return it
     * without reading the input.
     */
    private static final class ExtractorSniffer {
        private final com.google.android.exoplayer.extractor.Extractor[] extractors;
        private final com.google.android.exoplayer.extractor.ExtractorOutput output;
        private com.google.android.exoplayer.extractor.Extractor sniffedExtractor;

        public ExtractorSniffer(com.google.android.exoplayer.extractor.Extractor[] extractors, com.google.android.exoplayer.extractor.ExtractorOutput output) {
            this.extractors = extractors;
            this.output = output;
        }

        public com.google.android.exoplayer.extractor.Extractor sniffExtractor(com.google.android.exoplayer.extractor.ExtractorInput input) throws IOException, InterruptedException {
            if (sniffedExtractor != null) {
                return sniffedExtractor;
            }

            com.google.android.exoplayer.extractor.Extractor[] exts = this.extractors;
            int i = 0;

            for(int size = exts.length; i < size; ++i) {
                com.google.android.exoplayer.extractor.Extractor extractor = exts[i];

                try {
                    // An EOFException from a candidate counts as no match.
                    if (extractor.a(input)) {
                        sniffedExtractor = extractor;
                        break;
                    }
                } catch (EOFException e) {

                }

                // input.a() runs after each candidate that did not match, before the next one is
                // tried; the break skips it for the match.
                input.a();
            }

            if (sniffedExtractor == null) {
                throw new IOException("Not matched extractor.");
            }

            // The chosen extractor is given the output once, at the time it is selected.
            sniffedExtractor.a(output);

            return sniffedExtractor;
        }
    }

    /**
     * Every c(id) call returns a new LimitedExtractorOutput, but all of them share one
     * PositionHolder, so the byte limit applies to the sum over all tracks.
     */
    private static final class LimitedExtractorsFactory implements com.google.android.exoplayer.extractor.ExtractorOutput {
        private final com.google.android.exoplayer.extractor.PositionHolder sharedOutput;
        private final long maxBytes;
        private final long maxDuration;

        private LimitedExtractorsFactory(long maxBytes, long maxDuration) {
            // The field a of this holder serves as a running byte total, not as a position.
            sharedOutput = new com.google.android.exoplayer.extractor.PositionHolder();
            this.maxBytes = maxBytes;
            this.maxDuration = maxDuration;
        }

        @Override
        public com.google.android.exoplayer.extractor.TrackOutput c(int id) {
            return new LimitedExtractorOutput(sharedOutput, maxBytes, maxDuration);
        }

        @Override
        public void g() {

        }

        @Override
        public void a(com.google.android.exoplayer.extractor.SeekMap seekMap) {

        }

        @Override
        public void a(com.google.android.exoplayer.drm.DrmInitData drmInitData) {

        }
    }

    /**
     * Counts consumed bytes into a shared holder and stops the load once the byte or duration limit is passed.
     */
    private static final class LimitedExtractorOutput implements com.google.android.exoplayer.extractor.TrackOutput {
        private com.google.android.exoplayer.extractor.PositionHolder sharedOutput;
        private final long maxBytes;
        private final long maxDuration;
        private long timeUs;
        /**
         * Stays false until a(MediaFormat) sets it from MimeTypes.c; while false, checkLimits lets
         * everything pass.
         */
        private boolean limitsEnabled;

        private LimitedExtractorOutput(com.google.android.exoplayer.extractor.PositionHolder sharedOutput, long maxBytes, long maxDuration) {
            timeUs = 0;
            this.sharedOutput = sharedOutput;
            this.maxBytes = maxBytes;
            this.maxDuration = maxDuration;
        }

        @Override
        public void a(com.google.android.exoplayer.MediaFormat format) {
            limitsEnabled = com.google.android.exoplayer.util.MimeTypes.c(format.a);
        }

        @Override
        public int a(com.google.android.exoplayer.extractor.ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
            // Counted before the check, so the call that crosses the limit throws before
            // input.a(length) runs, e.g. maxBytes 1,000,000, total 999,000 and length 2,000 give
            // 1,001,000 and an exception.
            sharedOutput.a += length;
            try {
                checkLimits();
                input.a(length);
            } catch (EOFException eof) {
                // Only input.a can raise EOFException here; it is turned into -1, while the
                // InterruptedException from checkLimits propagates.
                return -1;
            }
            return length;
        }

        @Override
        public void a(com.google.android.exoplayer.util.ParsableByteArray data, int length) {
            // This overload grows the total but never checks limits; the next call to the
            // input-based overload sees the larger total.
            data.c(length);
            sharedOutput.a += length;
        }

        @Override
        public void a(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
            // Only the latest value is kept; checkLimits divides it by 1000, e.g. 15,500,000
            // becomes 15,500, which exceeds a maxDuration of 15,000.
            this.timeUs = timeUs;
        }

        private void checkLimits() throws InterruptedException {
            if (!limitsEnabled) {
                return;
            }

            if (sharedOutput.a > maxBytes) {
                // This ends the task through PrecacheTask's catch without an error report.
                throw new InterruptedException("Over limit bytes");
            }

            if ((timeUs / 1000) > maxDuration) {
                throw new InterruptedException("Over limit duration");
            }
        }
    }
}
