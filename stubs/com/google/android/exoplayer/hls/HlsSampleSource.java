/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsSampleSource, plain: one track of the playlist duration; it loads and reads no segments. */
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.SampleHolder;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackInfo;

/**
 * One track typed as an HLS playlist, lasting the media playlist's field c or -1; unlike the
 * library source, it loads no segments, fires no events, and its read always returns -2 without
 * filling the holders.
 */
public class HlsSampleSource implements SampleSource, SampleSource.SampleSourceReader {
    public interface EventListener {
        void a(int sourceId, long length, int type, int trigger, com.google.android.exoplayer.chunk.Format format, int start, int end);

        void a(int sourceId, long bytesLoaded, int type, int trigger, com.google.android.exoplayer.chunk.Format format, int start, int end, long elapsedRealtimeMs, long loadDurationMs);

        void a(int sourceId, long bytesLoaded);

        void a(int sourceId, java.io.IOException e);

        void a(int sourceId, com.google.android.exoplayer.chunk.Format format, int trigger, int mediaTimeMs);
    }

    private final TrackInfo track;

    public HlsSampleSource(HlsChunkSource chunkSource, com.google.android.exoplayer.LoadControl loadControl, int bufferSizeContribution, Handler eventHandler, EventListener eventListener, int eventSourceId) {
        long durationUs = chunkSource.playlist instanceof HlsMediaPlaylist ? ((HlsMediaPlaylist) chunkSource.playlist).c : -1;
        track = new TrackInfo("application/x-mpegURL", durationUs);
    }

    public SampleSource.SampleSourceReader a() {
        return this;
    }

    public boolean a(long positionUs) {
        return true;
    }

    public int b() {
        return 1;
    }

    public TrackInfo a(int index) {
        return track;
    }

    public TrackInfo[] c() {
        return new TrackInfo[]{track};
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

    public int a(int index, long positionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder, boolean onlyReadDiscontinuity) {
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
