package com.linecorp.linetv.sdk.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.model.common.GroupType;
import com.linecorp.linetv.model.common.VodPlaybackInfo;
import com.linecorp.linetv.player.PlayerEndActivity;
import com.linecorp.linetv.player.PlayerEndActivityTest;
import com.linecorp.linetv.sdk.common.player.LVTPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

/**
 * A pre-roll in playback: the TV player, opened with an ad tag as the admin screen's ad sample row
 * sends it, loads the tag's VAST from the ad stand-in through the SDK's ads loader, plays the ad's
 * media first and then the clip.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class LVImaAdsLoaderTest {

    @Test
    public void adTagPlaysAsPreRollBeforeTheClip() throws Exception {
        StandInServers.start();
        LocalAdServer adServer = new LocalAdServer().startServer();
        try {
            StandInServers.loadConnInfo();
            Application app = RuntimeEnvironment.getApplication();
            // The extras carry the playback info, a title and the ad tag. The tag is built from
            // the ad server's base URL, so it points at the server started in this run.
            Intent intent = new Intent(app, PlayerEndActivity.class)
                    .putExtra("VIDEO_PLAYBACK_EXTRA", new VodPlaybackInfo(0L, GroupType.RELATED, 4001L, 0, false, null))
                    .putExtra("VIDEO_TEST_PLAYBACK_TITLE_EXTRA", "Pre-roll sample")
                    .putExtra("VIDEO_TEST_PLAYBACK_ADTAG_EXTRA", adServer.getBaseUrl() + "/vast/preroll-4001");
            // StandInServers.setup receives the activity controller built from this intent and
            // returns the activity.
            PlayerEndActivity activity = StandInServers.setup(Robolectric.buildActivity(PlayerEndActivity.class, intent));

            // adThenClip receives the activity and 60000 and returns the clip's player. A null
            // return fails the assertNotNull below with its message.
            LVTPlayer clip = PlayerEndActivityTest.adThenClip(activity, 60000);
            // getTracked must contain the tag path, which shows that the VAST request reached this
            // ad server.
            assertTrue(adServer.getTracked().contains("/vast/preroll-4001"));
            assertNotNull("the clip plays after the ad", clip);
            // 180000 is the duration expected from the clip player once the ad is over.
            assertEquals(180000, clip.getDuration());
        } finally {
            adServer.stop();
        }
    }
}
