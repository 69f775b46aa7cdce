/*
 * Checks that a LineVideoView plays a video from a local HTTP server and that its
 * VideoViewController reports the player's states to the callback in a fixed order. The view is
 * attached to the controller with string data that comes back in the play event. The texture's
 * surface is handed over by calling its listener directly, and the test advances the main looper
 * in steps, sleeping between them so the loading thread can deliver data.
 */
package com.linecorp.multimedia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A video view playing an HTTP video through its VideoPlayer, driven by a VideoViewController that
 * reports the player's states to its callback (the player engine is the plain ExoPlayer stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LineVideoViewTest {

    @Test
    public void playsAVideoAndReportsItsStatesToTheCallback() throws Exception {
        byte[] video = new byte[100_000];
        byte[] ftyp = {0, 0, 0, 0x18, 'f', 't', 'y', 'p'};
        System.arraycopy(ftyp, 0, video, 0, ftyp.length);
        // Port 0 takes any free port, and the finally block stops the server even when an
        // assertion fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(video); }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            List<String> events = new CopyOnWriteArrayList<>();
            LineVideoView view = new LineVideoView(app, null);
            VideoViewController<String> controller = new VideoViewController<>();
            // Each callback appends one word to a thread-safe list, so the final assertion checks
            // both which states were reported and their order.
            controller.setCallback(new VideoViewCallback<String>() {
                public void onShow(View v, LineVideoView videoView, String data) { events.add("show"); }
                public void onError(View v, LineVideoView videoView, String data, Exception e) { events.add("error " + e); }
                public void onReady(View v, LineVideoView videoView, String data) { events.add("ready"); }
                public void onPlay(View v, LineVideoView videoView, String data) { events.add("play " + data); }
                public void onPause(View v, LineVideoView videoView, String data) { events.add("pause"); }
                public void onComplete(View v, LineVideoView videoView, String data) { events.add("complete"); }
                public void onPrepared(View v, LineVideoView videoView, String data) { events.add("prepared"); }
                public void onProgress(View v, LineVideoView videoView, String data) { events.add("loading"); }
            });
            // clip-1 is the data handed back to the callbacks; only onPlay records it, as play
            // clip-1.
            controller.attach(null, view, new FrameLayout(app), "clip-1");
            view.setOnPreparedListener(mp -> events.add("source ready"));

            view.setDataSource("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4");
            // Robolectric's TextureView makes no surface: hand one to its listener as the platform does.
            TextureView texture = (TextureView) view.getChildAt(0);
            // 320 by 240 is the size passed with the surface, and start is called only after the
            // surface has been handed over.
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
            view.start();
            // Up to 100 rounds of 100 ms looper time, so reaching 500 ms takes at least five
            // rounds.
            for (int i = 0; i < 100 && view.getCurrentPosition() < 500; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertTrue(events.toString(), view.isPlaying());
            assertTrue(view.getCurrentPosition() >= 500);

            view.pause();
            // The pause event may arrive after pause returns, so the looper is idled until it
            // shows up, for up to 50 rounds.
            for (int i = 0; i < 50 && !events.contains("pause"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(view.isPaused());
            // Loading comes first, then prepared and the view's own prepared listener, then play
            // with its data, then pause; no error or complete event is expected.
            assertEquals("[loading, prepared, source ready, play clip-1, pause]", events.toString());
        } finally {
            server.stop(0);
        }
    }
}
