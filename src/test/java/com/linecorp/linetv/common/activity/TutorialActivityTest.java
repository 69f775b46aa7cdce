/*
 * Drives the tutorial screen under Robolectric from setup to its start button. The pager and the
 * indicator must both hold four entries, and selecting a page must move the dot's selected state.
 * Back must step one page without finishing. Start must store SKIP_TUTORIAL as true, start the
 * main and login screens, and finish the tutorial. Each check reads view state after the main
 * looper has been drained, so the page-change callbacks have run.
 */
package com.linecorp.linetv.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The tutorial: four pages with their dots; start opens the main screen with the login on top, once. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void pagesThenStartOpensMainAndLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so the views looked up
        // below are already inflated.
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class).setup();
        TutorialActivity activity = tutorial.get();
        ViewPager pager = activity.findViewById(R.id.TutorialActivity_viewPager);
        ViewGroup dots = activity.findViewById(R.id.TutorialActivity_indicator);

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        pager.setCurrentItem(2, false);
        // Drains the main looper so that anything the page change posted has run before the dots
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        // back steps to the page before
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.TutorialActivity_btn_start).performClick();

        assertTrue(PolicyPreferences.getBoolean(app, "SKIP_TUTORIAL", false));
        // the last started first: the login above the main screen
        Intent login = shadowOf(app).getNextStartedActivity();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must carry EXTRA_FROM_TUTORIAL as true; with the false default, a
        // missing extra fails the check.
        assertTrue(login.getBooleanExtra(LoginActivity.EXTRA_FROM_TUTORIAL, false));
        assertTrue(activity.isFinishing());
    }
}
