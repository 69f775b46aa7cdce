/*
 * Starts PermissionGuideActivity with intents shaped like a push notification or an app link, then
 * checks the one activity it starts next. That is either the splash with the clip URL completed
 * from backend data, or the URL passed on as given. StandInServers is started once per class and
 * pointed at again before each test. land builds the screen, takes its next started intent and
 * requires the screen to be finishing. Completed URLs are compared with everything from
 * &thumbnailUrl= onward removed, so only the appended musicUI and title are checked.
 */
package com.linecorp.linetv.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.linecorp.linetv.common.activity.SplashActivity;
import com.linecorp.linetv.common.activity.StandInServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * The landing screen of a push notification and of app links: it completes the linetv:// URL with
 * the clip's title and thumbnail and hands it to the start flow, which goes through the splash.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PermissionGuideActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    /**
     * Shared by the tests: returns the intent the screen started, and fails unless the screen is
     * finishing once it has handed off.
     */
    private static Intent land(Intent intent) throws Exception {
        ActivityController<PermissionGuideActivity> guide = Robolectric.buildActivity(PermissionGuideActivity.class, intent).setup();
        Intent next = StandInServers.nextStarted(guide.get(), 10);
        assertTrue(guide.get().isFinishing());
        return next;
    }

    @Test
    public void pushOfAClipLandsOnItsSchemeUrlThroughSplash() throws Exception {
        // Points the app at the backend before each test, because servers() runs only once per
        // class.
        StandInServers.pointAppAtBackend();
        // as the push handler builds the notification's intent
        Intent push = new Intent().setData(Uri.parse("linetv://v?clipNo=3001&navi=PROGRAM_TOP"))
                .putExtra("EXTRA_NOTIFICATION_ID", -1).putExtra("EXTRA_MSG_ID", 7).putExtra("EXTRA_NOTIFICATION_PUSH_TYPE", "np");

        Intent splash = land(push);

        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // clipNo 3001 gets musicUI=false and the title Variety Show EP1 appended; the regex drops
        // the thumbnail URL and anything after it.
        assertEquals("linetv://v?clipNo=3001&navi=PROGRAM_TOP&musicUI=false&title=Variety Show EP1",
                splash.getDataString().replaceAll("&thumbnailUrl=.*", ""));
    }

    @Test
    public void pushWithoutAUrlStillLandsOnTheSplash() throws Exception {
        StandInServers.pointAppAtBackend();
        Intent push = new Intent().putExtra("EXTRA_NOTIFICATION_ID", -1).putExtra("EXTRA_MSG_ID", 7)
                .putExtra("EXTRA_NOTIFICATION_PUSH_TYPE", "np");

        Intent splash = land(push);

        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(null, splash.getData());
    }

    @Test
    public void linksWithoutAClipGoOnAsGiven() throws Exception {
        StandInServers.pointAppAtBackend();
        // a home-screen shortcut and an app link keep their URL
        assertEquals("linetv://search?shortcut=true", land(new Intent(Intent.ACTION_VIEW, Uri.parse("linetv://search?shortcut=true"))).getDataString());
        assertEquals("linetv://my?tab=history", land(new Intent(Intent.ACTION_VIEW, Uri.parse("linetv://my?tab=history"))).getDataString());
    }

    @Test
    public void aLinkDeliveredToTheOpenScreenIsTheOneThatGoesOn() throws Exception {
        StandInServers.pointAppAtBackend();
        ActivityController<PermissionGuideActivity> guide = Robolectric.buildActivity(PermissionGuideActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("linetv://my?tab=history"))).setup();
        // Consumes the intent started for the first link, so the next nextStarted call sees only
        // what the new intent causes.
        StandInServers.nextStarted(guide.get(), 10);

        guide.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("linetv://my?tab=watchlater")));

        assertEquals("linetv://my?tab=watchlater", StandInServers.nextStarted(guide.get(), 10).getDataString());
    }

    @Test
    public void anOnAirLinkWithOnlyALiveNumberLandsOnThatLive() throws Exception {
        StandInServers.pointAppAtBackend();
        // A liveNo without a clipNo comes out as clipNo=501, completed with musicUI=false and the
        // live's title Music Live Now.
        Intent next = land(new Intent(Intent.ACTION_VIEW, Uri.parse("linetv://v?liveNo=501&navi=ON_AIR_TOP")));
        assertEquals("linetv://v?clipNo=501&navi=ON_AIR_TOP&musicUI=false&title=Music Live Now",
                next.getDataString().replaceAll("&thumbnailUrl=.*", ""));
    }
}
