/* Stand-in (ExoPlayer 1, not served by any registry) for ExoPlayer: a plain player engine stand-in. It prepares its renderer sources, then plays on the clock: the position advances while playing, up to the longest track duration (states 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended). It decodes and renders nothing. */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public interface ExoPlayer {
    interface Listener {
        void a(boolean playWhenReady, int playbackState);

        void a();

        void a(ExoPlaybackException error);
    }

    final class Factory {
        private Factory() {
        }

        /**
         * All three arguments are ignored in this stub, while ExoPlayer uses them for the renderer
         * count and the buffering needed before playback starts and after a rebuffer.
         */
        public static ExoPlayer a(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new Impl();
        }
    }

    void a(Listener listener);

    void a(TrackRenderer[] renderers);

    void a(TrackRenderer renderer, int messageType, Object message);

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

    final class Impl implements ExoPlayer {
        /**
         * Playback ticks run on the caller's looper, or the main looper, in this stub; ExoPlayer
         * runs playback on its own internal thread.
         */
        private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
        private TrackRenderer[] renderers = new TrackRenderer[0];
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
                for (TrackRenderer renderer : renderers) {
                    if (renderer == null) continue;
                    if (!renderer.source.a(positionMs * 1000)) {
                        renderer.source.d();
                        prepared = false;
                        continue;
                    }
                    for (int i = 0; i < renderer.source.b(); i++) {
                        TrackInfo track = renderer.source.a(i);
                        if (track != null && track.b > 0) duration = Math.max(duration, track.b / 1000);
                    }
                }
            } catch (IOException e) {
                state = 1;
                for (Listener l : listeners) l.a(new ExoPlaybackException(e));
                return;
            }
            if (prepared) {
                durationMs = duration;
                setState(4);
            }
        }

        private void setState(int newState) {
            state = newState;
            for (Listener l : listeners) l.a(playWhenReady, state);
        }

        @Override
        public void a(Listener listener) {
            listeners.add(listener);
        }

        @Override
        public void a(TrackRenderer[] renderers) {
            this.renderers = renderers;
            setState(2);
            handler.post(tick);
        }

        @Override
        public void a(TrackRenderer renderer, int messageType, Object message) {
            // The message is handled at once on the calling thread in this stub; ExoPlayer
            // delivers messages to the renderer on its playback thread.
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
            for (Listener l : listeners) l.a(playWhenReady, state);
            for (Listener l : listeners) l.a();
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
            for (TrackRenderer renderer : renderers) if (renderer != null) renderer.source.b(positionMs * 1000);
            if (state == 5) state = 4;
            setState(state);
            if (playWhenReady) handler.post(tick);
        }

        /**
         * Empty in this stub, so no renderer is ever enabled or disabled, unlike ExoPlayer, which
         * acts on the renderer at that index.
         */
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
            for (TrackRenderer renderer : renderers) if (renderer != null) renderer.source.f();
            renderers = new TrackRenderer[0];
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
