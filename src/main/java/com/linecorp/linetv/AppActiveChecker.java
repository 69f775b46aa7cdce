/*
 * Carries the app's foreground and background state over LocalBroadcastManager. init installs an
 * AppActiveCallback on the Application, and that callback calls sendAction on each transition.
 * registerReceiver subscribes a receiver to those three actions and to the system screen on/off
 * broadcasts, and the static is* helpers classify the intents it gets. init must run before any
 * transition can be reported, since mActiveCallback is created only there.
 */
package com.linecorp.linetv;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AppActiveChecker {
    public static final String ACTION_APP_ACTIVATED = "com.nhn.android.common.APP_ACTIVATED";
    public static final String ACTION_APP_DEACTIVATED = "com.nhn.android.common.APP_DEACTIVATED";
    public static final String ACTION_APP_STARTED = "com.nhn.android.common.APP_STARTED";

    public static final String EXTRA_SCREEN_ON = "SCREEN_ON";
    public static final String EXTRA_USER_BROADCAST = "USER_BROADCAST";
    public static final String EXTRA_SRC_TAG = "SRC_TAG";

    static AppActiveCallback mActiveCallback;

    /**
     * The context must be the Application itself, or the cast throws ClassCastException. Each call
     * registers another callback, and the field keeps only the latest.
     */
    public static void init(Context context) {
        mActiveCallback = new AppActiveCallback(context);
        ((Application) context).registerActivityLifecycleCallbacks(mActiveCallback);
    }

    public static void registerReceiver(Context context, BroadcastReceiver rcv) {
        if (context == null) return;

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppActiveChecker.ACTION_APP_ACTIVATED);
        filter.addAction(AppActiveChecker.ACTION_APP_DEACTIVATED);
        filter.addAction(AppActiveChecker.ACTION_APP_STARTED);
        // The same receiver is registered twice: locally for the app actions and on the context
        // for screen broadcasts. unregisterReceiver removes it from both, and should follow a
        // registerReceiver call, because Context.unregisterReceiver throws
        // IllegalArgumentException for an unknown receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(rcv, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(android.content.Intent.ACTION_SCREEN_ON);
        filter2.addAction(android.content.Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(rcv, filter2);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver rcv) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(rcv);
        context.unregisterReceiver(rcv);
    }

    public static boolean isAppStart(Intent i) {
        return ACTION_APP_STARTED.equals(i.getAction());
    }

    public static boolean isActive(Intent i) {
        return ACTION_APP_ACTIVATED.equals(i.getAction());
    }

    public static boolean isDeactive(Intent i) {
        return ACTION_APP_DEACTIVATED.equals(i.getAction());
    }

    public static boolean isScreenOn(Intent i) {
        // A missing extra reads as false, so system screen intents and intents without the extra
        // return false here.
        return ACTION_APP_ACTIVATED.equals(i.getAction()) && i.getBooleanExtra(EXTRA_SCREEN_ON, false);
    }

    public static boolean isScreenOff(Intent i) {
        return ACTION_APP_DEACTIVATED.equals(i.getAction()) && i.getBooleanExtra(EXTRA_SCREEN_ON, false);
    }

    public static boolean isUserBroadcast(Intent i) {
        return ACTION_APP_ACTIVATED.equals(i.getAction()) && i.getBooleanExtra(EXTRA_USER_BROADCAST, false);
    }

    public static void sendAction(Context context, String action, boolean isScreenOn, boolean isUserBroadcast) {
        if (context == null) return;

        Intent i = new Intent();
        i.setAction(action);
        i.putExtra(EXTRA_SCREEN_ON, isScreenOn);
        i.putExtra(EXTRA_USER_BROADCAST, isUserBroadcast);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
