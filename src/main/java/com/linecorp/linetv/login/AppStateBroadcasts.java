/*
 * Defines the three app-state actions and the helpers that send, receive and recognise them.
 * initialize must be called with the Application object, since it casts to Application, before
 * ActivityLifecycleTracker can report anything. App-state intents go through LocalBroadcastManager
 * and stay inside this process, while register also subscribes the same receiver to the system's
 * screen on and off broadcasts.
 */
package com.linecorp.linetv.login;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AppStateBroadcasts {
    public static final String APP_ACTIVATED_INTENT = "com.nhn.android.common.APP_ACTIVATED";
    public static final String APP_DEACTIVATED_INTENT = "com.nhn.android.common.APP_DEACTIVATED";
    public static final String APP_STARTED_INTENT = "com.nhn.android.common.APP_STARTED";

    static ActivityLifecycleTracker tracker;

    /**
     * Registering the tracker once per process is enough; calling initialize again replaces the
     * stored tracker and registers a second one.
     */
    @TargetApi(14)
    public static void initialize(Context context) {
        tracker = new ActivityLifecycleTracker(context);
        // API레벨 14부터 지원됩니다.
        ((Application) context).registerActivityLifecycleCallbacks(tracker);
     }

    /**
     * The app-state actions come only through the local manager, but screen on and off are system
     * broadcasts, so one receiver is registered twice, in two places, and has to tell the actions
     * apart.
     */
    public static void register(Context context, BroadcastReceiver receiver) {
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(APP_ACTIVATED_INTENT);
        filter.addAction(APP_DEACTIVATED_INTENT);
        filter.addAction(APP_STARTED_INTENT);

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

        context.registerReceiver(receiver, screenFilter);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver it never
        // registered, which is ignored here so that unregister can be called after a register that
        // returned early.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered on this context
        }
    }

    public static boolean isAppStartedIntent(Intent intent) {
        return APP_STARTED_INTENT.equals(intent.getAction());
    }

    public static boolean isAppActivatedIntent(Intent intent) {
        return APP_ACTIVATED_INTENT.equals(intent.getAction());
    }

    public static boolean isAppDeactivatedIntent(Intent intent) {
        return APP_DEACTIVATED_INTENT.equals(intent.getAction());
    }

    /**
     * In the tracker's broadcasts, a true SCREEN_ON on an activation means the app had gone to the
     * background while the screen was off.
     */
    public static boolean isScreenOnActivatedIntent(Intent intent) {
        return APP_ACTIVATED_INTENT.equals(intent.getAction()) && intent.getBooleanExtra("SCREEN_ON", false);
    }

    public static boolean isScreenOnDeactivatedIntent(Intent intent) {
        return APP_DEACTIVATED_INTENT.equals(intent.getAction()) && intent.getBooleanExtra("SCREEN_ON", false);
    }

    /**
     * Only activation intents are checked for USER_BROADCAST; the tracker always sends it as
     * false.
     */
    public static boolean isUserBroadcastIntent(Intent intent) {
        return APP_ACTIVATED_INTENT.equals(intent.getAction()) && intent.getBooleanExtra("USER_BROADCAST", false);
    }

    /**
     * A null context sends nothing. Both extras are always written, so the readers' default of
     * false applies only to intents that came from elsewhere.
     */
    public static void sendAppStateBroadcast(Context context, String intentName, boolean isScreenOnBroadCast, boolean isUserBroadcast) {

        if (context == null) {
            return;
        }

        Intent intent = new Intent();

        intent.setAction(intentName);
        intent.putExtra("SCREEN_ON", isScreenOnBroadCast);
        intent.putExtra("USER_BROADCAST", isUserBroadcast);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
