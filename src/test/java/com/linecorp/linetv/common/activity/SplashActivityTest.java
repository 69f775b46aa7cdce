/*
 * Tests SplashActivity against the StandInServers backend, using real-time waits on the main
 * looper. On a first start, the splash opens the tutorial, and the tutorial's start button leads
 * to MainActivity. The load leaves static state behind: section tabs, locale, the stats address
 * from conn info, and the A/B group. After the start, a connectivity broadcast on the schedule
 * screen makes PushRegistrar register the Firebase token at the backend. When the conn-info server
 * refuses connections, the splash shows an error dialog instead of starting a screen, and its OK
 * button finishes the app.
 */
package com.linecorp.linetv.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.abtest.AbTestManager;
import com.linecorp.linetv.common.abtest.RecommendABTestConstant;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.model.conninfo.ConnInfoModel;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.main.schedule.ScheduleActivity;
import com.linecorp.linetv.push.PushRegistrar;
import com.linecorp.linetv.push.PushRegistrarTest;
import com.linecorp.linetv.network.client.facade.ClientLifecycle;
import com.linecorp.linetv.page.SectionType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Locale;

/**
 * The start: the splash runs its checks and loading against the backend stand-in, then opens the main screen (on a first
 * start through the tutorial); from then on a network change reaches the push registration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SplashActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void splashLoadsTheStartDataThenOpensTheMainScreen() throws Exception {
        // Sets the conn-info address on the singleton; this needs the application to exist, so it
        // runs inside each test.
        StandInServers.pointAppAtBackend();
        // the A/B user key kept from an earlier start
        PolicyPreferences.putString(RuntimeEnvironment.getApplication(), "PREF_KEY_ABTEST_UUID", "00000000-0000-0000-0000-000000000001");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();

        // Waits up to 20 s of real time, granting any permission the splash asks for along the
        // way.
        Intent next = StandInServers.nextStarted(splash.get(), 20);

        // a first start: the tutorial, whose start button opens the main screen
        assertNotNull("the splash opened no screen", next);
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        // throughTutorial skips the login intent started last and returns the main screen's intent
        // started before it.
        assertEquals(MainActivity.class.getName(), StandInServers.throughTutorial(next).getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The progress bar only reaches 100 once loading is complete; the failure test asserts it
        // stays below that.
        assertEquals(100, ((ProgressBar) splash.get().findViewById(R.id.SplashActivity_progressBar)).getProgress());
        // what the screens read: the tabs of the init info, the country code, the conn info's stat
        // address, the user's recommendation test group
        assertEquals("spotlight", SectionType.VALUES.get(0).name);
        assertEquals(Locale.getDefault().getCountry(), ClientLifecycle.INSTANCE.getLocaleInfo().getCountryIso());
        assertEquals(StandInServers.backend.baseUrl() + "/stats/play_count", ConnInfoManager.INSTANCE.getStatsPlayCountApiUrl());
        assertEquals("B", AbTestManager.INSTANCE.getValue(RecommendABTestConstant.Test.RECOMMEND_TEST));
    }

    @Test
    public void aNetworkChangeAfterTheStartRegistersThePushToken() throws Exception {
        StandInServers.pointAppAtBackend();
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the splash to hand off, so the start's registration state exists before the
        // network change.
        assertNotNull(StandInServers.nextStarted(splash, 20));
        // on a screen that follows the network (the schedule), the device's network changes
        Robolectric.buildActivity(ScheduleActivity.class).setup();
        String deviceId = PushRegistrar.getPushDeviceId();
        // No token is present before the broadcast, so a token found afterwards was registered
        // because of it.
        assertNull(StandInServers.backend.pushToken(deviceId));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertNotNull(PushRegistrarTest.registration(StandInServers.backend, deviceId));
        // The stored token must equal the one Firebase returns for the same sender id and scope.
        assertEquals(FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM"), StandInServers.backend.pushToken(deviceId));
    }

    @Test
    public void unreachableServerEndsInTheErrorDialogWhoseOkClosesTheApp() throws Exception {
        int closed;
        // Binding port 0 picks a free port, which is closed when the try block ends, so
        // connections to it are refused instead of hanging.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // a fresh process (no conn info yet) whose server does not answer
        ReflectionHelpers.setStaticField(ConnInfoManager.class, "connInfo", new ConnInfoModel());
        ConnInfoManager.INSTANCE.setConnInfoUrl("http://127.0.0.1:" + closed + "/linetv/conninfo.json");
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission up front keeps the splash from stopping at a permission request
        // before its calls run.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE"); // granted on an earlier start
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        // the start's calls fail; the init info is asked three more times, then the dialog shows
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // Nothing was started; the failure path only shows the dialog.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.Common_UnknowError),
                ((TextView) dialog.findViewById(R.id.LineTvDialog_Message)).getText().toString());
        assertTrue(((ProgressBar) splash.get().findViewById(R.id.SplashActivity_progressBar)).getProgress() < 100);

        dialog.findViewById(R.id.LineTvDialog_PositiveButton).performClick();
        // Idling lets the click's posted work finish the splash and send the exit broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.get().isFinishing());
        // The exit action must be the last broadcast sent, read from the end of the list.
        assertEquals(LineTvApplication.ACTION_EXIT_PROGRAM, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }
}
