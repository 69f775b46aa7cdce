package com.linecorp.linetv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.auth.LoginActivity;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.model.linetv.LineTvApiResponseModel;
import com.linecorp.linetv.model.linetv.channel.ChannelHomeVideosModel;
import com.linecorp.linetv.network.client.parse.LVAPIResponse;
import com.linecorp.linetv.network.client.parse.LVModelResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import io.reactivex.Observable;

/**
 * The TV channel home as the TV home's channel card opens it: its fan button asks a signed-out
 * user to sign in, then makes the signed-in user a fan of the channel at the backend and back; for
 * a user signed in when it opens, it shows and changes the fan state kept at the backend. Its buttons
 * show plates whose colour tells the focused one and a fan's button apart.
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
        ChannelHomeActivity channel = open();
        assertEquals("Music Live", ((TextView) channel.findViewById(R.id._channel_home_title)).getText().toString());
        // the buttons show plates, the focused one apart from the others
        View all = channel.findViewById(R.id._channel_home_all);
        all.requestFocusFromTouch();
        assertNotEquals(plate(all), plate(channel.findViewById(R.id._channel_home_similar)));

        // signed out: the button opens the sign-in, which the web login page ends with the user's cookies
        View fan = channel.findViewById(R.id._channel_home_fan);
        fan.performClick();
        ShadowActivity.IntentForResult login = shadowOf(channel).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        CookieManager.getInstance().setCookie(System.getProperty("vid.server"), "NID_AUT=tv7; Path=/");
        CookieManager.getInstance().setCookie(System.getProperty("vid.server"), "NID_SES=s7; Path=/");
        shadowOf(channel).receiveResult(login.intent, LoginActivity.RESULT_CODE_OK, new Intent());
        StandInServers.drive(1500);
        assertFalse(fan.isSelected());
        int notFan = plate(fan);

        fan.performClick();
        for (int i = 0; i < 100 && !fan.isSelected(); i++) {
            StandInServers.drive(100);
        }
        assertTrue(fan.isSelected());
        assertNotEquals(notFan, plate(fan));
        fan.performClick();
        for (int i = 0; i < 100 && fan.isSelected(); i++) {
            StandInServers.drive(100);
        }
        assertFalse(fan.isSelected());
    }

    /** The colour of the plate that a TV button shows in its present state. */
    private static int plate(View button) {
        return ((ColorDrawable) ((InsetDrawable) button.getBackground()).getDrawable().getCurrent()).getColor();
    }

    /** The channel home of channel ch200 opened as the TV home's card opens it, once its title is shown. */
    private static ChannelHomeActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelHomeActivity.class)
                .putExtra("EXTRA_CONTENTTYPE", "CHANNEL").putExtra("EXTRA_CONTENTID", "ch200");
        ChannelHomeActivity channel = Robolectric.buildActivity(ChannelHomeActivity.class, intent).setup().get();
        TextView title = channel.findViewById(R.id._channel_home_title);
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            StandInServers.drive(100);
        }
        StandInServers.drive(1000);
        return channel;
    }

    @Test
    public void aSignedInUserFansTheChannelAndSeesItWhenTheHomeOpensAgain() throws Exception {
        StandInServers.loadConnInfo();
        CookieManager.getInstance().setCookie(System.getProperty("vid.server"), "NID_AUT=tv8; Path=/");
        CookieManager.getInstance().setCookie(System.getProperty("vid.server"), "NID_SES=s8; Path=/");
        View fan = open().findViewById(R.id._channel_home_fan);
        assertFalse(fan.isSelected());
        fan.performClick();
        for (int i = 0; i < 50 && !fan.isSelected(); i++) {
            StandInServers.drive(100);
        }
        assertTrue(fan.isSelected());

        // the home opened again shows the user a fan, and unfans
        View again = open().findViewById(R.id._channel_home_fan);
        assertTrue(again.isSelected());
        again.performClick();
        for (int i = 0; i < 50 && again.isSelected(); i++) {
            StandInServers.drive(100);
        }
        assertFalse(again.isSelected());
    }

    @Test
    public void aVideosAnswerWithoutItemsMapsToAnEmptyList() {
        LineTvApiResponseModel<ChannelHomeVideosModel> model = new LineTvApiResponseModel<>(ChannelHomeVideosModel.class);
        model.body = new ChannelHomeVideosModel();
        assertEquals(Collections.emptyList(), Observable.just(new LVAPIResponse<>(LVModelResult.S_OK, model))
                .map(ChannelHomeVideosMapper.INSTANCE).blockingFirst());
    }
}
