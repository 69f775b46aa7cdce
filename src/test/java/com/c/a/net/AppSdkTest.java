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
