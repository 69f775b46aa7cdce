package com.linecorp.linetv.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.network.AnalyticsTracker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Web links: each tv.line.me URL becomes its linetv:// scheme URL, which goes through the splash to
 * the main screen, where it opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SchemeUrlProcessActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    /** Opens a web link in the activity that the manifest gives it, as a browser does; what it starts next. */
    static Intent openLink(Class<? extends Activity> activity, String url) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityController<? extends Activity> link = Robolectric.buildActivity(activity, view).setup();
        Intent next = StandInServers.nextStarted(link.get(), 10);
        link.pause().stop();
        assertTrue(link.get().isFinishing());
        return next;
    }

    private static Intent open(String url) throws Exception {
        return openLink(SchemeUrlProcessActivity.class, url);
    }

    @Test
    public void clipLinkOpensTheClipEndThroughSplashAndMain() throws Exception {
        StandInServers.pointAppAtBackend();
        Intent splash = open("https://tv.line.me/v/2001_music-live-concert");

        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // the app link is tracked with the screen it opens
        assertEquals("applink|videoend_vod|https://tv.line.me/v/2001_music-live-concert", AnalyticsTracker.INSTANCE.getLastHit());
        Uri scheme = splash.getData();
        assertEquals("linetv://v?clipNo=2001&navi=INTERNAL_APPLINK_VOD&musicUI=true&title=Music Live Concert",
                scheme.toString().replaceAll("&thumbnailUrl=.*", ""));

        // the splash loads and hands the scheme URL to the main screen
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent main = StandInServers.nextStarted(start.get(), 20);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        String handed = main.getStringExtra("com.linecorp.linetv.extra_custom_scheme_uri");
        assertEquals(scheme.toString(), handed);

        // which the main screen opens as the clip's end screen
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent end = StandInServers.nextStarted(home.get(), 10);
        assertEquals(EndTopActivity.class.getName(), end.getComponent().getClassName());
        ClipInfo clip = end.getParcelableExtra("com.linecorp.linetv.extra_clipmodel");
        assertEquals(2001, clip.clipNo);
        assertEquals("Music Live Concert", clip.title);
        assertTrue(end.getBooleanExtra("end_by_scheme", false));
    }

    @Test
    public void eachWebPathBecomesItsSchemeUrl() throws Exception {
        StandInServers.pointAppAtBackend();
        Map<String, String> routes = new LinkedHashMap<>();
        routes.put("https://tv.line.me/", "linetv://main");
        routes.put("https://tv.line.me/c/drama_all", "linetv://main?tabPath=drama");
        routes.put("https://tv.line.me/ch/music", "linetv://channels?tabPath=music");
        routes.put("https://tv.line.me/st/st2", "linetv://station?homeNo=2");
        routes.put("https://tv.line.me/st/nosuch", "linetv://main");
        routes.put("https://tv.line.me/tl/4_x?n=s", "linetv://station?homeNo=4");
        routes.put("https://tv.line.me/schedule", "linetv://schedule");
        routes.put("https://tv.line.me/search?query=drama", "linetv://search?key=drama");
        routes.put("https://tv.line.me/v/abc", "linetv://main");
        for (Map.Entry<String, String> route : routes.entrySet()) {
            Intent splash = open(route.getKey());
            assertNotNull(route.getKey() + " opened nothing", splash);
            assertEquals(route.getKey(), route.getValue(), splash.getDataString());
        }
        // a live link asks for the live's title and opens its end screen
        Intent live = open("https://tv.line.me/special/live/501");
        assertTrue(live.getDataString(), live.getDataString().startsWith("linetv://v?clipNo=501&navi=ON_AIR_TOP&musicUI=false&title=Music Live Now"));
    }

    @Test
    public void timelineClipLinkWithoutAClipNumberOpensMain() throws Exception {
        StandInServers.pointAppAtBackend();
        Intent splash = open("https://tv.line.me/tl/x?n=c");
        assertNotNull("the link opened nothing", splash);
        assertEquals("linetv://main", splash.getDataString());
    }

    /**
     * A new process whose first screen is a timeline link of the captioned clip, on a small phone
     * (320x470 px): the clip plays, in a quality that the screen shows, with its first cue.
     */
    @Test
    @Config(application = StandInServers.ColdStart.class, instrumentedPackages = "com.linecorp.linetv.setting", shadows = ImaAdEngine.class)
    public void coldStartFromATimelineClipLinkPlaysItsCaptions() throws Exception {
        StandInServers.pointAppAtBackend();
        StandInServers.playsWithCue(open("https://tv.line.me/tl/1003_x?n=c"), "Scene 1", "w320dp-h470dp-mdpi");
    }
}
