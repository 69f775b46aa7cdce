package com.navercorp.npush.fcm;

import android.content.Context;

import com.navercorp.npush.NpushUtil;
import com.navercorp.npush.gcm.GcmRegistrar;

/**
 * Registers the FCM token of a sender id (scope "FCM"); the result goes to the app's intent
 * service as a REGISTRATION intent, as for GCM.
 */
public class FcmRegistrar {
    public static void register(Context context, String senderId) {
        GcmRegistrar.register(context, senderId, "FCM");
    }

    public static String readMetaData(Context context, String key) {
        return NpushUtil.readMetaData(context, key);
    }
}
