/*
 * Base service that turns the library's registration and message intents into calls to four
 * callbacks that a subclass implements. Senders go through dispatchIntent, which caches the sender
 * id, creates the shared wake lock on first use, briefly acquires it and starts the named service
 * class. onHandleIntent then runs the matching callback on the worker thread and releases that
 * lock in its finally block. The static wake lock is guarded by the class object, and after an
 * unregistration its thread is stopped so a later dispatch calls getInstance again.
 */
package com.melvirex.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.melvirex.fcm.internal.FcmEnums;
import com.melvirex.fcm.internal.FcmTokenTasks;

public abstract class FcmBaseIntentService extends IntentService {
    private static FcmWakeLock wakeLock;

    private static final Object lock = FcmBaseIntentService.class;

    private static String serviceName = null;
    /**
     * Written only after a successful result: true after an unregistration, false after a
     * registration, and left alone on failure; the finally block reads it to decide whether to
     * tear down the wake lock.
     */
    private static boolean unregistered = false;

    /**
     * The worker thread name uses the sender id if dispatchIntent has already cached one,
     * otherwise the fixed label, giving "IntentService-DynamicSenderIds".
     */
    protected FcmBaseIntentService() {
        this(FcmBaseIntentService.buildServiceName("DynamicSenderIds"));
    }

    protected FcmBaseIntentService(String senderId) {
        super(senderId);
    }

    private static String buildServiceName(String senderId) {
        senderId = (serviceName == null ? senderId : serviceName);
        final String name = "IntentService-" + senderId;
        FcmLogger.log("[FcmBaseIntentService] Intent service name: " + name);
        return name;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Context context = getApplicationContext();
            String action = intent.getAction();
            // These action strings must match the ones FcmTokenTasks and FcmMessageService set; a
            // null action throws here and is only logged.
            if (action.equals("com.navercorp.npush.fcm.intent.REGISTRATION")) {
                if (!intent.getBooleanExtra("fail", false)) {
                    String registrationId = intent.getStringExtra("registration_id");
                    // This local shadows the static flag, so the static field is written through
                    // the class name.
                    boolean unregistered = intent.getBooleanExtra("unregistered", false);
                    if (unregistered) {
                        onUnregistered(context, registrationId);
                        FcmBaseIntentService.unregistered = true;
                    } else {
                        onRegistered(context, registrationId);
                        FcmBaseIntentService.unregistered = false;
                    }
                } else {
                    // A missing type extra falls back to DEFAULT (-1); FcmTokenTasks sends
                    // REGISTER (0) or UNREGISTER (1).
                    onError(context, intent.getStringExtra("exception"),
                            intent.getIntExtra("type", FcmEnums.RequestType.DEFAULT.getCode()));
                }
            } else if (action.equals("com.navercorp.npush.fcm.intent.RECEIVE")) {
                // The bundle holds every data entry of the push message, but only its content
                // value is passed on, null if absent.
                Bundle bundle = intent.getBundleExtra("fcm_bundle");
                String content = bundle.getString("content");
                onMessage(context, intent, content);
            }
        } catch (Exception e) {
            FcmLogger.log("[FcmBaseIntentService] ", e);
        } finally {
            // Runs even when a callback throws, so the lock taken in dispatchIntent is released
            // whether or not its 200 ms timeout has already fired.
            synchronized (lock) {
                if (wakeLock != null) {
                    wakeLock.releaseWakeLock();
                    // Dropping both references after an unregistration makes the next
                    // dispatchIntent build a fresh lock and handler thread.
                    if (unregistered) {
                        FcmLogger.debug("[FcmBaseIntentService] FCM Unregistered.. Terminates the WakeLock handaler");
                        wakeLock.quitThread();
                        wakeLock = null;
                    }
                } else {
                    FcmLogger.warn("[FcmBaseIntentService] Wakelock reference is null");
                }
            }
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onError(Context context, String error, int type);

    protected abstract void onMessage(Context context, Intent intent, String content);


    /**
     * Shared entry point for registration results and push messages: it points inIntent at the
     * given class and starts it. If starting fails, the lock is released at once instead of
     * waiting for the handler's timeout.
     */
    public static void dispatchIntent(Context context, Intent inIntent, String name) {
        try {
            // Cached before any service instance is built, so the no-arg constructor can use it in
            // the thread name.
            if (serviceName == null) {
                serviceName = FcmTokenTasks.getSenderId(context);
            }

            synchronized (lock) {
                if (wakeLock == null) {
                    wakeLock = FcmWakeLock.getInstance(context, PowerManager.PARTIAL_WAKE_LOCK, "FCM_BASE");
                }
            }
            // Keep the device awake briefly while the service is being started
            if (wakeLock != null) {
                wakeLock.acquireWithTimeout(200);
            }
            inIntent.setClassName(context, name);
            context.startService(inIntent);
        } catch (Exception e) {
            FcmLogger.log("[FcmBaseIntentService] ", e);

            if (wakeLock != null) {
                wakeLock.releaseWakeLock();
            }
        }
    }
}
