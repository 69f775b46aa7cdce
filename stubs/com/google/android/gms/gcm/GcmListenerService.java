/*
 * Stand-in for the Google Cloud Messaging listener (play-services-gcm, retired and not served
 * here): a service that hands each C2DM RECEIVE intent it is started with to onMessageReceived
 * (sender from the "from" extra, the other extras as data), or to onDeletedMessages for a
 * "deleted_messages" message type.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(String from, Bundle data) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            if ("deleted_messages".equals(data.getString("message_type"))) {
                onDeletedMessages();
            } else {
                onMessageReceived(from, data);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
