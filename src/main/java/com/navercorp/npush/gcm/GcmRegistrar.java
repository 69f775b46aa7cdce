package com.navercorp.npush.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.navercorp.npush.NpushDispatcher;
import com.navercorp.npush.NpushLogger;
import com.navercorp.npush.NpushUtil;
import com.navercorp.npush.PushRegistrar;

/**
 * Asks the instance-id service for the token of a sender id off the main thread, stores the sender
 * id and token, and hands the result to the app's intent service as a C2DM REGISTRATION intent
 * ("registration_id", or "error" on failure).
 */
public class GcmRegistrar {
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    public static String getValue(Context context, String key) {
        return PushRegistrar.getValue(context, key);
    }

    public static void register(Context context, String senderId) {
        register(context, senderId, "GCM");
    }

    public static void register(final Context context, final String senderId, final String scope) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent result = new Intent(ACTION_REGISTRATION);
                try {
                    PushRegistrar.setValue(appContext, "senderId", senderId);
                    String token = FirebaseInstanceId.getInstance().getToken(senderId, scope);
                    PushRegistrar.setValue(appContext, "registrationId", token);
                    result.putExtra("registration_id", token);
                } catch (Exception e) {
                    NpushLogger.e(scope + " registration failed. senderId: " + senderId, e);
                    result.putExtra("error", String.valueOf(e.getMessage()));
                }
                NpushDispatcher.handleIntent(appContext, result, NpushUtil.getDispatchTarget(appContext));
            }
        }, "NpushRegistrar").start();
    }
}
