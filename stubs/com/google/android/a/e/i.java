/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsSampleSource, plain: one track of the playlist duration; it loads and reads no segments, under the renamed name the media code uses. */
package com.google.android.a.e;

import android.os.Handler;

import com.google.android.a.p;
import com.google.android.a.r;
import com.google.android.a.s;
import com.google.android.a.u;

public class i implements s, s.a_2 {
    public interface a_2 {
        void a(int sourceId, long length, int type, int trigger, com.google.android.a.b.d_2 format, int start, int end);

        void a(int sourceId, long bytesLoaded, int type, int trigger, com.google.android.a.b.d_2 format, int start, int end, long elapsedRealtimeMs, long loadDurationMs);

        void a(int sourceId, long bytesLoaded);

        void a(int sourceId, java.io.IOException e);

        void a(int sourceId, com.google.android.a.b.d_2 format, int trigger, int mediaTimeMs);
    }

    private final u track;

    public i(b_2 chunkSource, com.google.android.a.i loadControl, int bufferSizeContribution, Handler eventHandler, a_2 eventListener, int eventSourceId) {
        long durationUs = chunkSource.playlist instanceof f_2 ? ((f_2) chunkSource.playlist).c : -1;
        track = new u("application/x-mpegURL", durationUs);
    }

    public s.a_2 a() {
        return this;
    }

    public boolean a(long positionUs) {
        return true;
    }

    public int b() {
        return 1;
    }

    public u a(int index) {
        return track;
    }

    public u[] c() {
        return new u[]{track};
    }

    public void a(int index, long positionUs) {
    }

    public void b(int index) {
    }

    public void d() {
    }

    public boolean b(int index, long positionUs) {
        return false;
    }

    public int a(int index, long positionUs, p formatHolder, r sampleHolder, boolean onlyReadDiscontinuity) {
        return -2;
    }

    public void b(long positionUs) {
    }

    public long e() {
        return -1;
    }

    public void f() {
    }
}
