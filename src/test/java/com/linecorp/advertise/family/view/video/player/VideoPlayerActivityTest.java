package com.linecorp.advertise.family.view.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;

import com.linecorp.advertise.family.R;
import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdErrorType;
import com.linecorp.advertise.family.core.AdReadyCallback;
import com.linecorp.advertise.family.support.AdLoaderTest;
import com.linecorp.advertise.family.view.video.VideoAdView;
import com.linecorp.advertise.family.view.video.VideoAutoPlay;
import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.multimedia.ui.LineVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A tap on a playing video ad opens the SDK's full-screen player (VideoPlayerActivity, with the intent
 * that VideoAdView builds): the expand reaches its VAST tracker, the full-screen player plays the ad's
 * media to its end, and back closes it and hands its result to the ad view.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private LocalAdServer server;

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
    public void tappedVideoAdPlaysFullScreenToItsEnd() throws Exception {
        AdContent ad = AdLoaderTest.loadFirst("feed_video");
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAdView view = new VideoAdView(feed);
        feed.setContentView(view);
        view.setAdContent(ad);
        view.setAutoPlaySetting(VideoAutoPlay.ON);
        view.setOnAdResultListener(new AdReadyCallback() {
            public void onAdReady(AdContent content) { }
            public void onAdReadyWithContext(AdErrorType error, AdContent content) { }
        });
        view.startPlayback();
        LineVideoView inline = view.findViewById(R.id.video_ad_content_video_view);
        String track = "/track/feed_video-1-1/";
        play(inline, () -> server.getTracked().contains(track + "start"));
        assertTrue("the inline ad plays", inline.isPlaying());

        inline.performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        LineVideoView full = player.findViewById(R.id.video_player_video);
        play(full, () -> ad.videoStatus == AdContent.VideoStatus.COMPLETE);

        List<String> tracked = server.getTracked();
        assertTrue(tracked.toString(), tracked.contains(track + "playerExpand"));
        assertEquals(Uri.parse(ad.getLogo().getVastAd().getMediaUrl()), full.getPlayer().getUri());
        assertEquals("the full-screen player played the ad to its end", AdContent.VideoStatus.COMPLETE, ad.videoStatus);
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("the full-screen result is handed back", VideoAdView.activityResult);
        assertTrue(player.isFinishing());
    }

    /** Runs the looper until the condition holds, handing the player's TextureView a surface as the platform does. */
    public static void play(LineVideoView video, BooleanSupplier done) throws InterruptedException {
        boolean surface = false;
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            if (!surface && video.getChildAt(0) instanceof TextureView) {
                ((TextureView) video.getChildAt(0)).getSurfaceTextureListener()
                        .onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
                surface = true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }
}
