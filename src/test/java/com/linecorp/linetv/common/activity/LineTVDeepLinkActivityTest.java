package com.linecorp.linetv.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    private static Intent open(String url) throws Exception {
        return SchemeUrlProcessActivityTest.openLink(LineTVDeepLinkActivity.class, url);
    }

    @Test
    public void indexedClipLinkOpensTheClipThroughSplash() throws Exception {
        StandInServers.pointAppAtBackend();
        Intent splash = open("https://tv.line.me/v/1002_morning-drama?auto=true");

        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("EXTRA_SKIP_START_NCLICKS", false));
        assertEquals("linetv://v?clipNo=1002&navi=PROGRAM_TOP&musicUI=false&title=Morning Drama EP2",
                splash.getDataString().replaceAll("&thumbnailUrl=.*", ""));
    }

    @Test
    public void channelLinksOpenTheChannelsClipOrElseTheSpotlight() throws Exception {
        StandInServers.pointAppAtBackend();
        assertTrue(open("https://tv.line.me/MusicLive").getDataString()
                .startsWith("linetv://v?clipNo=2001&navi=CHANNEL_TOP&tab=INFO"));
        assertEquals("linetv://main?tab=spotlight", open("https://tv.line.me/NoSuchChannel").getDataString());
        // a clip link without a clip number opens nothing
        assertNull(open("https://tv.line.me/v/_x"));
    }
}
