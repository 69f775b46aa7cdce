package com.c.a.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.network.dcr.DcrClientManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The measurement SDK's uploads, launch measurement and volume receiver, started as the app starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public class AppSdkTest {

    /** Pings of what the app reports reach the collection server; a refused one comes back as an error ping. */
    @Test
    public void pingsAreUploadedAndFailuresSentAsErrorPings() throws Exception {
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            received.add(uri);
            exchange.sendResponseHeaders(uri.contains("event=stop") ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("measurement.collector", "http://127.0.0.1:" + server.getAddress().getPort() + "/ping");
        try {
            n sdk = startedAsTheEndScreenStartsIt();
            sdk.b("channel 1");
            sdk.a(12L);
            sdk.f();
            waitFor(() -> received.stream().anyMatch(u -> u.startsWith("/ping/error?appid=YOUR_DCR_APP_ID&msg=code%3D9")));
            assertTrue(received.toString(), received.stream().anyMatch(u -> u.startsWith("/ping?type=1&event=play&data=channel%201")));
            assertTrue(received.stream().anyMatch(u -> u.contains("event=playhead&data=12")));
            // the SDK's user session opened with its session and engagement pings
            assertTrue(received.stream().anyMatch(u -> u.contains("event=session")) && received.stream().anyMatch(u -> u.contains("event=emm")));
            assertEquals(0, sdk.getAppContext().getAppProcessorData().getPendingCount());
        } finally {
            System.clearProperty("measurement.collector");
            server.stop(0);
        }
    }

    /** The clip end screen starts the SDK through DcrClientManager with the app's init data. */
    private static n startedAsTheEndScreenStartsIt() {
        DcrClientManager.INSTANCE.init((LineTvApplication) RuntimeEnvironment.getApplication());
        return DcrClientManager.INSTANCE.getNielsen();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A collection server that answers every data request with the given JSON. */
    private static HttpServer answering(String json) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = json.getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** A data request returns what the server answers, not the values it falls back on. */
    @Test
    public void aDataRequestReturnsTheServersAnswer() throws Exception {
        HttpServer server = answering("{\"nol_id\":\"42\"}");
        try {
            DataRequester requester = new DataRequester(startedAsTheEndScreenStartsIt().getAppContext());
            requester.setParams("test", new HashMap<>());
            assertEquals("42", requester.requestData(3, "test", "config",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/config?id=1", data -> { }).get("nol_id"));
        } finally {
            server.stop(0);
        }
    }

    /** A data request whose answer comes in before its caller gets to wait returns at once, not after 30 s. */
    @Test
    public void aDataRequestAnsweredBeforeItsCallerWaitsReturnsAtOnce() throws Exception {
        HttpServer server = answering("{\"nol_id\":\"42\"}");
        try {
            AppContext context = startedAsTheEndScreenStartsIt().getAppContext();
            RequestManager2 shared = context.requestManager;
            // sends each request and lets its answer be handled before the caller goes on
            context.requestManager = new RequestManager2(2, context) {
                @Override
                public void submit(Runnable task) {
                    List<RequestHandler> waiting = new ArrayList<>(handlers.values());
                    task.run();
                    try {
                        waiting.get(waiting.size() - 1).join();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
            DataRequester requester = new DataRequester(context);
            context.requestManager = shared;
            requester.setParams("test", new HashMap<>());

            long start = System.currentTimeMillis();
            requester.requestData(3, "test", "config", "http://127.0.0.1:" + server.getAddress().getPort() + "/config?id=1", data -> { });
            assertTrue(System.currentTimeMillis() - start < 10000);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void launchesAndMuteChangesAreReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        n sdk = startedAsTheEndScreenStartsIt();
        assertTrue(sdk.e());
        PingReporter reporter = sdk.getAppContext().getReporter();

        // first launch: a launch ping (no previous session) is stored and reported
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        List<String> events = reporter.getEvents();
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("launch:[{\"totalduration\":0,\"crashflag\":0"));
        assertTrue(AppLaunchManager.readPingDetails().isEmpty());

        // leaving and coming back within the threshold is no new launch
        screen.pause().stop();
        assertTrue(reporter.isPaused());
        screen.start();
        assertEquals(0, AppLaunchManager.launchType);

        // the volume receiver reports only mute changes
        Intent volume = new Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
        app.sendBroadcast(volume);
        app.sendBroadcast(volume);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1L, sdk.getAppContext().getMuteState());
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 5));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0L, sdk.getAppContext().getMuteState());
        long mutes = reporter.getEvents().stream().filter(e -> e.startsWith("mute:")).count();
        assertEquals(2, mutes);
    }
}
