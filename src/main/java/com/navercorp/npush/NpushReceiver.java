package com.navercorp.npush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the client's own push broadcasts (FcmService's RECEIVE) and hands them to the app's
 * intent service: FCM ones to the package's FcmIntentService, others to the dispatch target.
 */
public class NpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String target = "com.navercorp.npush.fcm.intent.RECEIVE".equals(intent.getAction())
                ? context.getPackageName() + ".FcmIntentService"
                : NpushUtil.getDispatchTarget(context);
        NpushDispatcher.handleIntent(context, new Intent(intent).setComponent(null), target);
    }
}
