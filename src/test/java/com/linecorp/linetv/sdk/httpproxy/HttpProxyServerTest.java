/*
 * Runs HttpProxyServer and the file request handlers against local servers and temp files. start
 * takes the source url paired with a query string and reports, through a callback, the proxy
 * address and the stream type; the tests wait for that callback by idling the main looper. The
 * tests then fetch through that address, probe its port after stop and release, and probe a second
 * loopback address. The last test sends a range that runs past the end of a file to two file
 * handlers.
 */
package com.linecorp.linetv.sdk.httpproxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.linecorp.linetv.sdk.http.LocalFileDataSource;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Pair;

/** The local proxy serves an origin's playlist and segment through its own port, passing the secure key on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpProxyServerTest {

    @Test
    public void servesOriginBytesThroughProxy() throws Exception {
        // A playlist naming one relative segment, seg1.ts.
        byte[] playlist = "#EXTM3U\n#EXTINF:2.0,\nseg1.ts\n".getBytes(StandardCharsets.UTF_8);
        byte[] segment = new byte[5000];
        // Byte i holds i mod 256 (the cast wraps), so a shifted or cut body fails
        // assertArrayEquals.
        for (int i = 0; i < segment.length; i++) segment[i] = (byte) i;
        List<String> seen = new ArrayList<>();
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/vod/a/", ex -> {
            // Records the path and query of each request that reaches the origin.
            seen.add(ex.getRequestURI().toString());
            byte[] body = ex.getRequestURI().getPath().endsWith(".ts") ? segment : playlist;
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        origin.start();
        HttpProxyServer proxy = new HttpProxyServer();
        try {
            String src = "http://127.0.0.1:" + origin.getAddress().getPort() + "/vod/a/master.m3u8";
            AtomicReference<Pair<String, String>> started = new AtomicReference<>();
            proxy.start(new Pair<>(src, "key=abc"), null, (res, type) -> started.set(res), "HLS", null, "127.0.0.1");
            // Waits up to 200 rounds of 10 ms for the start callback.
            for (int i = 0; i < 200 && started.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(started.get());
            String proxyUrl = "http://" + started.get().getFirst();
            assertTrue(proxyUrl.endsWith("/master.m3u8?key=abc"));
            assertEquals("HLS", started.get().getSecond());

            assertArrayEquals(playlist, get(proxyUrl));
            // The segment url is built from the proxy's path up to master.m3u8, and the origin
            // must still see key=abc appended.
            assertArrayEquals(segment, get(proxyUrl.substring(0, proxyUrl.indexOf("master.m3u8")) + "seg1.ts"));
            assertEquals("/vod/a/seg1.ts?key=abc", seen.get(seen.size() - 1));
        } finally {
            proxy.stopSafely();
            origin.stop(0);
        }
    }

    @Test
    public void stopThenReleaseClosesProxyPort() throws Exception {
        HttpProxyServer proxy = new HttpProxyServer();
        AtomicReference<Pair<String, String>> started = new AtomicReference<>();
        // The test makes no request through the proxy, so nothing needs to listen at the origin on
        // port 9.
        proxy.start(new Pair<>("http://127.0.0.1:9/vod/a/master.m3u8", "key=abc"), null, (res, type) -> started.set(res), "HLS", null, "127.0.0.1");
        for (int i = 0; i < 200 && started.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(started.get());
        int port = new URL("http://" + started.get().getFirst()).getPort();

        proxy.stop();
        proxy.release();

        boolean closed = false;
        // Retries up to 100 times, 20 ms apart; a connect that still succeeds closes the socket
        // and tries again, and only ConnectException ends the loop.
        for (int i = 0; i < 100 && !closed; i++) {
            Thread.sleep(20);
            try (Socket ignored = new Socket("127.0.0.1", port)) {
            } catch (ConnectException e) {
                closed = true;
            }
        }
        assertTrue(closed);
    }

    @Test
    public void proxyAnswersOnlyOnTheAddressGivenToThePlayer() throws Exception {
        HttpProxyServer proxy = new HttpProxyServer();
        AtomicReference<Pair<String, String>> started = new AtomicReference<>();
        try {
            // the player's own address, as DeviceUtils.wifiIpAddress gives it outside proxy mode
            proxy.start(new Pair<>("http://127.0.0.1:9/vod/a/master.m3u8", "key=abc"), null, (res, type) -> started.set(res), "HLS", null, "http://127.0.0.1");
            for (int i = 0; i < 200 && started.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(started.get());
            // With the host given with its scheme, the callback's address is parsed as a URL as it
            // stands.
            URL given = new URL(started.get().getFirst());
            assertEquals("127.0.0.1", given.getHost());
            // The connect must succeed on the given address; a throw here fails the test.
            new Socket("127.0.0.1", given.getPort()).close();

            // another address of this machine (Linux routes all of 127/8 to it), as a host bound to every interface answers on
            InetAddress network = InetAddress.getByName("127.0.0.2");
            // A connect that succeeds means the proxy also listens beyond the given address;
            // ConnectException is the passing outcome.
            try (Socket ignored = new Socket(network, given.getPort())) {
                fail("the proxy answered on " + network);
            } catch (ConnectException expected) {
            }
        } finally {
            proxy.stopSafely();
        }
    }

    @Test
    public void fileRangeEndingPastTheFileIsCutToTheFile() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        // A file of 100 zero bytes, last index 99.
        Files.write(file.toPath(), new byte[100]);
        HttpRequest request = new HttpRequest(Uri.fromFile(file));
        // End 999 lies past byte 99, so 40-999 is cut to 40-99 inclusive: 60 bytes, with
        // Content-Range giving the cut end and the total size of 100.
        request.setHeaders("Range", "bytes=40-999");
        try (HttpResponse response = new FileRequestHandler().process(request)) {
            assertEquals(60, response.getContentLength());
            assertEquals("bytes 40-99/100", response.getHeaderField("Content-Range"));
        }
        // The older request type in the http package, sent with the same range, must be cut the
        // same way.
        var older = new com.linecorp.linetv.sdk.http.HttpRequest(Uri.fromFile(file));
        older.putHeader("Range", "bytes=40-999");
        try (var response = new LocalFileDataSource().handle(older)) {
            assertEquals(60, response.getContentLength());
            assertEquals("bytes 40-99/100", response.getHeader("Content-Range"));
        }
    }

    private static byte[] get(String url) throws Exception {
        // Asserts a 200 status before reading the body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns at least one byte or -1, so the loop ends at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
