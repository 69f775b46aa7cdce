/*
 * Checks the GCM path from a raw receive intent to a notification whose saved intent targets
 * PermissionGuideActivity. The GCM service is started with the intent, the app's intent service it
 * starts is run in place, and the notification is polled for. The test starts its own backend
 * server and stops it in a finally block, so it is freed even when an assertion fails.
 */
package com.linecorp.linetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.linecorp.linetv.common.permission.PermissionGuideActivity;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.stub.BackendServer;
import com.navercorp.npush.gcm.GcmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * A push message delivered to the push client's GCM service reaches the app's GcmIntentService,
 * which shows its notification; the notification opens the landing screen with the message's link.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {

    @Test
    public void gcmMessageShowsNotificationThatOpensItsLink() throws Exception {
        // Serves the thumbnail named in the message; its base URL is read after it starts.
        BackendServer server = new BackendServer();
        server.startServer();
        // Turns push on in the app's settings before the message arrives.
        LineTvSettings.setPushEnabled(true);
        Application app = RuntimeEnvironment.getApplication();
        // the app is in the background, as when a push arrives on a device
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Reports the app as cached, so it is treated as being in the background.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        try {
            // Each field is an intent extra, as a GCM receive intent carries them; "msgNo" 21 is
            // the id the notification is later looked up by.
            Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234")
                    .putExtra("msgNo", "21").putExtra("version", "1").putExtra("title", "Channel update")
                    .putExtra("content", "New clip").putExtra("thumbUrl", server.baseUrl() + "/img/clip1.png")
                    .putExtra("urlScheme", "linetv://v?clipNo=1").putExtra("pushType", "cp").putExtra("notiType", "1");
            // Start id 1 stands for the service's first start command.
            Robolectric.setupService(GcmService.class).onStartCommand(receive, 0, 1);
            // The GCM service hands the message on by starting the app's intent service; this
            // reads that start request.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
            // Runs the intent service's work on the test thread.
            Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = null;
            // Up to 500 tries 10 ms apart, about five seconds, for the notification posted after
            // the service's off-thread work.
            for (int i = 0; i < 500 && notification == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                notification = shadowOf(manager).getNotification(21);
                if (notification == null) Thread.sleep(10);
            }
            assertNotNull(notification);
            assertEquals("Channel update", shadowOf(notification).getContentTitle().toString());
            // Read from the notification's PendingIntent without firing it.
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(PermissionGuideActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("linetv://v?clipNo=1", open.getDataString());
            // The push type "cp" given in the message must come through as an extra of the opening
            // intent.
            assertEquals("cp", open.getStringExtra("EXTRA_NOTIFICATION_PUSH_TYPE"));
        } finally {
            // Runs whether or not an assertion above fails, so the server's port and threads are
            // freed for later tests.
            server.stop();
        }
    }
}
