package com.navercorp.npush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push client's registration values (sender id, registration id) in its own
 * preferences, shared by the FCM and GCM registrars.
 */
public class PushRegistrar {
    static final String PREFERENCES = "com.navercorp.npush";

    public static void log(String message) {
        NpushLogger.d(message);
    }

    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
