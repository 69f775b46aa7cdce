/*
 * Acts as both the SampleSource and its reader, but only pulls the stream through the data source
 * under the cache key and never yields samples. The first prepare call creates a Handler and a
 * Loader and starts a StreamLoadable. On the loader's thread, that loadable picks the first
 * extractor whose check passes, runs it until it stops or is canceled, and records the track
 * formats it announces. The shared flags tracksEnded, loadFinished and error are written on that
 * thread and read by the player's calls to answer readiness, completion and failure.
 */
package com.linecorp.multimedia.cache;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.Loader;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.SampleHolder;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sample source over one stream read by an extractor: prepare opens the data source at the cache
 * key, sniffs the extractor and loads the stream on a Loader thread; the tracks the extractor
 * reports become the source'SampleSource tracks, and each loaded chunk is reported to the listener as load
 * progress. The stream is only loaded (which fills the file cache), no samples are handed out.
 */
public final class LoadingSampleSource implements SampleSource, SampleSource.SampleSourceReader {

    /**
     * onLoadProgress arrives on the handler's looper after each read that got bytes.
     */
    public interface Listener {
        void onLoadProgress();

        void onTrackUnavailable(int track);
    }

    private final Uri uri;
    private final String cacheKey;
    private final UriDataSource dataSource;
    private final Listener listener;
    private final com.google.android.exoplayer.extractor.Extractor[] extractors;
    private final List<TrackInfo> tracks = new ArrayList<>();
    /**
     * Set on the loader thread once the extractor has announced all its tracks; volatile so the
     * player's thread sees it.
     */
    private volatile boolean tracksEnded;
    /**
     * Set by the loader callback when the whole stream has been read.
     */
    private volatile boolean loadFinished;
    /**
     * The load failure, kept until d() rethrows it on the player's thread.
     */
    private volatile IOException error;
    private Loader loader;
    private Handler handler;
    private long loadedBytes;

    public LoadingSampleSource(Uri uri, String cacheKey, UriDataSource dataSource, Allocator allocator, int requestedBufferSize, Listener listener, com.google.android.exoplayer.extractor.Extractor... extractors) {
        this.uri = uri;
        this.cacheKey = cacheKey;
        this.dataSource = dataSource;
        this.listener = listener;
        this.extractors = extractors;
    }

    @Override
    public SampleSource.SampleSourceReader a() {
        return this;
    }

    @Override
    public boolean a(long positionUs) {
        if (loader == null) {
            // The handler must exist before the loadable starts, because each chunk read posts
            // progress through it. It uses the calling thread's looper, or the main looper when
            // that thread has none.
            handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
            // Created only once; later calls just report whether the tracks are known, so the
            // caller repeats this call until it returns true.
            loader = new Loader("Loader:LoadingSampleSource");
            loader.a(new StreamLoadable(), new Loader.Callback() {
                // Completion switches the read and buffered-position answers to their finished
                // values.
                public void a(Loader.Loadable loadable) {
                    loadFinished = true;
                }

                public void b(Loader.Loadable loadable) {
                }

                // A failure is only stored here; it surfaces when d() is next called.
                public void a(Loader.Loadable loadable, IOException e) {
                    error = e;
                }
            });
        }
        return tracksEnded;
    }

    @Override
    public int b() {
        // Zero until the extractor announces formats on the loader thread.
        return tracks.size();
    }

    @Override
    public TrackInfo a(int track) {
        return tracks.get(track);
    }

    @Override
    public TrackInfo[] c() {
        return tracks.toArray(new TrackInfo[0]);
    }

    @Override
    public void a(int track, long positionUs) {
    }

    @Override
    public void b(int track) {
    }

    @Override
    public void d() throws IOException {
        if (error != null) {
            throw error;
        }
    }

    @Override
    public boolean b(int track, long positionUs) {
        return loadFinished;
    }

    @Override
    public int a(int track, long positionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder, boolean onlyReadDiscontinuity) {
        // The holders are never filled; only the finished state changes the answer.
        return loadFinished ? -1 : -2;
    }

    @Override
    public void b(long positionUs) {
    }

    @Override
    public long e() {
        return loadFinished ? -3 : -1;
    }

    @Override
    public void f() {
        // Drops the loader, so a later prepare call would start a new load from offset 0.
        if (loader != null) {
            loader.c();
            loader = null;
        }
    }

    private class StreamLoadable implements Loader.Loadable, com.google.android.exoplayer.extractor.ExtractorOutput {
        /**
         * Set by c(); the read loop checks it before each extractor call, so a cancel takes effect
         * after the current read returns.
         */
        private volatile boolean canceled;

        public void c() {
            canceled = true;
        }

        public boolean d() {
            return canceled;
        }

        public void e() throws IOException, InterruptedException {
            try {
                // Opens the stream from offset 0 under the cache key; the returned length bounds
                // the first input.
                long length = dataSource.a(new DataSpec(uri, 0, -1, cacheKey));
                com.google.android.exoplayer.extractor.DefaultExtractorInput input = new com.google.android.exoplayer.extractor.DefaultExtractorInput(dataSource, 0, length);
                com.google.android.exoplayer.extractor.Extractor extractor = null;
                // Tries the extractors in the order given and keeps the first whose check on the
                // input passes; with no match the load fails with a ParserException.
                for (com.google.android.exoplayer.extractor.Extractor candidate : extractors) {
                    if (candidate.a(input)) {
                        extractor = candidate;
                        break;
                    }
                    input.a();
                }
                input.a();
                if (extractor == null) {
                    throw new com.google.android.exoplayer.ParserException("None of the extractors could read the stream.");
                }
                extractor.a(this);
                com.google.android.exoplayer.extractor.PositionHolder position = new com.google.android.exoplayer.extractor.PositionHolder();
                int result = 0;
                // Loops while the extractor returns 0 and the load is not canceled; any result
                // other than 0 or 1 ends the load.
                while (result == 0 && !canceled) {
                    result = extractor.a(input, position);
                    // On 1, the source is opened again at position.a and the input is rebuilt from
                    // there. A known length becomes an end offset: reopening at 1000 with 500
                    // bytes returned gives 1500. A length of -1 stays -1.
                    if (result == 1) {
                        dataSource.a();
                        length = dataSource.a(new DataSpec(uri, position.a, -1, cacheKey));
                        if (length != -1) {
                            length += position.a;
                        }
                        input = new com.google.android.exoplayer.extractor.DefaultExtractorInput(dataSource, position.a, length);
                        result = 0;
                    }
                }
            } finally {
                // The finally block makes this data source call on every exit, including a thrown
                // ParserException or a cancel.
                dataSource.a();
            }
        }

        public com.google.android.exoplayer.extractor.TrackOutput c(final int trackId) {
            return new com.google.android.exoplayer.extractor.TrackOutput() {
                public void a(com.google.android.exoplayer.MediaFormat format) {
                    // Each announced format adds a track; the list grows on the loader thread, so
                    // b() counts only the formats seen so far.
                    tracks.add(new TrackInfo(format.a, format.b));
                }

                public int a(com.google.android.exoplayer.extractor.ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
                    // Reads up to length bytes into a scratch buffer that is then dropped; only
                    // the count is kept, and each read that got bytes posts one progress event.
                    byte[] buffer = new byte[length];
                    int n = input.a(buffer, 0, length);
                    if (n > 0) {
                        loadedBytes += n;
                        handler.post(() -> {
                            if (listener != null) listener.onLoadProgress();
                        });
                    }
                    return n;
                }

                public void a(com.google.android.exoplayer.util.ParsableByteArray data, int length) {
                    data.c(length);
                }

                public void a(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
                }
            };
        }

        public void g() {
            // Marks the tracks as complete, which makes prepare return true.
            tracksEnded = true;
        }

        public void a(com.google.android.exoplayer.extractor.SeekMap seekMap) {
        }

        public void a(com.google.android.exoplayer.drm.DrmInitData drmInitData) {
        }
    }
}
