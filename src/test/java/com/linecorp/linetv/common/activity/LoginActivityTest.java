package com.linecorp.linetv.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.linecorp.linetv.login.LineLoginResult;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.setting.LineTvSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone sign-in screen, opened as LoginActivity.start opens it: it asks for the LINE sign-in
 * screen (the SDK's stand-in), and the answer that comes back ends the login on the code's paths.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Each ended sign-in also updates the push registration; that is PushRegistrarTest's job. */
    @Before
    public void pushOff() {
        LineTvSettings.setPushEnabled(false);
    }

    /** Opens the screen and answers the sign-in request with resultCode/data; returns the results heard. */
    private static List<LineLoginResult> signIn(LoginActivity[] screen, int resultCode, Intent data) {
        final List<LineLoginResult> results = new ArrayList<>();
        LoginManager.LoginListener listener = results::add;
        LoginManager.addLoginListener(listener);
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(Intent.ACTION_MAIN)).setup().get();
            screen[0] = activity;
            shadowOf(Looper.getMainLooper()).idle();

            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("com.linecorp.linesdk.LOGIN", request.intent.getAction());
            assertEquals(99, request.requestCode);
            assertTrue(LoginManager.isRequestingLogin());

            shadowOf(activity).receiveResult(request.intent, resultCode, data);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            LoginManager.removeLoginListener(listener);
        }
        return results;
    }

    @Test
    public void cancelledSignInClosesTheScreen() {
        LoginActivity[] screen = new LoginActivity[1];
        List<LineLoginResult> results = signIn(screen, Activity.RESULT_CANCELED, null);

        assertEquals(1, results.size());
        assertEquals(LineLoginResult.ResultType.CANCELLED, results.get(0).getType());
        assertTrue(screen[0].isFinishing());
        assertFalse(LoginManager.isLoggedIn());
        assertFalse(LoginManager.isRequestingLogin());
    }

    @Test
    public void failedSignInTakesTheErrorPath() {
        LoginActivity[] screen = new LoginActivity[1];
        Intent error = new Intent().putExtra("response_code", "NETWORK_ERROR")
                .putExtra("error_message", "no connection");
        List<LineLoginResult> results = signIn(screen, Activity.RESULT_OK, error);

        assertEquals(1, results.size());
        assertEquals(LineLoginResult.ResultType.FAILED, results.get(0).getType());
        assertEquals(-2, results.get(0).getCode());
        assertTrue(screen[0].isFinishing());
        assertFalse(LoginManager.isLoggedIn());
        assertFalse(LoginManager.isRequestingLogin());
    }
}
