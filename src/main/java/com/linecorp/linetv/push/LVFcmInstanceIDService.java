/*
 * Handles FCM token refreshes: the base class processes the refresh first, then the current token
 * is read and written to the app log, and also to the debug logger when that logger is enabled.
 */
package com.linecorp.linetv.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.linecorp.linetv.common.event.DebugLogger;
import com.linecorp.linetv.common.logging.AppLogManager;
import com.navercorp.npush.fcm.FcmInstanceIDService;

public class LVFcmInstanceIDService extends FcmInstanceIDService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        AppLogManager.d("Push_NPushManager","FCM TokenRefresh  token : "+token);
        if(!DebugLogger.INSTANCE.isEnabled()){return;}
        DebugLogger.INSTANCE.log("FCM TokenRefresh  token : "+token);
    }
}
