/*
 * Decides when media keeps loading and when playback may start, using a buffered-time ceiling
 * together with a byte target. onTracksSelected fixes targetBufferBytes, taken from
 * overrideTargetBytes or summed over the selected renderers, and hands it to the shared allocator.
 * shouldContinueLoading and shouldStartPlayback then compare against that target.
 * shouldContinueLoading stores its answer in isBuffering so that reset, reached from a(), b() and
 * c(), can act on it. Only b() and c() also reset the allocator.
 */
package com.linecorp.linetv.sdk.buffer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.google.android.exoplayer2.util.Util;

public class BufferLoadControl implements LoadControl {

    /**
     * One allocator serves the object's whole life and is never replaced; onTracksSelected only
     * changes its target size.
     */
    private DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
    private int targetBufferBytes;
    private PriorityTaskManager priorityTaskManager;
    private boolean isBuffering;
    private long minBufferUs;
    private long maxBufferUs;
    private boolean prioritizeTimeOverSizeThresholds;

    // Loading continues while at most this much is buffered: 15 s, LVLoadControl's low watermark.
    private long lowWatermarkUs = 15000000;
    private int overrideTargetBytes = -1;

    @Override
    public long getBackBufferDurationUs() {
        // No media is kept behind the playback position, so the keyframe setting below has nothing
        // to apply to.
        return 0;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    @Override
    public void a() {
        // Clears the target and buffering flag but keeps the allocator's contents, unlike b() and
        // c().
        reset(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // -1 means no override: the size is derived from the selected renderers
        targetBufferBytes =
                overrideTargetBytes == -1
                        ? calculateTargetBufferBytes(renderers, trackSelections)
                        : overrideTargetBytes;
        // An unknown track type throws IllegalArgumentException from the calculation before this
        // line runs, leaving the allocator target unchanged.
        allocator.setTargetBufferSize(targetBufferBytes);
    }

    @Override
    public void b() {
        reset(true);
    }

    @Override
    public void c() {
        reset(true);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed) {
        // Loading continues only while the buffered duration is at or below lowWatermarkUs and,
        // unless time is prioritised, allocator.e() is below targetBufferBytes. The answer is kept
        // in isBuffering because reset reads it.
        isBuffering = bufferedDurationUs <= lowWatermarkUs
                && (prioritizeTimeOverSizeThresholds || allocator.e() < targetBufferBytes);
        return isBuffering;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering) {
        bufferedDurationUs = Util.b(bufferedDurationUs, playbackSpeed);
        // The local shadows the field. After a stall the stricter maxBufferUs threshold applies
        // instead of minBufferUs.
        long minBufferUs = rebuffering ? maxBufferUs : this.minBufferUs;
        // Any one of three conditions starts playback: a non-positive threshold, enough buffered
        // time, or, when size counts, the byte target being reached.
        return minBufferUs <= 0
                || bufferedDurationUs >= minBufferUs
                || (!prioritizeTimeOverSizeThresholds && allocator.e() >= targetBufferBytes);
    }

    protected int calculateTargetBufferBytes(Renderer[] renderers, TrackSelectionArray trackSelectionArray) {
        int targetBufferSize = 0;
        // Renderer slot i pairs with selection slot i. A slot with no selection adds nothing, and
        // no renderers gives 0. With selected slots whose a() returns 1 and 2, the total is
        // 3538944 + 32768000 = 36306944.
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelectionArray.get(i) != null) {
                targetBufferSize += targetBufferBytesForTrackType(renderers[i].a());
            }
        }
        return targetBufferSize;
    }

    private void reset(boolean resetAllocator) {
        // The target stays 0 until the next onTracksSelected sets it again.
        targetBufferBytes = 0;
        // The b(0) call happens only if the last shouldContinueLoading answered true, so the flag
        // must be read before the next line clears it.
        if (priorityTaskManager != null && isBuffering) {
            priorityTaskManager.b(0);
        }
        isBuffering = false;
        if (resetAllocator) {
            allocator.d();
        }
    }

    private static int targetBufferBytesForTrackType(int trackType) {
        switch (trackType) {
            case 0:
                // default track type: video, audio and text sizes together
                return 36438016;
            case 1:
                return 3538944;
            case 2:
                return 32768000;
            case 3:
                return 131072;
            case 4:
            case 5:
                return 131072;
            case 6:
                return 0;
            default:
                throw new IllegalArgumentException();
        }
    }
}
