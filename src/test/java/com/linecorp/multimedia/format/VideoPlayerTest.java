/*
 * Plays an HTTP video through VideoPlayer on the main looper and checks that it becomes ready,
 * advances, pauses and can no longer be reused once released. A local server returns a fixed 100
 * 000-byte body. The player's callbacks run on the main looper, so the test drives that looper by
 * hand and sleeps between steps so the loading thread can work.
 */
package com.linecorp.multimedia.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The video ads' player: VideoPlayer over a DelegatingMediaPlayer, which picks the ExoPlayer-based
 * player for an HTTP video (its engine is the plain stand-in: prepared from the loaded stream, then
 * playing on the clock).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPlayerTest {
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        byte[] video = new byte[100_000];
        byte[] ftyp = {0, 0, 0, 0x18, 'f', 't', 'y', 'p'};
        // The first eight bytes form an MP4 box header of type ftyp, so the body starts like an
        // MP4 file; the rest stays zero.
        System.arraycopy(ftyp, 0, video, 0, ftyp.length);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(video); }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void preparesAnHttpVideoThenPlaysAndPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new CopyOnWriteArrayList<>();
        VideoPlayer player = new VideoPlayer(app, Looper.getMainLooper(), null);
        // The seek-complete listener is the readiness signal the test waits for, and it records
        // the word prepared.
        player.setSeekCompleteListener(mp -> events.add("prepared"));
        player.setErrorListener((mp, e) -> { events.add("error " + e); return true; });

        player.setSurfaceTexture(new SurfaceTexture(0));
        player.setMediaSource(new MediaSource(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4"), null, "clip-1"));
        // Up to 250 rounds of 20 ms looper time plus 20 ms real sleep, about 5 s of wall time,
        // until either listener fires.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Exactly one event is expected: readiness arrived and no error was reported.
        assertEquals("[prepared]", events.toString());

        player.start();
        // Each round moves the looper clock 100 ms, so reaching 500 ms of playback takes at least
        // five of the 50 rounds.
        for (int i = 0; i < 50 && player.getCurrentPosition() < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 500);

        player.pause();
        assertTrue(!player.isPlaying());
        player.release();
        assertTrue(!player.isReusable());
    }
}
