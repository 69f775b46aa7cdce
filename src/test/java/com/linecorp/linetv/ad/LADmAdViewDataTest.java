/*
 * Checks the display-ad slots of the home list. A slot model is built with one platform entry;
 * LADmAdViewData picks a view type from its type, loads ads from a local ad server named through a
 * system property, and hands them to a recording view. LADmListFilter's static check is tested on
 * its own for type, platform and ad unit id.
 */
package com.linecorp.linetv.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.linetv.clipmodel.LADmListItemModel;
import com.linecorp.linetv.clipmodel.LADmPlatformModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A display-ad slot of the home list: its ads come through the ad SDK and are handed to the slot's view. */
@RunWith(RobolectricTestRunner.class)
public class LADmAdViewDataTest {

    /**
     * Builds a slot with exactly one platform, so each case varies only type, platform name and ad
     * unit id.
     */
    private static LADmListItemModel slot(String type, String platform, String adUnitId) {
        LADmListItemModel model = new LADmListItemModel();
        model.type = type;
        LADmPlatformModel p = new LADmPlatformModel();
        p.type = platform;
        p.adUnitId = adUnitId;
        // Adds to the model's own platforms list, which must already be non-null after
        // construction.
        model.platforms.add(p);
        return model;
    }

    /** The slot's view as the list binds it: shows what it is handed. */
    private static class SlotView implements LADmAdViewData.LADmViewInterface {
        /**
         * Stays null until ads are applied, which getAdFilled reads as "not filled yet".
         */
        List<String> shown;
        boolean hidden;

        @Override public boolean getAdFilled() { return shown != null; }
        @Override public void hide(boolean hide) { hidden = hide; }
        /**
         * Keeps only each ad's message, enough to tell which ads were shown and in what order.
         */
        @Override public void applyToView(List<? extends AdContent> adList) {
            shown = new ArrayList<>();
            for (AdContent ad : adList) shown.add(ad.getMessage());
        }
    }

    @Test
    public void bannerSlotLoadsItsAdsAndShowsThem() throws Exception {
        // startServer returns the started server, so it can be stopped in the finally block below.
        LocalAdServer server = new LocalAdServer().startServer();
        try {
            // Set before LADmAdViewData is built, since the ad endpoint is read from this
            // property; it is cleared afterwards so later tests do not inherit it.
            System.setProperty("advertise.endpoint", server.getBaseUrl());
            LADmAdViewData data = new LADmAdViewData(RuntimeEnvironment.getApplication(), slot("SPOTLIGHT_BANNER", "PHONE", "spotlight_banner"));
            assertEquals(ViewType.DISPLAY_AD_LADM_BANNER, data.viewType);
            SlotView view = new SlotView();
            data.applyToView(view);
            // The slot view is hidden as soon as it is bound, before any ad arrives.
            assertTrue("hidden until its ads come", view.hidden);
            // Up to 200 tries 25 ms apart, about five seconds, idling the main looper so the ad
            // response can be delivered.
            for (int i = 0; i < 200 && view.shown == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // A phone banner slot gets a single ad, whose message the local server builds from the
            // ad unit id.
            assertEquals("one banner on a phone", List.of("spotlight_banner-1-1"), view.shown);
            assertFalse(view.hidden);
        } finally {
            server.stop();
            System.clearProperty("advertise.endpoint");
        }
    }

    @Test
    public void aSlotThatPassesTheFilterWithALowerCasePlatformIsBuilt() {
        // Platform names match regardless of case here: "phone" is accepted like "PHONE".
        LADmAdViewData data = new LADmAdViewData(RuntimeEnvironment.getApplication(), slot("SPOTLIGHT_ICON", "phone", "icons"));
        assertEquals(ViewType.DISPLAY_AD_LADM_ROW, data.viewType);
    }

    @Test
    public void slotsWithoutAKnownTypeOrThisPlatformAreDropped() {
        // "phone" passes; an unknown type, a TABLET platform on this device and a null ad unit id
        // each fail.
        assertTrue(LADmAdViewData.LADmListFilter.isValid(slot("SPOTLIGHT_ICON", "phone", "icons")));
        assertFalse(LADmAdViewData.LADmListFilter.isValid(slot("SPOTLIGHT_VIDEO", "PHONE", "video")));
        assertFalse(LADmAdViewData.LADmListFilter.isValid(slot("SPOTLIGHT_BANNER", "TABLET", "banner")));
        assertFalse(LADmAdViewData.LADmListFilter.isValid(slot("SPOTLIGHT_BANNER", "PHONE", null)));
    }
}
