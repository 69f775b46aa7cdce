package com.linecorp.linetv.player.test;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.leanback.widget.GuidedAction;

import com.linecorp.linetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The player test screen opened with the intent the admin page's "Player setting" tile sends:
 * one player-setting entry whose choices are the no-ad and proxy flags and Close; ticking No ad
 * stores it, and the screen opened again describes the entry with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminSettingActivityTest {
    private static AdminSettingFragment openPlayerSetting() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminSettingActivity.class)
                .putExtra("admin_type", AdminSettingFragment.AdminSettingType.PLAYER.ordinal());
        AdminSettingActivity activity = Robolectric.buildActivity(AdminSettingActivity.class, intent).setup().get();
        return (AdminSettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.admin_setting_type);
    }

    @Test
    public void playerSettingTileOpensTheFlags() {
        AdminSettingFragment screen = openPlayerSetting();
        GuidedAction entry = screen.getActions().get(0);
        assertEquals("Player setting", entry.getTitle().toString());
        assertEquals("", entry.getDescription().toString());
        GuidedAction noAd = entry.getSubActions().get(0);
        assertEquals("No ad", noAd.getTitle().toString());
        assertEquals("Close", entry.getSubActions().get(2).getTitle().toString());

        noAd.setChecked(true);
        screen.onSubGuidedActionClicked(noAd);
        assertEquals("No ad", openPlayerSetting().getActions().get(0).getDescription().toString());
    }
}
