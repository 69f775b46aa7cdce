/*
 * Each test starts a local ad server, points the "advertise.endpoint" system property at it, and
 * stops the server and clears the property afterwards. The first test loads a banner into an
 * AdContainerView inside a Robolectric activity. It drives the main looper until four tracking
 * paths reach the server, then checks the drawn image, the tracked paths, the click's landing
 * intent and its tracking. The second test shows an ad in LineAdView, replaces it quickly, and
 * uses a WeakReference to check that the first AdContainerView is garbage collected.
 */
package com.linecorp.advertise.family.view.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.advertise.family.R;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.support.AdLoaderTest;
import com.linecorp.advertise.family.view.LineAdView;
import com.linecorp.advertise.server.LocalAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A banner ad from the ad server, shown in the SDK's image ad view: impressions and its click are tracked. */
@RunWith(RobolectricTestRunner.class)
public class AdContainerViewTest {
    private LocalAdServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer().startServer();
        // Set before any ad is loaded in the test; tearDown clears it so no later test inherits
        // this server's address.
        System.setProperty("advertise.endpoint", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("advertise.endpoint");
    }

    @Test
    public void shownBannerIsTrackedAndItsClickOpensTheLandingPage() throws Exception {
        AdContent ad = AdLoaderTest.loadFirst("feed_banner");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdContainerView view = new AdContainerView(activity);
        activity.setContentView(view);
        view.setAdContent(ad);
        view.loadAd();
        // At most 40 rounds, each with 250 ms of looper time and 50 ms of real sleep for
        // background requests. That is about 10 s simulated and 2 s real. The loop ends early once
        // four paths are tracked, the same count the assertion expects.
        for (int i = 0; i < 40 && server.getTracked().size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        ImageView image = view.findViewById(R.id.image_ad_content_view);
        assertNotNull("the banner's image is shown", image.getDrawable());
        // Every tracking path of this ad shares this prefix, for example
        // "/track/feed_banner-1-1/imp".
        String track = "/track/feed_banner-1-1/";
        // an image ad: its impressions and viewable impressions, no video impression
        assertEquals(sorted(track + "imp", track + "imp100p", track + "vimp", track + "vimp100p"),
                sorted(server.getTracked().toArray(new String[0])));

        // The click is expected to start an activity whose data is the server's click URL; the
        // shadow records that intent without launching it.
        image.performClick();
        assertEquals(server.getBaseUrl() + "/click/feed_banner-1-1", shadowOf(activity).getNextStartedActivity().getDataString());
        // Click tracking arrives on its own request after the intent, so it is polled up to 40 ×
        // 50 ms, about 2 s.
        for (int i = 0; i < 40 && !server.getTracked().contains(track + "click-image"); i++) Thread.sleep(50);
        assertTrue(server.getTracked().contains(track + "click-image"));
    }

    @Test
    public void aBannerReplacedBeforeItWasFullyViewedIsLetGo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LineAdView adView = new LineAdView(activity, null);
        activity.setContentView(adView);
        adView.setAdContent(AdLoaderTest.loadFirst("spotlight_icon_phone"));
        // shown for less than the second its viewable impressions need
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // A weak reference observes the first child without keeping it alive; a strong one would
        // make the final null check impossible.
        WeakReference<View> replaced = new WeakReference<>(adView.getChildAt(0));
        assertTrue(replaced.get() instanceof AdContainerView);

        adView.setAdContent(AdLoaderTest.loadFirst("spotlight_icon_phone"));

        // Each round runs pending main-looper work that may still hold the old view, then asks for
        // a collection; up to 20 rounds, about 5 s simulated.
        for (int i = 0; i < 20 && replaced.get() != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            System.gc();
            Thread.sleep(50);
        }
        assertNull(replaced.get());
    }

    /**
     * Sorts a copy, so the comparison ignores the order in which tracking requests reached the
     * server.
     */
    private static List<String> sorted(String... paths) {
        List<String> list = new ArrayList<>(Arrays.asList(paths));
        Collections.sort(list);
        return list;
    }
}
