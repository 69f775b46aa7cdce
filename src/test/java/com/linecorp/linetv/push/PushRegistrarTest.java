/*
 * Robolectric test of push registration against a local BackendServer. setUp starts the server,
 * points ConnInfoManager at its conninfo.json and turns push on; tearDown stops it. The test ends
 * LoginActivity's sign-in with a cancelled result, then registration() pumps the main looper and
 * runs each FcmIntentService intent by hand until the server records a token for the push device
 * id. Finally it waits for PushRegistrar's own registered flag and checks the token stored in
 * PolicyPreferences.
 */
package com.linecorp.linetv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.linecorp.linetv.FcmIntentService;
import com.linecorp.linetv.common.activity.LoginActivity;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The push token is registered as the app registers it: each ended sign-in updates the push
 * registration, which takes a token from FCM (handed to FcmIntentService) and registers it with
 * the API server under the app's push device id.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // The conn info URL must point at this server before any screen starts, because the
        // registration later reaches the API through it.
        ConnInfoManager.INSTANCE.setConnInfoUrl(server.startServer() + "/linetv/conninfo.json");
        LineTvSettings.setPushEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the push registration as the device does (FCM's token handed to FcmIntentService) until
     * the server has the device's token; FCM's intent to the service.
     */
    public static Intent registration(BackendServer server, String deviceId) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent registration = null;
        // At most 1000 passes of about 10 ms each, so roughly ten seconds plus idle time; the loop
        // stops as soon as the server holds the device's token.
        for (int i = 0; i < 1000 && server.pushToken(deviceId) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(FcmIntentService.class.getName())) {
                registration = started;
                // Robolectric only records started services, so each matching intent is handled
                // here synchronously; the last one handled is returned, or null if none appeared.
                Robolectric.buildIntentService(FcmIntentService.class, started).create().handleIntent();
            }
            Thread.sleep(10);
        }
        return registration;
    }

    @Test
    public void endedSignInRegistersThePushToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        // A cancelled result with null data still counts as an ended sign-in, and that is what
        // starts the registration.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);

        String deviceId = PushRegistrar.getPushDeviceId();
        Intent registration = registration(server, deviceId);
        assertNotNull(registration);
        String token = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM");
        assertEquals(token, registration.getStringExtra("registration_id"));
        assertEquals(token, server.pushToken(deviceId));
        // The registered flag can be set after the server already has the token, so it gets its
        // own poll of up to 200 passes.
        for (int i = 0; i < 200 && !PushRegistrar.isPushRegistered(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(PushRegistrar.isPushRegistered());
        assertEquals(token, PolicyPreferences.getString(app, "PUSH_TOKEN", null));
    }
}
