/*
 * Opens the ad-free benefit page the way the app opens it, from a fragment with a campaign, and
 * checks the page while logged out. The test reads the intent that the companion's show method
 * starts, builds the page from it, waits for the logo image served by a local server, then checks
 * one login start, none after recreation, and that back records a skip time and finishes. The
 * looper is paused, so each main-looper step is driven by an explicit idle.
 */
package com.linecorp.linetv.adfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.PreferenceManager;
import com.linecorp.linetv.model.linetv.adfree.ADFreeCampaignModel;
import com.linecorp.linetv.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The ad-free benefit page, opened for a campaign as the ad-free manager opens it: the campaign's logo, its confirm label, and back rejecting the benefit. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ADFreeBenefitActivityTest {

    @Test
    public void campaignPageShowsAndBackRejects() throws Exception {
        // Serves the vendor logo at a local address; it is stopped once the logo has loaded.
        BackendServer images = new BackendServer();
        String base = images.startServer();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it has a host before show is called with it.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        ADFreeCampaignModel campaign = new ADFreeCampaignModel();
        campaign.setTitle("Ad-free for 3 months");
        campaign.setDesc("On this TV");
        campaign.setLogoImageUrl(base + "/img/adfree_vendor.png");
        // Only records the start request in Robolectric; the page is built from that intent below.
        ADFreeBenefitActivity.Companion.show(fragment, campaign, true);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Ad-free for 3 months", sent.getStringExtra("EXTRA_CAMPAIGN_TITLE"));

        ActivityController<ADFreeBenefitActivity> controller = Robolectric.buildActivity(ADFreeBenefitActivity.class, sent).setup();
        ADFreeBenefitActivity page = controller.get();
        // With a paused looper, work the page posts during setup runs only here.
        shadowOf(Looper.getMainLooper()).idle();
        Button confirm = page.findViewById(R.id._ad_free_confirm);
        assertNotNull(confirm);
        // logged out: the button leads to login
        assertEquals(page.getString(R.string.Adfree_Pagelogin), confirm.getText().toString());
        // the campaign's vendor logo, loaded from its address
        ImageView logo = page.findViewById(R.id._ad_free_vendor_logo);
        // Up to 100 tries 50 ms apart, about five seconds, for the image load that finishes off
        // the main thread.
        for (int i = 0; i < 100 && logo.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(logo.getDrawable());
        images.stop();

        // logged out, confirm opens the login once; turning the TV page over (recreation) opens none again
        confirm.performClick();
        // Runs the click's posted work before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Recreation rebuilds the page from its saved state; no second login start must follow.
        page = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes what it returns, so null here means nothing new was
        // started since the earlier read.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Taken just before back, so any skip time saved by the back press is at least this value.
        long before = System.currentTimeMillis();
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getLong(page, "PREF_KEY_AD_FREE_POPUP_SKIP_TIME", 0) >= before);
        assertTrue(page.isFinishing());
    }
}
