package com.navercorp.npush.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.navercorp.npush.PushRegistrar;

public class FcmInstanceIDService extends FirebaseInstanceIdService {

	/**
	 * Firebase calls this when the instance token is created or rotated.
	 */
	@Override
	public void onTokenRefresh() {
		PushRegistrar.log("FCM TokenRefresh");
		// Register again using the sender id read from the app's metadata
		FcmRegistrar.register(this, FcmRegistrar.readMetaData(this, "senderId"));
	}

}
