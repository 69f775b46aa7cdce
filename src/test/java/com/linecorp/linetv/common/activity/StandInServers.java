package com.linecorp.linetv.common.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevik.log.server.LogCollectorServer;
import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.end.pages.EndTopActivityTest;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.setting.LanguageManager;
import com.linecorp.linetv.stub.BackendServer;
import com.naver.vid.server.VidServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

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
    public static LocalAdServer ads;

    private static final Set<SurfaceView> SURFACED = Collections.newSetFromMap(new WeakHashMap<>());

    private StandInServers() {
    }

    /**
     * The device's clock, for every test (robolectric.properties' shadows): SystemClock.sleep on
     * a thread of the app's own blocks that thread, as on a device, instead of moving the sandbox's
     * clock on (the log library's sender polls with it; the clock then ran ahead of the player's
     * loading and of the stand-in's live playlist, and the network heartbeat, due each 5 s, filled
     * the HTTP client's requests to this machine). On the main thread it moves the clock as before.
     */
    @Implements(SystemClock.class)
    public static class BlockingSleepClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The application as a new process starts it, whatever an earlier test left in the sandbox:
     * LanguageManager's statics are cleared before the app's own start. The cold-start tests (each
     * from an entry that is no BaseActivity) run with it in a sandbox of their own, which
     * instrumentedPackages = "com.linecorp.linetv.setting" keys: a class loader of its own, where
     * the first of them loads the settings' defaults (LineTvSettings.SubtitleDefaults) as a new
     * process does. Any other test there would have to start cold too.
     */
    public static class ColdStart extends LineTvApplication {
        @Override
        protected void attachBaseContext(Context base) {
            for (String field : new String[] {"currentLanguage", "currentLocale", "localeCode", "localeName"}) {
                ReflectionHelpers.setStaticField(LanguageManager.class, field, null);
            }
            super.attachBaseContext(base);
        }
    }

    /**
     * A start goes on from the splash's intent as on a device (a phone's screen of the qualifiers,
     * such as AppStart's w360dp-h640dp-xhdpi, on Wi-Fi): the splash, the main screen that it opens
     * and the end screen that the main screen opens for the clip, until the clip plays with the
     * caption's cue shown; the main screen, which stays beneath.
     */
    public static ActivityController<MainActivity> playsWithCue(Intent splash, String cue, String qualifiers) throws InterruptedException {
        RuntimeEnvironment.setQualifiers(qualifiers);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setActiveNetworkInfo(wifi);
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, nextStarted(start.get(), 20)).setup();
        start.pause().stop().destroy(); // the splash has finished
        Intent clip = nextStarted(home.get(), 10);
        home.pause().stop(); // under the end screen
        EndTopActivity end = setup(Robolectric.buildActivity(EndTopActivity.class, clip));
        View root = end.getWindow().getDecorView();
        assertTrue(cue, EndTopActivityTest.until(root, 40000, () -> find(root, cue) != null));
        return home;
    }

    /**
     * Starts the activity as setup() does, with the host's part that the sandbox leaves out: a
     * Resources that an activity builds itself (new Resources(assets, metrics, config)) loads
     * framework drawable classes with the system class loader, which on a device loaded the
     * framework and in the sandbox did not; it gets the sandbox's.
     */
    public static <T extends Activity> T setup(ActivityController<T> controller) {
        controller.create();
        Resources resources = controller.get().getResources();
        if (resources != RuntimeEnvironment.getApplication().getResources()) {
            ReflectionHelpers.setField(resources, "mClassLoader", Resources.class.getClassLoader());
            ReflectionHelpers.setField(resources, "mDrawableInflater", null);
        }
        return controller.start().postCreate(null).resume().visible().get();
    }

    /** The window system's part: each SurfaceView under the view gets its surface, once. */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView && SURFACED.add((SurfaceView) view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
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
            ads = new LocalAdServer().startServer();
            System.setProperty("advertise.endpoint", ads.getBaseUrl());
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

    /**
     * Signs in as the program does (common.activity.LoginActivity, the LINE sign-in screen answering
     * a user of that name, then the VID stand-in), driving the looper until the sign-in ends.
     */
    public static void signIn(String displayName) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        answerSignIn(login, displayName);
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            drive(100);
        }
    }

    /** The LINE sign-in screen that the activity opened ends signed in as a user of that name (the VID stand-in follows). */
    public static void answerSignIn(Activity asking, String displayName) {
        ShadowActivity.IntentForResult request = shadowOf(asking).getNextStartedActivityForResult();
        shadowOf(asking).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("response_code", "SUCCESS").putExtra("access_token", "token-" + displayName)
                .putExtra("user_id", "U-" + displayName).putExtra("display_name", displayName));
    }

    /**
     * A first start's tutorial (the splash's next screen) as a user passes it: its start button
     * opens the main screen under the login; the main screen's intent.
     */
    public static Intent throughTutorial(Intent tutorial) {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        activity.findViewById(com.linecorp.linetv.R.id.TutorialActivity_btn_start).performClick();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).getNextStartedActivity(); // the login, started last
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper for the given real time, letting background work land. */
    public static void drive(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Draws a second of frames, as a device does: a drawer slides, a tab strip and a pager scroll as they are drawn. */
    public static void frames(View decor) throws InterruptedException {
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            decor.draw(new Canvas(frame));
            drive(50);
        }
    }

    /** Where the view stands on the screen. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * A finger's tap at the view's centre: down and up dispatched to its window's root, which
     * hands them to whatever view stands there on top, then the main looper runs on a moment (the
     * click).
     */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
