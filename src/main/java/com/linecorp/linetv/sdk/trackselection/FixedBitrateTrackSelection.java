package com.linecorp.linetv.sdk.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import kotlin.Metadata;

import java.util.Arrays;
import java.util.List;

/**
 * This class extends the {@link BaseTrackSelection} and selects the track closest to the given bitrate
 * from a list of provided track indexes.
 */
@Metadata(
        mv = {1, 1, 13},
        d1 = "\0J\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0015\n\0\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0011\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\0 \u001c2\u00020\u0001:\u0002\u001c\u001dB\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\b\u0010\n\u001a\u00020\u0007H\u0002J\b\u0010\u000b\u001a\u00020\u0007H\u0016J\n\u0010\f\u001a\u0004\u0018\u00010\rH\u0016J\b\u0010\u000e\u001a\u00020\u0007H\u0016JE\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u00122\u0006\u0010\u0014\u001a\u00020\u00122\u000e\u0010\u0015\u001a\n\u0012\u0004\u0012\u00020\u0017\u0018\u00010\u00162\u000e\u0010\u0018\u001a\n\u0012\u0004\u0012\u00020\u001a\u0018\u00010\u0019H\u0016\u00a2\u0006\u0002\u0010\u001bR\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001e",
        d2 = {"Lcom/linecorp/linetv/sdk/core/player/abr/rules/ForcedBitrateTrackSelection;",
                "Lcom/google/android/exoplayer2/trackselection/BaseTrackSelection;", "group",
                "Lcom/google/android/exoplayer2/source/TrackGroup;", "tracks", "", "bitrate", "",
                "(Lcom/google/android/exoplayer2/source/TrackGroup;[II)V", "selectedIndex", "determineIdealSelectedIndex",
                "getSelectedIndex", "getSelectionData", "", "getSelectionReason", "updateSelectedTrack", "",
                "playbackPositionUs", "", "bufferedDurationUs", "availableDurationUs", "queue", "",
                "Lcom/google/android/exoplayer2/source/chunk/MediaChunk;", "mediaChunkIterators", "",
                "Lcom/google/android/exoplayer2/source/chunk/MediaChunkIterator;",
                "(JJJLjava/util/List;[Lcom/google/android/exoplayer2/source/chunk/MediaChunkIterator;)V", "Companion",
                "Factory", "lvplayer-core_release"}
)
public final class FixedBitrateTrackSelection extends BaseTrackSelection {

    public static final Companion Companion;
    private static String TAG;

    private final int bitrate;
    private       int selectedIndex;

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
                  List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
        selectedIndex = determineIdealSelectedIndex();
        LVAppLogManager.INSTANCE.verbose(TAG, "updateSelectedTrack :" + selectedIndex, null);
    }

    private int determineIdealSelectedIndex() {
        int                    selectedIndex = 0;
        int                    difference    = Integer.MAX_VALUE;
        int                    length        = super.length;
        for (int                          index         = 0; index < length; ++index) {
            int tmp = getFormat(index).e;
            int i   = tmp - bitrate;
            int nextDifference = Math.abs(i);
            if (nextDifference < difference) {
                difference = nextDifference;
                selectedIndex = index;
            }
        }
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return 2;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }


    public FixedBitrateTrackSelection(TrackGroup group, int[] tracks, int bitrate) {
        super(group,  Arrays.copyOf(tracks, tracks.length) );



        this.bitrate = bitrate;
        selectedIndex = determineIdealSelectedIndex();
    }

    @Metadata(
            mv = {1, 1, 13},
            d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0015\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J$\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\n\u0010\u000b\u001a\u00020\f\"\u00020\u0003H\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\r",
            d2 = {"Lcom/linecorp/linetv/sdk/core/player/abr/rules/ForcedBitrateTrackSelection$Factory;",
                    "Lcom/google/android/exoplayer2/trackselection/TrackSelection$Factory;", "bitrate", "", "(I)V",
                    "createTrackSelection", "Lcom/google/android/exoplayer2/trackselection/TrackSelection;", "group",
                    "Lcom/google/android/exoplayer2/source/TrackGroup;", "bandwidthMeter",
                    "Lcom/google/android/exoplayer2/upstream/BandwidthMeter;", "tracks", "", "lvplayer-core_release"}
    )
    public static final class Factory implements TrackSelection.Factory {

        private final int bitrate;

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, BandwidthMeter bandwidthMeter, int... tracks) {
            return new FixedBitrateTrackSelection(group, tracks, bitrate);
        }


        public Factory(int bitrate) {
            this.bitrate = bitrate;
        }

    }

    @Metadata(
            mv = {1, 1, 13},
            d1 = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007",
            d2 = {"Lcom/linecorp/linetv/sdk/core/player/abr/rules/ForcedBitrateTrackSelection$Companion;",
                    "", "()V", "FIXED_BITRATE_SELECTION", "", "getFIXED_BITRATE_SELECTION", "()Ljava/lang/String;",
                    "lvplayer-core_release"}
    )
    public static final class Companion {


        private Companion() {
        }

    }

    static {
        TAG = "FixedBitrateTrackSelection";
        Companion = new FixedBitrateTrackSelection.Companion();

        TAG = "FixedBitrateTrackSelection";


    }

}
