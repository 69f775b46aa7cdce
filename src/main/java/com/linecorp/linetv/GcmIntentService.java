/*
 * Forwards the callbacks of the inherited push service to the PushManager singleton: registration
 * and unregistration IDs, error strings, and incoming messages. For messages, the intent's
 * "gcm_bundle" extra is first turned into JSON by PushRegistrar.
 */
package com.linecorp.linetv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.push.PushRegistrar;
import com.linecorp.linetv.push.PushManager;

public class GcmIntentService extends com.navercorp.npush.NpushIntentService {

	// Called when push registration succeeds.
	@Override
	protected void onRegistered(Context context, String regId) {
		AppLogManager.d("PushIntentService", "onRegistered(): " + regId);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("onRegistered regId:").append(regId);
		AppLogManager.d("PushIntentService", "nRegistered(): " + stringBuilder.toString());

		// The registration ID is handed on exactly as the service delivered it.
		PushManager.INSTANCE.onPushRegistered(regId);
	}

	// Called when a push message arrives.
	@Override
	protected void onMessage(Context context, Intent intent, String message) {
		String gcmJson = null;
		Bundle bundle = intent.getBundleExtra("gcm_bundle");
		if (intent != null && bundle != null) {
			// Conversion happens only when the extra exists. Otherwise gcmJson stays null, the
			// null case is logged, and the message is dropped below.
			gcmJson = PushRegistrar.bundleToJson(bundle);
		}
		AppLogManager.d("PushIntentService", gcmJson != null ? "GcmBundelToJson is " + gcmJson : "GcmBundelToJson is null");

		if (gcmJson != null) {
			PushManager.INSTANCE.onPushMessage(gcmJson);
		}
	}

	// Called when push unregistration succeeds.
	@Override
	protected void onUnregistered(Context context, String regId) {
		AppLogManager.d("PushIntentService", "onUnregistered(): " + regId);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("onRegistered regId:").append(regId);
		AppLogManager.d("PushIntentService", stringBuilder.toString());

		PushManager.INSTANCE.onPushUnregistered(regId);
	}

	// Called when push registration fails.
	@Override
	protected void onError(Context context, String registerType) {
		AppLogManager.d("PushIntentService", "onError(): " + registerType);

		// The error string from the service is passed through unchanged.
		PushManager.INSTANCE.onPushError(registerType);
	}

}
