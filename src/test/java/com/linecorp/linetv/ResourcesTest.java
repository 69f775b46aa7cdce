package com.linecorp.linetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The aapt-made resources load: a layout of src/main/res inflates and a formatted string takes its argument. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void layoutInflatesAndStringsFormat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(activity.getApplication() instanceof LineTvApplication);
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_splash, null);
        assertTrue(view instanceof FrameLayout);
        assertEquals("Casting connected TV", activity.getString(R.string.Casting_connected, "TV"));
    }
}
