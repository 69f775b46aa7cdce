/*
 * Receives FCM callbacks from the base service and forwards each event to the PushManager
 * singleton, logging along the way. Registration, unregistration and error callbacks pass their id
 * or message straight through. onMessage reads the bundle stored under "fcm_bundle" in the intent
 * and turns it into JSON with PushRegistrar.bundleToJson. It hands that JSON on only when it is
 * non-null, so a missing intent or bundle is logged as an empty push and dropped.
 */
package com.linecorp.linetv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvirex.fcm.FcmBaseIntentService;
import com.linecorp.linetv.common.event.DebugLogger;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.push.PushManager;
import com.linecorp.linetv.push.PushRegistrar;

public class FcmIntentService extends FcmBaseIntentService {
    @Override
    protected void onRegistered(Context context, String deviceId) {
        LineLog.debug("FcmIntentService", "onRegistered(): " + deviceId);
        DebugLogger.INSTANCE.log("FcmIntentService in onRegistered():  " + deviceId);
        new StringBuilder().append("onRegistered regId:").append(deviceId);
        PushManager.INSTANCE.onPushRegistered(deviceId);
    }

    @Override
    protected void onMessage(Context context, Intent intent, String pushId) {
        String gcmBundelToJson = null;
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getBundleExtra("fcm_bundle");
        }
        // Equivalent to intent != null && bundle != null; bundle stays null when no intent arrived
        // or the extra is absent.
        if (!(intent == null || bundle == null)) {
            gcmBundelToJson = PushRegistrar.bundleToJson(bundle);
        }
        if (gcmBundelToJson != null) {
            LineLog.debug("FcmIntentService", "GcmBundelToJson is " + gcmBundelToJson);
        } else {
            LineLog.debug("FcmIntentService", "GcmBundelToJson is null");
        }
        if (gcmBundelToJson == null) {
            DebugLogger.INSTANCE.log("empty push");
        }
        // Only a non-null JSON string reaches PushManager, so an empty push ends with the debug
        // logs above and nothing else.
        if (gcmBundelToJson != null) {
            PushManager.INSTANCE.onPushMessage(gcmBundelToJson);
        }
    }

    @Override
    protected void onUnregistered(Context context, String deviceId) {
        LineLog.debug("FcmIntentService", "onUnregistered(): " + deviceId);
        LineLog.debug("FcmIntentService", "onRegistered regId:" + deviceId);
        PushManager.INSTANCE.onPushUnregistered(deviceId);
    }

    @Override
    protected void onError(Context context, String errorMsg, int type) {
        LineLog.debug("FcmIntentService", "onError(): " + errorMsg);
        PushManager.INSTANCE.onPushError(errorMsg);
    }
}
