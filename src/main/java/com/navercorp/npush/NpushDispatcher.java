package com.navercorp.npush;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a push intent (a received message or a registration result) to the app's intent service
 * named by target.
 */
public class NpushDispatcher {
    public static void handleIntent(Context context, Intent intent, String target) {
        try {
            intent.setClassName(context, target);
            context.startService(intent);
        } catch (Exception e) {
            NpushLogger.e("dispatch to " + target + " failed", e);
        }
    }
}
