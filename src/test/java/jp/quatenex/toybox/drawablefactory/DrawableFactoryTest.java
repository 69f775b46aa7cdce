/*
 * Tests the DrawableFactory that app start-up built for the ad SDK, loading images from a
 * localhost server. setUp makes a 40×30 PNG with ImageIO and serves it for any path, except paths
 * under `/moved/`, which get a 302 to a relative location, and paths ending in missing.png, which
 * get a 404. Every hit is counted. appsFactory fakes mounted external storage with room for a file
 * cache before taking the factory from DrawableFactoryHolder. The listener records each callback
 * in events, and waitForEvents idles the main looper until enough events have arrived.
 */
package jp.quatenex.toybox.drawablefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import com.linecorp.advertise.family.sdkentry.DrawableFactoryHolder;
import jp.quatenex.toybox.system.SystemServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Image loading, decoding and caching by the ad SDK's factory, as the app's start sets it up. */
@RunWith(RobolectricTestRunner.class)
public class DrawableFactoryTest {

    private HttpServer server;
    /**
     * Atomic because the handler increments it on the server's thread while the test thread reads
     * it.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // 40×30 pixels, so an intrinsic width of 40 shows that the downloaded bytes were decoded.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] body = png.toByteArray();
        // Bound to the loopback address on a free port, read back when each URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            if (exchange.getRequestURI().getPath().startsWith("/moved/")) {
                // a relative Location, as servers commonly send it
                exchange.getResponseHeaders().add("Location", "/ad/redirected.png");
                // A length of -1 means no body; close ends the exchange, and the factory must
                // resolve "/ad/redirected.png" against the original host.
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
            // A 404 is also sent with no body, the -1 chosen just below.
            int status = exchange.getRequestURI().getPath().endsWith("missing.png") ? 404 : 200;
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
            if (status == 200) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The factory that the app's start built (LineTvApplication -> the ad SDK -> DrawableFactoryProvider). */
    private DrawableFactory appsFactory() {
        // a device with its storage mounted and room for the file cache
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks in total, free and available for the external storage directory,
        // so the factory sees room for its cache.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        return DrawableFactoryHolder.getInstance().getDrawableFactory();
    }

    private final LoadListener listener = new LoadListener() {
        public void onStarted(DrawableFactory f, ImageDrawable d) { events.add("started"); }
        public void onFailed(DrawableFactory f, ImageDrawable d, Exception e) { events.add("failed"); }
        public void onSucceeded(DrawableFactory f, ImageDrawable d, boolean instant) { events.add("ok " + instant); }
        public void onReleased(DrawableFactory f, ImageDrawable d) { events.add("released"); }
    };

    private void waitForEvents(int count) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 s, ending as soon as count events are recorded.
        for (int i = 0; i < 600 && events.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsDecodesAndCachesAnImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DrawableFactory factory = appsFactory();
        String url = "http://localhost:" + server.getAddress().getPort() + "/ad/icon.png";

        ImageDrawable drawable = factory.load(app, url, listener);
        waitForEvents(2);

        // "ok false" marks a load that was not instant, here one that went to the network.
        assertEquals("[started, ok false]", events.toString());
        assertEquals(40, drawable.getIntrinsicWidth());
        // After a successful load, the file cache directory under the app cache dir holds at least
        // one file.
        File dir = new File(SystemServices.appEnvironment.getCacheDir(), "toyboximg/com.linecorp.advertise");
        assertTrue(dir.list().length > 0);

        ImageDrawable again = factory.load(app, url, listener);
        assertNotNull(again);
        assertEquals("ok true", events.get(events.size() - 1));
        // The second load ended with an instant success and made no new request, so it was served
        // from a cache.
        assertEquals(1, requests.get());
    }

    @Test
    public void aRedirectToARelativeLocationIsFollowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DrawableFactory factory = appsFactory();
        String url = "http://localhost:" + server.getAddress().getPort() + "/moved/icon.png";

        ImageDrawable drawable = factory.load(app, url, listener);
        waitForEvents(2);

        assertEquals("[started, ok false]", events.toString());
        assertEquals(40, drawable.getIntrinsicWidth());
        // Two requests: the 302, then /ad/redirected.png, which the same handler serves with the
        // PNG.
        assertEquals(2, requests.get());
    }

    @Test
    public void aMissingImageIsReportedAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DrawableFactory factory = appsFactory();

        // held as a view holds it: the factory keeps its drawables only weakly
        ImageDrawable drawable = factory.load(app, "http://localhost:" + server.getAddress().getPort() + "/missing.png", listener);
        waitForEvents(2);

        // The last event is a failure, and no success was reported before it.
        assertEquals("failed", events.get(events.size() - 1));
        assertFalse(events.contains("ok false"));
        // Even for a URL that fails, load returns a drawable.
        assertNotNull(drawable);
    }
}
