/*
 * Runs tracking through an AdPreloader wired to a local ad server. setUp reads the feed
 * inventory's batch straight from the server, then builds an image payload from its first ad and a
 * video payload from its second. Each test hands AdEventUrls to preloadAds and compares the set of
 * tracker paths the server saw. A further test checks that a VAST document parses the same with
 * whitespace between its elements.
 */
package com.linecorp.advertise.family;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.linecorp.advertise.family.ad.loader.AdPreloader;
import com.linecorp.advertise.family.ad.model.AdEventUrls;
import com.linecorp.advertise.family.ad.model.AdPayload;
import com.linecorp.advertise.family.ad.model.TrackingEvent;
import com.linecorp.advertise.family.ad.model.VastAd;
import com.linecorp.advertise.family.ad.model.VideoEvent;
import com.linecorp.advertise.family.device.AdIdProvider;
import com.linecorp.advertise.family.device.DeviceInfo;
import com.linecorp.advertise.family.executor.ExecutorPool;
import com.linecorp.advertise.family.model.AdInfo;
import com.linecorp.advertise.family.network.AdFetcher;
import com.linecorp.advertise.family.network.http.HttpNetworkClient;
import com.linecorp.advertise.family.network.http.HttpRequestExecutor;
import com.linecorp.advertise.family.request.EventQueue;
import com.linecorp.advertise.family.request.PlainRequester;
import com.linecorp.advertise.family.sdk.SdkInfo;
import com.linecorp.advertise.family.storage.AdDatabase;
import com.linecorp.advertise.family.storage.db.EventDao;
import com.linecorp.advertise.family.support.SessionIdGenerator;
import com.linecorp.advertise.family.util.ForegroundMonitor;
import com.linecorp.advertise.family.view.part.AdPart;
import com.linecorp.advertise.server.LocalAdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Impression, click and video events of a served ad reach their tracking URLs on the ad server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdTrackingTest {
    private LocalAdServer server;
    private AdPreloader preloader;
    private AdPayload ad;
    private AdPayload video;

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer().startServer();
        Application app = RuntimeEnvironment.getApplication();
        ExecutorPool executor = new ExecutorPool();
        AdFetcher fetcher = new AdFetcher(new HttpNetworkClient(new HttpRequestExecutor()), executor);
        DeviceInfo device = new DeviceInfo(app, new AdIdProvider(app, executor));
        // The preloader takes an event queue over the database's EventDao, a requester, the device
        // info, a session id generator and the shared executor.
        preloader = new AdPreloader(new EventQueue(new EventDao(new AdDatabase(app)), executor),
                new PlainRequester(fetcher, new SdkInfo(app), device, new AdInfo()), device,
                new SessionIdGenerator(new ForegroundMonitor(app, executor)), executor);
        // The batch is fetched with plain URL.openStream, outside the SDK, so the payloads are
        // what the server serves.
        try (InputStream in = new URL(server.getBaseUrl() + "/api/v1/ads?inv=feed").openStream()) {
            JSONObject batch = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            // Both payloads share the batch's rid and t and take the current time as their last
            // argument.
            ad = new AdPayload(batch.getJSONArray("ads").getJSONObject(0), batch.getString("rid"), batch.getLong("t"), System.currentTimeMillis());
            // the inventory's second creative is a video ad, the first an image ad
            video = new AdPayload(batch.getJSONArray("ads").getJSONObject(1), batch.getString("rid"), batch.getLong("t"), System.currentTimeMillis());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(AdEventUrls urls) {
        // The completion callback is empty, so tests learn of delivery only by polling the server.
        preloader.preloadAds(urls, () -> { });
    }

    private Set<String> awaitTracked(int count) throws InterruptedException {
        // Polls up to 200 × 50 ms, that is 10 s. If fewer than count arrive, the returned set is
        // short and the caller's equality check fails.
        for (int i = 0; i < 200 && server.getTracked().size() < count; i++) Thread.sleep(50);
        return new HashSet<>(server.getTracked());
    }

    @Test
    public void eventsReachTheirTrackingUrls() throws Exception {
        send(new AdEventUrls(ad, TrackingEvent.IMPRESSION_1PX, null, null, null, 0));
        send(new AdEventUrls(ad, TrackingEvent.CLICK, null, null, AdPart.IMAGE, 0));
        // A playtime given as 5000s at position 5000 is expected at the video's 5s tracker, and a
        // pause at 7000 at its pause tracker.
        send(new AdEventUrls(video, TrackingEvent.VIDEO, VideoEvent.PLAYTIME, "5000s", null, 5000));
        send(new AdEventUrls(video, TrackingEvent.VIDEO, VideoEvent.PAUSE, null, null, 7000));
        // Paths of the first and the second creative of the feed batch.
        String p = "/track/feed-1-1/";
        String v = "/track/feed-1-2/";
        // Compared as sets, so the four sends may be delivered in any order.
        assertEquals(new HashSet<>(Arrays.asList(p + "imp", p + "click-image", v + "5s", v + "pause")), awaitTracked(4));
    }

    @Test
    public void clickWithoutAssetLinkFallsBackAndUnknownOffsetsSendNothing() throws Exception {
        // The title asset has no link, so the ad-level link's trackers are used.
        send(new AdEventUrls(ad, TrackingEvent.CLICK, null, null, AdPart.TITLE, 0));
        // No VAST tracker stands at 7 s or at 30 %.
        assertFalse(new AdEventUrls(video, TrackingEvent.VIDEO, VideoEvent.PLAYTIME, "7000s", null, 7000).hasUrls());
        // hasUrls is checked without sending, so these cases add nothing to the tracked set.
        assertFalse(new AdEventUrls(video, TrackingEvent.VIDEO, VideoEvent.PLAYTIME, "30p", null, 7000).hasUrls());
        // Only the fallback click arrives, at the ad-level path with no part suffix, unlike
        // click-image above.
        assertEquals(new HashSet<>(Arrays.asList("/track/feed-1-1/click")), awaitTracked(1));
    }

    @Test
    public void vastLaidOutOneElementALineKeepsItsTrackersAndMediaFile() throws Exception {
        String xml;
        // The video creative's VAST document, read straight from the server.
        try (InputStream in = new URL(server.getBaseUrl() + "/vast/feed-1-2").openStream()) {
            xml = new String(in.readAllBytes(), "UTF-8");
        }
        VastAd plain = new VastAd(xml);
        // Putting each element on its own indented line adds whitespace text between elements, and
        // every value compared must match the compact parse.
        VastAd laidOut = new VastAd(xml.replace("><", ">\n  <"));
        assertEquals(plain.getMediaUrl(), laidOut.getMediaUrl());
        assertEquals(plain.getImpressionUrls(), laidOut.getImpressionUrls());
        // Percent offsets are an array, hence assertArrayEquals.
        assertArrayEquals(plain.getPercentOffsets(), laidOut.getPercentOffsets());
        assertEquals(plain.getPauseUrl(), laidOut.getPauseUrl());
    }
}
