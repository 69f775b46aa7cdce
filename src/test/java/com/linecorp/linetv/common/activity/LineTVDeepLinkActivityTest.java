package com.linecorp.linetv.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** Indexed clip and channel links: each becomes the linetv:// URL of its clip, which the splash takes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LineTVDeepLinkActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    /**
     * Returns the intent the deep-link activity starts for the link, or null when it starts none,
     * as the channel test's last assertion expects.
     */
    private static Intent open(String url) throws Exception {
        return SchemeUrlProcessActivityTest.openLink(LineTVDeepLinkActivity.class, url);
    }

    @Test
    public void indexedClipLinkOpensTheClipThroughSplash() throws Exception {
        StandInServers.pointAppAtBackend();
        Intent splash = open("https://tv.line.me/v/1002_morning-drama?auto=true");

        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("EXTRA_SKIP_START_NCLICKS", false));
        // The thumbnail parameter and everything after it are cut off before comparing, so only
        // the clip number, navigation, music flag and title from the backend are checked.
        assertEquals("linetv://v?clipNo=1002&navi=PROGRAM_TOP&musicUI=false&title=Morning Drama EP2",
                splash.getDataString().replaceAll("&thumbnailUrl=.*", ""));
    }

    @Test
    public void clipNumberLinkWithAQueryOpensTheClip() throws Exception {
        StandInServers.pointAppAtBackend();
        Intent splash = open("https://tv.line.me/v/1002?auto=true");

        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getDataString(), splash.getDataString().startsWith("linetv://v?clipNo=1002&navi=PROGRAM_TOP"));
    }

    @Test
    public void channelLinksOpenTheChannelsClipOrElseTheSpotlight() throws Exception {
        StandInServers.pointAppAtBackend();
        assertTrue(open("https://tv.line.me/MusicLive").getDataString()
                .startsWith("linetv://v?clipNo=2001&navi=CHANNEL_TOP&tab=INFO"));
        // A channel the backend does not know falls back to the main screen's spotlight tab.
        assertEquals("linetv://main?tab=spotlight", open("https://tv.line.me/NoSuchChannel").getDataString());
        // a clip link without a clip number opens nothing
        assertNull(open("https://tv.line.me/v/_x"));
    }

    /**
     * A new process whose first screen is the captioned clip's web link: the clip plays with its
     * first cue; back on the main screen, the settings from its slide menu show the caption size.
     */
    @Test
    @Config(application = StandInServers.ColdStart.class, instrumentedPackages = "com.linecorp.linetv.setting", shadows = ImaAdEngine.class)
    public void coldStartFromTheClipsLinkPlaysItsCaptionsAndOpensSettings() throws Exception {
        StandInServers.pointAppAtBackend();
        // The link's intent is played in a phone-sized configuration until the named cue shows,
        // and the main screen that comes back is restarted and resumed before its menu is used.
        MainActivity main = StandInServers.playsWithCue(open("https://tv.line.me/v/1003"), "Scene 1", "w360dp-h640dp-xhdpi").restart().resume().get();
        main.onMenuClick(TitleBarBaseActivity.TitleBarButton.SLIDEMENU);
        StandInServers.frames(main.getWindow().getDecorView()); // the drawer slides open as frames are drawn
        // Activities started earlier are cleared, so the next one read is the screen the settings
        // tap starts.
        shadowOf(main).clearNextStartedActivities();
        StandInServers.tap(main.findViewById(R.id.slide_menu_setting_icon));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView size = settings.findViewById(R.id.Setting_SubtitleFontSize).findViewById(R.id.SettingItem_SubTitleTextView);
        // The caption size on this cold start reads as the medium setting.
        assertEquals(settings.getString(R.string.Setting_Medium), size.getText().toString());
    }
}
