/*
 * Buffers samples per track and writes them to a MediaMuxer interleaved by presentation time. Each
 * registered muxer track gets a slot with its own TimeOrderedSampleQueue. enqueueSample stores a
 * pooled copy and records the newest time per slot. flushInTimeOrder then repeatedly writes the
 * earliest head sample across all slots and returns its holder to the SamplePool.
 */
package com.linecorp.recorder.media;

import android.media.MediaCodec.BufferInfo;
import android.media.MediaMuxer;
import android.util.SparseArray;

import com.linecorp.errorlog.DebugConfig;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public class MuxerSampleQueue {
    private final TimeOrderedSampleQueue[] queues;
    /**
     * Newest presentation time enqueued per slot, compared against each queue head to measure
     * drift.
     */
    private final long[] latestTimes;
    private final int trackCount;
    private final int[] muxerTrackIndexes;
    /**
     * Maps a muxer track index to its slot; slots are handed out in registration order starting at
     * 0.
     */
    private final SparseArray<Integer> slotByTrack;
    private int nextSlot;
    private final SamplePool pool;
    private final long maxDriftUs;
    int videoTrackIndex;
    private static final long oneSecondMicros = TimeUnit.SECONDS.toMicros(1);

    public MuxerSampleQueue(int trackCount, long maxBytesPerTrack, long maxDriftUs) {
        this.trackCount = trackCount;
        this.muxerTrackIndexes = new int[trackCount];
        this.slotByTrack = new SparseArray<>();
        this.queues = new TimeOrderedSampleQueue[trackCount];
        this.latestTimes = new long[trackCount];
        this.pool = new SamplePool();
        this.pool.preallocate(true);
        this.maxDriftUs = maxDriftUs;
        for (int i = 0; i < trackCount; i++) {
            queues[i] = new TimeOrderedSampleQueue(maxBytesPerTrack);
        }
    }

    /**
     * Must be called at most trackCount times between resets, since nextSlot indexes fixed-size
     * arrays.
     */
    public void registerTrack(int muxerTrackIndex) {
        muxerTrackIndexes[nextSlot] = muxerTrackIndex;
        slotByTrack.put(muxerTrackIndex, nextSlot);
        nextSlot++;
    }

    public void enqueueSample(int muxerTrackIndex, ByteBuffer data, BufferInfo info) {
        if (info.size <= 0) {
            return;
        }

        // The value looked up here is the slot, used to index queues and latestTimes.
        int videoTrackIdxForDebug = slotByTrack.get(muxerTrackIndex);

        // The copy advances data's position past the bytes it copies.
        SampleHolder sample = pool.obtainCopy(data, info);
        queues[videoTrackIdxForDebug].enqueue(sample);
        latestTimes[videoTrackIdxForDebug] = latestTimes[videoTrackIdxForDebug] < sample.info.presentationTimeUs ? sample.info.presentationTimeUs : latestTimes[videoTrackIdxForDebug];

        // Debug Log
        DebugConfig.log("BufferQueueForMuxer", " addClonedSampleBuffer : video trackIndex = " + videoTrackIdxForDebug + ", holder.info.presentationTimeUs : " + sample.info.presentationTimeUs, videoTrackIndex == videoTrackIdxForDebug);
    }

    public float getFillRatio(int muxerTrackIndex) {
        int slot = slotByTrack.get(muxerTrackIndex);
        return queues[slot].getFillRatio();
    }

    /**
     * Unless flushAll is set, nothing is written while any track's queue is empty, and the
     * earliest head is written only when every head is at least maxDriftUs older than its track's
     * newest sample. For example, with maxDriftUs 500,000, heads at 600,000 and 700,000 and newest
     * times 1,200,000 and 1,000,000, the second gap is only 300,000, so the loop returns.
     */
    public void flushInTimeOrder(MediaMuxer muxer, boolean flushAll) {
        while (true) {
            long minPresentationTime = Long.MAX_VALUE;
            int minTimeSlot = -1;
            boolean driftReached = true;
            for (int i = 0; i < trackCount; i++) {
                SampleHolder holder = queues[i].peek();
                if (holder == null) {
                    if (!flushAll) {
                        return;
                    }
                    driftReached = false;
                }
                else {
                    long presentationTime = holder.info.presentationTimeUs;
                    if (latestTimes[i] - presentationTime < maxDriftUs) {
                        driftReached = false;
                    }
                    if (minPresentationTime > presentationTime) {
                        minPresentationTime = presentationTime;
                        minTimeSlot = i;
                    }
                }
            }
            // Every queue is empty, which can only get this far with flushAll.
            if (minTimeSlot < 0) {
                return;
            }
            if (!flushAll && !driftReached) {
                return;
            }
            SampleHolder holder = queues[minTimeSlot].poll();

            // Debug Log
            DebugConfig.log("BufferQueueForMuxer", "flushSampleBuffersWithTimeOrder videoTrackIdxForDebug : " + minTimeSlot + ", holder.info.presentationTimeUs : " + holder.info.presentationTimeUs);

            muxer.writeSampleData(muxerTrackIndexes[minTimeSlot], holder.buffer, holder.info);
            // The holder goes back to the pool only after the muxer has taken its bytes.
            pool.recycle(holder);
        }
    }

    /**
     * Clears the queues and slot assignments so tracks can be registered again from slot 0.
     */
    public void reset() {
        this.nextSlot = 0;
        this.slotByTrack.clear();
        for (int i = 0; i < trackCount; i++) {
            muxerTrackIndexes[i] = 0;
            queues[i].clear();
        }
    }
}
