package com.navercorp.npush;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the client's broadcasts to this app's own package only.
 */
public class IntentSender {
    public static void sendBroadcast(Context context, Intent intent, String permission) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, permission);
    }
}
