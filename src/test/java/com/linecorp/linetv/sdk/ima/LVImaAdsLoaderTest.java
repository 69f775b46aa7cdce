package com.linecorp.linetv.sdk.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.model.common.GroupType;
import com.linecorp.linetv.model.common.VodPlaybackInfo;
import com.linecorp.linetv.player.PlayerEndActivity;
import com.linecorp.linetv.sdk.common.player.LVTPlayer;
import com.linecorp.linetv.sdk.core.player.type.LVState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * A pre-roll in playback: the TV player, opened with an ad tag as the admin screen's ad sample row
 * sends it, loads the tag's VAST from the ad stand-in through the SDK's ads loader, plays the ad's
 * media first and then the clip.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi", shadows = StandInServers.BlockingSleepClock.class)
public class LVImaAdsLoaderTest {

    @Test
    public void adTagPlaysAsPreRollBeforeTheClip() throws Exception {
        StandInServers.start();
        LocalAdServer adServer = new LocalAdServer().startServer();
        try {
            StandInServers.loadConnInfo();
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, PlayerEndActivity.class)
                    .putExtra("VIDEO_PLAYBACK_EXTRA", new VodPlaybackInfo(0L, GroupType.RELATED, 4001L, 0, false, null))
                    .putExtra("VIDEO_TEST_PLAYBACK_TITLE_EXTRA", "Pre-roll sample")
                    .putExtra("VIDEO_TEST_PLAYBACK_ADTAG_EXTRA", adServer.getBaseUrl() + "/vast/preroll-4001");
            PlayerEndActivity activity = StandInServers.setup(Robolectric.buildActivity(PlayerEndActivity.class, intent));

            LVTPlayer adPlaying = driveUntil(activity, () -> {
                LVTPlayer player = player(activity);
                return player != null && player.isPlayingAd() && player.getCurrentPosition() > 1000 ? player : null;
            });
            assertNotNull("the ad plays first", adPlaying);
            assertTrue(adServer.getTracked().contains("/vast/preroll-4001"));
            LVTPlayer clip = driveUntil(activity, () -> {
                LVTPlayer player = player(activity);
                return player != null && !player.isPlayingAd() && player.getState() == LVState.PlayerState.START
                        && player.getCurrentPosition() > 1000 ? player : null;
            });
            assertNotNull("the clip plays after the ad", clip);
            assertEquals(180000, clip.getDuration());
        } finally {
            adServer.stop();
        }
    }

    private static LVTPlayer player(PlayerEndActivity activity) {
        Object fragment = activity.getSupportFragmentManager().findFragmentByTag("LVTPlayerFragment");
        Object controller = fragment == null ? null : ReflectionHelpers.getField(fragment, "linetvPlayerController");
        return controller == null ? null : ReflectionHelpers.callInstanceMethod(controller, "getPlayer");
    }

    /** Drives the looper no faster than real time, giving each player view its surface, until the value is there (60 s at most). */
    private static <T> T driveUntil(Activity activity, Supplier<T> found) throws InterruptedException {
        T value = found.get();
        for (long end = System.currentTimeMillis() + 60000; value == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            StandInServers.createSurfaces(activity.getWindow().getDecorView());
            value = found.get();
        }
        return value;
    }
}
