/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.Loader: runs one Loadable at a time on its own thread and tells its Callback on the calling looper. */
package com.google.android.exoplayer.upstream;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Loader {
    public interface Loadable {
        void c();

        boolean d();

        void e() throws IOException, InterruptedException;
    }

    public interface Callback {
        void a(Loadable loadable);

        void b(Loadable loadable);

        void a(Loadable loadable, IOException e);
    }

    public static final class UnexpectedLoaderException extends IOException {
        public UnexpectedLoaderException(Exception cause) {
            super("Unexpected " + cause.getClass().getSimpleName(), cause);
        }
    }

    private final ExecutorService thread;
    private volatile boolean loading;

    public Loader(final String name) {
        thread = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
    }

    public boolean a() {
        return loading;
    }

    public void a(final Loadable loadable, final Callback callback) {
        // Falls back to the main looper; the library requires the caller to have one.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        // A second call queues behind the running load, where the library throws.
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
                error = new UnexpectedLoaderException(e);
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
