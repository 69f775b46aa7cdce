package com.linecorp.advertise.family.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.server.LocalAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's entry to the SDK, set up by LineTvApplication: ads for a slot come from the ad server on
 * the first load, from the store on the next, and a further request within the interval is refused;
 * a slot that the server holds no ads for gets no fill.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private LocalAdServer server;
    private ResultCode code;
    private List<AdContent> ads;

    private void load(AdLoader loader, int count) throws InterruptedException {
        code = null;
        loader.load(count);
        for (int i = 0; i < 400 && code == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The first ad that the ad server hands to a slot, as the ad views' tests start (endpoint set to the server). */
    @SuppressWarnings("unchecked")
    public static AdContent loadFirst(String slot) throws InterruptedException {
        List<AdContent>[] loaded = new List[1];
        AdLoader loader = new AdLoader(slot);
        loader.setListener((resultCode, content) -> loaded[0] = content);
        loader.load(1);
        for (int i = 0; i < 200 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return loaded[0].get(0);
    }

    private static List<String> uaids(List<AdContent> ads) {
        List<String> ids = new ArrayList<>();
        for (AdContent ad : ads) ids.add(ad.getMessage());
        return ids;
    }

    @Before
    public void startServer() throws Exception {
        server = new LocalAdServer().startServer();
        System.setProperty("advertise.endpoint", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("advertise.endpoint");
    }

    /** The slot's loader, its answers kept in code and ads. */
    private AdLoader loader(String slot) {
        AdLoader loader = new AdLoader(slot);
        loader.setListener((resultCode, content) -> {
            ads = content;
            code = resultCode;
        });
        return loader;
    }

    @Test
    public void slotLoadsFromServerThenStoreThenIsRateLimited() throws Exception {
        AdLoader loader = loader("home_banner");

        load(loader, 2);
        assertEquals(ResultCode.SUCCESS, code);
        assertEquals(Arrays.asList("home_banner-1-1", "home_banner-1-2"), uaids(ads));

        load(loader, 2);
        assertEquals(ResultCode.SUCCESS, code);
        assertEquals("the rest of the stored batch", Arrays.asList("home_banner-1-3", "home_banner-1-4"), uaids(ads));

        load(loader, 1);
        assertEquals("no second request within the interval", ResultCode.FAIL_2004, code);
        assertNull(ads);
    }

    @Test
    public void slotWithoutAdsGetsNoFill() throws Exception {
        load(loader("retired_banner"), 1);
        assertEquals("the server returns no ads", ResultCode.FAIL_1004, code);
        assertNull(ads);
    }
}
