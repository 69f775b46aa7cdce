/* Stand-in (ExoPlayer 1, not served by any registry) for ExoPlayer: a plain player engine stand-in. It prepares its renderer sources, then plays on the clock: the position advances while playing, up to the longest track duration (states 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended). It decodes and renders nothing, under the renamed name the media code uses. */
package com.google.android.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public interface f_2 {
    interface c_2 {
        void a(boolean playWhenReady, int playbackState);

        void a();

        void a(e_2 error);
    }

    final class b_2 {
        private b_2() {
        }

        public static f_2 a(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new Impl();
        }
    }

    void a(c_2 listener);

    void a(v[] renderers);

    void a(v renderer, int messageType, Object message);

    int a();

    void a(boolean playWhenReady);

    boolean b();

    void a(long positionMs);

    void a(int rendererIndex, boolean enabled);

    void c();

    void d();

    long e();

    long f();

    long g();

    final class Impl implements f_2 {
        private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        private final CopyOnWriteArrayList<c_2> listeners = new CopyOnWriteArrayList<>();
        private v[] renderers = new v[0];
        private int state = 1;
        private boolean playWhenReady;
        private long durationMs = -1;
        private long positionMs;
        private long playStartRealtime;
        private boolean released;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (released) return;
                if (state == 2) {
                    prepareStep();
                } else if (state == 4 && playWhenReady && durationMs >= 0 && f() >= durationMs) {
                    positionMs = durationMs;
                    setState(5);
                    return;
                }
                if (state == 2 || (state == 4 && playWhenReady)) handler.postDelayed(this, 10);
            }
        };

        private void prepareStep() {
            boolean prepared = true;
            long duration = -1;
            try {
                for (v renderer : renderers) {
                    if (renderer == null) continue;
                    if (!renderer.source.a(positionMs * 1000)) {
                        renderer.source.d();
                        prepared = false;
                        continue;
                    }
                    for (int i = 0; i < renderer.source.b(); i++) {
                        u track = renderer.source.a(i);
                        if (track != null && track.b > 0) duration = Math.max(duration, track.b / 1000);
                    }
                }
            } catch (IOException e) {
                state = 1;
                for (c_2 l : listeners) l.a(new e_2(e));
                return;
            }
            if (prepared) {
                durationMs = duration;
                setState(4);
            }
        }

        private void setState(int newState) {
            state = newState;
            for (c_2 l : listeners) l.a(playWhenReady, state);
        }

        @Override
        public void a(c_2 listener) {
            listeners.add(listener);
        }

        @Override
        public void a(v[] renderers) {
            this.renderers = renderers;
            setState(2);
            handler.post(tick);
        }

        @Override
        public void a(v renderer, int messageType, Object message) {
            if (renderer != null) renderer.handleMessage(messageType, message);
        }

        @Override
        public int a() {
            return state;
        }

        @Override
        public void a(boolean play) {
            if (play == playWhenReady) return;
            positionMs = f();
            playWhenReady = play;
            playStartRealtime = SystemClock.elapsedRealtime();
            for (c_2 l : listeners) l.a(playWhenReady, state);
            for (c_2 l : listeners) l.a();
            if (play) handler.post(tick);
        }

        @Override
        public boolean b() {
            return playWhenReady;
        }

        @Override
        public void a(long position) {
            positionMs = durationMs >= 0 ? Math.min(position, durationMs) : position;
            playStartRealtime = SystemClock.elapsedRealtime();
            for (v renderer : renderers) if (renderer != null) renderer.source.b(positionMs * 1000);
            if (state == 5) state = 4;
            setState(state);
            if (playWhenReady) handler.post(tick);
        }

        @Override
        public void a(int rendererIndex, boolean enabled) {
        }

        @Override
        public void c() {
            positionMs = f();
            playWhenReady = false;
            setState(1);
        }

        @Override
        public void d() {
            released = true;
            handler.removeCallbacks(tick);
            for (v renderer : renderers) if (renderer != null) renderer.source.f();
            renderers = new v[0];
            state = 1;
        }

        @Override
        public long e() {
            return durationMs;
        }

        @Override
        public long f() {
            if (state == 4 && playWhenReady) {
                long p = positionMs + SystemClock.elapsedRealtime() - playStartRealtime;
                return durationMs >= 0 ? Math.min(p, durationMs) : p;
            }
            return positionMs;
        }

        @Override
        public long g() {
            return durationMs >= 0 ? durationMs : f();
        }
    }
}
