/* Stand-in (ExoPlayer 1, not served by any registry) for util.ManifestFetcher: loads a manifest from a uri with a parser, once, on a Loader, under the renamed name the media code uses. */
package com.google.android.a.h;

import android.os.Looper;

import com.google.android.a.g.h_2;
import com.google.android.a.g.n;
import com.google.android.a.g.q;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class f_2<T> {
    public interface a_2<T> {
        T a(String connectionUrl, InputStream inputStream) throws IOException;
    }

    public interface b_2<T> {
        void a(T manifest);

        void a(IOException e);
    }

    private final String uri;
    private final q dataSource;
    private final a_2<T> parser;

    public f_2(String uri, q dataSource, a_2<T> parser) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    public void a(Looper callbackLooper, final b_2<T> callback) {
        final n loader = new n("manifestLoader:single");
        final Object[] result = new Object[1];
        loader.a(new n.c_2() {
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
                    dataSource.a(new h_2(android.net.Uri.parse(uri), 0, -1, null));
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = dataSource.a(buffer, 0, buffer.length)) != -1) out.write(buffer, 0, n);
                } finally {
                    dataSource.a();
                }
                result[0] = parser.a(uri, new ByteArrayInputStream(out.toByteArray()));
            }
        }, new n.a_2() {
            @SuppressWarnings("unchecked")
            public void a(n.c_2 loadable) {
                loader.c();
                callback.a((T) result[0]);
            }

            public void b(n.c_2 loadable) {
                loader.c();
            }

            public void a(n.c_2 loadable, IOException e) {
                loader.c();
                callback.a(e);
            }
        });
    }
}
