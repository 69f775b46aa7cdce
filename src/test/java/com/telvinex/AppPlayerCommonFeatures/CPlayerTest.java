/*
 * Runs CPlayer against a local HTTP server and records what it reports to its UI listener. A
 * served one-second WAV opens with OPEN_FINISHED and a right position of 1000 ms, pause switches
 * between playing and paused, and playback reaches PLAY_COMPLETE. A second open, of a path the
 * server answers with 404, ends in ON_ERROR with the open-failure code. Progress comes from the
 * main looper, which idleUntil advances in 100 ms steps.
 */
package com.telvinex.AppPlayerCommonFeatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telvinex.AppPlayerCommonFeatures.CPlayer.APPUIEventListener;
import com.telvinex.AppPlayerCommonFeatures.CPlayer.APP_UI_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * CPlayer on the engine stand-in: a served clip opens (OPEN_FINISHED to the UI listener), pause()
 * toggles playing and paused, the clip plays to PLAY_COMPLETE; a refused source reaches the UI as
 * ON_ERROR with the open-failure code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CPlayerTest {

    /**
     * Both listener methods append to this list in call order, and the waits below check it.
     */
    private final List<String> events = new ArrayList<>();

    private final APPUIEventListener ui = new APPUIEventListener() {
        @Override
        public VO_OSMP_RETURN_CODE onEvent(APP_UI_EVENT_ID id, int arg1, int arg2, Object obj) {
            events.add(id.name());
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

        @Override
        public VO_OSMP_RETURN_CODE onErrorEvent(APP_UI_EVENT_ID id, int arg1, int arg2, Object obj) {
            // Error events carry the code in arg1, written in hex so it can be compared with the
            // return code's value.
            events.add(id.name() + ":" + Integer.toHexString(arg1));
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }
    };

    @Test
    public void opensPlaysTogglesAndEnds() throws Exception {
        HttpServer origin = serve();
        CPlayer player = new CPlayer(RuntimeEnvironment.getApplication());
        try {
            player.setUIListener(ui);
            player.createPlayer();
            String base = "http://127.0.0.1:" + origin.getAddress().getPort();
            player.open(base + "/clip.wav", player.getPlayerSourceFlag(), player.getPlayerSourceFormat(),
                    player.getPlayerOpenParam(true));
            idleUntil(() -> events.contains("APP_UI_EVENT_OPEN_FINISHED"));
            // 8000 bytes of 8-bit mono samples at 8000 Hz last one second, hence 1000.
            assertEquals(1000, player.getRightPosition());

            player.start();
            assertTrue(player.isNowPlaying());
            // The first pause stops playback and the second resumes it, so pause toggles rather
            // than always pausing.
            assertEquals(VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE, player.pause());
            assertTrue(!player.isNowPlaying());
            player.pause();
            assertTrue(player.isNowPlaying());
            idleUntil(() -> events.contains("APP_UI_EVENT_PLAY_COMPLETE"));
            assertTrue(events.contains("APP_UI_EVENT_PLAY_COMPLETE"));

            player.open(base + "/missing.wav", player.getPlayerSourceFlag(), player.getPlayerSourceFormat(),
                    player.getPlayerOpenParam(true));
            // Waits on the last event, since earlier events stay in the list.
            idleUntil(() -> events.get(events.size() - 1).startsWith("APP_UI_EVENT_ON_ERROR"));
            assertEquals("APP_UI_EVENT_ON_ERROR:"
                    + Integer.toHexString(VO_OSMP_RETURN_CODE.VO_OSMP_SRC_ERR_OPEN_SRC_FAIL.getValue()),
                    events.get(events.size() - 1));
        } finally {
            // Runs even when an assertion fails, so the player is destroyed and the server
            // stopped.
            player.destroyPlayer();
            origin.stop(0);
        }
    }

    /** A 1 s mono A-law WAV at /clip.wav, 404 elsewhere. */
    private static HttpServer serve() throws Exception {
        int rate = 8000;
        // A 44-byte RIFF header followed by 8000 bytes of zero sample data.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + rate).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + 8000, the file length less its first 8 bytes; then come format tag
        // 6, one channel, 8000 Hz, 8000 bytes per second, block align 1 and 8 bits per sample,
        // followed by a data chunk of 8000 bytes.
        b.put("RIFF".getBytes()).putInt(36 + rate).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 6)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(rate);
        byte[] wav = b.array();
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().equals("/clip.wav")) {
                ex.sendResponseHeaders(200, wav.length);
                ex.getResponseBody().write(wav);
            } else {
                // A length of -1 sends the 404 with no body.
                ex.sendResponseHeaders(404, -1);
            }
            // Closing ends the exchange in both branches, since the body stream is not closed
            // separately.
            ex.close();
        });
        origin.start();
        return origin;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 60 rounds of 10 ms sleep plus 100 ms of looper time; it returns without failing
        // and leaves the next assertion to report a timeout.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
