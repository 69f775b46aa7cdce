/*
 * Passes samples through without a codec. The feed pass takes pooled holders, lets the
 * BufferListener fill them and appends them to a queue. The drain pass sends the format once
 * through onStarted, hands queued samples to the RenderListener and returns their holders to the
 * pool. Each pass requests the other, so samples move without waiting for the 33 ms repost. Both
 * the queue and the pool are created with a 10485760-byte limit.
 */
package com.linecorp.recorder.track2;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.opengl.f.Stopwatch;
import com.linecorp.recorder.media.SampleHolder;
import com.linecorp.recorder.media.SamplePool;
import com.linecorp.recorder.media.SampleQueue;
import com.linecorp.recorder.track.MediaTrackFormat;

import java.nio.ByteOrder;

public class NoOpSampleTrack extends BaseMediaTrack {
    /**
     * Each holder is obtained with room for 1048576 bytes.
     */
    protected int chunkSize = 1 * 1024 * 1024;
    protected final SampleQueue inputQueue;
    protected MediaTrackFormat format;
    protected final SamplePool outputQueue;
    protected boolean formatSent;
    protected boolean inputEos;
    protected boolean outputEos;
    protected boolean hasFormat;
    private boolean verbose = false;

    public NoOpSampleTrack(MediaTrackFormat format) {
        this.format = format;
        this.hasFormat = null != format;
        this.verbose = this.hasFormat && format.isVideo();
        this.inputQueue = new SampleQueue(10485760L);
        this.outputQueue = new SamplePool(10485760L);
    }

    @Override
    public synchronized void start(Stopwatch stopwatch) throws Exception {
        super.start(stopwatch);
        this.inputEos = false;
        this.outputEos = false;
        this.formatSent = false;
    }

    @Override
    public synchronized void stop() {
        super.stop();
        this.inputQueue.clear();
        // Only a format given to the constructor survives stop().
        if (!this.hasFormat) {
            this.format = null;
        }

    }

    @Override
    protected boolean canFeed() {
        return !this.outputEos;
    }

    @Override
    protected boolean canDrain() {
        // Feeding pauses once input has ended or the queue's fill ratio reaches 0.75.
        return !this.inputEos && (double) this.inputQueue.getFillRatio() < 0.75D;
    }

    @Override
    protected synchronized void feedBuffers(int maxCount, BufferListener feedListener) throws Exception {
        // Unlike MediaCodecTrack, maxCount here is a hard count, so 0 feeds nothing.
        for (int i = 0; i < maxCount && feedListener.hasOutputReady(this); ++i) {
            SampleHolder holder = this.outputQueue.obtain(this.chunkSize, true, ByteOrder.LITTLE_ENDIAN);
            feedListener.onBuffer(this, holder.buffer, holder.info);
            DebugConfig.log("NoOpSampleTrack", "onFeedBuffer videoTrack presentationTimeUs : " + holder.info.presentationTimeUs, this.verbose);
            this.inputQueue.addLast(holder);

            // The value 4 is MediaCodec's end-of-stream flag; once it is seen, canDrain() turns
            // false and feeding stops.
            if ((holder.info.flags & 4) != 0) {
                this.inputEos = true;
            }
        }

        // Wakes the drain loop at once instead of waiting for its next delayed pass.
        this.requestDrain();
    }

    @Override
    protected synchronized void drainBuffers(int maxCount, RenderListener renderListener) throws Exception {
        // Without a format nothing is drained, because onStarted must come before the first
        // sample.
        if (this.format == null) {
            return;
        }

        if (!this.formatSent) {
            renderListener.onStarted(this, this.format);
            this.formatSent = true;
        }

        for (int i = 0; i < maxCount && renderListener.canAcceptMore(this); ++i) {
            // An empty queue yields null, and that iteration still counts toward maxCount.
            SampleHolder holder = this.inputQueue.poll();
            if (null != holder) {
                DebugConfig.log("NoOpSampleTrack", "onDrainBuffer videoTrack presentationTimeUs : " + holder.info.presentationTimeUs, this.verbose);
                renderListener.onBuffer(this, holder.buffer, holder.info);
                // The holder returns to the pool once the listener has used its buffer.
                this.outputQueue.recycle(holder);

                if ((holder.info.flags & 4) != 0) {
                    this.outputEos = true;
                }
            }
        }
        this.requestFeed();
    }
}
