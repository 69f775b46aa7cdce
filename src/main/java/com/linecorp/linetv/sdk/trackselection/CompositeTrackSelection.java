/*
 * Wraps several track selections built for the same track group and answers each per-track query
 * from the one an IndexProvider currently points at. This lets the active strategy change without
 * rebuilding selections. CompositeFactory calls every inner factory with identical arguments and
 * keeps the results in factory order, which is the order indexes refer to. Queries go only to the
 * active selection and fall back to 0 or null when the index is out of range. The d(), e(), speed,
 * update and blacklist calls reach every selection, so an inactive one has already been updated
 * when the index moves to it.
 */
package com.linecorp.linetv.sdk.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.util.List;

/**
 * Delegates to one of several track selections, chosen by the index an {@link IndexProvider} returns.
 */
public class CompositeTrackSelection implements TrackSelection {

    /**
     * Read afresh on every delegated call, so a new value takes effect on the next query. Values
     * at or past the selection count give defaults, while a negative value throws
     * ArrayIndexOutOfBoundsException in getActiveSelection.
     */
    public static interface IndexProvider {
        int getIndex();
    }



    /**
     * Starts at 0, so the first selection is active until setIndex is called. It has no bounds
     * check of its own.
     */
    public static class MutableIndex implements IndexProvider {

        private int index;

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public int getIndex() {
            return index;
        }
    }

    public static final class CompositeFactory implements TrackSelection.Factory {

        private final IndexProvider indexProvider;
        private final TrackSelection.Factory[] factories;

        /**
         * The order of the varargs factories fixes which index selects which strategy. With no
         * factories, every query returns its default.
         */
        public CompositeFactory(IndexProvider indexProvider, TrackSelection.Factory... factories) {
            this.indexProvider = indexProvider;
            this.factories = factories;
        }

        @Override
        public TrackSelection createTrackSelection(TrackGroup trackGroup, BandwidthMeter bandwidthMeter, int... trackIndices) {
            // Slot i holds factory i's result, matching provider index i. A factory that returns
            // null leaves a null slot, which the loops below skip.
            TrackSelection[] selections = new TrackSelection[factories.length];
            int i = 0;
            for (TrackSelection.Factory factory : factories) {
                selections[i++] = factory.createTrackSelection(trackGroup, bandwidthMeter, trackIndices);
            }
            return new CompositeTrackSelection(indexProvider, selections);
        }
    }

    private final IndexProvider indexProvider;
    private final TrackSelection[] selections;

    private CompositeTrackSelection(IndexProvider indexProvider, TrackSelection[] selections) {
        this.indexProvider = indexProvider;
        this.selections = selections;
    }

    private TrackSelection getActiveSelection() {

        // A null provider makes the first selection permanently active.
        int at = indexProvider != null ? indexProvider.getIndex() : 0;


        // With two selections and an index of 2, this gives null, so getSelectedIndex answers 0
        // and getFormat answers null.
        return at < selections.length ? selections[at] : null;
    }

    @Override
    public void d() {
        // Sent to every non-null selection, active or not, unlike the queries below.
        for (TrackSelection selection : selections) {
            if (selection != null) {
                selection.d();
            }
        }
    }

    @Override
    public void e() {
        for (TrackSelection selection : selections) {
            if (selection != null) {
                selection.e();
            }
        }
    }

    @Override
    public TrackGroup getTrackGroup() {
        TrackSelection selection = getActiveSelection();
        return selection == null ? null : selection.getTrackGroup();
    }

    @Override
    public int g() {
        TrackSelection selection = getActiveSelection();
        return selection == null ? 0 : selection.g();
    }

    @Override
    public Format getFormat(int index) {
        TrackSelection selection = getActiveSelection();
        return selection == null ? null : selection.getFormat(index);
    }

    @Override
    public int b(int indexInTrackGroup) {
        TrackSelection selection = getActiveSelection();
        return selection == null ? 0 : selection.b(indexInTrackGroup);
    }

    @Override
    public int c(int format) {
        TrackSelection selection = getActiveSelection();
        return selection == null ? 0 : selection.c(format);
    }

    @Override
    public Format getSelectedFormat() {
        TrackSelection selection = getActiveSelection();
        return selection == null ? null : selection.getSelectedFormat();
    }

    @Override
    public int i() {
        TrackSelection selection = getActiveSelection();
        return selection == null ? 0 : selection.i();
    }

    @Override
    public int getSelectedIndex() {
        TrackSelection selection = getActiveSelection();
        return selection == null ? 0 : selection.getSelectedIndex();
    }

    @Override
    public int getSelectionReason() {
        TrackSelection selection = getActiveSelection();
        return selection == null ? 0 : selection.getSelectionReason();
    }

    @Override
    public Object getSelectionData() {
        TrackSelection selection = getActiveSelection();
        return selection == null ? null : selection.getSelectionData();
    }

    @Override
    public void onPlaybackSpeed(float playbackSpeed) {
        // The speed reaches inactive selections too, so each one already knows it when it becomes
        // active.
        for (TrackSelection selection : selections) {
            if (selection != null) {
                selection.onPlaybackSpeed(playbackSpeed);
            }
        }
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
                  List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        for (TrackSelection selection : selections) {

            // Logged once per slot, null slots included, because this runs before the null check,
            // under a fixed tag.
            LVAppLogManager.INSTANCE.verbose("FixedBitrateTrackSelection", "updateSelectedTrack selection :" + selection, null);

            if (selection != null) {
                // Every selection gets the same position, buffer and chunk data, not just the
                // active one.
                selection.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, mediaChunkIterators);
            }
        }
    }

    @Override
    public boolean blacklist(int index, long exclusionDurationMs) {
        boolean result = false;
        // Fetched once before the loop so the identity check below compares against a single,
        // stable choice.
        TrackSelection activeSelection = getActiveSelection();
        for (TrackSelection selection : selections) {
            if (selection != null) {
                // Each selection is asked to exclude the same track, but only the active one's
                // answer is returned. If selection 0 accepts and active selection 1 refuses, the
                // result is false, and with no active selection it stays false.
                boolean blacklistingAllowed = selection.blacklist(index, exclusionDurationMs);
                if (activeSelection == selection) {
                    result = blacklistingAllowed;
                }
            }
        }
        return result;
    }



}
