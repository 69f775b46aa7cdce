package com.c.a.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import org.json.JSONObject;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): one running SDK instance. It keeps
 * the app's init options, builds the upload pipeline (ping store, request manager, scheduler with the
 * SDK's AppTaskPendingUploader and ErrorPingUploader), registers the SDK's VolumeReceiver for mute
 * changes, and follows the app going to the foreground and background for AppLaunchManager. The
 * collection server is the app's setting "measurement.collector" (a system property; the tests point
 * it at a stand-in on this machine); without it pings are only kept. Written from its callers
 * (AppLaunchManager, VolumeReceiver, the upload pieces through {@link Census}).
 */
public class AppContext extends Census {

    private static long nextId = 1;

    private final long id;
    private final Context context;
    private final JSONObject options;
    private final s listener;
    private final VolumeReceiver volumeReceiver;
    private final BaseActivity baseActivity;
    private final UaidManager uaidManager;
    private final UserSessionManager userSessionManager;
    private volatile long muteState;
    private int startedActivities;

    AppContext(Context context, JSONObject options, s listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
        this.listener = listener;
        synchronized (AppContext.class) {
            id = nextId++;
        }
        Dictionary sdkValues = new Dictionary();
        sdkValues.put("nol_appid", options.optString("appId"));
        String collector = System.getProperty("measurement.collector");
        if (collector != null && collector.length() > 0) {
            sdkValues.put("nol_errorURL", collector + "/error?appid={nol_appid}&msg={nol_errorMessage}");
        } else {
            collector = null;
        }
        codecUtils = new CodecUtils();
        appLogger = new AppLogger();
        networkPolicy = new NetworkPolicy(this.context, sdkValues);
        requestManager = new RequestManager2(2, this);
        processorData = new AppProcessorData(this);
        reporter = new PingReporter(this, collector, sdkValues);
        scheduler = new TaskScheduler(this);
        new AppTaskPendingUploader(scheduler, 1000, this);
        new ErrorPingUploader(scheduler, 2000, this);
        baseActivity = new BaseActivity(sdkValues);
        uaidManager = new UaidManager(this);
        UaidManager.getAppContexts().put(id, this);
        // the app's options are the SDK's configuration: a user session starts with its pings
        userSessionManager = new UserSessionManager(this);
        userSessionManager.onConfigReceived(false);

        volumeReceiver = new VolumeReceiver(this, this.context);
        this.context.registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

        if (this.context instanceof Application) {
            ((Application) this.context).registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
        log('I', "SDK started for app id %s", options.optString("appId"));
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

    BaseActivity getBaseActivity() {
        return baseActivity;
    }

    UaidManager getUaidManager() {
        return uaidManager;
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
