package com.navercorp.npush;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's push intent service extends this: registration results (C2DM REGISTRATION intents)
 * and received messages (C2DM RECEIVE intents with a "gcm_bundle") come in on the worker thread
 * and go to the callbacks.
 */
public abstract class NpushIntentService extends IntentService {

    protected NpushIntentService() {
        super("NpushIntentService");
    }

    /** Registration succeeded with the registration id. */
    protected abstract void onRegistered(Context context, String regId);

    /** A message arrived; message is the "content" entry of its data. */
    protected abstract void onMessage(Context context, Intent intent, String message);

    /** Unregistration succeeded. */
    protected abstract void onUnregistered(Context context, String regId);

    /** Registration failed with the error text. */
    protected abstract void onError(Context context, String error);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Context context = getApplicationContext();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            if (intent.getStringExtra("error") != null) {
                onError(context, intent.getStringExtra("error"));
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context, intent.getStringExtra("unregistered"));
            } else {
                onRegistered(context, intent.getStringExtra("registration_id"));
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle bundle = intent.getBundleExtra("gcm_bundle");
            onMessage(context, intent, bundle != null ? bundle.getString("content") : null);
        }
    }
}
