/*
 * Stand-in for the Google Play services instance-id listener (play-services-iid, retired and not
 * served here): a service that calls onTokenRefresh() for each "com.google.android.gms.iid.InstanceID"
 * intent it is started with.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    public static final String ACTION = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
