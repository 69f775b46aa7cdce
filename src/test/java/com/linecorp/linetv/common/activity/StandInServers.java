package com.linecorp.linetv.common.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevik.log.server.LogCollectorServer;
import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.stub.BackendServer;
import com.naver.vid.server.VidServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The host's part of the start for the job tests, as AppStart does it: the stand-in servers on
 * this machine (started once, before the application reads its settings), the settings that point
 * the app at them, Retrofit's callbacks on the main thread as on a device, and a user who grants
 * each permission asked. The test classes that use it run with @GraphicsMode(NATIVE) and
 * @ConscryptMode(OFF), which gives them their own sandbox.
 */
public final class StandInServers {
    public static BackendServer backend;
    public static LogCollectorServer collector;
    public static VidServer signIn;

    private StandInServers() {
    }

    /** Starts the servers once and names them in the app's settings. */
    public static synchronized void start() throws Exception {
        if (backend == null) {
            backend = new BackendServer();
            String base = backend.startServer();
            collector = new LogCollectorServer();
            collector.start();
            collector.trustThisServer();
            System.setProperty("nelo.collector", collector.getUrl());
            System.setProperty("notice.server", base);
            System.setProperty("measurement.collector", base + "/stats/measurement");
            System.setProperty("advertise.endpoint", new LocalAdServer().startServer().getBaseUrl());
            signIn = new VidServer();
            System.setProperty("vid.server", signIn.startServer());
        }
        // the VM is Dalvik on a device, where Retrofit hands its callbacks to the main thread
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
    }

    /** The app's setting of its conn-info address (set once the application exists). */
    public static void pointAppAtBackend() {
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.baseUrl() + "/linetv/conninfo.json");
    }

    /** Points the app at the backend and loads its conn info, driving the main looper until it has loaded. */
    public static void loadConnInfo() throws InterruptedException {
        pointAppAtBackend();
        final boolean[] loaded = {false};
        ConnInfoManager.INSTANCE.init(ok -> loaded[0] = ok);
        for (int i = 0; i < 100 && !loaded[0]; i++) {
            drive(100);
        }
    }

    /** Runs the main looper for the given real time, letting background work land. */
    public static void drive(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The text view under the given view that shows exactly the text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper, letting background work land, until the activity starts another one
     * (answering a permission request as a user who grants it) or the seconds run out.
     */
    public static Intent nextStarted(Activity activity, long seconds) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (next != null && asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
                continue;
            }
            if (next != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
