/*
 * Receives Firebase data messages and passes each one on to the app as a broadcast.
 * onMessageReceived hands the data map to broadcastFcmBundle, which copies it into a Bundle and
 * sends it under a fixed action.
 */
package com.navercorp.npush.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.navercorp.npush.IntentSender;
import com.navercorp.npush.PermissionHelper;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        broadcastFcmBundle(remoteMessage.getData());
    }

    private void broadcastFcmBundle(Map<String, String> data) {
        Bundle dataBundle = new Bundle();
        for (String key : data.keySet()) {
            dataBundle.putString(key, data.get(key));
        }

        Intent intent = new Intent();
        intent.setAction("com.navercorp.npush.fcm.intent.RECEIVE");
        // Receivers read the copied payload from the "fcm_bundle" extra; an empty data map still
        // sends an empty Bundle.
        intent.putExtra("fcm_bundle", dataBundle);

        // Only receivers holding the permission that PermissionHelper returns for this service get
        // the broadcast.
        String myPermissions = PermissionHelper.getPermission(this);
        IntentSender.sendBroadcast(this, intent, myPermissions);
    }
}
