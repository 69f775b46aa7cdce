/*
 * Coordinates push registration as two chained stages: a token registration through PushManager
 * and then, once a token exists, a server registration through NPushManager; stopping runs the
 * stages in reverse. Every request step is posted to a main-looper Handler. Each chain finishes
 * through a callback that clears the static registering or unregistering flag and then calls
 * notifyPendingCallback. A public call that arrives while a flag is set stores one pendingCallback
 * that reruns it when the current chain ends; a later deferral overwrites an earlier one.
 * checkPushState reconciles the registered state with the user's push setting and, while a stored
 * first-check flag is still unset, first forces a server unregistration.
 */
package com.linecorp.linetv.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.event.DebugLogger;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.setting.LineTvSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

public class PushRegistrar {

    /**
     * Every request step and every pending-callback run is posted here, so they execute on the
     * main thread one at a time.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True from the moment a register chain starts until its final callback; while it is set,
     * startPushService returns early, and updateTvCastPushRegister and stopPushService defer
     * themselves.
     */
    private static boolean registering = false;
    /**
     * True while an unregister chain runs, including the forced one from checkPushState; while it
     * is set, startPushService and updateTvCastPushRegister defer, and stopPushService returns.
     */
    private static boolean unregistering = false;
    /**
     * Holds at most one deferred call; notifyPendingCallback clears it before invoking it, so the
     * callback may store a new one.
     */
    private static PushCallback pendingCallback = null;

    /**
     * Second link of the register chain, reached once the token stage is registered.
     */
    static void onFcmRegistered() {
        requestTvCastPushRegister();
    }

    /**
     * Second link of the unregister chain, reached once the server side is removed or was never
     * registered.
     */
    static void onFcmUnregistered() {
        requestFcmPushUnregister();
    }

    public static void startPushService() {
        DebugLogger.INSTANCE.log("startPushService() NPushManager.INSTANCE.isRegistered() : "
                + PushManager.INSTANCE.isRegistered() + " NPushManager.INSTANCE.isRegistered() :" + NPushManager.INSTANCE.isRegistered());

        // With both stages already registered there is nothing to do, and neither flag is touched.
        if (PushManager.INSTANCE.isRegistered()
                && NPushManager.INSTANCE.isRegistered()) {
            LineLog.debug("Push_NPushManager", "startPushService - return already registered");
            return;
        }

        DebugLogger.INSTANCE.log("startPushService(): mRegistering : " + registering + " mUnregistering :" + unregistering);
        if (registering) {
            LineLog.debug("Push_NPushManager", "startPushService - return already registering");
            return;
        }

        // Rerun after the unregister chain ends, when the registered state may have changed.
        if (unregistering) {
            pendingCallback = new PushCallback() {
                @Override
                public void onResult(boolean onPushStatus) {
                    startPushService();
                }
            };
            LineLog.debug("Push_NPushManager", "startPushService - return unregistering");
            return;
        }

        DebugLogger.INSTANCE.log("startPushService()");
        LineLog.debug("Push_NPushManager", "startPushService");

        // Set before anything is posted, so a second call made before the posted step runs sees
        // the chain already in progress.
        registering = true;

        // Skips straight to the server stage when a token already exists; either path ends by
        // clearing registering.
        if (!PushManager.INSTANCE.isRegistered()) {
            DebugLogger.INSTANCE.log("startPushService() requestFCMPushRegister()");
            requestFcmPushRegister();
        } else {
            DebugLogger.INSTANCE.log("startPushService() requestTVCastPushRegister()");
            requestTvCastPushRegister();
        }
    }

    /**
     * Sends the server registration again even when one already exists, unlike
     * requestTvCastPushRegister, which skips a registered server side. Returns without deferring
     * when push is turned off in settings.
     */
    public static void updateTvCastPushRegister() {
        LineLog.debug("Push_NPushManager", "updateTVCastPushRegister");
        DebugLogger.INSTANCE.log("updateTVCastPushRegister");
        if (!isPushEnabled()) {
            LineLog.debug("Push_NPushManager", "updateTVCastPushRegister - return - push disabled");
            DebugLogger.INSTANCE.log("updateTVCastPushRegister - return - push disabled");
            return;
        }

        DebugLogger.INSTANCE.log("updateTVCastPushRegister " +
                "mRegistering : " + registering + " mUnregistering : " + unregistering);
        // Example: called during a register chain, the stored callback reruns this method after
        // notifyPendingCallback; by then the flags are clear, so it goes on to register with the
        // server.
        if (registering || unregistering) {
            pendingCallback = new PushCallback() {
                @Override
                public void onResult(boolean onPushStatus) {
                    DebugLogger.INSTANCE.log("updateTVCastPushRegister onPushStatus : " + onPushStatus);
                    updateTvCastPushRegister();
                }
            };

            LineLog.debug("Push_NPushManager", "updateTVCastPushRegister - return - already registering");
            DebugLogger.INSTANCE.log("updateTVCastPushRegister - return - already registering");
            return;
        }

        // Without a token, the full start chain runs instead, and that chain also covers the
        // server stage.
        if (!PushManager.INSTANCE.isRegistered()) {
            startPushService();

            DebugLogger.INSTANCE.log("updateTVCastPushRegister - return - startPushService");
            return;
        }

        LineLog.debug("Push_NPushManager", "updateTVCastPushRegister - registerPushToTvCastServer start");
        DebugLogger.INSTANCE.log("updateTVCastPushRegister - registerPushToTvCastServer start ");
        registering = true;
        NPushManager.INSTANCE.registerTvCastServer(new NPushManager.RegistrationCallback() {
            @Override
            public void onResult(boolean result) {
                // Cleared whatever the result, so a failed server call does not block later
                // attempts.
                registering = false;
                DebugLogger.INSTANCE.log("updateTVCastPushRegister - registerTvCastServer");
                notifyPendingCallback();
            }
        });
    }

    private static void requestFcmPushRegister() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Checked again inside the posted step because the state may have changed between
                // posting and running.
                if (!PushManager.INSTANCE.isRegistered()) {
                    LineLog.debug("Push_NPushManager", "requestGCMPushRegister - register GCM");
                    PushManager.INSTANCE.register(new PushManager.PushCallback() {
                        @Override
                        public void onResult(boolean result) {
                            LineLog.debug("Push_NPushManager", "requestGCMPushRegister - GCM onRequested:" + result);
                            // Only a success with a registered token moves on to the server stage,
                            // and registering then stays true until that stage's callback;
                            // otherwise the chain ends here and the pending call runs.
                            if (result) {
                                if (PushManager.INSTANCE.isRegistered()) {
                                    onFcmRegistered();
                                    return;
                                }
                            } else {
                                LineLog.error("Push_NPushManager", "NPushManager.onPushRegistered but tokenID is null", null);
                            }

                            registering = false;
                            notifyPendingCallback();
                        }
                    });
                } else {
                    LineLog.debug("Push_NPushManager", "requestGCMPushRegister - register TvCast");
                    onFcmRegistered();
                }
            }
        });
    }

    private static void requestTvCastPushRegister() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The server stage needs a token; without one, or when the server side is already
                // registered, the chain simply ends.
                if (!NPushManager.INSTANCE.isRegistered() && PushManager.INSTANCE.isRegistered()) {
                    LineLog.debug("Push_NPushManager", "requestTVCastPushRegister - register TvCast");
                    DebugLogger.INSTANCE.log("requestTVCastPushRegister - register TvCast");
                    NPushManager.INSTANCE.registerTvCastServer(new NPushManager.RegistrationCallback() {
                        @Override
                        public void onResult(boolean onRequested) {
                            LineLog.debug("Push_NPushManager", "requestTVCastPushRegister - TvCast onRequested:" + onRequested);
                            DebugLogger.INSTANCE.log("requestTVCastPushRegister - TvCast onRequested:" + onRequested);
                            registering = false;
                            notifyPendingCallback();
                        }
                    });
                } else {
                    LineLog.debug("Push_NPushManager", "requestTVCastPushRegister - already registered or GCM is not registered");
                    DebugLogger.INSTANCE.log("requestTVCastPushRegister - already registered or GCM is not registered");
                    registering = false;
                    notifyPendingCallback();
                }
            }
        });
    }

    public static void stopPushService() {
        // When neither stage is registered there is nothing to undo, and any pending call is left
        // untouched.
        if (!NPushManager.INSTANCE.isRegistered() && !PushManager.INSTANCE.isRegistered()) {
            LineLog.debug("Push_NPushManager", "stopPushService - return not registered");
            return;
        }

        // A stop that arrives during registration waits for it, so the two chains never run at
        // once.
        if (registering) {
            pendingCallback = new PushCallback() {
                @Override
                public void onResult(boolean onPushStatus) {
                    stopPushService();
                }
            };
            LineLog.debug("Push_NPushManager", "stopPushService - return registering");
            return;
        }

        // A second stop while one is already running is dropped without deferring, since the
        // running chain reaches the same end state.
        if (unregistering) {
            LineLog.debug("Push_NPushManager", "stopPushService - return unRegistering");
            return;
        }
        LineLog.debug("Push_NPushManager", "stopPushService");
        unregistering = true;

        // The server side is removed first; the token stage follows only if that removal succeeds.
        if (NPushManager.INSTANCE.isRegistered()) {
            LineLog.debug("Push_NPushManager", "stopPushService - TvCast registered");
            unregisterTvCastPush();
        } else {
            LineLog.debug("Push_NPushManager", "stopPushService - TvCast not registered");
            requestFcmPushUnregister();
        }
    }

    private static void unregisterTvCastPush() {
        requestTvCastUnregister(false);
    }

    private static void requestTvCastUnregister(final boolean forcePurge) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // forcePurge bypasses the registered check, so the server unregister call is made
                // even when NPushManager reports no registration, which the first run of
                // checkPushState relies on.
                if (!NPushManager.INSTANCE.isRegistered() && !forcePurge) {
                    LineLog.debug("Push_NPushManager", "requestTVCastPushUnregister - TvCast not registered");
                    DebugLogger.INSTANCE.log("requestTVCastPushUnregister - TvCast not registered");
                    onFcmUnregistered();
                    return;
                }

                LineLog.debug("Push_NPushManager", "requestTVCastPushUnregister - TvCast registered");
                DebugLogger.INSTANCE.log("requestTVCastPushUnregister - TvCast registered");
                NPushManager.INSTANCE.unregisterTvCastServer(forcePurge, new NPushManager.RegistrationCallback() {
                    @Override
                    public void onResult(boolean onRequested) {
                        LineLog.debug("Push_NPushManager", "requestTVCastPushUnregister - TvCast onRequested:" + onRequested);
                        DebugLogger.INSTANCE.log("requestTVCastPushUnregister - TvCast onRequested:" + onRequested);
                        // A failed server unregister ends the chain with the token still
                        // registered, and clears unregistering so later calls are not blocked.
                        if (onRequested) {
                            onFcmUnregistered();
                        } else {
                            unregistering = false;
                            notifyPendingCallback();
                        }
                    }
                });
            }
        });
    }

    private static void requestFcmPushUnregister() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // With no token registered, the chain ends at once.
                if (PushManager.INSTANCE.isRegistered()) {
                    LineLog.debug("Push_NPushManager", "requestGCMPushUnregister - FCM registered");
                    DebugLogger.INSTANCE.log("requestGCMPushUnregister - FCM registered");
                    PushManager.INSTANCE.unregister(new PushManager.PushCallback() {
                        @Override
                        public void onResult(boolean onRequested) {
                            LineLog.debug("Push_NPushManager", "requestFCMPushUnregister - FCM onRequested:" + onRequested);
                            DebugLogger.INSTANCE.log("requestFCMPushUnregister - FCM onRequested:" + onRequested);
                            // Cleared whatever the result, so the unregister chain always ends
                            // here once the token call reports back.
                            unregistering = false;
                            notifyPendingCallback();
                        }
                    });
                } else {
                    LineLog.debug("Push_NPushManager", "requestFCMPushUnregister - NNI not registered");
                    DebugLogger.INSTANCE.log("requestFCMPushUnregister - NNI not registered");
                    unregistering = false;
                    notifyPendingCallback();
                }
            }
        });
    }

    public static boolean isPushEnabled() {
        return LineTvSettings.isPushEnabled();
    }

    /**
     * True only when both stages report registered; pending callbacks also receive this value.
     */
    public static boolean isPushRegistered() {
        return PushManager.INSTANCE.isRegistered() && NPushManager.INSTANCE.isRegistered();
    }

    public static void checkPushState() {
        // On the first check, a TvCast unregistration is forced regardless of the current state
        if (isFirstPushCheck()) {
            // Cleared before the unregister is posted, so the forced path runs only once, even if
            // that unregister fails.
            clearFirstPushCheck();
            unregistering = true;
            if (isPushEnabled()) {
                pendingCallback = new PushCallback() {
                    @Override
                    public void onResult(boolean onPushStatus) {
                        startPushService();
                    }
                };
            }
            requestTvCastUnregister(true);
        }

        // Enabled but not fully registered starts the chain; disabled with either stage still
        // registered stops it.
        if (isPushEnabled()) {
            if (!isPushRegistered()) {
                startPushService();
            }
        } else {
            if (NPushManager.INSTANCE.isRegistered() || PushManager.INSTANCE.isRegistered()) {
                stopPushService();
            }
        }
    }

    private static boolean isFirstPushCheck() {
        Context context = LineTvApplication.getAppContext();
        String key = "IS_FIRST_PUSH_CHECK";
        boolean defaultValue = true;
        // A missing key reads as true, so a fresh preference store takes the forced path in
        // checkPushState.
        return PolicyPreferences.getBoolean(context, key, defaultValue);
    }

    private static void clearFirstPushCheck() {
        PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "IS_FIRST_PUSH_CHECK", false);
    }

    public static void stopPushIfRegistered() {
        if (NPushManager.INSTANCE.isRegistered()
                || PushManager.INSTANCE.isRegistered()) {
            stopPushService();
        }
    }

    private static void notifyPendingCallback() {
        // Read when notify is called, not when the posted runnable later runs.
        final boolean onPushStatus = isPushRegistered();
        if (pendingCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because another notify may have run and
                    // cleared the slot in the meantime.
                    if (pendingCallback != null) {
                        PushCallback callback = pendingCallback;
                        // Cleared before the call, so a callback that defers again, as
                        // startPushService does while a flag is still set, can store a fresh one.
                        pendingCallback = null;
                        callback.onResult(onPushStatus);
                    }
                }
            });
        }
    }

    public static String getPushDeviceId() {
        Context context = LineTvApplication.getAppContext();
        String key = "PUSH_DEVICE_ID";
        String str = null;
        String deviceId = PolicyPreferences.getString(context, key, str);

        // An empty value or the literal "deviceID" triggers a new id from DeviceIdProvider, which
        // is stored so later calls return the same value.
        if (TextUtils.isEmpty(deviceId) || "deviceID".equals(deviceId)) {
            deviceId = DeviceIdProvider.getDeviceId();
            PolicyPreferences.putString(LineTvApplication.getAppContext(), "PUSH_DEVICE_ID", deviceId);
        }
        return deviceId;
    }

    public static String getPushServiceName() {
        return "fcm";
    }

    public static String bundleToJson(Bundle bundle) {
        JSONObject object = new JSONObject();

        // A null bundle yields "{}"; a value that JSONObject rejects is logged and its key left
        // out.
        if(bundle != null) {
            Set<String> keys = bundle.keySet();

            for(String key : keys) {
                try {
                    object.put(key, bundle.get(key));
                } catch (JSONException e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.DATA_PARSE, e);
                }
            }
        }

        return object.toString();
    }

    public static String getAppVersionName(Context context) {
        // Returned as-is when the package lookup fails.
        String version = "unknown";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 128);
            version = packageInfo.versionName;
        } catch(PackageManager.NameNotFoundException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }

        return version;
    }

    /**
     * Receives isPushRegistered() as measured when the running chain finished.
     */
    public interface PushCallback {
        void onResult(boolean onPushStatus);
    }

}
