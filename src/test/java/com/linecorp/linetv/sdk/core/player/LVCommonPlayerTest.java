/*
 * Tests two paths of LVCommonPlayer without playing any media. For track selection, selections are
 * built from the player's adaptive factory over a hand-made TrackGroup; for captions, cues are
 * passed straight to handleTextOutput. Each test makes its own VOD player.
 */
package com.linecorp.linetv.sdk.core.player;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;
import com.linecorp.linetv.sdk.core.config.LVPlayerPolicy;
import com.linecorp.linetv.sdk.core.player.type.LVType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** Quality selection and subtitles of the common player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LVCommonPlayerTest {

    /**
     * Average and peak bitrate are equal, and the width is 16:9 of the height with integer
     * division; for example, 480 gives 853, with id "v480".
     */
    private static Format video(int bitrate, int height) {
        return new Format.Builder().setId("v" + height).setSampleMimeType(MimeTypes.VIDEO_H264)
                .setAverageBitrate(bitrate).setPeakBitrate(bitrate).setHeight(height).setWidth(height * 16 / 9).build();
    }

    /** With an initial bitrate cap the ABR setup starts on the fixed-bitrate rule: the quality closest to the cap plays. */
    @Test
    public void initialQualityIsClosestToInitialBitrate() {
        LVCommonPlayer player = new LVCommonPlayer(RuntimeEnvironment.getApplication(), LVType.ContentsType.VOD);
        // The second argument, 1,100,000, is the initial bitrate the selection is judged against.
        player.setPlayBackPolicy("ua", 1_100_000, Integer.MAX_VALUE, 2000, 240000, 2000);
        player.selectABRAlgorithm(LVPlayerPolicy.ABR_COMPOSITE_BUFFER);

        // Of 500k, 1M and 2.5M, 1M is closest to 1.1M (100k away, against 600k and 1.4M), hence
        // the 480 expected below.
        TrackGroup group = new TrackGroup(video(500_000, 360), video(1_000_000, 480), video(2_500_000, 720));
        ExoTrackSelection[] selections = player.getAdaptiveVideoTrackSelectionFactory().createTrackSelections(
                new ExoTrackSelection.Definition[]{new ExoTrackSelection.Definition(group, 0, 1, 2)},
                player.bandwidthMeter, new MediaSource.MediaPeriodId(new Object()), Timeline.EMPTY);

        assertEquals(480, selections[0].getSelectedFormat().height);
    }

    /** Cue texts reach the caption listener joined into one line. */
    @Test
    public void subtitleCuesReachCaptionListener() {
        LVCommonPlayer player = new LVCommonPlayer(RuntimeEnvironment.getApplication(), LVType.ContentsType.VOD);
        AtomicReference<String> caption = new AtomicReference<>();
        // Only the sixth listener slot, the caption sink, is set.
        player.setPlayerEventListener(null, null, null, null, null, caption::set);
        player.handleTextOutput(Arrays.asList(
                new Cue.Builder().setText("Hello").build(), new Cue.Builder().setText("world").build()));
        // The cue texts are joined with ", " in list order.
        assertEquals("Hello, world", caption.get());
    }
}
