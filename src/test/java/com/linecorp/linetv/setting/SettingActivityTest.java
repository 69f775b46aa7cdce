package com.linecorp.linetv.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.lvplayer.ads.PlayManager;
import com.linecorp.linetv.player.params.TrackOption;
import com.linecorp.linetv.setting.view.SettingItemView;
import com.linecorp.linetv.stub.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Settings: the about page with the notice server's latest version and the legal notices' text; a switch row stores its setting and a new screen reads it back, the subtitle switch the player's caption choice; the picture-in-picture row opens the system's page; choosing a language stores it and restarts the app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "en-rUS") // the notice library sends the device's country
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the language test changes the app's language last
public class SettingActivityTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startNoticeServer() throws Exception {
        backend = new BackendServer();
        System.setProperty("notice.server", backend.startServer());
    }

    @AfterClass
    public static void stopNoticeServer() {
        System.clearProperty("notice.server");
        backend.stop();
    }

    private static String subtitle(View row) {
        return ((TextView) row.findViewById(R.id.SettingItem_SubTitleTextView)).getText().toString();
    }

    private static SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void switchIsStoredAndReadBack() {
        SettingActivity activity = open();
        SettingItemView autoPlay = activity.findViewById(R.id.Setting_AutoPlay);
        boolean before = LineTvSettings.isAutoplayEnabled();
        assertEquals(before, autoPlay.isChecked());
        assertEquals("Autoplay", ((TextView) autoPlay.findViewById(R.id.SettingItem_TitleTextView)).getText().toString());

        autoPlay.findViewById(R.id.SettingItem_MainArea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, LineTvSettings.isAutoplayEnabled());
        assertEquals(!before, autoPlay.isChecked());

        SettingItemView again = open().findViewById(R.id.Setting_AutoPlay);
        assertEquals(!before, again.isChecked());
    }

    @Test
    public void pictureInPictureRowOpensTheSystemPage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        View pip = open().findViewById(R.id.Setting_PIP);
        // the system page holds the state, so the row shows an arrow and no switch
        assertEquals(View.GONE, pip.findViewById(R.id.SettingItem_CheckboxView).getVisibility());
        assertEquals(View.VISIBLE, pip.findViewById(R.id.SettingItem_ArrowView).getVisibility());

        pip.requestRectangleOnScreen(new Rect(0, 0, pip.getWidth(), pip.getHeight()), true); // scrolled to, below the fold
        StandInServers.tap(pip);
        Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.PICTURE_IN_PICTURE_SETTINGS", system.getAction());
        assertEquals("package:com.linecorp.linetv", system.getDataString());
    }

    @Test
    public void subtitleSwitchIsReadByThePlayersCaptionChoice() {
        SettingActivity activity = open();
        // the user's country, as the splash's init info sets it
        com.linecorp.linetv.network.client.facade.ClientLifecycle.INSTANCE.getLocaleInfo().setCountryIso("TH");
        // a clip's caption list as the player builds it: the "off" entry, then the clip's caption
        ArrayList<TrackOption> captions = new ArrayList<>(Arrays.asList(new TrackOption(), new TrackOption()));
        boolean before = LineTvSettings.isShowSubtitles();
        assertEquals(before ? 1 : 0, PlayManager.selectQualityIndex(captions));

        activity.findViewById(R.id.Setting_ShowSubtitle).findViewById(R.id.SettingItem_MainArea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before ? 0 : 1, PlayManager.selectQualityIndex(captions));
    }

    @Test
    public void aboutShowsTheLatestVersionAndOpensLegalNotices() throws Exception {
        SettingActivity activity = open();
        activity.findViewById(R.id.Setting_About).findViewById(R.id.SettingItem_MainArea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View update = activity.findViewById(R.id.About_CheckForUpdate);
        // the notice server answers on a worker thread
        for (int i = 0; i < 100 && !"2.0.0".equals(subtitle(update)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1.0.0", subtitle(activity.findViewById(R.id.About_CurrentVersion)));
        assertEquals("2.0.0", subtitle(update));
        assertTrue(update.findViewById(R.id.SettingItem_MainArea).isEnabled());
        // every notice request has answered (the library's tasks run on the AsyncTask pool) before the page is left
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 100 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.About_LegalNotices).findViewById(R.id.SettingItem_MainArea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Setting_Fragment) instanceof LegalNoticesFragment);
        assertEquals(activity.getString(R.string.Setting_LegalNotices),
                ((TextView) activity.findViewById(R.id.TitleBar_TitleTextView)).getText().toString());
        // the notices of the libraries the app is built with, from its assets
        assertTrue(((TextView) activity.findViewById(R.id.LegalNotices_TextView)).getText().toString().contains("Apache License"));
    }

    @Test
    public void languageChoiceIsStoredAndRestarts() {
        SettingActivity activity = open();
        // the splash builds the list from the app's language options (and the init info's subtitle locales)
        LineTvSettings.languageItemList = new ArrayList<>(Arrays.asList(AppConfig.languageOptions));
        activity.findViewById(R.id.Setting_Language).findViewById(R.id.SettingItem_MainArea).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof SettingListDialog);
        ViewGroup rows = list.findViewById(R.id.SettingDialog_ListItemArea);
        int target = -1;
        for (int i = 0; i < LineTvSettings.languageItemList.size() && target < 0; i++) {
            if (!LineTvSettings.languageItemList.get(i).equals(LanguageManager.getLanguage())) {
                target = i;
            }
        }
        LocaleItem chosen = LineTvSettings.languageItemList.get(target);
        rows.getChildAt(target).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotEquals(list, confirm);
        confirm.findViewById(R.id.LineTvDialog_PositiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(chosen.getTag(), LanguageManager.getLanguage().getTag());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LanguageManager.resetToSystemLanguage(); // the language lives on in the app's statics
    }
}
