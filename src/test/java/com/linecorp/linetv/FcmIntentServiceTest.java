/*
 * Follows one push from a new process to a playing clip. It marks the app's process as cached,
 * hands a data message to the push client's FCM service, and delivers that service's last
 * broadcast by hand to the receivers registered for it. It then runs the intent service that those
 * receivers start, polls for the notification, and opens the notification's saved intent through
 * PermissionGuideActivity to SplashActivity, where StandInServers checks the clip and its cue. The
 * servers are started once per class and pointed at in the test itself.
 */
package com.linecorp.linetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.linecorp.linetv.common.activity.ImaAdEngine;
import com.linecorp.linetv.common.activity.SplashActivity;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.permission.PermissionGuideActivity;
import com.navercorp.npush.fcm.FcmService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

/**
 * A push message delivered to the push client's FCM service of a new process (before any screen)
 * reaches the app's FcmIntentService, which shows its notification; the notification opens its
 * target link, a captioned clip, which plays with its first cue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StandInServers.ColdStart.class, instrumentedPackages = "com.linecorp.linetv.setting", shadows = ImaAdEngine.class)
public class FcmIntentServiceTest {

    /**
     * Runs once before the test, so the servers are up before the application code makes requests.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void messageShowsNotificationThatOpensItsTarget() throws Exception {
        // Must come before the message is built, since the thumbnail address is read from
        // StandInServers.backend.
        StandInServers.pointAppAtBackend();
        Application app = RuntimeEnvironment.getApplication();
        // the app is in the background, as when a push arrives on a device
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // A cached importance reports the app as in the background to code that asks
        // ActivityManager for its process state.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // The message's data as the push client reads it; the test later expects the notification
        // under id 17, the same number as "msgNo".
        Bundle data = new Bundle();
        data.putString("msgNo", "17");
        data.putString("version", "1");
        data.putString("title", "New episode");
        data.putString("content", "Episode 2 is out");
        // The thumbnail is served by the local backend, so fetching it needs no outside network.
        data.putString("thumbUrl", StandInServers.backend.baseUrl() + "/img/clip1003.png");
        data.putString("urlScheme", "linetv://v?clipNo=1003&navi=PROGRAM_TOP");
        data.putString("pushType", "np");
        data.putString("notiType", "1");
        // A RemoteMessage built from the bundle carries those key-value pairs as its data payload.
        Robolectric.setupService(FcmService.class).onMessageReceived(new RemoteMessage(data));

        // the push client's receiver hands the message on to the app's intent service
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast sent is taken as the one the FCM service produced for this
        // message.
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        // Robolectric records sent broadcasts but this test delivers them itself, calling each
        // matching receiver directly.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(broadcast)) {
            receiver.onReceive(app, broadcast);
        }
        // Lets main-looper work posted by the receivers run before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FcmIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the intent service's work synchronously on the test thread.
        Robolectric.buildIntentService(FcmIntentService.class, started).create().handleIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // Polls up to 500 times with 10 ms pauses, about five seconds, because the notification
        // appears only after work off the test thread, such as the thumbnail fetch, finishes.
        for (int i = 0; i < 500 && notification == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            notification = shadowOf(manager).getNotification(17);
            if (notification == null) Thread.sleep(10);
        }
        assertNotNull(notification);
        assertEquals("New episode", shadowOf(notification).getContentTitle().toString());
        // The defaults field equals DEFAULT_SOUND alone, so no vibration or lights flag is set in
        // it.
        assertEquals(Notification.DEFAULT_SOUND, notification.defaults);

        // The saved intent is the one wrapped in the PendingIntent, read without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PermissionGuideActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("linetv://v?clipNo=1003&navi=PROGRAM_TOP", open.getDataString());
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class, open).setup().get();
        // The number 10 is passed through to StandInServers, which returns the next activity the
        // guide starts.
        Intent target = StandInServers.nextStarted(guide, 10);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
        // Launches the target and checks that playback shows the cue text under the given device
        // qualifiers.
        StandInServers.playsWithCue(target, "Scene 1", "w360dp-h640dp-xhdpi");
    }
}
