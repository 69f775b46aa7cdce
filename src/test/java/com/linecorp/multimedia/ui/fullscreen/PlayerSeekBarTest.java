/*
 * Checks the seek bar's time text and progress range, and the playing flag its listener receives
 * on play/pause clicks. A duration of 3 725 000 ms and a position of 65 500 ms give the text 01:05
 * / 1:02:05, a maximum of 3725 and a progress of 65, so the bar works in whole seconds with the
 * fraction dropped.
 */
package com.linecorp.multimedia.ui.fullscreen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.SeekBar;
import android.widget.TextView;

import com.linecorp.multimedia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The video ad player's seek bar: time text, progress and the play/pause state it reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerSeekBarTest {

    @Test
    public void showsTimeAndProgressAndReportsPlayPause() {
        PlayerSeekBar bar = new PlayerSeekBar(RuntimeEnvironment.getApplication(), null);
        List<Boolean> clicks = new ArrayList<>();
        bar.setListener(new PlayerSeekBar.PlayPauseListener() {
            public void onPlayPauseClick(PlayerSeekBar seekBar, boolean playing) { clicks.add(playing); }
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) { }
            public void onStartTrackingTouch(SeekBar s) { }
            public void onStopTrackingTouch(SeekBar s) { }
        });

        bar.setDuration(3725000L);
        bar.setCurrPlayPos(65500L);
        bar.syncProgress();
        bar.updateTimeText();

        // The current time is shown with two-digit minutes, while the hour-long duration is shown
        // as h:mm:ss.
        assertEquals("01:05 / 1:02:05", ((TextView) bar.findViewById(R.id.time_text_view)).getText().toString());
        SeekBar seekBar = bar.findViewById(R.id.seekbar);
        assertEquals(3725, seekBar.getMax());
        assertEquals(65, seekBar.getProgress());

        // The first click reports false; after showPauseIcon the same button reports true.
        bar.findViewById(R.id.play_pause_button).performClick();
        bar.showPauseIcon();
        bar.findViewById(R.id.play_pause_button).performClick();
        assertEquals("[false, true]", clicks.toString());
    }
}
