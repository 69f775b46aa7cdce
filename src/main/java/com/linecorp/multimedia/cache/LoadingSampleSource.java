package com.linecorp.multimedia.cache;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.a.g.b_2;
import com.google.android.a.g.h_2;
import com.google.android.a.g.n;
import com.google.android.a.g.q;
import com.google.android.a.p;
import com.google.android.a.r;
import com.google.android.a.s;
import com.google.android.a.u;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sample source over one stream read by an extractor: prepare opens the data source at the cache
 * key, sniffs the extractor and loads the stream on a Loader thread; the tracks the extractor
 * reports become the source's tracks, and each loaded chunk is reported to the listener as load
 * progress. The stream is only loaded (which fills the file cache), no samples are handed out.
 */
public final class LoadingSampleSource implements s, s.a_2 {

    public interface Listener {
        void onLoadProgress();

        void onTrackUnavailable(int track);
    }

    private final Uri uri;
    private final String cacheKey;
    private final q dataSource;
    private final Listener listener;
    private final com.google.android.a.d.d_2[] extractors;
    private final List<u> tracks = new ArrayList<>();
    private volatile boolean tracksEnded;
    private volatile boolean loadFinished;
    private volatile IOException error;
    private n loader;
    private Handler handler;
    private long loadedBytes;

    public LoadingSampleSource(Uri uri, String cacheKey, q dataSource, b_2 allocator, int requestedBufferSize, Listener listener, com.google.android.a.d.d_2... extractors) {
        this.uri = uri;
        this.cacheKey = cacheKey;
        this.dataSource = dataSource;
        this.listener = listener;
        this.extractors = extractors;
    }

    @Override
    public s.a_2 a() {
        return this;
    }

    @Override
    public boolean a(long positionUs) {
        if (loader == null) {
            handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
            loader = new n("Loader:LoadingSampleSource");
            loader.a(new StreamLoadable(), new n.a_2() {
                public void a(n.c_2 loadable) {
                    loadFinished = true;
                }

                public void b(n.c_2 loadable) {
                }

                public void a(n.c_2 loadable, IOException e) {
                    error = e;
                }
            });
        }
        return tracksEnded;
    }

    @Override
    public int b() {
        return tracks.size();
    }

    @Override
    public u a(int track) {
        return tracks.get(track);
    }

    @Override
    public u[] c() {
        return tracks.toArray(new u[0]);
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
    public int a(int track, long positionUs, p formatHolder, r sampleHolder, boolean onlyReadDiscontinuity) {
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
        if (loader != null) {
            loader.c();
            loader = null;
        }
    }

    private class StreamLoadable implements n.c_2, com.google.android.a.d.f_2 {
        private volatile boolean canceled;

        public void c() {
            canceled = true;
        }

        public boolean d() {
            return canceled;
        }

        public void e() throws IOException, InterruptedException {
            try {
                long length = dataSource.a(new h_2(uri, 0, -1, cacheKey));
                com.google.android.a.d.b_2 input = new com.google.android.a.d.b_2(dataSource, 0, length);
                com.google.android.a.d.d_2 extractor = null;
                for (com.google.android.a.d.d_2 candidate : extractors) {
                    if (candidate.a(input)) {
                        extractor = candidate;
                        break;
                    }
                    input.a();
                }
                input.a();
                if (extractor == null) {
                    throw new com.google.android.a.q("None of the extractors could read the stream.");
                }
                extractor.a(this);
                com.google.android.a.d.g_2 position = new com.google.android.a.d.g_2();
                int result = 0;
                while (result == 0 && !canceled) {
                    result = extractor.a(input, position);
                }
            } finally {
                dataSource.a();
            }
        }

        public com.google.android.a.d.j c(final int trackId) {
            return new com.google.android.a.d.j() {
                public void a(com.google.android.a.o format) {
                    tracks.add(new u(format.a, format.b));
                }

                public int a(com.google.android.a.d.e_2 input, int length, boolean allowEndOfInput) throws IOException, InterruptedException {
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

                public void a(com.google.android.a.h.k data, int length) {
                    data.c(length);
                }

                public void a(long timeUs, int flags, int size, int offset, byte[] encryptionKey) {
                }
            };
        }

        public void g() {
            tracksEnded = true;
        }

        public void a(com.google.android.a.c.a_2 seekMap) {
        }

        public void a(com.google.android.a.d.i drmInitData) {
        }
    }
}
