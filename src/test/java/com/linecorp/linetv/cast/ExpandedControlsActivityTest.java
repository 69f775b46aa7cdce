package com.linecorp.linetv.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.linecorp.linetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cast controller screen opens on the Cast framework (no device in reach), hides the ad label, and closes for want of a session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpandedControlsActivityTest {
    @Test
    public void opensWithAdLabelHidden() {
        ExpandedControlsActivity activity = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        assertEquals(0f, activity.findViewById(R.id.ad_label).getAlpha(), 0f);
        assertTrue(activity.isFinishing());
    }
}
