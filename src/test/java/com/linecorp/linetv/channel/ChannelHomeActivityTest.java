package com.linecorp.linetv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.auth.LoginActivity;
import com.linecorp.linetv.common.activity.StandInServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The TV channel home as the TV home's channel card opens it: its fan button asks a signed-out
 * user to sign in, then makes the signed-in user a fan of the channel at the backend and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChannelHomeActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void theFanButtonSignsInThenFansAndUnfansTheChannel() throws Exception {
        StandInServers.loadConnInfo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelHomeActivity.class)
                .putExtra("EXTRA_CONTENTTYPE", "CHANNEL").putExtra("EXTRA_CONTENTID", "ch200");
        ChannelHomeActivity channel = Robolectric.buildActivity(ChannelHomeActivity.class, intent).setup().get();
        TextView title = channel.findViewById(R.id._channel_home_title);
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            StandInServers.drive(100);
        }
        assertEquals("Music Live", title.getText().toString());

        // signed out: the button opens the sign-in, which the web login page ends with the user's cookies
        View fan = channel.findViewById(R.id._channel_home_fan);
        fan.performClick();
        ShadowActivity.IntentForResult login = shadowOf(channel).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        CookieManager.getInstance().setCookie("https://line.me", "NID_AUT=tv7; Path=/; Secure");
        CookieManager.getInstance().setCookie("https://line.me", "NID_SES=s7; Path=/; Secure");
        shadowOf(channel).receiveResult(login.intent, LoginActivity.RESULT_CODE_OK, new Intent());
        StandInServers.drive(1500);
        assertFalse(fan.isSelected());

        fan.performClick();
        for (int i = 0; i < 100 && !fan.isSelected(); i++) {
            StandInServers.drive(100);
        }
        assertTrue(fan.isSelected());
        fan.performClick();
        for (int i = 0; i < 100 && fan.isSelected(); i++) {
            StandInServers.drive(100);
        }
        assertFalse(fan.isSelected());
    }
}
