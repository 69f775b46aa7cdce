/*
 * Runs the first, cold start of the splash with a SIM operator the splash should treat as Thai,
 * and waits for the language dialog. The test picks the last row, confirms it, and checks that the
 * choice is stored. It also checks that the app restarts in a cleared task. Finally, a deep-linked
 * clip must start with its Thai captions.
 */
package com.linecorp.linetv.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.ImaAdEngine;
import com.linecorp.linetv.common.activity.SplashActivity;
import com.linecorp.linetv.common.activity.StandInServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first start in Thailand: the splash asks for the app's language; the one chosen is stored and the app restarts in it,
 * where a clip with captions in that language starts with them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = StandInServers.ColdStart.class, instrumentedPackages = "com.linecorp.linetv.setting", shadows = ImaAdEngine.class)
public class LanguageSettingDialogTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void theSplashInThailandAsksForTheLanguage() throws Exception {
        StandInServers.pointAppAtBackend();
        Application app = RuntimeEnvironment.getApplication();
        // This operator code is what the splash reads to decide that it should ask for a language.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("52001");
        // Grants every permission the app requests, so no permission prompt comes between the
        // splash and its dialog.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls in steps of 100 ms, at most 50 times, until the newest dialog is the language
        // dialog.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof LanguageSettingDialog); i++) {
            StandInServers.drive(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LanguageSettingDialog);

        ViewGroup rows = dialog.findViewById(R.id.SettingLanguageDialog_ListItemArea);
        // There is one row for each entry of the app's language options, in the same order.
        assertEquals(AppConfig.languageOptions.length, rows.getChildCount());
        // The last row is taken as the Thai one. The next line checks its tag, so reordering the
        // options fails there rather than later.
        int thai = rows.getChildCount() - 1;
        assertEquals("th_TH", AppConfig.languageOptions[thai].getTag());
        rows.getChildAt(thai).performClick();
        // The stored language is checked only after OK is pressed, which is what commits the row
        // just tapped.
        dialog.findViewById(R.id.LanguageSettingDialog_OkButton).performClick();

        assertEquals("th_TH", LanguageManager.getLanguage().getTag());
        assertTrue(LanguageManager.hasSavedLanguage());
        Intent restart = StandInServers.nextStarted(splash, 10);
        // The clear-task flag shows that the restart throws away the old task, so every screen
        // comes back up in the new language.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // the clip offers English and Thai captions and starts with the Thai ones
        StandInServers.playsWithCue(new Intent(Intent.ACTION_VIEW, Uri.parse("linetv://v?clipNo=1003&navi=CHANNEL_TOP")), "ฉาก 1", "w360dp-h640dp-xhdpi");
    }
}
