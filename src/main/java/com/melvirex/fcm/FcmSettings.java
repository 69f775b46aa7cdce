/*
 * Resolves the class name of the app's intent service, which receives every registration result
 * and push message.
 */
package com.melvirex.fcm;

import android.content.Context;
import android.content.SharedPreferences;

public class FcmSettings {
    private static String className = null;

    /**
     * The first lookup is cached for the process, so later changes to the stored value go unseen;
     * with nothing stored, package com.example.app yields com.example.app.FcmIntentService.
     */
    public static String getServiceClassName(Context context) {
        if (className == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("com.nhn.android.fcm", Context.MODE_PRIVATE);
            className = sharedPreferences.getString("className", null);

            if (className == null) {
                className = context.getPackageName() + ".FcmIntentService";
            }
        }

        FcmLogger.debug("[FcmSettings] Get IntentService ClassName : " + className);
        return className;
    }
}
