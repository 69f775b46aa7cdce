/*
 * Infers whether the app is in the foreground from activity lifecycle callbacks and announces
 * changes through AppStateBroadcasts. Start and stop callbacks adjust startedCount, and create and
 * destroy callbacks adjust createdCount; the decisions are posted to a handler, so a burst of
 * callbacks, such as one activity stopping while another starts, is judged once, after it settles.
 * inBackground and screenOn carry state between the background and foreground messages.
 */
package com.linecorp.linetv.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.linecorp.linetv.common.log.LineLog;

import java.util.List;

@SuppressLint("NewApi")
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    int startedCount = 0;
    int createdCount = 0;

    Context context;

    /**
     * Set when the last started activity stops; cleared when an activity starts again or when
     * every activity has been destroyed.
     */
    public boolean inBackground = false;
    /**
     * Records whether the screen was on at the moment the app went to the background, and is read
     * once on the following return to the foreground.
     */
    public boolean screenOn = false;

    public interface ResumeListener {
        void onResume(Activity activity);
    }

    ForegroundHandler handler = new ForegroundHandler();
    List<ResumeListener> listeners = null;

    public ActivityLifecycleTracker(Context context) {
        this.context = context;
    }

    /**
     * Dropping the pending message before posting collapses several quick changes into one check;
     * it is the counts at handling time that matter, not at posting time.
     */
    private void postStateCheck() {
        handler.removeMessages(100);
        handler.obtainMessage(100).sendToTarget();
    }

    private void postDestroyCheck() {
        handler.removeMessages(101);
        handler.obtainMessage(101).sendToTarget();
    }

    @Override
    public void onActivityStopped(Activity acitivty) {
        startedCount--;
        postStateCheck();
    }

    @Override
    public void onActivityStarted(Activity acitivty) {
        startedCount++;
        postStateCheck();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Listeners are optional: a null list or a null entry is skipped.
        if (listeners != null) {
            for (ResumeListener listener : listeners) {
                if (listener != null) {
                    listener.onResume(activity);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdCount--;
        postDestroyCheck();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
        // Announces a start only for the first activity created while not marked as in the
        // background, so a new activity appearing on return from the background does not count as
        // a fresh start.
        if (createdCount == 0 && !this.inBackground) {
            AppStateBroadcasts.sendAppStateBroadcast(context, AppStateBroadcasts.APP_STARTED_INTENT, false, false);
        }
        createdCount++;
    }

    // 100: re-evaluates foreground/background state, 101: an activity was destroyed
    class ForegroundHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    if (startedCount >= 1 && inBackground) {
                        LineLog.debug("AppActiveCallback", "Go to FG");
                        inBackground = false;
                        // The SCREEN_ON extra is the inverse of the saved flag: if the app was
                        // left with the screen off, returning sends true; if the user left with
                        // the screen on, it sends false. The flag is then reset.
                        AppStateBroadcasts.sendAppStateBroadcast(context, AppStateBroadcasts.APP_ACTIVATED_INTENT, screenOn ? false : true, false);
                        screenOn = false;

                    } else if (startedCount == 0 && createdCount > 0) {
                        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        screenOn = pm.isScreenOn();
                        LineLog.debug("AppActiveCallback", "Go to BG");
                        inBackground = true;

                        AppStateBroadcasts.sendAppStateBroadcast(context, AppStateBroadcasts.APP_DEACTIVATED_INTENT, screenOn ? false : true, false);
                    }
                    break;
                case 101:
                    LineLog.debug("AppActiveCallback", "Destroyed count=" + createdCount);
                    // Once all activities are gone, clearing the flag lets the next created
                    // activity send APP_STARTED again.
                    if (createdCount == 0 && inBackground) {
                        inBackground = false;
                    }
            }
        }
    }
}
