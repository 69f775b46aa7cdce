/*
 * Writes encoded samples from several tracks into one MediaMuxer file. Each addTrack call
 * registers a track with both the muxer and a MuxerSampleQueue, and the muxer starts once
 * trackCount tracks are in. writeSampleData repairs each sample's timestamp, applies the time
 * limit and hands the sample to the queue, which writes samples in presentation-time order only
 * after start. stop() flushes whatever is left, writes end-of-stream markers for tracks that lack
 * one, and releases the muxer.
 */
package com.linecorp.recorder.media;

import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaMuxer;
import android.util.SparseArray;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.recorder.track.MediaTrackFormat;
import com.linecorp.recorder.track.TrackRenderer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MuxerHelper {
    private final MediaMuxer muxer;
    private boolean started;
    private boolean released;
    private final int trackCount;
    private List<Integer> trackIndexes = new ArrayList<>();
    /**
     * Maps a track's hashCode to its muxer track index; its size is also what tells addTrack that
     * every expected track has arrived.
     */
    private SparseArray<Integer> trackIndexByKey = new SparseArray<>();
    /**
     * Keyed by muxer track index; a track is flagged here when it sends BUFFER_FLAG_END_OF_STREAM
     * or passes maxPresentationTimeUs.
     */
    private SparseArray<Boolean> endOfStreamTracks = new SparseArray<>();
    /**
     * Last presentation time kept per track, used to repair timestamps and to time the
     * end-of-stream markers in stop().
     */
    private Map<TrackRenderer, Long> lastPresentationTimes = new HashMap<>();
    private MuxerSampleQueue bufferQueue;
    private long maxPresentationTimeUs = Long.MAX_VALUE;
    private boolean limitReached = false;

    /**
     * collectIntervalBytes becomes the per-track byte budget behind getBufferFillRatio, and
     * collectIntervalUs becomes the queue's drift window that decides when queued samples may be
     * written.
     */
    public MuxerHelper(String path, int format, int trackCount, long collectIntervalBytes, long collectIntervalUs, long maxPresentationTimeUs) throws IOException {
        this.muxer = new MediaMuxer(path, format);
        this.trackCount = trackCount;
        this.bufferQueue = new MuxerSampleQueue(trackCount,collectIntervalBytes, collectIntervalUs);
        this.maxPresentationTimeUs = maxPresentationTimeUs;
    }

    public boolean isStarted() {
        return started;
    }

    public int getTrackIndex(TrackRenderer track) {
        // The track must have been added first, since the lookup result is unboxed to int.
        return trackIndexByKey.get(track.hashCode());
    }

    public void addTrack(TrackRenderer track, MediaTrackFormat trackFormat) {
        boolean isVideoFormat = trackFormat.isVideo();
        if (isVideoFormat) {
            // MediaMuxer only accepts an orientation hint before start(), so it is set while
            // tracks are still being added.
            muxer.setOrientationHint(trackFormat.getRotation());
        }
        int trackIndex = muxer.addTrack(trackFormat.getFormat());
        trackIndexes.add(trackIndex);
        trackIndexByKey.put(track.hashCode(), trackIndex);
        bufferQueue.registerTrack(trackIndex);
        if (isVideoFormat) {
            bufferQueue.videoTrackIndex = trackIndex;
        }

        // Debug Log
        DebugConfig.log("MuxerHelper", "addTrackAndRequestStart trackIndex: " + trackIndex + ", isVideoFormat : " + isVideoFormat);

        // MediaMuxer takes no new tracks after start(), so it starts only when the last expected
        // track is added; samples written before then wait in the queue.
        if (trackIndexByKey.size() == trackCount) {
            muxer.start();
            started = true;
        }
    }

    public float getBufferFillRatio(TrackRenderer track) {
        Integer trackIndex = trackIndexByKey.get(track.hashCode());
        // A track that was never added reports an empty buffer.
        if (trackIndex == null) {
            return 0;
        }
        return bufferQueue.getFillRatio(trackIndex);
    }

    public void writeSampleData(TrackRenderer track, ByteBuffer byteBuf, BufferInfo bufferInfo) {
        int trackIndex = getTrackIndex(track);
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            endOfStreamTracks.put(trackIndex, true);
        }
        Long lastTime = lastPresentationTimes.get(track);
        if (lastTime == null) {
            lastTime = Long.valueOf(0);
        }
        // Rewrites timestamps that go backwards or jump more than 10 s ahead to 33 ms past the
        // last one; e.g. last 2,000,000 and incoming 1,950,000 gives 2,033,000. With no earlier
        // sample the last time is 0, so a first sample stamped above 10,000,000 becomes 33,000.
        // The caller's BufferInfo is changed in place.
        if (bufferInfo.presentationTimeUs < lastTime || bufferInfo.presentationTimeUs - lastTime > 10000000) { // 10 sec
            bufferInfo.presentationTimeUs = lastTime + 33000; // 33 ms
        }
        lastPresentationTimes.put(track, bufferInfo.presentationTimeUs);

        // Samples past the limit are dropped and the track counts as ended, so stop() writes no
        // marker for it; the limit counts as reached once every track has ended.
        if (bufferInfo.presentationTimeUs > maxPresentationTimeUs) {
            endOfStreamTracks.put(trackIndex, true);
            if (allTracksEnded()) {
                limitReached = true;
            }
            return;
        }

        if (bufferInfo.size < 0) {
            return;
        }

        bufferQueue.enqueueSample(trackIndex, byteBuf, bufferInfo);
        // Before start the muxer cannot take data, so samples only pile up in the queue.
        if (started) {
            bufferQueue.flushInTimeOrder(this.muxer, false);
        }
    }

    public boolean allTracksEnded() {
        // Counts distinct flagged tracks, whether flagged by end-of-stream or by the time limit.
        return endOfStreamTracks.size() >= trackCount;
    }

    public boolean isLimitReached() {
        return limitReached;
    }

    private long lastPresentationTimeOf(int trackIndex) {
        // Reverse lookup by hashCode; returns 0 when the track never wrote a sample.
        for (Map.Entry<TrackRenderer, Long> entry : lastPresentationTimes.entrySet()) {
            Integer index = trackIndexByKey.get(entry.getKey().hashCode());
            if (index != null && index == trackIndex) {
                return entry.getValue();
            }
        }
        return 0;
    }

    public void stop() {
        try {
            if (started) {
                // flushAll ignores both the drift window and empty tracks, so every queued sample
                // is written before the markers.
                bufferQueue.flushInTimeOrder(muxer, true);
                // Send EOS for any remaining tracks
                ByteBuffer dummy = ByteBuffer.allocateDirect(1);
                for (Integer trackIndex : trackIndexes) {
                    Boolean endOfStream = endOfStreamTracks.get(trackIndex);
                    if (endOfStream != null && endOfStream == true) {
                        continue; // Already sent
                    }
                    BufferInfo eosInfo = new BufferInfo();
                    // A zero-size sample carrying the end-of-stream flag, stamped at the track's
                    // last written time.
                    eosInfo.set(0, 0, lastPresentationTimeOf(trackIndex), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    muxer.writeSampleData(trackIndex, dummy, eosInfo);
                }
            }
        } finally {
            // Runs even when a write throws, so the muxer is released and the helper is left
            // stopped.
            muxer.release();
            bufferQueue.reset();
            trackIndexByKey.clear();
            started = false;
            released = true;
        }
    }
}
