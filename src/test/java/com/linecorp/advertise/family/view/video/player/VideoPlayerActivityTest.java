/*
 * Each test starts a local ad server, points "advertise.endpoint" at it, and clears both
 * afterwards. The first test plays a feed video inline until "start" is tracked, then taps it and
 * builds VideoPlayerActivity from the recorded intent. It plays that activity until the shared
 * AdContent reports COMPLETE, then checks the expand tracking, the media URI, and the back-press
 * result. The second test builds the player intent by hand, recreates the activity, and expects
 * exactly one fragment. play() is public and is also called from VideoAdViewTest; it supplies the
 * TextureView surface that Robolectric does not create.
 */
package com.linecorp.advertise.family.view.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;

import com.linecorp.advertise.family.R;
import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdErrorType;
import com.linecorp.advertise.family.ad.model.AdPayload;
import com.linecorp.advertise.family.ad.model.AdVideoConfig;
import com.linecorp.advertise.family.core.AdReadyCallback;
import com.linecorp.advertise.family.support.AdLoaderTest;
import com.linecorp.advertise.family.view.video.VideoAdView;
import com.linecorp.advertise.family.view.video.VideoAutoPlay;
import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.multimedia.ui.LineVideoView;
import com.linecorp.multimedia.ui.fullscreen.FullscreenVideoFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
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
        // Inline playback must have begun before the tap, since the assertion below requires the
        // inline view to be playing.
        play(inline, () -> server.getTracked().contains(track + "start"));
        assertTrue("the inline ad plays", inline.isPlaying());

        inline.performClick();
        // Robolectric records the started intent without launching it, so the test builds the
        // activity from that same intent.
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        LineVideoView full = player.findViewById(R.id.video_player_video);
        // The full-screen player updates the same AdContent instance, so its videoStatus becomes
        // the end condition for play().
        play(full, () -> ad.videoStatus == AdContent.VideoStatus.COMPLETE);

        List<String> tracked = server.getTracked();
        assertTrue(tracked.toString(), tracked.contains(track + "playerExpand"));
        // The full-screen player is expected to stream the VAST media URL itself, not some other
        // source.
        assertEquals(Uri.parse(ad.getLogo().getVastAd().getMediaUrl()), full.getPlayer().getUri());
        assertEquals("the full-screen player played the ad to its end", AdContent.VideoStatus.COMPLETE, ad.videoStatus);
        player.onBackPressed();
        // One second of looper time lets the finish and result delivery run before
        // VideoAdView.activityResult is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull("the full-screen result is handed back", VideoAdView.activityResult);
        assertTrue(player.isFinishing());
    }

    @Test
    public void recreatedFullScreenPlayerHoldsOnePlayer() throws Exception {
        AdContent ad;
        // Builds the AdContent straight from the server's batch, without the loader, because only
        // the intent's arguments matter here.
        try (InputStream in = new URL(server.getBaseUrl() + "/api/v1/ads?inv=feed_video").openStream()) {
            JSONObject batch = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            ad = new AdContent(new AdPayload(batch.getJSONArray("ads").getJSONObject(0), batch.getString("rid"), batch.getLong("t"),
                    System.currentTimeMillis()), new AdVideoConfig(batch.getJSONObject("cf")), "feed_video");
        }
        String media = ad.getLogo().getVastAd().getMediaUrl();
        // Creates the "video_args" extra for the media URL with a 320×180 rectangle, as a
        // stand-alone launch of the player.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("video_args",
                FullscreenVideoFragment.createArgs(media, ad, media, "", 0, true, false, new Rect(0, 0, 320, 180)));
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        // recreate() destroys the activity and rebuilds it with its saved state. A fragment
        // restored from that state plus one added again would count 2, not 1.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    /** Runs the looper until the condition holds, handing the player's TextureView a surface as the platform does. */
    public static void play(LineVideoView video, BooleanSupplier done) throws InterruptedException {
        // The surface is handed over only once, to the first TextureView seen.
        boolean surface = false;
        // Up to 200 rounds of 200 ms looper time and 20 ms real sleep, about 40 s simulated and 4
        // s real. The loop stops as soon as done holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // The TextureView may appear only after the player is set up, so each round checks the
            // first child again.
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
