/*
 * Firebase service that turns each incoming data message into a RECEIVE intent for the app's
 * intent service, and re-runs registration when Firebase issues a new token.
 */
package com.melvirex.fcm.internal;

import android.content.Intent;
import android.os.Bundle;

import com.melvirex.fcm.FcmBaseIntentService;
import com.melvirex.fcm.FcmSettings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FcmMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is forwarded; any notification part of the message is not copied.
        final Map<String, String> messageData = remoteMessage.getData();
        broadcastMessage(messageData);
    }

    private void broadcastMessage(Map<String, String> messageData) {
        final Bundle bundle = new Bundle();
        // Each pair is copied as a string; onHandleIntent later reads this bundle as fcm_bundle
        // and takes its content key.
        for (String key : messageData.keySet()) {
            final String value = messageData.get(key);
            bundle.putString(key, value);
        }

        Intent inIntent = new Intent();
        inIntent.setAction("com.navercorp.npush.fcm.intent.RECEIVE");
        inIntent.putExtra("fcm_bundle", bundle);
        FcmBaseIntentService.dispatchIntent(this, inIntent, FcmSettings.getServiceClassName(this));
    }

    @Override
    public void onNewToken(String token) {
        String senderId = FcmTokenTasks.getPreference(this, "senderId");
        // A sender id is stored only by an earlier register call; without one there is nothing to
        // re-register, so the new token is ignored.
        if (senderId == null || senderId.isEmpty()) {
            return;
        }
        // Registering again fetches the token for the stored sender id, saves it and delivers it
        // to onRegistered.
        FcmTokenTasks.register(this, senderId);
    }
}
