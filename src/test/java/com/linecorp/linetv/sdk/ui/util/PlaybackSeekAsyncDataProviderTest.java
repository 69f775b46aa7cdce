/*
 * Checks that the seek data provider spreads seek positions evenly over the clip and cuts one tile
 * out of a sprite sheet it fetches over HTTP. A local HTTP server serves a PNG made in the test.
 * The result callback writes the delivered bitmap into a one-slot array, and a polling helper
 * waits on that array before the asserts run. Without a preview url, the positions are null and
 * the thumbnail that arrives is only one pixel wide.
 */
package com.linecorp.linetv.sdk.ui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.leanback.widget.PlaybackSeekDataProvider;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

/** Seek thumbnails: positions spread over the clip, each thumbnail cut out of the preview sprite sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackSeekAsyncDataProviderTest {

    /**
     * A one-element array lets the anonymous callback store its result. JUnit builds a new
     * instance for each test, so the slot starts empty in both tests.
     */
    private final Bitmap[] loaded = new Bitmap[1];

    private final PlaybackSeekDataProvider.ResultCallback callback = new PlaybackSeekDataProvider.ResultCallback() {
        @Override
        public void onThumbnailLoaded(Bitmap bitmap, int index) {
            loaded[0] = bitmap;
        }
    };

    /**
     * Polls at most 250 times, 20 ms apart, so it gives up after about 5 s. It returns early once
     * the callback has filled the slot. If nothing arrives, the slot stays null and the caller's
     * asserts fail.
     */
    private void awaitThumbnail() throws InterruptedException {
        for (int i = 0; i < 250 && loaded[0] == null; i++) {
            // Idling runs the tasks queued on the Robolectric main looper, where the callback can
            // be delivered.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void thumbnailIsOneTileOfTheSpriteSheet() throws Exception {
        // A 2x2 sprite of 160x90 tiles, served at the preview thumbnail url.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 320x180 image holds exactly two columns and two rows of 160x90 tiles.
        Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back when the url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/sprite.png", exchange -> {
            // The declared length equals the byte count written next, so the client reads the
            // whole PNG.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/sprite.png";
        PlaybackSeekAsyncDataProvider provider = new PlaybackSeekAsyncDataProvider(
                RuntimeEnvironment.getApplication(), 60000, url, 160, 90, 4, 320);

        // The expected positions split the 60000 ms clip into four steps of 15000 ms each,
        // starting at 0.
        assertArrayEquals(new long[]{0, 15000, 30000, 45000}, provider.getSeekPositions());

        provider.getThumbnail(3, callback);
        awaitThumbnail();
        // The server is stopped only after the wait, so the fetch has finished before it goes
        // away.
        server.stop(0);
        assertNotNull("thumbnail loaded", loaded[0]);
        assertEquals(160, loaded[0].getWidth());
        assertEquals(90, loaded[0].getHeight());
    }

    @Test
    public void withoutPreviewUrlThereAreNoSeekPositionsAndAnEmptyThumbnail() throws Exception {
        PlaybackSeekAsyncDataProvider provider = new PlaybackSeekAsyncDataProvider(
                RuntimeEnvironment.getApplication(), 60000, null, 0, 0, 0, 0);

        assertNull(provider.getSeekPositions());
        provider.getThumbnail(0, callback);
        awaitThumbnail();
        // The one-pixel bitmap is the empty thumbnail. This check also relies on the wait having
        // delivered a bitmap at all, since a null slot would throw here.
        assertEquals(1, loaded[0].getWidth());
    }
}
