/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.DefaultUriDataSource: reads file, asset and content uris itself and hands other uris to the given (HTTP) source. */
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DefaultUriDataSource implements UriDataSource {
    private final Context context;
    private final TransferListener listener;
    private final UriDataSource httpSource;
    private UriDataSource current;
    private InputStream local;
    private Uri localUri;
    private long remaining;

    public DefaultUriDataSource(Context context, TransferListener listener, UriDataSource httpSource) {
        this.context = context;
        this.listener = listener;
        this.httpSource = httpSource;
    }

    @Override
    public long a(DataSpec spec) throws IOException {
        String scheme = spec.a.getScheme();
        if (scheme == null || "file".equals(scheme) || "asset".equals(scheme) || "content".equals(scheme)) {
            localUri = spec.a;
            String path = spec.a.getPath();
            if ("asset".equals(scheme) || (path != null && path.startsWith("/android_asset/"))) {
                String name = path.startsWith("/android_asset/") ? path.substring(15) : path.substring(1);
                local = context.getAssets().open(name);
            } else if ("content".equals(scheme)) {
                local = context.getContentResolver().openInputStream(spec.a);
            } else {
                local = new java.io.FileInputStream(path);
            }
            if (local == null) throw new FileNotFoundException(spec.a.toString());
            long skipped = local.skip(spec.d);
            if (skipped < spec.d) throw new java.io.EOFException();
            remaining = spec.e;
            if (listener != null) listener.b();
            // Returns the requested length, so -1 when unset, where the library's file, asset and
            // content sources work out the remaining byte count.
            return spec.e;
        }
        current = httpSource;
        return current.a(spec);
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws IOException {
        if (current != null) return current.a(buffer, offset, readLength);
        if (remaining == 0) return -1;
        int n = local.read(buffer, offset, remaining == -1 ? readLength : (int) Math.min(readLength, remaining));
        if (n > 0) {
            if (remaining != -1) remaining -= n;
            if (listener != null) listener.a(n);
        }
        return n;
    }

    @Override
    public void a() throws IOException {
        if (current != null) {
            try {
                current.a();
            } finally {
                current = null;
            }
        } else if (local != null) {
            try {
                local.close();
            } finally {
                local = null;
                if (listener != null) listener.c();
            }
        }
    }

    @Override
    public String b() {
        return current != null ? current.b() : (localUri == null ? null : localUri.toString());
    }
}
