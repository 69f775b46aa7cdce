package com.linecorp.linetv.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.auth.ui.WebLoginViewContainer;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.home.HomeActivity;
import com.linecorp.linetv.home.HomeFrameFragment;
import com.linecorp.linetv.setting.TvSettingFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;


/**
 * The TV sign-in, started from the TV settings' Login button (LoginManager.login): the web login,
 * the sign-in setting's page, given the right password, sets its cookies and comes back: the user is signed in, the screen closes signed in, the TV shows the profile of the sign-in's cookies
 * and the button turns to Logout; Logout ends the sign-in at the VID server (its stand-in, through
 * the app's setting) and clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginManagerTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void signInFromTheTvSettingsAndLogout() throws Exception {
        HomeFrameFragment browse = TvSettingFragmentTest.openTvSettings();
        HomeActivity home = (HomeActivity) browse.getActivity();
        Button account = browse.getMainFragment().getView().findViewById(R.id.btn_login);
        assertEquals(home.getString(R.string.Login), account.getText().toString());
        account.performClick();
        Intent toLogin = shadowOf(home).getNextStartedActivityForResult().intent;
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the sign-in page, with the right password, signs the user in: its cookies, then its way back
        WebView web = ((WebLoginViewContainer) screen.findViewById(R.id.webLoginViewContainer)).getLoginWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("vid.server") + "/login?"));
        LoginActivityTest.postTheForm(web, LoginActivityTest.loadThePage(web), "tv7", "pass7");
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            StandInServers.drive(100);
        }
        assertEquals(LoginActivity.RESULT_CODE_OK, shadowOf(screen).getResultCode());
        assertEquals(home.getString(R.string.Logout), account.getText().toString());
        // the profile of the sign-in's cookies, as the VID server's stand-in answers it
        assertEquals("Viewer tv7", ((TextView) home.findViewById(R.id._headers_profile_name)).getText().toString());

        account.performClick();
        for (int i = 0; i < 100 && LoginManager.INSTANCE.isLoginState(); i++) {
            StandInServers.drive(100);
        }
        StandInServers.drive(500);
        assertFalse(LoginManager.INSTANCE.isLoginState());
        assertEquals(home.getString(R.string.Login), account.getText().toString());
    }
}
