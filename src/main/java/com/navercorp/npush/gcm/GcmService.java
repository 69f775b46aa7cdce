/*
 * Receives GCM messages and forwards each payload bundle, repackaged as a C2DM-style RECEIVE
 * intent, to NpushDispatcher with the dispatch target from NpushUtil; the sender id is dropped.
 */
package com.navercorp.npush.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.navercorp.npush.NpushDispatcher;
import com.navercorp.npush.NpushUtil;

public class GcmService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle bundle) {

        dispatchMessage(bundle);
    }

    /**
     * Deleted-message notices are ignored, so nothing is dispatched for them.
     */
    @Override
    public void onDeletedMessages() {
    }

    // Wraps the received GCM data into a C2DM-style RECEIVE intent and hands it on.
    private void dispatchMessage(Bundle bundle) {

        Intent intent = new Intent();
        intent.setAction("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("gcm_bundle", bundle);

        NpushDispatcher.handleIntent(this, intent, NpushUtil.getDispatchTarget(this));
    }
}
