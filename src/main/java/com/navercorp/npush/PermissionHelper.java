package com.navercorp.npush;

import android.content.Context;

/**
 * The signature permission that limits the client's push broadcasts to this app.
 */
public class PermissionHelper {
    public static String getPermission(Context context) {
        return context.getPackageName() + ".permission.C2D_MESSAGE";
    }
}
