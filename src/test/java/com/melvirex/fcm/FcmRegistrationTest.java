/*
 * Checks token registration through FcmRegistration. A registration hands the token to the app's
 * FcmIntentService and stores it, and unregistering hands the same token back flagged as
 * unregistered. A missing sender id gives a failure intent, and a new token that arrives before
 * any registration starts nothing. Each check reads the next service start that Robolectric
 * recorded, idling the main looper between polls.
 */
package com.melvirex.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melvirex.fcm.internal.FcmMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Token registration through the FCM client: the token is stored and handed to the app's FcmIntentService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FcmRegistrationTest {

    /**
     * Idles the main looper and takes the next recorded service start, for up to 200 tries 10 ms
     * apart; null means none came in about 2 s.
     */
    private static Intent awaitStartedService(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                return started;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void registerHandsTokenToIntentService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FcmRegistration.register(app, "1234");

        Intent registration = awaitStartedService(app);
        assertNotNull(registration);
        assertEquals("com.navercorp.npush.fcm.intent.REGISTRATION", registration.getAction());
        assertEquals(app.getPackageName() + ".FcmIntentService", registration.getComponent().getClassName());
        String token = registration.getStringExtra("registration_id");
        // The expected token is requested from the same instance id for sender 1234 and scope FCM,
        // so it matches whatever that call returns.
        assertEquals(FirebaseInstanceId.getInstance().getToken("1234", "FCM"), token);
        // The token is also kept in the app's private shared preferences under fcmRegId.
        assertEquals(token, app.getSharedPreferences("com.nhn.android.fcm", Context.MODE_PRIVATE).getString("fcmRegId", null));

        // unregistering hands back the old id, marked unregistered
        FcmRegistration.unregister(app);
        Intent unregistration = awaitStartedService(app);
        assertTrue(unregistration.getBooleanExtra("unregistered", false));
        assertEquals(token, unregistration.getStringExtra("registration_id"));
    }

    @Test
    public void registerWithoutSenderFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FcmRegistration.register(app, null);

        Intent registration = awaitStartedService(app);
        assertTrue(registration.getBooleanExtra("fail", false));
        // A failed registration carries the fail flag, a type of 0 here and no registration id.
        assertEquals(0, registration.getIntExtra("type", -1));
        assertFalse(registration.hasExtra("registration_id"));
    }

    @Test
    public void newTokenBeforeAnyRegistrationSendsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(FcmMessageService.class).create().get().onNewToken("token");

        // A null result means no service was started during the whole polling time.
        assertNull(awaitStartedService(app));
    }
}
