/*
 * Checks that a video precached from a local HTTP server can be read back byte for byte from the
 * media file cache. Before each test the server is set up to serve a fixed pseudo-random payload.
 * The test starts the precache, which writes on its own thread, then polls the cache through a
 * read data source until the whole payload comes back or the attempts run out.
 */
package com.linecorp.multimedia.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSpec;
import com.linecorp.multimedia.MediaPlayerFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad SDK's precache: a video from a localhost server stored in the media file cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheInjectorTest {
    private HttpServer server;
    /**
     * 300 000 bytes, filled from a fixed seed before each test, so the server's payload and the
     * expected bytes are the same array.
     */
    private final byte[] video = new byte[300_000];

    @Before
    public void serve() throws Exception {
        new Random(7).nextBytes(video);
        byte[] ftyp = {0, 0, 0, 0x18, 'f', 't', 'y', 'p'};
        System.arraycopy(ftyp, 0, video, 0, ftyp.length);
        // Port 0 asks the system for a free port, and the test reads the real one back from the
        // server address when it builds the URI.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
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
    public void precachedVideoIsReadBackFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/ad.mp4");
        FileCache cache = MediaPlayerFactory.getCache(app);
        // The same id, hashed, is the key the reader looks up, so the precache and the read-back
        // must agree on it.
        String key = MediaPlayerFactory.hashKey("ad-1");

        new CacheInjector(app).precache(uri, "ad-1", 10_000_000L, 60_000L);
        byte[] read = new byte[0];
        // Up to 600 tries 50 ms apart, about 30 s, stopping as soon as one read returns all 300
        // 000 bytes.
        for (int i = 0; i < 600 && read.length < video.length; i++) {
            Thread.sleep(50);
            read = readBack(cache, uri, key);
        }

        assertTrue(cache.hasCache(key));
        assertArrayEquals(video, read);
    }

    /** What the cache gives back for the key so far (the precache writes on its own thread). */
    private byte[] readBack(FileCache cache, Uri uri, String key) {
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        CacheReadDataSource reader = new CacheReadDataSource(cache);
        try {
            // Asks for the range from position 0 for the video's length under the hashed key; the
            // loop below stops at that length or when a read call returns zero or less.
            reader.a(new DataSpec(uri, 0, video.length, key));
            byte[] buffer = new byte[8192];
            int n;
            while (read.size() < video.length && (n = reader.a(buffer, 0, buffer.length)) > 0) read.write(buffer, 0, n);
            reader.a();
        } catch (Exception notYet) {
            try { reader.a(); } catch (Exception ignored) { }
        }
        return read.toByteArray();
    }
}
