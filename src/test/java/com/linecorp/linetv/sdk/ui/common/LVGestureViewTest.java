/*
 * Builds an LVGestureView in a bare Activity, sends a down/up pair 50 ms apart at x=40, advances
 * the main looper clock 400 ms and checks that the last event is a tap at 40. It then builds an
 * LVSeekBarView and calls its tracking callbacks around a progress change to half the maximum. The
 * final check is the exact interleaving of seek listener and gesture listener events.
 */
package com.linecorp.linetv.sdk.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.linecorp.linetv.sdk.ui.event.LVOnSeekBarChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Touches on the player: a tap reaches the gesture listener; a seek bar drag reaches the seek listener and the gesture listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LVGestureViewTest {

    @Test
    public void tapAndSeekDragReachListeners() {
        StoreData.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        LVGestureView gestureView = new LVGestureView(activity, Robolectric.buildAttributeSet().build());
        // Each gesture is recorded as type@x, with x truncated to an int, so 40f is stored as
        // TAP@40.
        gestureView.setGestureListener((type, posX, delta) -> events.add(type + "@" + (int) posX));
        long now = SystemClock.uptimeMillis();
        gestureView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40f, 30f, 0));
        gestureView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40f, 30f, 0));
        // Only the last event is checked, after 400 ms of idle main looper time. Earlier entries
        // from the down and up events are therefore allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("TAP@40", events.get(events.size() - 1));

        events.clear();
        LVSeekBarView seekBarView = new LVSeekBarView(activity);
        TextView current = new TextView(activity);
        current.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        // The seek bar view is given two time views; the first has wrap-content layout params.
        seekBarView.setPlayTimeTextView(current, new TextView(activity));
        seekBarView.setGestureListener((type, posX, delta) -> events.add(type.toString()));
        seekBarView.setOnSeekbarChangeListener(new LVOnSeekBarChangeListener() {
            @Override public void onStartTrackingTouch(SeekBar seekBar) { events.add("start"); }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { events.add("stop " + seekBar.getProgress()); }
        });
        SeekBar seekBar = seekBarView.getSeekBar();
        // The drag is simulated by calling the seek bar view's own tracking callbacks directly,
        // with setProgress between them standing in for the movement.
        seekBarView.onStartTrackingTouch(seekBar);
        seekBar.setProgress(seekBar.getMax() / 2);
        seekBarView.onStopTrackingTouch(seekBar);
        // The expected order is: seek listener start, gesture SEEKING, seek listener stop at
        // max/2, then gesture SEEKING_END. In both phases the seek listener hears of the change
        // before the gesture listener.
        assertEquals(List.of("start", "SEEKING", "stop " + seekBar.getMax() / 2, "SEEKING_END"), events);
    }
}
