/*
 * Tests LoginActivity under Robolectric, with LoginManager's static state shared across all three
 * tests. signIn builds the screen and checks that it asked the SDK's login action for a result
 * with request code 99. It then answers that request with the given result and returns what a
 * LoginManager listener heard. The cancel and failure tests check that the screen finishes and
 * that LoginManager ends neither logged in nor requesting. The settings test runs a full sign-in
 * from the account row and waits for the VID session, then logs out through the confirm dialog and
 * checks that the session has ended.
 */
package com.linecorp.linetv.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.login.LineLoginResult;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone sign-in screen, opened as LoginActivity.start opens it: it asks for the LINE sign-in
 * screen (the SDK's stand-in), and the answer that comes back ends the login on the code's paths;
 * a LINE sign-in goes on to the VID sign-in server (its stand-in, through the app's setting), and
 * the sign-out from settings ends both (LINE's logout, then the VID session at its server).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // start creates the servers only while backend is null, so later classes reuse them; it
        // also makes Retrofit deliver callbacks on the main thread.
        StandInServers.start();
    }

    /** Opens the screen and answers the sign-in request with resultCode/data; returns the results heard. */
    private static List<LineLoginResult> signIn(LoginActivity[] screen, int resultCode, Intent data) {
        final List<LineLoginResult> results = new ArrayList<>();
        // The listener is added before the activity exists, so the result delivered during
        // receiveResult is captured.
        LoginManager.LoginListener listener = results::add;
        LoginManager.addLoginListener(listener);
        try {
            LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(Intent.ACTION_MAIN)).setup().get();
            screen[0] = activity;
            // Running posted work lets the screen start its login request before it is read below.
            shadowOf(Looper.getMainLooper()).idle();

            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("com.linecorp.linesdk.LOGIN", request.intent.getAction());
            assertEquals(99, request.requestCode);
            // Login stays in the requesting state between the request and its answer; each test
            // later asserts that it is cleared.
            assertTrue(LoginManager.isRequestingLogin());

            shadowOf(activity).receiveResult(request.intent, resultCode, data);
            // Idling after the result lets any callbacks posted to the main looper reach the
            // listener before the list is returned.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Removing the listener in finally keeps a failed assertion from leaving it on the
            // static LoginManager for later tests.
            LoginManager.removeLoginListener(listener);
        }
        return results;
    }

    @Test
    public void cancelledSignInClosesTheScreen() {
        LoginActivity[] screen = new LoginActivity[1];
        // A canceled result carries no data at all, so the activity must handle a null intent.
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
        // Data with a non-success response code under RESULT_OK still ends on the failure path,
        // not the success one.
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

    @Test
    public void signInFromSettingsShowsTheAccountAndLogoutClearsIt() throws Exception {
        // Conn info is loaded first, driving the looper in up to 100 rounds of 100 ms.
        StandInServers.loadConnInfo();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        View account = settings.get().findViewById(R.id.Setting_MyAccount);
        account.findViewById(R.id.SettingProfileItem_MainArea).performClick();
        // Waits up to 10 s of real time for the account row's click to start the next screen.
        Intent next = StandInServers.nextStarted(settings.get(), 10);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // the LINE sign-in screen answers a signed-in user
        settings.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("response_code", "SUCCESS").putExtra("access_token", "line-token-7")
                .putExtra("user_id", "U7").putExtra("display_name", "Mina"));
        // Up to 100 rounds of 100 ms of real time, so roughly 10 s, for the VID call to finish;
        // the loop stops as soon as login finishes.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            StandInServers.drive(100);
        }
        assertTrue(LoginManager.isLoggedIn());
        assertEquals("Mina", LoginManager.getDisplayName());
        // The VID token names the session at the sign-in server; it is kept so the check after
        // logout can look the same session up.
        String naverId = LoginManager.getVidToken();
        assertTrue("the VID session is open at the sign-in server", StandInServers.signIn.hasSession(naverId));

        settings.resume();
        TextView title = account.findViewById(R.id.SettingProfileItem_TitleTextView);
        TextView name = account.findViewById(R.id.SettingProfileItem_SubTitleTextView);
        assertEquals(login.getString(R.string.Setting_Logout), title.getText().toString());
        assertEquals("Mina", name.getText().toString());

        // logout, confirmed in the dialog
        account.findViewById(R.id.SettingProfileItem_MainArea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.LineTvDialog_PositiveButton).performClick();
        // Waits, again up to about 10 s, until login is neither logged in nor requesting, because
        // logout goes on to the VID server.
        for (int i = 0; i < 100 && (LoginManager.isLoggedIn() || LoginManager.isRequestingLogin()); i++) {
            StandInServers.drive(100);
        }
        assertFalse(LoginManager.isLoggedIn());
        assertEquals("", LoginManager.getDisplayName());
        assertFalse("the LINE logout went on to end the VID session", StandInServers.signIn.hasSession(naverId));
    }
}
