package com.linecorp.linetv.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;

import com.linecorp.linetv.R;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.page.SectionType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The start: the splash runs its checks and loading against the backend stand-in, then opens the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void splashLoadsTheStartDataThenOpensTheMainScreen() throws Exception {
        StandInServers.pointAppAtBackend();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();

        Intent next = StandInServers.nextStarted(splash.get(), 20);

        assertNotNull("the splash opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EXTRA_FROM_SPLASH", false));
        assertTrue(splash.get().isFinishing());
        assertEquals(100, ((ProgressBar) splash.get().findViewById(R.id.SplashActivity_progressBar)).getProgress());
        // the tabs of the init info are registered for the main screen
        assertEquals("spotlight", SectionType.VALUES.get(0).name);
    }
}
