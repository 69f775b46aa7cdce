package com.linecorp.advertise.family.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.os.Looper;

import com.linecorp.advertise.family.R;
import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdErrorType;
import com.linecorp.advertise.family.core.AdReadyCallback;
import com.linecorp.advertise.family.support.AdLoader;
import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.multimedia.ui.LineVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A video ad from the ad server shown in the SDK's video ad view: it is reported ready, its player is
 * attached to the ad's media file, and its impressions (with the VAST Impression) and, as it plays,
 * its VAST playback trackers reach their URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {
    private LocalAdServer server;
    private List<AdContent> ads;
    private AdContent ready;

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer().startServer();
        System.setProperty("advertise.endpoint", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("advertise.endpoint");
    }

    @Test
    public void shownVideoAdIsTracked() throws Exception {
        AdLoader loader = new AdLoader("feed_video");
        loader.setListener((code, content) -> ads = content);
        loader.load(1);
        for (int i = 0; i < 200 && ads == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        AdContent ad = ads.get(0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAdView view = new VideoAdView(activity);
        activity.setContentView(view);
        view.setAdContent(ad);
        view.setAutoPlaySetting(VideoAutoPlay.ON);
        view.setOnAdResultListener(new AdReadyCallback() {
            public void onAdReady(AdContent content) { ready = content; }
            public void onAdReadyWithContext(AdErrorType error, AdContent content) { }
        });
        view.startPlayback();
        LineVideoView video = view.findViewById(R.id.video_ad_content_video_view);
        boolean surface = false;
        String track = "/track/feed_video-1-1/";
        for (int i = 0; i < 100 && !server.getTracked().contains(track + "thirdQuartile"); i++) {
            // Robolectric's TextureView makes no surface: hand one to its listener as the platform does.
            if (!surface && video.getChildAt(0) instanceof TextureView) {
                ((TextureView) video.getChildAt(0)).getSurfaceTextureListener()
                        .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
                surface = true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertEquals(ad, ready);
        assertNotNull("the ad's player is attached", video.getPlayer());
        assertTrue("the prepared ad plays", video.isPlaying());
        List<String> tracked = new ArrayList<>(server.getTracked());
        Collections.sort(tracked);
        // The playback trackers fire by position once the file's duration (15 s) is known: start, the
        // 5 s progress and the quartiles up to the third; the viewable ones after 2 s of play.
        assertEquals("[" + track + "5s, " + track + "firstQuartile, " + track + "imp, " + track + "imp100p, "
                + track + "midpoint, " + track + "start, " + track + "thirdQuartile, " + track + "viewable, "
                + track + "vimp, " + track + "vimp-video, " + track + "vimp100p, " + track + "vimpvdo]", tracked.toString());
    }
}
