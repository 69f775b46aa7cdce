/*
 * Stand-in for the analytics ("ACE") SDK's pause timer (not served by any registry). Under the
 * renamed name that network.AceClientManager posts when an activity pauses: it records that the
 * activity's screen went to the background.
 */
package com.b.a.a;

import android.app.Activity;

public class g_2 implements Runnable {
    private final Activity activity;
    private final b_2 tracker;

    public g_2(Activity activity, b_2 tracker) {
        this.activity = activity;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.hit("pause " + activity.getClass().getSimpleName());
    }
}
