/*
 * Re-registers with GCM whenever the token refreshes, reusing the sender id stored through
 * GcmRegistrar; if none was stored, registration is skipped.
 */
package com.navercorp.npush.gcm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.navercorp.npush.NpushLogger;

public class GcmInstanceIDService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {

        NpushLogger.d("GCM TokenRefresh");

        String senderId = GcmRegistrar.getValue(this, "senderId");
        if (senderId == null || senderId.isEmpty()) {
            return;
        }
        GcmRegistrar.register(this, senderId);
    }
}
