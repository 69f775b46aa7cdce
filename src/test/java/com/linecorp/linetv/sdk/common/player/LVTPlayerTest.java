/*
 * Exercises LVTPlayer against a local HttpServer on a free port under Robolectric. Each test
 * registers listeners that collect the reported states and the first error, sets a single URL,
 * creates the player, sets the data source at index 0, then pumps the main looper until a
 * condition holds. Listener calls may come from other threads, so states live in a
 * CopyOnWriteArrayList and the error in an AtomicReference. In every test, finally releases the
 * player and stops the server, even after a failed assertion.
 */
package com.linecorp.linetv.sdk.common.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.leanback.media.PlayerAdapter;

import com.linecorp.linetv.sdk.core.player.type.LVState;
import com.linecorp.linetv.sdk.core.player.type.LVType;
import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A VOD clip is prepared from its URL: the player state goes INIT then OPEN and is reported to the
 * state listener; a refused source (HTTP 403) ends in ERROR with the SDK's 403 error code. A served
 * clip (a 2 s WAV) plays: START, seek, PAUSE, START again, END.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LVTPlayerTest {

    @Test
    public void preparesClipAndReportsSourceError() throws Exception {
        // Gives StoreData the application before any player is built.
        StoreData.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets 403, and the -1 length sends no body.
        origin.createContext("/", ex -> { ex.sendResponseHeaders(403, -1); ex.close(); });
        origin.start();
        LVTPlayer player = new LVTPlayer(RuntimeEnvironment.getApplication(), LVType.ContentsType.VOD);
        try {
            List<LVState.PlayerState> states = new java.util.concurrent.CopyOnWriteArrayList<>();
            AtomicReference<Exception> error = new AtomicReference<>();
            player.setCallback(new PlayerAdapter.Callback() { });
            // Only the third and fourth listener slots are given: the error sink and the per-index
            // state callback.
            player.setPlayerEventListener(null, null, error::set, (index, state) -> states.add(state), null, null);
            player.setUrls(new String[]{"http://127.0.0.1:" + origin.getAddress().getPort() + "/clip/video.mp4"});
            player.createPlayer(true);
            player.setDataSource(0);

            // INIT and OPEN are already recorded when setDataSource returns, before the looper has
            // been idled.
            assertTrue(states.contains(LVState.PlayerState.INIT));
            assertEquals(LVState.PlayerState.OPEN, states.get(states.size() - 1));
            assertEquals(LVState.PlayerState.OPEN, player.getState());

            // Up to 300 rounds of a 10 ms sleep plus 100 ms of looper time, about 3 s of wall time
            // and 30 s of looper time.
            for (int i = 0; i < 300 && error.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            assertNotNull(error.get());
            assertEquals("-1006", error.get().getMessage());
            assertEquals(LVState.PlayerState.ERROR, player.getState());
        } finally {
            player.releasePlayer();
            origin.stop(0);
        }
    }

    @Test
    public void playsSeeksPausesResumesAndEnds() throws Exception {
        StoreData.INSTANCE.setApplication(RuntimeEnvironment.getApplication());
        // 8000 Hz for 10 s gives 80,000 data bytes at one byte per sample, so the expected
        // duration is 10,000 ms.
        byte[] wav = silentWav(8000, 10);
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", ex -> {
            ex.getResponseHeaders().add("Content-Type", "audio/wav");
            // Content-Length equals wav.length, so the whole clip goes out in one response.
            ex.sendResponseHeaders(200, wav.length);
            ex.getResponseBody().write(wav);
            ex.close();
        });
        origin.start();
        LVTPlayer player = new LVTPlayer(RuntimeEnvironment.getApplication(), LVType.ContentsType.VOD);
        try {
            List<LVState.PlayerState> states = new java.util.concurrent.CopyOnWriteArrayList<>();
            AtomicReference<Exception> error = new AtomicReference<>();
            player.setCallback(new PlayerAdapter.Callback() { });
            player.setPlayerEventListener(null, null, error::set, (index, state) -> states.add(state), null, null);
            player.setUrls(new String[]{"http://127.0.0.1:" + origin.getAddress().getPort() + "/clip/a.wav"});
            player.createPlayer(true);
            player.setDataSource(0);
            idleUntil(() -> player.isPrepared() || error.get() != null);
            assertEquals(null, error.get());
            // Allows 50 ms either way around 10,000 ms.
            assertEquals(10000, player.getDuration(), 50);

            player.play();
            idleUntil(() -> player.getState() == LVState.PlayerState.START);
            player.seekTo(1000);
            // the seek buffers first; pause() acts only once playing has resumed
            idleUntil(() -> states.contains(LVState.PlayerState.BUFFER_END) && player.isPlaying());
            assertTrue(player.getCurrentPosition() >= 1000);
            player.pause();
            idleUntil(() -> player.getState() == LVState.PlayerState.PAUSE);
            long pausedAt = -1; // waits until the playback thread has reported where it stopped
            // Polls until two readings 100 ms apart agree, at most 50 times; the first pass always
            // differs, because -1 is never a position.
            for (int i = 0; i < 50 && pausedAt != player.getCurrentPosition(); i++) {
                pausedAt = player.getCurrentPosition();
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            // A condition that never holds runs all 300 rounds, about 3 s, so the check below
            // shows the position stayed put while paused.
            idleUntil(() -> false);
            assertEquals(pausedAt, player.getCurrentPosition());
            player.play();
            idleUntil(() -> player.getState() == LVState.PlayerState.END);

            // indexOf gives first occurrences; between the first START and the first PAUSE there
            // must be exactly the seek's BUFFERING, BUFFER_END and START.
            int start = states.indexOf(LVState.PlayerState.START);
            int pause = states.indexOf(LVState.PlayerState.PAUSE);
            assertTrue(states.toString(), start >= 0 && pause > start);
            assertEquals(Arrays.asList(LVState.PlayerState.BUFFERING, LVState.PlayerState.BUFFER_END,
                    LVState.PlayerState.START), states.subList(start + 1, pause));
            assertEquals(LVState.PlayerState.START, states.get(pause + 1));
            assertEquals(LVState.PlayerState.END, states.get(states.size() - 1));
        } finally {
            player.releasePlayer();
            origin.stop(0);
        }
    }

    /**
     * Returns as soon as done holds; after 300 rounds it returns silently and leaves the caller's
     * assertions to fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** A mono A-law WAV: no decoder here takes it, so the player runs on its own clock. */
    private static byte[] silentWav(int rate, int seconds) {
        // 8-bit mono means one byte per sample, so the data size is rate times seconds.
        int data = rate * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The standard 44-byte RIFF header: RIFF size 36 + data, then a 16-byte fmt chunk with
        // format 6, 1 channel, the sample rate, byte rate equal to rate, block align 1 and 8 bits,
        // then the data chunk size. The samples stay zero from allocate.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 6)
                .putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(data);
        return b.array();
    }
}
