package com.linecorp.advertise.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdPayload;
import com.linecorp.advertise.family.ad.model.AdPlacement;
import com.linecorp.advertise.family.ad.model.AdVideoConfig;
import com.linecorp.advertise.family.ad.request.AdStore;
import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.family.device.AdIdProvider;
import com.linecorp.advertise.family.device.DeviceInfo;
import com.linecorp.advertise.family.executor.ExecutorPool;
import com.linecorp.advertise.family.model.AdInfo;
import com.linecorp.advertise.family.network.AdFetcher;
import com.linecorp.advertise.family.network.Response;
import com.linecorp.advertise.family.network.http.HttpNetworkClient;
import com.linecorp.advertise.family.network.http.HttpRequestExecutor;
import com.linecorp.advertise.family.request.AdRequester;
import com.linecorp.advertise.family.sdk.SdkInfo;
import com.linecorp.advertise.family.storage.AdDatabase;
import com.linecorp.advertise.family.storage.db.AdDao;
import com.linecorp.advertise.family.storage.model.AdItem;
import com.linecorp.advertise.server.LocalAdServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** An ad batch comes from the local ad server through the SDK's requester into its store and out as ad content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdServerLoadTest {
    private LocalAdServer server;
    private ExecutorPool executor;
    private AdRequester requester;
    private AdStore store;

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer().startServer();
        System.setProperty("advertise.endpoint", server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        executor = new ExecutorPool();
        AdFetcher fetcher = new AdFetcher(new HttpNetworkClient(new HttpRequestExecutor()), executor);
        requester = new AdRequester(fetcher, new DeviceInfo(app, new AdIdProvider(app, executor)), new SdkInfo(app), new AdInfo());
        store = new AdStore(new AdDao(new AdDatabase(app)), executor);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("advertise.endpoint");
    }

    /** Validates inside the callback, as the loader does: the fetcher closes the response after it. */
    private Response request(AdPlacement placement) throws Exception {
        CompletableFuture<Response> result = new CompletableFuture<>();
        requester.requestAds(placement, response -> {
            response.validate();
            result.complete(response);
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    private AdItem take(AdPlacement placement) throws Exception {
        CompletableFuture<AdItem> result = new CompletableFuture<>();
        store.loadAds(placement, result::complete);
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void batchFromServerIsStoredAndHandedOutOnceEach() throws Exception {
        AdPlacement placement = new AdPlacement("home_banner", false, "spotlight", 1, false, 0);
        Response response = request(placement);
        assertEquals(ResultCode.SUCCESS, response.getResult());

        CompletableFuture<String> saved = new CompletableFuture<>();
        store.saveAds(placement, response.getBody(), System.currentTimeMillis(), saved::complete);
        saved.get(10, TimeUnit.SECONDS);

        for (int i = 1; i <= LocalAdServer.BATCH_SIZE; i++) {
            AdItem item = take(placement);
            assertEquals("home_banner-1-" + i, item.getUaid());
            assertEquals(i, item.getAdOrder());
            assertEquals(LocalAdServer.BATCH_SIZE, item.getAdTotal());
            AdPayload payload = new AdPayload(new JSONObject(item.getAd()), item.getRid(), item.getSeverCreatedTime(), item.getDbCreatedTime());
            AdContent ad = new AdContent(payload, new AdVideoConfig(new JSONObject(item.getCf())), placement.getPlacementId());
            assertEquals("Ad " + i + " of home_banner", ad.getThumbnail().getText());
            assertEquals(60L, (long) ad.getSource().getMinInterval());
            assertTrue(ad.getLogo().getVastAd().getMediaUrl().startsWith(server.getBaseUrl() + "/media/"));
            assertTrue(!ad.isExpired());
        }
        assertNull("each stored ad is handed out once", take(placement));
        assertNull("other placements have none", take(new AdPlacement("other", false, null, 1, false, 0)));
    }

    @Test
    public void serverErrorsAndEmptyBatchesFail() throws Exception {
        // An empty inventory id makes the server answer 400: the response fails as a network error.
        Response bad = request(new AdPlacement("", false, null, 1, false, 0));
        assertEquals(ResultCode.FAIL_1002, bad.getResult());

        server.stop();
        Response down = request(new AdPlacement("home_banner", false, null, 1, false, 0));
        assertEquals(ResultCode.FAIL_1002, down.getResult());
    }
}
