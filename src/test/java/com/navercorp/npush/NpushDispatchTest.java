/*
 * Checks that messages given to the push client's GCM and FCM services reach the app's matching
 * intent service, with the message data in a bundle extra. On the GCM path the service starts the
 * intent service straight from onStartCommand. On the FCM path it first sends a broadcast
 * restricted to the app's package, which the test hands by hand to the manifest's receiver before
 * looking for the started service.
 */
package com.navercorp.npush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.navercorp.npush.fcm.FcmService;
import com.navercorp.npush.gcm.GcmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A message delivered to the push client's services reaches the app's push intent service with its data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NpushDispatchTest {

    @Test
    public void gcmMessageGoesToGcmIntentService() {
        Application app = RuntimeEnvironment.getApplication();
        GcmService service = Robolectric.setupService(GcmService.class);
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "1234").putExtra("content", "{\"msgNo\":7}");
        // Flags 0 and start id 1; GcmIntentService is expected to be started by the time this call
        // returns, since nothing is idled before the check.
        service.onStartCommand(receive, 0, 1);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".GcmIntentService", started.getComponent().getClassName());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", started.getAction());
        // The content extra arrives unchanged inside the gcm_bundle extra.
        assertEquals("{\"msgNo\":7}", started.getBundleExtra("gcm_bundle").getString("content"));
    }

    @Test
    public void fcmMessageIsBroadcastAndReachesFcmIntentService() {
        Application app = RuntimeEnvironment.getApplication();
        FcmService service = Robolectric.setupService(FcmService.class);
        Bundle data = new Bundle();
        data.putString("content", "{\"msgNo\":8}");
        service.onMessageReceived(new RemoteMessage(data));

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last recorded broadcast is the one this message produced.
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.navercorp.npush.fcm.intent.RECEIVE", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());

        // the manifest's receiver takes it on to the app's FCM intent service
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(broadcast);
        // Exactly one receiver in the manifest matches the broadcast.
        assertEquals(1, receivers.size());
        // The receiver is called directly with the broadcast, and the main looper is idled so any
        // work it posts runs before the check.
        receivers.get(0).onReceive(app, broadcast);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(app.getPackageName() + ".FcmIntentService", started.getComponent().getClassName());
        assertEquals("{\"msgNo\":8}", started.getBundleExtra("fcm_bundle").getString("content"));
    }
}
