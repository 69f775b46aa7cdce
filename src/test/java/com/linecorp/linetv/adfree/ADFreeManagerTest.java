/*
 * Checks the ad-free flow on a television configuration. The device's maker, model and serial are
 * set before the connection info loads and before the home is built, so both see this device. The
 * home launched from the leanback launcher must start the benefit page with the campaign title,
 * and selecting the settings header must show the ad-free button.
 */
package com.linecorp.linetv.adfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.home.HomeActivity;
import com.linecorp.linetv.home.HomeFrameFragment;
import com.linecorp.linetv.home.HomeHeadersConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBuild;

/**
 * The ad-free benefit on a TV of the maker that runs the campaigns: the TV home, from its launcher, finds
 * the campaign of this TV's model, sees the device not registered and opens the campaign's benefit page;
 * the TV settings offer the ad-free button.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ADFreeManagerTest {
    /**
     * Starts the servers once for the class, before any screen requests data.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void aCampaignTvsHomeOpensTheBenefitPageAndSettingsOfferAdFree() throws Exception {
        // Set before loadConnInfo and the home are built; values set afterwards would not be what
        // they read.
        ShadowBuild.setManufacturer("TCL");
        ShadowBuild.setModel("55P8M");
        ShadowBuild.setSerial("SN-55P8M-0001");
        StandInServers.loadConnInfo();
        Application app = RuntimeEnvironment.getApplication();
        // A leanback-launcher main intent, the intent a TV launcher sends to open the app.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();

        // Returns the next activity the home starts, with 30 passed through to StandInServers.
        Intent page = StandInServers.nextStarted(home, 30);
        assertNotNull(page);
        assertEquals(ADFreeBenefitActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Ad-free for 3 months", page.getStringExtra("EXTRA_CAMPAIGN_TITLE"));

        // The browse fragment is found by its container id in the home layout.
        HomeFrameFragment browse = (HomeFrameFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // The header's ordinal is its row position in the browse list.
        browse.setSelectedPosition(HomeHeadersConstant.Headers.SETTINGS.ordinal());
        // Gives the settings page time to build before its button is checked, with 1000 passed
        // through to StandInServers.
        StandInServers.drive(1000);
        // The button is VISIBLE only once the settings page decides to offer ad-free for this
        // device.
        assertEquals(View.VISIBLE, browse.getMainFragment().getView().findViewById(R.id.btn_ad_free).getVisibility());
    }
}
