package com.linecorp.linetv.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.LineTvConstant;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.home.HomeActivity;
import com.linecorp.linetv.home.HomeFrameFragment;
import com.linecorp.linetv.home.HomeHeadersConstant;
import com.linecorp.linetv.setting.info.InfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The TV settings: the launcher's Settings header opens TvSettingFragment; its legal notices button opens
 * InfoActivity on the license page, which shows the notices; a language button stores the language and restarts the app on the TV home.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvSettingFragmentTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    /** The TV home from the leanback launcher, on its Settings header as the user chooses it. */
    public static HomeFrameFragment openTvSettings() throws Exception {
        StandInServers.loadConnInfo();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        StandInServers.drive(1000);
        HomeFrameFragment browse = (HomeFrameFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        browse.setSelectedPosition(HomeHeadersConstant.Headers.SETTINGS.ordinal());
        StandInServers.drive(1000);
        return browse;
    }

    @Test
    public void theSettingsHeaderOpensLicenseAndChangesLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeFrameFragment browse = openTvSettings();
        HomeActivity home = (HomeActivity) browse.getActivity();
        assertTrue(browse.getMainFragment() instanceof TvSettingFragment);
        View page = browse.getMainFragment().getView();
        shadowOf(app).clearNextStartedActivities();

        page.findViewById(R.id.btn_info).performClick();
        page.findViewById(R.id.btn_info_license).performClick();
        Intent toInfo = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), toInfo.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, toInfo).setup().get();
        TextView license = info.findViewById(R.id.licenseText);
        for (int i = 0; i < 100 && license.getText().length() == 0; i++) {
            StandInServers.drive(100);
        }
        assertTrue(license.getText().toString().contains("Apache License"));
        assertEquals(View.GONE, info.findViewById(R.id.progressView).getVisibility());

        // a language other than the current one
        boolean korean = LineTvConstant.APP_LANGUAGE_LIST[2].getLanguageCode().equals(LineTvLanguageSettings.getAppLanguage().getLanguageCode());
        Language chosen = LineTvConstant.APP_LANGUAGE_LIST[korean ? 1 : 2];
        page.findViewById(R.id.btn_language).performClick();
        page.findViewById(korean ? R.id.btn_lang_eng : R.id.btn_lang_kor).performClick();
        assertEquals(chosen.getLanguageCode(), LineTvLanguageSettings.getAppLanguage().getLanguageCode());
        Intent restart = StandInServers.nextStarted(home, 10);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** The stand-in's ad-free campaigns are for one maker's models: on this TV (another maker) the settings show no ad-free button. */
    @Test
    public void aTvWithoutACampaignShowsNoAdFreeButton() throws Exception {
        HomeFrameFragment browse = openTvSettings();
        StandInServers.drive(2000);
        assertEquals(View.GONE, browse.getMainFragment().getView().findViewById(R.id.btn_ad_free).getVisibility());
    }

    /** With the headers closed, as when the user moves into the page, the header's profile circle leaves the version readable. */
    @Test
    public void theProfileCircleLeavesTheVersionReadable() throws Exception {
        HomeFrameFragment browse = openTvSettings();
        browse.startHeadersTransition(false);
        StandInServers.drive(1000);
        TextView version = browse.getMainFragment().getView().findViewById(R.id.text_appVersion);
        assertTrue(version.getText().toString().startsWith("Version "));
        assertFalse(Rect.intersects(StandInServers.onScreen(version), StandInServers.onScreen(browse.getView().findViewById(R.id._headers_profile_image))));
    }

}
