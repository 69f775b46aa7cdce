/*
 * start() resets the end-of-stream and codec-config state, builds and starts the codec through the
 * subclass hooks, and starts the base loops. stop() flushes any remaining output to the render
 * listener before the codec is stopped and released. The feed pass dequeues input buffers, lets
 * the listener fill them and queues them, until the listener has nothing ready or the codec has no
 * free buffer. The drain pass collects codec-config buffers and, before the first real output,
 * sends the output format with those buffers through onStarted. The input and output end-of-stream
 * flags close each side.
 */
package com.linecorp.recorder.track2;

import android.media.MediaCodec;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.opengl.f.Stopwatch;
import com.linecorp.recorder.media.ByteBufferUtil;
import com.linecorp.recorder.track.MediaTrackFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Drives a MediaCodec from the base-class passes. Feed queues input buffers that the
 * BufferListener fills, and drain hands output to the RenderListener. The codec exists only
 * between start(Stopwatch) and stop().
 */
public abstract class MediaCodecTrack extends BaseMediaTrack {

    /**
     * Non-null only between start() and stop(); both batch methods return at once while it is
     * null.
     */
    protected MediaCodec codec;
    private MediaTrackFormat outputFormat;

    /**
     * Copies of codec-config output buffers, kept so they can be attached to the output format as
     * csd-0, csd-1 and so on.
     */
    private ArrayList<ByteBuffer> csdBuffers = new ArrayList<>();
    private boolean csdSent;

    protected boolean inputEos;
    protected boolean outputEos;
    protected MediaCodec.BufferInfo inputInfo = new MediaCodec.BufferInfo();
    protected MediaCodec.BufferInfo outputInfo = new MediaCodec.BufferInfo();
    /**
     * Fixed at construction from the concrete class; it only decides whether the per-buffer debug
     * logs are written.
     */
    private boolean surfaceTrack = this instanceof VideoDecodeTrack || this instanceof VideoEncodeTrack;

    @Override
    public synchronized void start(Stopwatch stopwatch) throws Exception {
        // super.start() posts the first passes before the codec exists, but they cannot run until
        // this synchronized method returns, because the handlers take the same monitor.
        super.start(stopwatch);
        inputEos = false;
        outputEos = false;
        outputFormat = null;

        csdBuffers.clear();
        csdSent = false;

        codec = createCodec();
        onCodecConfigured(codec, stopwatch);
        codec.start();
        // Empty by default; the same hook also runs on INFO_OUTPUT_BUFFERS_CHANGED.
        onOutputFormatChanged(codec);
        onCodecStart(codec);
    }

    @Override
    public synchronized void stop() {
        super.stop();
        if (codec != null) {
            /*
             * Drain all output buffers from current media codec.
             */
            try {

                // maxCount 0 lifts the batch cap, so this drains until the codec has nothing
                // ready, the listener refuses more, or end of stream is reached.
                drainBuffers(0, getDrainListener());
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    e.printStackTrace();
                }
            }

            onCodecStop(codec);
            try {
                codec.stop();
            } catch (Exception e) {
                if (DebugConfig.enabled) {
                    e.printStackTrace();
                }
            }
            codec.release();
            onCodecRelease(codec);
        }
        codec = null;
    }

    @Override
    protected boolean canFeed() {
        // The drain side stays open until output end of stream, and the feed side until input end
        // of stream.
        return !outputEos;
    }

    @Override
    protected boolean canDrain() {
        return !inputEos;
    }

    @Override
    protected synchronized void feedBuffers(int maxCount, BufferListener listener) throws Exception {
        if (codec == null) {
            return;
        }

        int count = 0;
        while (true) {
            // A maxCount of 0 or less removes the cap; with the base batch size of 5, at most five
            // buffers are queued per pass.
            if (maxCount > 0 && count >= maxCount) {
                break;
            }
            // Checked before dequeuing, so no input buffer is taken that the listener cannot fill.
            if (listener != null && !listener.hasOutputReady(this)) {
                break;
            }
            boolean shouldBreak = false;

            // Timeout 0 makes the dequeue non-blocking, and INFO_TRY_AGAIN_LATER means no free
            // buffer, which ends the pass.
            int inIndex = codec.dequeueInputBuffer(0);
            if (inIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }

            if (inIndex < 0) {
                throw new Exception("Unexpected status of codec.dequeueInputBuffer(): " + inIndex);
            }
            // The buffer and inputInfo are reset first, so a listener that writes nothing queues
            // an empty buffer with time 0 and no flags.
            ByteBuffer buffer = getInputBuffer(codec, inIndex, inputInfo);
            onInputBufferFilled(buffer, inputInfo);
            if (listener != null) {
                listener.onBuffer(this, buffer, inputInfo);
                DebugConfig.log("BaseMediaTrack", "onFeedBuffer: currentTrack : " + this + ", presentationTimeUs : " + inputInfo.presentationTimeUs, surfaceTrack);
            }

            // The offset, size, time and flags that the listener wrote into inputInfo go to the
            // codec unchanged.
            codec.queueInputBuffer(
                    inIndex,
                    inputInfo.offset,
                    inputInfo.size,
                    inputInfo.presentationTimeUs,
                    inputInfo.flags);

            // After an end-of-stream buffer, canDrain() turns false and no more input is fed.
            if ((inputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                shouldBreak = true;
                inputEos = true;
            }

            count++;
            if (shouldBreak) {
                break;
            }
        }
    }

    /**
     * Clears the buffer and zeroes the info so each fill starts empty; if the codec returns null,
     * the info is left unchanged.
     */
    protected ByteBuffer getInputBuffer(MediaCodec codec, int inIndex, MediaCodec.BufferInfo inputInfo) {
        ByteBuffer buffer = codec.getInputBuffer(inIndex);
        if (buffer != null) {
            ((Buffer) buffer).clear();
            inputInfo.offset = 0;
            inputInfo.size = 0;
            inputInfo.flags = 0;
            inputInfo.presentationTimeUs = 0;
        }
        return buffer;
    }

    @Override
    protected synchronized void drainBuffers(int maxCount, RenderListener listener) throws Exception {
        if (codec == null) {
            return;
        }

        int count = 0;
        while (true) {
            if (maxCount > 0 && count >= maxCount) {
                break;
            }
            if (listener != null && !listener.canAcceptMore(this)) {
                break;
            }

            // consume output buffers
            int outIndex = codec.dequeueOutputBuffer(outputInfo, 0);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The new format is only stored here; the listener receives it through sendCsdOnce
                // at the first non-config buffer.
                outputFormat = createOutputFormat(codec);
            } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                onOutputFormatChanged(codec);
            } else if (outIndex < 0) {
                throw new Exception("Unexpected status of codec.dequeueOutputBuffer(): " + outIndex);
            } else {
                ByteBuffer buffer = getOutputBuffer(codec, outIndex, outputInfo);
                boolean willBeRendered = false;
                if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config buffers are kept and attached to the output format later.
                    csdBuffers.add(ByteBufferUtil.copyBuffer(buffer));
                } else {
                    // Ensures onStarted reaches the listener before the first data buffer does.
                    sendCsdOnce(listener);
                    willBeRendered = onOutputBufferReady(buffer, outputInfo);
                    if (listener != null) {
                        listener.onBuffer(this, buffer, outputInfo);
                    }
                }

                // The buffer goes back to the codec after the listener returns, so a listener must
                // copy any data it keeps. The subclass's return value decides whether the frame is
                // rendered.
                codec.releaseOutputBuffer(outIndex, willBeRendered);
                DebugConfig.log("BaseMediaTrack", "onDrainBuffer: currentTrack : " + this + ", presentationTimeUs : " + outputInfo.presentationTimeUs, surfaceTrack);

                // Setting outputEos makes canFeed() false, which ends the drain loop's work.
                if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // finish
                    outputEos = true;
                    break;
                }
            }
            count++;
        }
    }

    /**
     * Limits the buffer to its valid bytes: with offset 16 and size 100, the position is 16 and
     * the limit is 116.
     */
    protected ByteBuffer getOutputBuffer(MediaCodec codec, int outIndex, MediaCodec.BufferInfo outputInfo) {
        ByteBuffer buffer = codec.getOutputBuffer(outIndex);
        if (buffer != null) {
            ((Buffer) buffer).position(outputInfo.offset);
            ((Buffer) buffer).limit(outputInfo.offset + outputInfo.size);
        }
        return buffer;
    }

    /**
     * Runs at most once per start, and only after a format has arrived; until then it retries at
     * each data buffer. Config buffers are attached only if the format lacks codec-specific data,
     * so two collected buffers become csd-0 and csd-1.
     */
    private void sendCsdOnce(RenderListener listener) {
        if (!csdSent && outputFormat != null) {
            if (!outputFormat.hasCodecSpecificData()) {
                int csdCount = csdBuffers.size();
                for (int i = 0; i < csdCount; i++) {
                    ByteBuffer csdBuffer = csdBuffers.get(i);
                    outputFormat.setByteBuffer("csd-" + i, csdBuffer);
                }
            }

            if (listener != null) {
                listener.onStarted(this, outputFormat);
            }

            csdSent = true;
        }
    }

    protected abstract void onCodecConfigured(MediaCodec codec, Stopwatch renderer);

    protected abstract void onInputBufferFilled(ByteBuffer buffer, MediaCodec.BufferInfo outputInfo);

    protected abstract void onCodecStart(MediaCodec codec);

    protected abstract void onCodecStop(MediaCodec codec);

    protected abstract boolean onOutputBufferReady(ByteBuffer buffer, MediaCodec.BufferInfo outputInfo);

    protected abstract void onCodecRelease(MediaCodec codec);

    public abstract MediaCodec createCodec() throws Exception;

    protected abstract MediaTrackFormat createOutputFormat(MediaCodec codec);

    /**
     * Empty hook that runs after codec.start() and on INFO_OUTPUT_BUFFERS_CHANGED; subclasses may
     * override it.
     */
    protected void onOutputFormatChanged(MediaCodec codec) {

    }
}
