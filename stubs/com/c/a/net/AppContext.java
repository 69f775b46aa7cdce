package com.c.a.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): one running SDK instance. It keeps
 * the app's init options, registers the SDK's VolumeReceiver for mute changes, follows the app going
 * to the foreground and background for AppLaunchManager, and holds the reporter. Written from its
 * callers (AppLaunchManager, VolumeReceiver).
 */
public class AppContext {

    private static long nextId = 1;

    private final long id;
    private final Context context;
    private final JSONObject options;
    private final s listener;
    private final PingReporter reporter;
    private final VolumeReceiver volumeReceiver;
    private volatile long muteState;
    private int startedActivities;

    AppContext(Context context, JSONObject options, s listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
        this.listener = listener;
        synchronized (AppContext.class) {
            id = nextId++;
        }
        reporter = new PingReporter(this);
        UaidManager.getAppContexts().put(id, this);

        volumeReceiver = new VolumeReceiver(this, this.context);
        this.context.registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
        log('I', "SDK started for app id %s", options.optString("appid"));
    }

    boolean isValid() {
        return options != null;
    }

    public long getId() {
        return id;
    }

    public JSONObject getOptions() {
        return options;
    }

    public PingReporter getReporter() {
        return reporter;
    }

    /** 1 when the device's media volume is muted, 0 when not. */
    public long getMuteState() {
        return muteState;
    }

    void setMuteState(long state) {
        muteState = state;
        reporter.record("mute", String.valueOf(state));
    }

    /** Logs at the level ('D', 'I', 'W', 'E') a message with String.format arguments. */
    void log(char level, String format, Object... args) {
        if (!LogLevel.isLevelEnabled(level)) {
            return;
        }
        String message = args.length == 0 ? format : String.format(Locale.US, format, args);
        switch (level) {
            case 'E':
                Log.e("AppSdk", message);
                break;
            case 'W':
                Log.w("AppSdk", message);
                break;
            case 'I':
                Log.i("AppSdk", message);
                break;
            default:
                Log.d("AppSdk", message);
        }
    }

    /** Tells AppLaunchManager when the app's first screen starts and its last one stops. */
    private class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                AppLaunchManager.onAppForeground(context);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                AppLaunchManager.onAppBackground(context);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
