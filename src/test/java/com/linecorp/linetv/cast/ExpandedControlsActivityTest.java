package com.linecorp.linetv.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.gms.cast.framework.CastContext;
import com.linecorp.linetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The cast controller screen as the Cast framework opens it (the class that the app's options
 * provider, named in the manifest, hands the framework): it hides the ad label, and closes for
 * want of a session (no Cast device in reach).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpandedControlsActivityTest {
    @Test
    @SuppressWarnings("unchecked")
    public void frameworkOpensControllerWithAdLabelHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = CastContext.getSharedInstance(app).getCastOptions().getCastMediaOptions().getExpandedControllerActivityClassName();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(screen, new Intent().setClassName(app, name)).setup().get();
        assertEquals(0f, activity.findViewById(R.id.ad_label).getAlpha(), 0f);
        assertTrue(activity.isFinishing());
    }
}
