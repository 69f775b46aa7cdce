/* Stand-in (ExoPlayer 1, not served by any registry) for util.ManifestFetcher: loads a manifest from a uri with a parser, once, on a Loader. */
package com.google.android.exoplayer.util;

import android.os.Looper;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.Loader;
import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ManifestFetcher<T> {
    public interface ManifestParser<T> {
        T a(String connectionUrl, InputStream inputStream) throws IOException;
    }

    public interface ManifestCallback<T> {
        void a(T manifest);

        void a(IOException e);
    }

    private final String uri;
    private final UriDataSource dataSource;
    private final ManifestParser<T> parser;

    public ManifestFetcher(String uri, UriDataSource dataSource, ManifestParser<T> parser) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    /**
     * The looper argument is ignored: callbacks arrive on the calling thread's looper, or the main
     * one, where the library uses the given looper.
     */
    public void a(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Loader loader = new Loader("manifestLoader:single");
        final Object[] result = new Object[1];
        loader.a(new Loader.Loadable() {
            private volatile boolean canceled;

            public void c() {
                canceled = true;
            }

            public boolean d() {
                return canceled;
            }

            public void e() throws IOException {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    dataSource.a(new DataSpec(android.net.Uri.parse(uri), 0, -1, null));
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = dataSource.a(buffer, 0, buffer.length)) != -1) out.write(buffer, 0, n);
                } finally {
                    dataSource.a();
                }
                // Parses with the requested uri, where the library passes the source's reported
                // uri.
                result[0] = parser.a(uri, new ByteArrayInputStream(out.toByteArray()));
            }
        }, new Loader.Callback() {
            @SuppressWarnings("unchecked")
            public void a(Loader.Loadable loadable) {
                loader.c();
                callback.a((T) result[0]);
            }

            public void b(Loader.Loadable loadable) {
                loader.c();
            }

            public void a(Loader.Loadable loadable, IOException e) {
                loader.c();
                callback.a(e);
            }
        });
    }
}
