/*
 * Decodes video straight to a Surface instead of handing buffers to a listener. setRenderListener
 * is refused, so output is drained only through tryRenderFrame(), which takes at most one output
 * buffer and renders it to the surface. Input still arrives through the base feed loop from a
 * BufferListener. The presentation times of rendered frames are queued for pollRenderedPts() and
 * peekRenderedPts(). isRunning() reports the codec flag, which onCodecStart sets and onCodecStop
 * clears.
 */
package com.linecorp.recorder.track2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.opengl.f.Stopwatch;
import com.linecorp.recorder.track.MediaTrackFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoDecodeTrack extends MediaCodecTrack {

    private final MediaTrackFormat format;
    /**
     * A concurrent queue, so times can be read from a thread other than the one draining.
     */
    private final Queue<Long> renderedPts = new ConcurrentLinkedQueue<Long>();
    private Surface surface;
    private boolean codecStarted;
    private boolean frameRendered;
    /**
     * Separate from the base outputEos; it is set in onOutputBufferReady when the end-of-stream
     * buffer arrives.
     */
    private boolean outputEosReached;

    public VideoDecodeTrack(MediaTrackFormat format) {
        this.format = format;
    }

    public int getWidth() {
        return format.getWidth();
    }

    public int getHeight() {
        return format.getHeight();
    }

    public int getDisplayWidth() {
        return format.getDisplayWidth();
    }

    public int getDisplayHeight() {
        return format.getDisplayHeight();
    }

    public int getRotation() {
        return format.getRotation();
    }

    /**
     * The surface is used at the next createCodec(). requestFeed() posts a feed pass if the track is
     * already started.
     */
    public void setOutputSurface(Surface surface) {
        this.surface = surface;
        this.requestFeed();
    }

    public boolean isOutputEos() {
        return outputEosReached;
    }

    @Override
    public boolean isRunning() {
        return codecStarted;
    }

    /**
     * Drains at most one output buffer synchronously and returns true only if it was a frame. A
     * format change, a codec-config buffer, no ready output or end of stream all return false.
     * getDrainListener() is always null here, because setRenderListener is refused, so no listener
     * callbacks fire.
     */
    public boolean tryRenderFrame() throws Exception {
        if (!codecStarted) {
            throw new IllegalStateException("VideoDecodeTrack is not started.");
        }
        if (outputEosReached) {
            return false;
        }
        // Kicks the feed loop so the decoder keeps getting input while frames are pulled.
        this.requestFeed();
        // Reset before draining; onOutputBufferReady sets it only for a real frame.
        frameRendered = false;
        this.drainBuffers(1, getDrainListener());
        return frameRendered;
    }

    public Long pollRenderedPts() {
        Long pts = renderedPts.poll();
        DebugConfig.log("VideoDecodeTrack", "pollRenderedFramePresentationTime: " + pts);
        return pts;
    }

    public Long peekRenderedPts() {
        Long pts = renderedPts.peek();
        DebugConfig.log("VideoDecodeTrack", "peekRenderedFramePresentationTime: " + pts);
        return pts;
    }

    @Override
    public void setRenderListener(RenderListener listener, Looper looper) {
        // Output goes to the surface, so a render listener is rejected outright.
        throw new UnsupportedOperationException("VideoDecodeTrack is not support setOnOutputBufferListener(). Call setOutputSurface() and tryToRenderAFrameToOutputSurface() instead.");
    }

    @Override
    public MediaCodec createCodec() throws IOException {
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(this.format.getMimeType());

            MediaFormat mediaFormat = this.format.toMediaFormat();
            codec.configure(mediaFormat, surface, null, 0);
            // Frames are scaled to fit the surface.
            codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);

            return codec;
        } catch (Exception e) {
            if (null != codec) {
                codec.release();
            }
            throw e;
        }
    }

    @Override
    protected void onCodecConfigured(MediaCodec codec, Stopwatch renderer) {
        // Runs at every start, before codec.start(), so state from an earlier run is cleared.
        outputEosReached = false;
        frameRendered = false;
        renderedPts.clear();
    }

    @Override
    protected void onCodecStart(MediaCodec codec) {
        codecStarted = true;
        if (DebugConfig.enabled) {
            Log.d("VideoDecodeTrack", "VideoDecodeTrack start: ");
        }
    }

    @Override
    protected void onCodecStop(MediaCodec codec) {
        codecStarted = false;
    }

    @Override
    protected void onInputBufferFilled(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        this.requestDrain();
    }

    @Override
    protected MediaTrackFormat createOutputFormat(MediaCodec codec) {
        return MediaTrackFormat.fromFormatWithDefaults(codec.getOutputFormat(), this.format);
    }


    @Override
    protected boolean onOutputBufferReady(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        // End of stream is only recorded, while every other buffer's time is queued; true is
        // returned either way, so the buffer is released with rendering.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            outputEosReached = true;
        } else {
            DebugConfig.log("VideoDecodeTrack", "onPrepareOutputBufferAvailable presentationTimeUs : " + bufferInfo.presentationTimeUs);
            renderedPts.add(bufferInfo.presentationTimeUs);
            frameRendered = true;
        }

        // return true to render the frame
        return true;
    }

    @Override
    protected void onCodecRelease(MediaCodec codec) {

    }
}
