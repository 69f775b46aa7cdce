/*
 * Checks LVPlayInfoDataManager, a shared singleton, as it turns live play models into play info,
 * and then plays that info through LVTPlayerHelper and an LVPlayerController inside a leanback
 * fragment on a Robolectric activity. createPlayInfo returns a pair whose second element is read
 * as the play info. The quality and speed lists are read back from the manager afterwards, so they
 * hold whatever the latest createPlayInfo call left. Playback uses a one-second silent WAV from a
 * local HttpServer.
 */
package com.linecorp.linetv.sdk.core.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToLIVEPlayModel;
import com.linecorp.linetv.sdk.core.player.external.convert.ConvertToLIVETVPlayModel;
import com.linecorp.linetv.sdk.core.player.model.LVPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.live.LVLIVEPlayInfo;
import com.linecorp.linetv.sdk.core.player.model.vod.LVQualityInfo;
import com.linecorp.linetv.sdk.core.player.type.LiveStatusType;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.media.PlayerAdapter;

import com.linecorp.linetv.sdk.common.LVTPlayerHelper;
import com.linecorp.linetv.sdk.common.controller.LVPlayerController;
import com.linecorp.linetv.sdk.common.player.LVTPlayer;
import com.linecorp.linetv.sdk.common.view.LineTVPlayerSupportFragment;
import com.linecorp.linetv.sdk.core.player.type.LVState;
import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

/**
 * A live stream's play model becomes the live play info the player runs, with its qualities low to
 * high and no speed options; from that play info LVTPlayerHelper builds the player on the selected
 * quality's url, which plays and reports to the SDK controller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LVPlayInfoDataManagerTest {

    /**
     * The url is built from the height on the default port; the first two tests never fetch it.
     */
    private static LVQualityInfo quality(int height) {
        LVQualityInfo q = new LVQualityInfo();
        q.setHeight(height);
        q.setPlayUrl("http://127.0.0.1/live/" + height + ".m3u8");
        return q;
    }

    @Test
    public void livePlayModelBecomesLivePlayInfo() {
        // Given from high to low, 720 then 360, so the ascending order asserted below must come
        // from the manager.
        List<LVQualityInfo> qualities = new ArrayList<>(Arrays.asList(quality(720), quality(360)));
        ConvertToLIVEPlayModel model = new ConvertToLIVEPlayModel("lms-1", LiveStatusType.LIVE, false, null, null,
                "HLS", "Live show", 42, "10", null, null, null, 0, null, null, null,
                qualities, new ArrayList<>(qualities), null);

        LVPlayInfoDataManager manager = LVPlayInfoDataManager.INSTANCE;
        Pair<LVPlayInfo, LVPlayInfo> info = manager.createPlayInfo(model, true);

        // For a live model the second element is an LVLIVEPlayInfo, so the cast holds.
        LVLIVEPlayInfo live = (LVLIVEPlayInfo) info.getSecond();
        assertEquals(42, live.getClipNo());
        assertEquals("Live show", live.getTitle());
        assertEquals(LiveStatusType.LIVE, live.getLiveStatus());
        List<LVQualityInfo> offered = manager.getSupportedQualityOptionList();
        assertEquals(360, offered.get(0).getHeight());
        assertEquals(720, offered.get(1).getHeight());
        assertTrue(manager.getSupportedSpeedOptionList().isEmpty());
    }

    @Test
    public void tvLivePlayModelCarriesItsLiveNo() {
        List<LVQualityInfo> qualities = new ArrayList<>(Arrays.asList(quality(720)));
        // The first argument, 42L, is the live number; the test expects it back as the clip
        // number.
        ConvertToLIVETVPlayModel model = new ConvertToLIVETVPlayModel(42L, "lms-1", "LIVE", LiveStatusType.LIVE,
                false, null, qualities, null);

        Pair<LVPlayInfo, LVPlayInfo> info = LVPlayInfoDataManager.INSTANCE.createPlayInfo(model, true);

        assertEquals(42, info.getSecond().getClipNo());
    }

    @Test
    public void livePlayInfoPlaysThroughTheController() throws Exception {
        StoreData.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        int rate = 8000;
        // Same 44-byte A-law header as in LVTPlayerTest, with one second of data: rate bytes at
        // one byte per sample.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + rate).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + rate).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 6)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(rate);
        byte[] wav = b.array();
        List<String> requested = new ArrayList<>();
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", ex -> {
            // Records each requested path, so the test can check which quality url the player
            // fetched first.
            requested.add(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, wav.length);
            ex.getResponseBody().write(wav);
            ex.close();
        });
        origin.start();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        // The leanback theme is set on the activity before setup creates it.
        host.get().setTheme(androidx.leanback.R.style.Theme_Leanback);
        FragmentActivity activity = host.setup().get();
        LineTVPlayerSupportFragment fragment = new LineTVPlayerSupportFragment();
        // commitNow attaches the fragment synchronously, so it is in place before the player is
        // built.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        LVQualityInfo q = quality(360);
        // Points the quality at the local server's port, so playback reaches it.
        q.setPlayUrl("http://127.0.0.1:" + origin.getAddress().getPort() + "/live/360.wav");
        List<LVQualityInfo> qualities = new ArrayList<>(Arrays.asList(q));
        ConvertToLIVEPlayModel model = new ConvertToLIVEPlayModel("lms-1", LiveStatusType.LIVE, false, null, null,
                "HLS", "Live show", 42, "10", null, null, null, 0, null, null, null,
                qualities, new ArrayList<>(qualities), null);
        Pair<LVPlayInfo, LVPlayInfo> info = LVPlayInfoDataManager.INSTANCE.createPlayInfo(model, false);

        List<LVState.PlayerState> states = new ArrayList<>();
        // Records every state, then keeps the controller's own handling through super.
        LVPlayerController controller = new LVPlayerController(new View(activity)) {
            @Override
            public void onStateChanged(Integer index, LVState.PlayerState state) {
                states.add(state);
                super.onStateChanged(index, state);
            }
        };
        controller.setNoAd(true);
        // Builds the player from the play-info pair, using the fragment and the controller.
        LVTPlayer player = new LVTPlayerHelper(controller, fragment, info).getPlayer(false);
        try {
            controller.setPlayer(player);
            player.setCallback(new PlayerAdapter.Callback() { });
            player.setDataSource(0);
            // Up to 60 rounds; play() is called on each round once the player is prepared, since
            // nothing else starts it.
            for (int i = 0; i < 60 && !states.contains(LVState.PlayerState.START); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                if (player.isPrepared()) player.play();
            }
            // The first request must be the selected quality's path.
            assertEquals(Arrays.asList("/live/360.wav"), requested.subList(0, 1));
            assertTrue(states.contains(LVState.PlayerState.OPEN));
            assertTrue(states.contains(LVState.PlayerState.START));
        } finally {
            player.releasePlayer();
            origin.stop(0);
        }
    }
}
