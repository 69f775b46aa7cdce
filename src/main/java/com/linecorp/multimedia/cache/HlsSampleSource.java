/*
 * Defers building the real HLS reader until a playlist has been fetched, then forwards reader
 * calls to it. The first call to a(long) with no delegate creates a LoadCallback and hands it to
 * the fetcher built in the constructor. A delivered playlist goes through createSampleSource, and
 * the reader obtained from the result becomes delegate. A fetch or build failure is stored in
 * pendingError, and d() rethrows it. a() and f() count references; the last f() cancels the
 * callback, releases the delegate and drops the context.
 */
package com.linecorp.multimedia.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.linecorp.errorlog.DebugConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Sample source that loads the playlist first and then delegates
 * to a chunk sample source built from it.
 */
public final class HlsSampleSource implements com.google.android.exoplayer.SampleSource, com.google.android.exoplayer.SampleSource.SampleSourceReader {

    /**
     * Selects the variants of a loaded playlist that will be played.
     */
    public interface FormatSelector {

        /**
         * @param context - context.
         * @param manifest - includes variant info.
         * @return indices of the selected variants
         * @throws Exception - when no selection can be made
         */
        int[] selectFormats(Context context, com.google.android.exoplayer.hls.HlsMasterPlaylist manifest) throws Exception;

    }

    /**
     * Receives the fetch outcome for the enclosing source; once canceled, both result methods do
     * nothing, so a result arriving after release cannot set delegate or pendingError.
     */
    private class LoadCallback implements com.google.android.exoplayer.util.ManifestFetcher.ManifestCallback<com.google.android.exoplayer.hls.HlsPlaylist> {
        private boolean canceled;

        /**
         * Called from f() when the last reference is released; it also clears the outer fetcher
         * reference.
         */
        public void cancel() {
            canceled = true;
            loader = null;
        }

        @Override
        public void a(IOException e) {
            if (canceled) {
                return;
            }
            pendingError = e;
        }

        @Override
        public void a(com.google.android.exoplayer.hls.HlsPlaylist manifest) {
            if (canceled) {
                return;
            }
            try {
                // The reader obtained through a() on the newly built source becomes delegate, so
                // a(long) forwards from its next call on.
                delegate = createSampleSource(manifest).a();
            } catch (Exception e) {
                // Any failure is held until d() rethrows it, including an exception from the
                // selector or the IllegalStateException for an empty selection.
                pendingError = e;
            }
        }

    }

    /**
     * Attached only when DebugConfig.enabled is set; each callback writes verbose lines under the
     * "MMPlayer" tag and does nothing else, apart from the stack trace printed for load errors.
     */
    class EventLogger implements com.google.android.exoplayer.hls.HlsSampleSource.EventListener {

        @Override
        public void a(int sourceId, long length, int type, int trigger, com.google.android.exoplayer.chunk.Format format, int start, int end) {
            Log.v("MMPlayer", "[MMHlsSampleSource] onLoadStarted sourceId: " + sourceId + " len: " + length + " type: " + type + " trigger: " + trigger + " start: " + start + " end: " + end);
            Log.v("MMPlayer", "[MMHlsSampleSource] onLoadStarted format: " + formatToString(format));
        }

        @Override
        public void a(int sourceId, long bytesLoaded, int type, int trigger, com.google.android.exoplayer.chunk.Format format, int start, int end, long elapsedRealtimeMs, long loadDurationMs) {
            Log.v("MMPlayer", "[MMHlsSampleSource] onLoadCompleted sourceId: " + sourceId + " byteLoaded: " + bytesLoaded + " type: " + type + " trigger: " + trigger + " start: " + start + " end: " + end);
            Log.v("MMPlayer", "[MMHlsSampleSource] onLoadCompleted format: " + formatToString(format));
        }

        @Override
        public void a(int sourceId, long bytesLoaded) {
            Log.v("MMPlayer", "[MMHlsSampleSource] onLoadCanceled sourceId: " + sourceId + " byteLoaded: " + bytesLoaded);
        }

        @Override
        public void a(int sourceId, IOException exception) {
            Log.v("MMPlayer", "[MMHlsSampleSource] onLoadError sourceId: " + sourceId + " exception: " + exception);
            exception.printStackTrace();
        }

        @Override
        public void a(int sourceId, com.google.android.exoplayer.chunk.Format format, int trigger, int mediaTimeMs) {
            Log.v("MMPlayer", "[MMHlsSampleSource] onDownstreamFormatChanged sourceId: " + sourceId + "trigger: " + trigger + " time: " + mediaTimeMs);
        }

    }

    /**
     * Not final because f() clears it when the last reference is released; it is passed to the
     * FormatSelector.
     */
    private Context context;

    private final com.google.android.exoplayer.LoadControl loadControl;

    private final Uri uri;
    private final com.google.android.exoplayer.upstream.UriDataSource dataSource;
    private final Looper looper;

    /**
     * The product bufferSegments * bufferSegmentSize is the buffer size given to the library
     * source; for example 10 and 65536 give 655360.
     */
    private final int bufferSegments;
    private final int bufferSegmentSize;
    /**
     * Despite its name this is a BandwidthMeter, and it is passed to HlsChunkSource.
     */
    private final com.google.android.exoplayer.upstream.BandwidthMeter dataSourceFactory;
    private final FormatSelector formatSelector;

    /**
     * Raised by each a() and lowered by each f(); teardown runs only when it returns to zero.
     */
    private int referenceCount;
    /**
     * Never cleared in this class, so once set, every later d() throws.
     */
    private Exception pendingError;

    private com.google.android.exoplayer.util.ManifestFetcher<com.google.android.exoplayer.hls.HlsPlaylist> loader;
    private LoadCallback loadCallback;

    private com.google.android.exoplayer.SampleSource.SampleSourceReader delegate;

    public HlsSampleSource(Context context, Uri uri, com.google.android.exoplayer.upstream.UriDataSource dataSrc,
                           Looper looper, int bufferSegments,
                           int bufferSegmentSize, com.google.android.exoplayer.LoadControl loadControlSrc,
                           com.google.android.exoplayer.upstream.BandwidthMeter dataSourceFactory,
                           FormatSelector formatSelector) {
        this.context = context;
        this.uri = uri;
        this.dataSource = dataSrc;
        this.looper = looper;
        this.bufferSegments = bufferSegments;
        this.bufferSegmentSize = bufferSegmentSize;
        this.loadControl = loadControlSrc;
        this.dataSourceFactory = dataSourceFactory;
        this.formatSelector = formatSelector;

        // The fetcher is built eagerly from the URI string with the same data source and a new
        // HlsPlaylistParser; a(long) is the only place it is handed the callback.
        loader = new com.google.android.exoplayer.util.ManifestFetcher<com.google.android.exoplayer.hls.HlsPlaylist>(uri.toString(), dataSrc, new com.google.android.exoplayer.hls.HlsPlaylistParser());
    }

    @Override
    public com.google.android.exoplayer.SampleSource.SampleSourceReader a() {
        referenceCount++;
        return this;
    }

    @Override
    public boolean a(long positionUs) {
        // Once the playlist has produced a delegate, the call and its result are passed straight
        // through.
        if (delegate != null) {
            return delegate.a(positionUs);
        }

        // The callback is created only once, so repeated calls while the fetch is pending register
        // nothing new and keep returning false.
        if (loadCallback == null) {
            loadCallback = new LoadCallback();
            loader.a(looper, loadCallback);
        }
        return false;
    }

    @Override
    public int b() {
        // This and the other plain forwarders check nothing, so delegate must already be set when
        // they are called.
        return delegate.b();
    }

    @Override
    public com.google.android.exoplayer.TrackInfo a(int track) {
        return delegate.a(track);
    }

    @Override
    public com.google.android.exoplayer.TrackInfo[] c() {
        return delegate.c();
    }

    @Override
    public void a(int track, long positionUs) {
        delegate.a(track, positionUs);
    }

    @Override
    public void b(int track) {
        delegate.b(track);
    }

    @Override
    public void d() throws IOException {
        // The stored error is checked before the delegate, so a failed fetch or build surfaces
        // even though no delegate exists; it is wrapped because this method declares only
        // IOException.
        if (pendingError != null) {
            throw new IOException(pendingError);
        }
        if (delegate != null) {
            delegate.d();
        }
    }

    @Override
    public boolean b(int track, long positionUs) {
        return delegate.b(track, positionUs);
    }

    @Override
    public int a(int track, long positionUs, com.google.android.exoplayer.MediaFormatHolder formatHolder, com.google.android.exoplayer.SampleHolder buffer, boolean onlyReadDiscontinuity) {
        return delegate.a(track, positionUs, formatHolder, buffer, onlyReadDiscontinuity);
    }

    @Override
    public void b(long positionUs) {
        delegate.b(positionUs);
    }

    @Override
    public long e() {
        return delegate.e();
    }

    @Override
    public void f() {
        com.google.android.exoplayer.util.Assertions.b(referenceCount > 0);
        referenceCount--;
        // At zero references the pending callback is canceled first, so a playlist arriving later
        // cannot create a delegate that is never released.
        if (referenceCount == 0) {
            if (loadCallback != null) {
                loadCallback.cancel();
                loadCallback = null;
            }
            if (delegate != null) {
                delegate.f();
                delegate = null;
            }
            context = null;
        }
    }

    /**
     * For a master playlist the selector picks variant indices and an empty pick is rejected; for
     * any other playlist formats stays null. The chunk source and the library sample source are
     * then built from the manifest, the buffer size and, in debug only, the logger.
     */
    private com.google.android.exoplayer.hls.HlsSampleSource createSampleSource(com.google.android.exoplayer.hls.HlsPlaylist manifest) throws Exception {
        int[] formats = null;
        if (manifest instanceof com.google.android.exoplayer.hls.HlsMasterPlaylist) {
            if (DebugConfig.enabled) {
                // Debug only: logs every variant's format with its index before selection.
                List<com.google.android.exoplayer.hls.Variant> vs = ((com.google.android.exoplayer.hls.HlsMasterPlaylist) manifest).a;
                int vCount = vs.size();
                for (int i=0; i<vCount; ++i) {
                    com.google.android.exoplayer.hls.Variant v = vs.get(i);
                    Log.v("MMPlayer", "[MMHlsSampleSource] format " + i + ": " + formatToString(v.b));
                }
            }

            formats = formatSelector.selectFormats(context, (com.google.android.exoplayer.hls.HlsMasterPlaylist)manifest);
            Log.v("MMPlayer","[MMHlsSampleSource] selected format indices : " + Arrays.toString(formats));
            if (formats.length == 0) {
                throw new IllegalStateException("No variants selected.");
            }
        }

        Handler eventHandler = null;
        com.google.android.exoplayer.hls.HlsSampleSource.EventListener eventListener = null;
        if (DebugConfig.enabled) {
            // The no-argument Handler binds to the looper of the thread running this method, which
            // is the thread delivering the playlist, so logger events arrive there.
            eventHandler = new Handler();
            eventListener = new EventLogger();
        }

        com.google.android.exoplayer.hls.HlsChunkSource chunkSource =
                new com.google.android.exoplayer.hls.HlsChunkSource(dataSource, uri.toString(), manifest, dataSourceFactory, formats, 1, null);
        return new com.google.android.exoplayer.hls.HlsSampleSource(chunkSource, loadControl, bufferSegments * bufferSegmentSize, eventHandler,
                eventListener, 0);
    }

    /**
     * Returns "null" for a null format; otherwise it joins the format's fields under the labels
     * codec, w, h, bitRate, frameRate, audioRate and audioChannel.
     */
    private String formatToString(com.google.android.exoplayer.chunk.Format format) {
        if (format == null) {
            return "null";
        }
        else {
            return format.b +
                    " codec: " + format.i +
                    " w: " + format.d +
                    " h: " + format.e +
                    " bitRate: " + format.c +
                    " frameRate: " + format.f +
                    " audioRate: " + format.h +
                    " audioChannel: " + format.g;
        }
    }

}
