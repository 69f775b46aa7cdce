/*
 * Runs the log library against a local collector. The app's own start-up must set up the default
 * and quality_android logs and deliver an error logged through LineLog. A crash caught while the
 * collector refuses must stay in the default instance's file queue until flush sends it.
 */
package com.cyvevik.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.cyvevik.log.server.LogCollectorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NeloLogTest {

    private final LogCollectorServer server = new LogCollectorServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        server.trustThisServer();
    }

    @After
    public void tearDown() {
        // Cleared after each test so that one test's collector setting does not reach another.
        System.clearProperty("nelo.collector");
        server.stop();
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, and gives up at once on interrupt; the last
     * check decides the result.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try { Thread.sleep(100); } catch (InterruptedException e) { return false; }
        }
        return condition.getAsBoolean();
    }

    @Test
    public void errorLogOfTheAppsSetupIsQueuedAndSentToTheCollector() {
        // The app's setting points the log library at the collector; LineTvApplication (from the
        // manifest) sets it up in onCreate.
        System.setProperty("nelo.collector", server.getUrl());
        // The property is set first so the set-up run by onCreate sees the collector URL.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(NeloLog.isInitialized(NeloLog.getDefaultLogName()));
        assertTrue(NeloLog.isInitialized("quality_android"));

        // an error of the app, logged as the app logs it
        com.linecorp.linetv.common.log.LineLog.error("PLAYER", "player failed", null);

        assertTrue(waitFor(() -> server.getReceived().stream().anyMatch(b -> b.contains("player failed"))));
        String body = server.getReceived().stream().filter(b -> b.contains("player failed")).findFirst().get();
        assertTrue(body, body.contains("\"Location\":\"LineVOD\""));
    }

    @Test
    @Config(application = Application.class)
    public void crashRefusedByTheCollectorIsKeptInItsFileAndSentOnFlush() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(NeloLog.init(app, "LineVOD", new HttpsConnectorFactory(), "1.0", "TV", server.getUrl()));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        server.setRefusing(true);

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("bad state"));

        NeloLogInstance instance = NeloLog.getDefaultInstance();
        assertTrue(server.getReceived().isEmpty());
        // Waits for the file queue to exceed 4 bytes, taken as the crash having been stored.
        assertTrue(waitFor(() -> instance.getFileQueue().getFileSize() > 4));
        server.setRefusing(false);
        instance.flush();

        // There is no wait after flush: the body must already be received when flush returns.
        assertTrue(server.getReceived().stream().anyMatch(b -> b.contains("bad state") && b.contains("FATAL")));
    }
}
