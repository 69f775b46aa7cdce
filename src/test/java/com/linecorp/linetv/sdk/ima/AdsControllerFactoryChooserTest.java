/*
 * Serves a fixed VAST 3.0 document from a local JDK HttpServer and builds an ads loader through
 * AdsControllerFactoryChooser, using a reflection proxy as the event listener. It starts the
 * loader against an AdsMediaSource that wraps a clip, then idles the main looper until an
 * AdPlaybackState arrives. The checks cover a single pre-roll group at time zero, the chosen media
 * file URI, its 15-second duration and the listener calls recorded along the way. The server is
 * stopped in a finally block, whether or not the assertions pass.
 */
package com.linecorp.linetv.sdk.ima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.linecorp.linetv.sdk.core.player.external.LVAdsEventListener;
import com.linecorp.linetv.sdk.core.player.external.LVAdsLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** An ad tag's VAST response becomes a pre-roll of the media file that fits the bitrate cap, and the SDK's ad listener hears of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdsControllerFactoryChooserTest {

    @Test
    public void adTagBecomesPreRoll() throws Exception {
        // There are three MediaFile entries, at 300, 1200 and 50000 kbps. The expected pick is
        // mid.mp4, so neither the lowest nor the highest bitrate entry is chosen here.
        String vast = "<VAST version=\"3.0\"><Ad id=\"1\"><InLine><Creatives><Creative><Linear>"
                + "<Duration>00:00:15.000</Duration><MediaFiles>"
                + "<MediaFile bitrate=\"300\" type=\"video/mp4\"><![CDATA[http://127.0.0.1/ad/low.mp4]]></MediaFile>"
                + "<MediaFile bitrate=\"1200\" type=\"video/mp4\"><![CDATA[http://127.0.0.1/ad/mid.mp4]]></MediaFile>"
                + "<MediaFile bitrate=\"50000\" type=\"video/mp4\"><![CDATA[http://127.0.0.1/ad/high.mp4]]></MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        // Port 0 lets the OS pick a free port, and the real port is read back through getAddress
        // when the tag URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vast", ex -> {
            // Every request gets the whole VAST body with a declared length. Closing the exchange
            // ends the response.
            byte[] body = vast.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            List<String> events = new ArrayList<>();
            // The dynamic proxy implements the listener by recording each call as the method name,
            // followed by ':' and the first argument when there is one. For example,
            // onAdsManagerLoaded called with 1 is stored as "onAdsManagerLoaded:1".
            LVAdsEventListener listener = (LVAdsEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{LVAdsEventListener.class}, (p, m, a) -> {
                        events.add(m.getName() + (a != null && a.length > 0 ? ":" + a[0] : ""));
                        return null;
                    });
            String tag = "http://127.0.0.1:" + server.getAddress().getPort() + "/vast";
            LVAdsLoader loader = AdsControllerFactoryChooser.getAdsControllerFactory(app, tag, listener, null);
            assertNotNull(loader);

            // The AtomicReference carries the state from the loader's callback, on whichever
            // thread it fires, to the polling loop below.
            AtomicReference<AdPlaybackState> state = new AtomicReference<>();
            DataSpec adTag = new DataSpec(Uri.parse(tag));
            // The AdsMediaSource wraps the content clip and is passed to loader.start as the
            // source the ad state applies to. Each view provider call returns a fresh FrameLayout.
            AdsMediaSource source = new AdsMediaSource(
                    new DefaultMediaSourceFactory(app).createMediaSource(MediaItem.fromUri("http://127.0.0.1/clip.mp4")),
                    adTag, tag, new DefaultMediaSourceFactory(app), loader, () -> new FrameLayout(app));
            loader.start(source, adTag, tag, () -> new FrameLayout(app), new AdsLoader.EventListener() {
                @Override
                public void onAdPlaybackState(AdPlaybackState s) {
                    state.set(s);
                }
            });
            // The loop runs at most 300 rounds of 10 ms, about 3 s in total. Each round idles the
            // main looper so callbacks posted there can run, and the loop stops early once a state
            // arrives.
            for (int i = 0; i < 300 && state.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(state.get());
            assertEquals(1, state.get().adGroupCount);
            // A group time of 0 µs places the ad before the content, which makes it a pre-roll.
            assertEquals(0L, state.get().getAdGroup(0).timeUs);
            assertEquals(Uri.parse("http://127.0.0.1/ad/mid.mp4"), state.get().getAdGroup(0).uris[0]);
            // The VAST duration 00:00:15.000 becomes 15 × 1,000,000 µs.
            assertEquals(15_000_000L, state.get().getAdGroup(0).durationsUs[0]);
            // These entries follow the proxy's name:firstArgument format, showing the request
            // start, the loaded manager and the chosen media URL.
            assertTrue(events.contains("onAdsRequestStart"));
            assertTrue(events.contains("onAdsManagerLoaded:1"));
            assertTrue(events.contains("onAdUrlLoad:http://127.0.0.1/ad/mid.mp4"));
        } finally {
            server.stop(0);
        }
    }
}
