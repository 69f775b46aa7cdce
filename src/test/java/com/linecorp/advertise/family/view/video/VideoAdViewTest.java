package com.linecorp.advertise.family.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.linecorp.advertise.family.R;
import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdErrorType;
import com.linecorp.advertise.family.core.AdReadyCallback;
import com.linecorp.advertise.family.support.AdLoaderTest;
import com.linecorp.advertise.family.view.video.player.VideoPlayerActivityTest;
import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.multimedia.ui.LineVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        AdContent ad = AdLoaderTest.loadFirst("feed_video");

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
        String track = "/track/feed_video-1-1/";
        VideoPlayerActivityTest.play(video, () -> server.getTracked().contains(track + "thirdQuartile"));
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
