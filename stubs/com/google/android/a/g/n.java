/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.Loader: runs one Loadable at a time on its own thread and tells its Callback on the calling looper, under the renamed name the media code uses. */
package com.google.android.a.g;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class n {
    public interface c_2 {
        void c();

        boolean d();

        void e() throws IOException, InterruptedException;
    }

    public interface a_2 {
        void a(c_2 loadable);

        void b(c_2 loadable);

        void a(c_2 loadable, IOException e);
    }

    public static final class d_2 extends IOException {
        public d_2(Exception cause) {
            super("Unexpected " + cause.getClass().getSimpleName(), cause);
        }
    }

    private final ExecutorService thread;
    private volatile boolean loading;

    public n(final String name) {
        thread = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
    }

    public boolean a() {
        return loading;
    }

    public void a(final c_2 loadable, final a_2 callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        loading = true;
        thread.submit(() -> {
            IOException error = null;
            try {
                if (!loadable.d()) loadable.e();
            } catch (IOException e) {
                error = e;
            } catch (InterruptedException e) {
                loadable.c();
            } catch (Exception e) {
                error = new d_2(e);
            }
            final IOException result = error;
            handler.post(() -> {
                loading = false;
                if (loadable.d()) callback.b(loadable);
                else if (result != null) callback.a(loadable, result);
                else callback.a(loadable);
            });
        });
    }

    public void c() {
        thread.shutdownNow();
    }
}
