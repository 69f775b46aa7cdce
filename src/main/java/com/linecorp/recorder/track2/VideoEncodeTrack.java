/*
 * Encodes video whose input is a Surface created from the encoder, so callers draw frames instead
 * of filling buffers. The BufferListener setter is refused; a SurfaceListener is told, on its
 * handler, when the surface is created at configure and released at stop. Callers announce each
 * frame's time with notifySurfaceWillBeFilled(), and onOutputBufferReady puts those queued times
 * on encoded buffers in order, reusing the last time when the queue is empty. createCodec() tries
 * the profile format and falls back to a base format. Encoded output reaches the RenderListener
 * through the base drain loop, and signalEndOfStream() ends the input.
 */
package com.linecorp.recorder.track2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.opengl.f.Stopwatch;
import com.linecorp.recorder.track.MediaTrackFormat;

import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoEncodeTrack extends MediaCodecTrack {

    private final MediaTrackFormat format;
    private Surface surface;
    /**
     * The same codec as the base field, held from configure until onCodecStop.
     */
    private MediaCodec configuredCodec;
    private SurfaceListener surfaceListener;
    private Handler handler;
    /**
     * The Stopwatch passed to start(); getRenderTimestamp() reads it, so that method needs a prior
     * start.
     */
    private Stopwatch surfaceRenderer;
    private long lastPts;
    /**
     * Announced frame times in first-in, first-out order; each data output buffer consumes one. A
     * concurrent queue is used, so announcing and draining may happen on different threads.
     */
    private final Queue<Long> pendingPts = new ConcurrentLinkedQueue<>();

    public VideoEncodeTrack(MediaTrackFormat format) {
        this.format = format;
    }

    public long getRenderTimestamp() {
        return surfaceRenderer.getElapsedMicros();
    }

    public int getPendingCount() {
        return pendingPts.size();
    }

    /**
     * Call once per frame; times are matched to encoded buffers in order. For example, announcing
     * 0, 33333 and 66666 gives the next three encoded frames those times.
     */
    public void notifySurfaceWillBeFilled(long presentationTimeUs) {
        DebugConfig.log("VideoEncodeTrack", this + ", notifySurfaceWillBeFilled presentationTimeUs : " + presentationTimeUs);
        pendingPts.add(presentationTimeUs);
        this.requestDrain();
    }

    /**
     * Hands the current surface to the new listener: the old listener is told the surface is
     * released, and the new one that it is available. A null looper falls back to the caller's
     * looper.
     */
    public synchronized void setBufferListener(SurfaceListener listener, Looper looper) {
        if (this.surface != null) {
            notifySurfaceReleased(this.surface);
        }

        this.surfaceListener = listener;
        this.handler = this.surfaceListener == null ? null : new Handler(looper != null ? looper : Looper.myLooper());

        if (this.surface != null) {
            this.notifySurfaceCreated(this.surface);
        }
    }

    public int getFrameRate() {
        return this.format.getFrameRate();
    }

    public int getWidth() {
        return format.getWidth();
    }

    public int getHeight() {
        return this.format.getHeight();
    }

    public int getRotation() {
        return format.getRotation();
    }

    public synchronized void signalEndOfStream() {
        // Does nothing outside the span from configure to stop; if the codec rejects the call, the
        // error is only logged.
        if (configuredCodec == null) {
            return;
        }
        try {
            configuredCodec.signalEndOfInputStream();
        } catch (IllegalStateException e) {
            if (DebugConfig.enabled) {
                Log.v("VideoEncodeTrack", "VideoEncodeTrack could not signalEndOfInputStream().");
                e.printStackTrace();
            }
        }
        // Asks for a drain pass so the remaining output and the end-of-stream buffer come out
        // promptly.
        this.requestDrain();
    }

    @Override
    public void setBufferListener(BufferListener feedListener, Looper looper) {
        throw new UnsupportedOperationException("VideoEncodeTrack is not support setOnInputBufferListener(). Call setOnRecordSurfaceListener() instead.");
    }

    /**
     * Any failure with the profile format is logged and the base format is tried; a failure there
     * propagates.
     */
    @Override
    public MediaCodec createCodec() throws Exception {
        try {
            return this.createEncoderWithProfile(false);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.v("VideoEncodeTrack", "createAndConfigureCodec(with codec profile) is failed.");
                e.printStackTrace();
            }
        }
        return this.createEncoderWithProfile(true);
    }

    @Override
    protected synchronized void onCodecConfigured(MediaCodec codec, Stopwatch renderer) {
        // configuredCodec keeps the codec for signalEndOfStream. It is set before start so the input
        // surface can be created here.
        this.configuredCodec = codec;
        this.lastPts = 0;
        this.surfaceRenderer = renderer;

        // MediaCodec requires createInputSurface between configure and start, which is why this
        // hook does it.
        this.surface = this.configuredCodec.createInputSurface();
        // The notice is posted to the listener's handler, so the listener sees the surface after
        // this call returns.
        this.notifySurfaceCreated(this.surface);
    }

    @Override
    protected void onCodecStart(MediaCodec codec) {
        if (DebugConfig.enabled) {
            Log.d("VideoEncodeTrack", "MediaCodecEncodeTrack start: ");
        }
    }

    @Override
    protected synchronized void onCodecStop(MediaCodec codec) {
        // The listener is told the surface is going away before end of stream is signalled.
        if (this.surface != null) {
            this.notifySurfaceReleased(this.surface);
        }

        // Must run before configuredCodec is cleared, since signalEndOfStream does nothing once it is null.
        this.signalEndOfStream();
        this.surface = null;
        this.configuredCodec = null;
    }

    @Override
    protected void onCodecRelease(MediaCodec codec) {
        // Drops times announced for frames that were never encoded, so the next run starts with an
        // empty queue.
        pendingPts.clear();
    }

    @Override
    protected void onInputBufferFilled(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
    }

    @Override
    protected MediaTrackFormat createOutputFormat(MediaCodec codec) {
        return MediaTrackFormat.fromFormatWithDefaults(codec.getOutputFormat(), this.format);
    }


    @Override
    protected boolean onOutputBufferReady(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // Only non-empty data buffers consume a queued time; others reuse lastPts. For example,
        // with 100 and 200 queued, three frames get 100, 200 and then 200 again.
        if (bufferInfo.size > 0 && bufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
            Long presentationTimeUs = pendingPts.poll();
            if (null != presentationTimeUs) {
                bufferInfo.presentationTimeUs = presentationTimeUs;
                lastPts = presentationTimeUs;
            } else {
                bufferInfo.presentationTimeUs = lastPts;
            }

        } else {
            bufferInfo.presentationTimeUs = lastPts;
        }

        // do not render to surface
        return false;
    }

    private void notifySurfaceCreated(final Surface surface) {
        if (this.surfaceListener != null && this.handler != null) {
            // The listener is captured now, so a later listener change does not redirect this
            // event.
            final SurfaceListener listener = this.surfaceListener;
            this.handler.post(new Runnable() {
                public void run() {
                    listener.onSurfaceAvailable(VideoEncodeTrack.this, surface);
                }
            });
        }
    }

    private void notifySurfaceReleased(final Surface surface) {
        if (this.surfaceListener != null && this.handler != null) {
            final SurfaceListener listener = this.surfaceListener;
            this.handler.post(new Runnable() {
                public void run() {
                    listener.onSurfaceReleased(VideoEncodeTrack.this, surface);
                }
            });
        }
    }

    /**
     * The codec type is the same either way; only the format differs. A codec that fails to
     * configure is released before the exception is rethrown.
     */
    private MediaCodec createEncoderWithProfile(boolean useBaseProfile) throws Exception {
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createEncoderByType(this.format.getMimeType());
            MediaFormat mediaFormat = useBaseProfile ? this.format.toBaseFormat() : this.format.toFormatWithProfile();
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return codec;
        } catch (Exception e) {
            if (null != codec) {
                codec.release();
            }
            throw e;
        }
    }

    /**
     * Both callbacks run on the handler built from the looper given to
     * setBufferListener(SurfaceListener, Looper).
     */
    public interface SurfaceListener {
        void onSurfaceAvailable(VideoEncodeTrack encodeTrack, Surface surface);

        void onSurfaceReleased(VideoEncodeTrack encodeTrack, Surface surface);
    }
}
