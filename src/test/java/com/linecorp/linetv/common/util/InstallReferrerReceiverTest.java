/*
 * Posts a sticky battery broadcast, then sends the store's INSTALL_REFERRER broadcast to the app.
 * It polls StandInServers' backend until the count for the log path rises, and requires exactly
 * one new log request.
 */
package com.linecorp.linetv.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.linecorp.linetv.common.activity.StandInServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The store's install referrer reaches the manifest's receiver, which sends it with the battery level to the log API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InstallReferrerReceiverTest {
    private static final String LOG = "/linetv/linetv/androidLog.json";

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void referrerBroadcastIsSentToTheLogApi() throws Exception {
        StandInServers.pointAppAtBackend();
        Application app = RuntimeEnvironment.getApplication();
        // the device's battery state, which the system keeps as a sticky broadcast
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 150).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // Counting from the current value keeps earlier requests to the log path from satisfying
        // the check.
        int before = StandInServers.backend.statCount(LOG);

        // setPackage limits the broadcast to the app's own receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=store&utm_campaign=launch"));

        // Polls for up to 30 seconds of wall time, advancing the main looper 100 ms per step and
        // sleeping 20 ms so that work off the main thread can progress.
        long end = System.currentTimeMillis() + 30000;
        while (StandInServers.backend.statCount(LOG) == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Using before + 1 rather than a greater-than check also fails if the referrer is sent
        // twice.
        assertEquals(before + 1, StandInServers.backend.statCount(LOG));
    }
}
