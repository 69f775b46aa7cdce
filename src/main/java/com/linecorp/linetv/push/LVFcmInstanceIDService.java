package com.linecorp.linetv.push;

import com.google.firebase.iid.FirebaseInstanceId;
import com.linecorp.linetv.common.debug.RemoteLogger;
import com.linecorp.linetv.common.logging.AppLogger;
import com.navercorp.npush.fcm.FcmInstanceIDService;

public class LVFcmInstanceIDService extends FcmInstanceIDService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        AppLogger.log("Push_NPushManager","FCM TokenRefresh  token : "+token);
        // The token is always written to the local log, but goes to the remote log only while
        // remote logging is enabled.
        if(!RemoteLogger.INSTANCE.isEnabled()){return;}
        RemoteLogger.INSTANCE.log("FCM TokenRefresh  token : "+token);
    }
}
