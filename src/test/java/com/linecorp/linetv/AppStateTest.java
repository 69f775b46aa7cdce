/*
 * Checks that one plain activity, taken through setup, pause and stop, then restart and resume,
 * makes the application send the three app-state broadcasts in order. A receiver on the
 * application context records each intent by kind, and each main-looper idle delivers the
 * broadcasts queued by the lifecycle step before it.
 */
package com.linecorp.linetv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.linecorp.linetv.login.AppStateBroadcasts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The application starts the activity tracker that the screens' app-state receivers listen to:
 * the first screen sends "started", leaving the app "deactivated" and coming back "activated".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    @Test
    public void screensSendTheAppStateBroadcasts() {
        // Receives on the main looper only, so it needs no synchronisation; an intent that matches
        // none of the three kinds is left out of the list.
        final List<String> received = new ArrayList<>();
        // The receiver is registered before any activity is built, or the "started" broadcast sent
        // by the first screen would be missed.
        AppStateBroadcasts.register(LineTvApplication.getAppContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppStateBroadcasts.isAppStartedIntent(intent)) received.add("started");
                else if (AppStateBroadcasts.isAppActivatedIntent(intent)) received.add("activated");
                else if (AppStateBroadcasts.isAppDeactivatedIntent(intent)) received.add("deactivated");
            }
        });

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Delivers the broadcasts queued so far, so each lifecycle step's broadcast is recorded
        // before the next step runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping the only screen is what leaves the app; pausing alone is not enough for this
        // test's expected "deactivated".
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Comparing the list's string form also checks order and count: a repeated or extra
        // broadcast makes, for example, "[started, deactivated, activated, activated]".
        assertEquals("[started, deactivated, activated]", received.toString());
    }
}
