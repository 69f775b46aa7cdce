package com.linecorp.linetv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyvevik.log.server.LogCollectorServer;
import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.linetv.common.activity.ImaAdEngine;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.view.LVPlayerView;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.stub.BackendServer;
import com.naver.vid.server.VidServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The program's start, with Robolectric as its host: the manifest's application, then the
 * manifest's launcher activity (or the TV launcher, or the activity that an intent or deep link
 * given on the command line resolves to), the main looper driven no faster than real time, the device
 * on Wi-Fi; each activity reached is printed and drawn to target/start/NN-Name.png. The app reads its data from the stand-in servers on this
 * machine (backend, ad server, log collector), started before the application and named in the
 * app's settings. A permission request is answered as a user who grants it. Not part of the normal
 * test run (its name matches no test pattern); run it with
 *
 *   mvn -B -ntp test -Dtest=AppStart [-Dstart.intent=tv|URI|package/.Activity] [-Dstart.seconds=10] [-Dstart.max=6] [-Dstart.log=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ImaAdEngine.class) // the IMA SDK's ad engine
@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's own TLS reaches the log collector; Conscrypt breaks it here
public class AppStart {
    private static BackendServer backend;

    /** Runs before the application is created: the servers, and the settings that point the app at them. */
    @BeforeClass
    public static void startServers() throws Exception {
        backend = new BackendServer();
        String base = backend.startServer();
        LogCollectorServer collector = new LogCollectorServer();
        collector.start();
        collector.trustThisServer();
        System.setProperty("nelo.collector", collector.getUrl());
        System.setProperty("notice.server", base);
        System.setProperty("measurement.collector", base + "/stats/measurement");
        System.setProperty("advertise.endpoint", new LocalAdServer().startServer().getBaseUrl());
        System.setProperty("vid.server", new VidServer().startServer());
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        // a device's log shows what kills a thread; the app's crash handler hands on to this one
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("[start]    thread " + thread.getName() + " died: " + e);
            e.printStackTrace(System.out);
        });
        // the VM is Dalvik on a device, where Retrofit hands its callbacks to the main thread
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
    }

    @Test
    public void start() throws Exception {
        // the app's setting of its conn-info address
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.baseUrl() + "/linetv/conninfo.json");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application " + app.getClass().getName());
        // the device is on Wi-Fi, as a phone at home is (the sandbox's own network is mobile data)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        String given = System.getProperty("start.intent", "").trim();
        long seconds = Long.getLong("start.seconds", 10L);
        int max = Integer.getInteger("start.max", 6);
        File out = new File("target/start");
        out.mkdirs();

        if ("tv".equals(given)) {
            RuntimeEnvironment.setQualifiers("+w960dp-h540dp-land-television");
        }
        Intent intent = firstIntent(app, given);
        ActivityController<? extends Activity> previous = null;
        for (int n = 1; intent != null && n <= max; n++) {
            Class<? extends Activity> cls = activityClass(app, intent);
            if (cls == null) {
                System.out.println("[start] no activity of the build takes " + intent);
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            Activity activity;
            try {
                activity = controller.setup().get();
            } catch (RuntimeException e) {
                System.out.println("[start] " + cls.getName() + " failed to start: " + e);
                e.printStackTrace(System.out);
                return;
            }
            if (previous != null) {
                stop(previous);
            }
            previous = controller;
            System.out.println("[start] " + n + ": " + cls.getName() + (activity.isFinishing() ? " (finishing)" : ""));
            intent = drive(app, activity, seconds);
            draw(activity, new File(out, String.format("%02d-%s.png", n, cls.getSimpleName())));
        }
        if (intent != null) {
            System.out.println("[start] stopped after " + max + " activities; next was " + intent);
        }
    }

    /** The intent that the start opens: the launcher's, the TV launcher's, a URI's or a component's. */
    private static Intent firstIntent(Application app, String given) {
        if (given.isEmpty() || "tv".equals(given)) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(
                    given.isEmpty() ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_LEANBACK_LAUNCHER);
            main.setPackage(app.getPackageName());
            return main;
        }
        if (given.contains("://") || given.startsWith("intent:")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(given)).addCategory(Intent.CATEGORY_BROWSABLE);
        }
        ComponentName component = ComponentName.unflattenFromString(given.contains("/") ? given : app.getPackageName() + "/" + given);
        return new Intent().setComponent(component);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Application app, Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
            for (ResolveInfo info : found) {
                ActivityInfo a = info.activityInfo;
                if (a != null && app.getPackageName().equals(a.packageName)) {
                    name = a.name;
                    break;
                }
            }
        }
        if (name == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] " + name + " is not in the build yet (tools/excluded.txt)");
            return null;
        }
    }

    /**
     * Runs the main looper no faster than real time (the player loads in real time), letting
     * background work land and giving each player view its surface, until an activity is started,
     * or time runs out.
     */
    private static Intent drive(Application app, Activity activity, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        for (long last = System.currentTimeMillis(); System.currentTimeMillis() < end; ) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            StandInServers.createSurfaces(activity.getWindow().getDecorView());
            frame(activity);
            Intent next = shadowOf(app).getNextStartedActivity();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (next != null && asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                grant(app, activity, asked);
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

    /** The user's answer to a permission request: each permission granted. */
    private static void grant(Application app, Activity activity, ShadowActivity.PermissionsRequest asked) {
        String[] names = asked.requestedPermissions;
        shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        System.out.println("[start]    permissions granted: " + String.join(", ", names));
        activity.onRequestPermissionsResult(asked.requestCode, names, results);
    }

    private static void stop(ActivityController<? extends Activity> controller) {
        try {
            controller.pause().stop();
            if (controller.get().isFinishing()) {
                controller.destroy();
            }
        } catch (RuntimeException e) {
            System.out.println("[start] " + controller.get().getClass().getName() + " failed to stop: " + e);
        }
    }

    /**
     * Draws a frame, as a device does after each change: views that animate in their draw (a
     * pager's scroll) advance only then; a scroll left undrawn for long jumps off its pages.
     */
    private static void frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static void draw(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w <= 0 || h <= 0) {
            System.out.println("[start]    not laid out; no picture");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[start]    drawn to " + file.getPath());
        players(decor);
    }

    /** A video surface draws nothing here: what each player plays is printed instead. */
    private static void players(View view) {
        if (view instanceof LVPlayerView && ((LVPlayerView) view).getPlayer() != null) {
            AbstractLVPlayer player = ((LVPlayerView) view).getPlayer();
            System.out.println("[start]    player " + player.getState() + " at " + player.getPlayHead() + " ms: " + player.getDataSource());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                players(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
