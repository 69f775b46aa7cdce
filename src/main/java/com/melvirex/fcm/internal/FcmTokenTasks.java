/*
 * Performs token registration and deletion through Firebase Instance ID on background AsyncTasks
 * and reports each outcome as a REGISTRATION intent to the app's intent service. The sender id and
 * current token are stored in the same private preferences file that FcmSettings reads, so
 * unregister reuses the sender id saved by the last register. A success intent carries the token
 * and an unregistered flag. A failure intent carries fail, the exception message and a RequestType
 * code, and FcmBaseIntentService routes it to onError.
 */
package com.melvirex.fcm.internal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melvirex.fcm.FcmBaseIntentService;
import com.melvirex.fcm.FcmLogger;
import com.melvirex.fcm.FcmSettings;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.atomic.AtomicInteger;

public class FcmTokenTasks {
    protected static AtomicInteger requestCounter = new AtomicInteger();

    protected static String getPreference(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.nhn.android.fcm", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    /**
     * A null value removes the key instead of storing null; commit writes synchronously and
     * returns whether it succeeded.
     */
    protected static boolean setPreference(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.nhn.android.fcm", Context.MODE_PRIVATE);
        if (value == null) {
            return sharedPreferences.edit().remove(key).commit();
        } else {
            return sharedPreferences.edit().putString(key, value).commit();
        }
    }

    public static String getSenderId(Context context) {
        return getPreference(context, "senderId");
    }

    /**
     * Going through dispatchIntent gives results the same brief wake lock that push messages get.
     */
    protected static void broadcastResult(Context context, Intent intent) {
        FcmBaseIntentService.dispatchIntent(context, intent, FcmSettings.getServiceClassName(context));
    }

    /**
     * Returns at once; the outcome arrives later through onRegistered or onError on the intent
     * service.
     */
    public static void register(final Context context, final String senderId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The sender id is saved before the token request, so onNewToken can retry
                    // with it even if this request fails.
                    setPreference(context, "senderId", senderId);
                    // getToken blocks on the network, which is why it runs in doInBackground;
                    // "FCM" is the scope.
                    String regId = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
                    FcmLogger.info("registration succeeded.\n" + "senderId: " + senderId);
                    setPreference(context, "fcmRegId", regId);

                    Intent registrationIntent = new Intent("com.navercorp.npush.fcm.intent.REGISTRATION");
                    registrationIntent.putExtra("registration_id", regId);
                    registrationIntent.putExtra("unregistered", false);
                    broadcastResult(context, registrationIntent);
                } catch (Exception e) {
                    // Any exception here, including one from writing preferences, becomes a
                    // failure intent instead of escaping the task.
                    FcmLogger.error("registration failed.\n" + "senderId: " + senderId + "\n" + "error: " + e.getMessage() + "\n" + "cause: " + e.getCause());
                    Intent registrationIntent = new Intent("com.navercorp.npush.fcm.intent.REGISTRATION");
                    registrationIntent.putExtra("fail", true);
                    registrationIntent.putExtra("exception", e.getMessage());
                    // The type lets onError tell a failed register apart from a failed
                    // unregister.
                    registrationIntent.putExtra("type", FcmEnums.RequestType.REGISTER.getCode());
                    broadcastResult(context, registrationIntent);
                }
                return null;
            }
        }.execute();
    }

    public static void unregister(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Read before the try block so the failure log can name the sender id too.
                String senderId = getPreference(context, "senderId");
                try {
                    // The old token is read first so onUnregistered gets the deleted value. The
                    // stored token is then set to an empty string, not removed, before the delete
                    // call, so it stays cleared even if the deletion fails.
                    String oldRegId = getPreference(context, "fcmRegId");
                    setPreference(context, "fcmRegId", "");
                    FirebaseInstanceId.getInstance().deleteToken(senderId, "FCM");
                    FcmLogger.info("delete token succeeded.\n"
                            + "senderId: " + senderId);

                    Intent registrationIntent = new Intent("com.navercorp.npush.fcm.intent.REGISTRATION");
                    registrationIntent.putExtra("registration_id", oldRegId);
                    registrationIntent.putExtra("unregistered", true);
                    broadcastResult(context, registrationIntent);
                } catch (Exception e) {
                    FcmLogger.error("remove token failed.\n" + "senderId: " + senderId + "\n" + "error: " + e.getMessage());
                    Intent registrationIntent = new Intent("com.navercorp.npush.fcm.intent.REGISTRATION");
                    registrationIntent.putExtra("fail", true);
                    registrationIntent.putExtra("exception", e.getMessage());
                    registrationIntent.putExtra("type", FcmEnums.RequestType.UNREGISTER.getCode());
                    broadcastResult(context, registrationIntent);
                }
                return null;
            }
        }.execute();
    }
}
