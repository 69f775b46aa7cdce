package com.navercorp.npush;

import android.content.Context;

/**
 * Names the app's intent service that gets the dispatched push intents: the "dispatchTarget"
 * meta-data of the application, else the package name plus ".GcmIntentService".
 */
public class NpushUtil {
    public static String getDispatchTarget(Context context) {
        String target = readMetaData(context, "dispatchTarget");
        return target != null ? target : context.getPackageName() + ".GcmIntentService";
    }

    public static String readMetaData(Context context, String key) {
        try {
            android.os.Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            NpushLogger.e("readMetaData " + key, e);
        }
        return null;
    }
}
