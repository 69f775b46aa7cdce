package com.linecorp.linetv.player.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.leanback.widget.GuidedAction;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.home.HomeFrameFragment;
import com.linecorp.linetv.home.HomeHeadersConstant;
import com.linecorp.linetv.setting.TvSettingFragmentTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The admin start (the app's setting "super.admin"): the TV home's ADMIN row opens the admin page,
 * whose "Player setting" tile opens the player test screen: one player-setting entry whose choices
 * are the no-ad and proxy flags and Close; ticking No ad stores it, and the screen opened again
 * describes the entry with it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AdminSettingActivityTest {
    @BeforeClass
    public static void adminStart() throws Exception {
        StandInServers.start();
        System.setProperty("super.admin", "true");
    }

    @AfterClass
    public static void noAdmin() {
        System.clearProperty("super.admin");
    }

    private static AdminSettingFragment openPlayerSetting(Intent intent) {
        AdminSettingActivity activity = Robolectric.buildActivity(AdminSettingActivity.class, intent).setup().get();
        return (AdminSettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.admin_setting_type);
    }

    @Test
    public void playerSettingTileOpensTheFlags() throws Exception {
        // the ADMIN row follows the TV home's headers
        HomeFrameFragment browse = TvSettingFragmentTest.openTvSettings();
        assertNotNull(StandInServers.find(browse.getView(), "ADMIN"));
        browse.setSelectedPosition(HomeHeadersConstant.Headers.values().length);
        StandInServers.drive(1000);
        assertTrue(browse.getMainFragment() instanceof AdminMainFragment);
        StandInServers.find(browse.getMainFragment().getView(), "Player setting").performClick();
        Intent toSetting = shadowOf(browse.getActivity()).getNextStartedActivityForResult().intent;

        AdminSettingFragment screen = openPlayerSetting(toSetting);
        GuidedAction entry = screen.getActions().get(0);
        assertEquals("Player setting", entry.getTitle().toString());
        assertEquals("", entry.getDescription().toString());
        GuidedAction noAd = entry.getSubActions().get(0);
        assertEquals("No ad", noAd.getTitle().toString());
        assertEquals("Close", entry.getSubActions().get(2).getTitle().toString());

        noAd.setChecked(true);
        screen.onSubGuidedActionClicked(noAd);
        assertEquals("No ad", openPlayerSetting(toSetting).getActions().get(0).getDescription().toString());
    }
}
