/*
 * Builds an AdRequester over an HTTP fetcher, device info and SDK info, with the ad endpoint
 * property pointed at a local ad server. It checks that two requests both end with FAIL_1002: one
 * the server answers with 400, and one made after the server has stopped. request turns the
 * callback into a blocking call through a CompletableFuture.
 */
package com.linecorp.advertise.family;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.linecorp.advertise.family.ad.model.AdPlacement;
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
import com.linecorp.advertise.server.LocalAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The SDK's requester against the local ad server: a refused request and an unreachable server fail as network errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdServerLoadTest {
    /**
     * Rebuilt before every test, so each test gets its own server and requester.
     */
    private LocalAdServer server;
    private ExecutorPool executor;
    private AdRequester requester;

    @Before
    public void setUp() throws Exception {
        server = new LocalAdServer().startServer();
        // Set before the requester is built, and cleared in tearDown after the server stops.
        System.setProperty("advertise.endpoint", server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        executor = new ExecutorPool();
        AdFetcher fetcher = new AdFetcher(new HttpNetworkClient(new HttpRequestExecutor()), executor);
        // The requester shares the executor with the fetcher and the ad id provider.
        requester = new AdRequester(fetcher, new DeviceInfo(app, new AdIdProvider(app, executor)), new SdkInfo(app), new AdInfo());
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
            // If validate throws, the future is never completed and get fails after its 20 s
            // timeout.
            response.validate();
            result.complete(response);
        });
        // Waits at most 20 seconds for the callback.
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void serverErrorsAndEmptyBatchesFail() throws Exception {
        // An empty inventory id makes the server answer 400: the response fails as a network error.
        Response bad = request(new AdPlacement("", false, null, 1, false, 0));
        assertEquals(ResultCode.FAIL_1002, bad.getResult());

        // Stopping the server mid-test leaves the second request nothing to connect to, and it
        // must fail with the same code.
        server.stop();
        Response down = request(new AdPlacement("home_banner", false, null, 1, false, 0));
        assertEquals(ResultCode.FAIL_1002, down.getResult());
    }
}
