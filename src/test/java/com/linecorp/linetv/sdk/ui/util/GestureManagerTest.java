/*
 * Drives the GestureManager singleton with three LVAnimateViews as the top, bottom and unlock
 * areas in a FrameLayout; the third init argument is null. After initController hides the views,
 * it applies gesture actions and advances the main looper clock to check visibility and controller
 * state. Tap shows the controls with a fade-out, seeking shows them without one, tap with GONE
 * hides them, and LOCK/UNLOCK switch between the unlock area and the controls. tearDown resets the
 * singleton after each test.
 */
package com.linecorp.linetv.sdk.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.sdk.ui.common.LVAnimateView;
import com.linecorp.linetv.sdk.ui.type.LVControllerType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The overlay's controls: a tap shows them, they fade out after the delay, a tap on shown ones hides them; locked, only the unlock area shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GestureManagerTest {
    /**
     * This is the shared singleton, so any state set here lives on until tearDown calls reset.
     */
    private final GestureManager gestures = GestureManager.INSTANCE;

    @After
    public void tearDown() {
        gestures.reset();
    }

    @Test
    public void tapShowsControlsThatFadeOutAndTapHidesThem() {
        // LineTvApplication.context is set before any view or gesture setup runs.
        LineTvApplication.context = RuntimeEnvironment.getApplication();
        Application app = RuntimeEnvironment.getApplication();
        LVAnimateView top = new LVAnimateView(app, null);
        LVAnimateView bottom = new LVAnimateView(app, null);
        LVAnimateView unlock = new LVAnimateView(app, null);
        gestures.initGestureAnimation(new FrameLayout(app), top, null, bottom, unlock);
        gestures.initController();
        assertEquals(View.GONE, top.getVisibility());

        GestureManager.GestureAction tap = gestures.toGestureAction(LVControllerType.GestureType.TAP);
        // The third argument is true for taps and false for seeking and lock actions. With true,
        // the shown controls are gone after 4 s of looper time; seeking, passed false, keeps them.
        gestures.applyAction(tap, View.VISIBLE, true);
        assertTrue(gestures.getControllerState());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Four seconds of looper time is enough for the controls to fade out, after which the
        // controller state reads false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(gestures.getControllerState());
        assertEquals(View.GONE, top.getVisibility());

        // Seeking keeps the controls without fade-out; a tap on shown controls hides them.
        gestures.applyAction(gestures.toGestureAction(LVControllerType.GestureType.SEEKING), View.VISIBLE, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, top.getVisibility());
        // A tap passed GONE while the controls are shown hides them.
        gestures.applyAction(tap, View.GONE, true);
        assertEquals(View.GONE, bottom.getVisibility());

        // While locked, a tap shows only the unlock area and the top controls stay gone.
        gestures.applyAction(GestureManager.GestureAction.LOCK, View.VISIBLE, false);
        gestures.applyAction(tap, View.VISIBLE, true);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        assertEquals(View.GONE, top.getVisibility());
        // UNLOCK hides the unlock area and makes the top controls visible again.
        gestures.applyAction(GestureManager.GestureAction.UNLOCK, View.VISIBLE, false);
        assertEquals(View.GONE, unlock.getVisibility());
        assertEquals(View.VISIBLE, top.getVisibility());
    }
}
