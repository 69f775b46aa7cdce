/*
 * Starts a local ad server before each test and puts an ImageAdContentView into a Robolectric
 * activity, with toybox and the drawable factory initialised. ad() fetches the "list" inventory,
 * takes its first ad, and can point its image URL at a chosen path on that server. show() hands
 * the ad to the view in the COMPLETE state with a callback that records "loaded" or "failed" in
 * result, then polls until one of them arrives. The test asks for an image path that the server
 * does not serve and expects "failed".
 */
package com.linecorp.advertise.family.view.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdPayload;
import com.linecorp.advertise.family.ad.model.AdVideoConfig;
import com.linecorp.advertise.family.sdkentry.DrawableFactoryHolder;
import com.linecorp.advertise.server.LocalAdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;

import jp.quatenex.toybox.ToyboxCommon;

/** An image ad whose image the server does not have: the SDK's image view reports the failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageAdContentViewTest {
    private LocalAdServer server;
    private ImageAdContentView view;
    /**
     * Null until a callback fires; JUnit builds a fresh instance per test, so each test starts
     * with null.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer().startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageAdContentView(activity);
        activity.setContentView(view);
        // As AdSdk.initialize does: toybox first, then the SDK's drawable factory.
        ToyboxCommon.init(RuntimeEnvironment.getApplication());
        DrawableFactoryHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AdContent ad(String imagePath) throws Exception {
        // Builds the AdContent from the raw batch JSON, so the image URL can be edited before
        // AdPayload parses it.
        try (InputStream in = new URL(server.getBaseUrl() + "/api/v1/ads?inv=list").openStream()) {
            JSONObject batch = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            JSONObject json = batch.getJSONArray("ads").getJSONObject(0);
            // A null path keeps the image URL the server sent; otherwise the URL becomes the
            // server base plus the path, for example base + "/img/none.jpg.missing".
            if (imagePath != null) json.getJSONObject("img").put("url", server.getBaseUrl() + imagePath);
            // The batch's request id and time go with the ad, and the current time is given as the
            // load time.
            AdPayload payload = new AdPayload(json, batch.getString("rid"), batch.getLong("t"), System.currentTimeMillis());
            return new AdContent(payload, new AdVideoConfig(batch.getJSONObject("cf")), "list");
        }
    }

    private void show(AdContent ad) throws InterruptedException {
        view.setState(ImageAdState.COMPLETE, ad, DrawableFactoryHolder.getInstance().getDrawableFactory(),
                new ImageAdContentView.ImageLoadCallback() {
                    @Override public void onImageLoaded() { result = "loaded"; }
                    @Override public void onImageLoadFailed() { result = "failed"; }
                });
        // Up to 200 rounds of 25 ms, about 5 s real. idle() runs only main-looper tasks already
        // due, and the sleep lets the image fetch on other threads progress.
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void missingImageReportsFailure() throws Exception {
        show(ad("/img/none.jpg.missing"));
        // Only the failure callback sets "failed"; a null result here would mean neither callback
        // fired within the wait.
        assertEquals("failed", result);
    }
}
