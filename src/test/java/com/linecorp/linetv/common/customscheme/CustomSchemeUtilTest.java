package com.linecorp.linetv.common.customscheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linetv.common.inappbrowser.WebViewActivity;
import com.linecorp.linetv.main.hotchannel.HotChannelsActivity;
import com.linecorp.linetv.main.schedule.ScheduleActivity;
import com.linecorp.linetv.mypage.MyPageActivity;
import com.linecorp.linetv.search.SearchActivity;
import com.linecorp.linetv.setting.SettingActivity;
import com.linecorp.linetv.station.StationHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The linetv:// scheme URLs the main screen is handed: each host opens its screen with its arguments. */
@RunWith(RobolectricTestRunner.class)
public class CustomSchemeUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private CustomSchemeUtil.SchemeResult handle(String uri) {
        return CustomSchemeUtil.handleUri(app, Uri.parse(uri));
    }

    /**
     * Asserts SUCCESS and the target class, passing the URI as the assertion message so that a
     * failure names the URL, then returns the intent for further checks.
     */
    private Intent opens(String uri, Class<?> screen) {
        CustomSchemeUtil.SchemeResult result = handle(uri);
        assertEquals(uri, CustomSchemeUtil.ResultCode.SUCCESS, result.code);
        assertEquals(uri, screen.getName(), result.intent.getComponent().getClassName());
        return result.intent;
    }

    @Test
    public void eachHostOpensItsScreen() {
        // The main host yields SUCCESS_NEED_NOT_PROCESS, with tab and tabPath copied onto the
        // result rather than into an intent.
        CustomSchemeUtil.SchemeResult main = handle("linetv://main?tab=spotlight&tabPath=drama");
        assertEquals(CustomSchemeUtil.ResultCode.SUCCESS_NEED_NOT_PROCESS, main.code);
        assertEquals("spotlight", main.tab);
        assertEquals("drama", main.tabPath);

        // The url parameter arrives percent-encoded; Uri decodes %3A%2F%2F back to ://, so the
        // extra holds the plain page address.
        assertEquals("https://tv.line.me/notice",
                opens("linetv://web?url=https%3A%2F%2Ftv.line.me%2Fnotice", WebViewActivity.class).getStringExtra("com.linecorp.linetv.extraurl"));
        Intent my = opens("linetv://my?tab=watchlater&watchlater=1001", MyPageActivity.class);
        assertEquals(1001, my.getIntExtra("EXTRA_WATCHLATER_CLIP_ID", 0));
        assertEquals("drama", opens("linetv://search?key=drama", SearchActivity.class).getStringExtra("com.linecorp.linetv.KEYWORD"));
        opens("linetv://setting", SettingActivity.class);
        assertEquals("music", opens("linetv://channels?tabPath=music", HotChannelsActivity.class).getStringExtra("EXTRA_CHANNEL_CATEGORY_TAB_PATH"));
        Intent station = opens("linetv://station?homeNo=2&tab=videos", StationHomeActivity.class);
        assertEquals(2, station.getIntExtra("EXTRA_STATION_HOME_NUMBER", 0));
        // The value tab=videos comes back upper-cased as VIDEOS.
        assertEquals("VIDEOS", station.getStringExtra("EXTRA_STATION_HOME_SUB_TAB_NAVIGATION"));
        opens("linetv://schedule", ScheduleActivity.class);
    }

    @Test
    public void badArgumentsOpenNothingAndUnknownHostsAskForAnUpdate() {
        // Covers a non-numeric clipNo, a clip without navi, hosts missing their required
        // parameter, and non-numeric homeNo and watchlater values.
        for (String bad : new String[]{"linetv://v?clipNo=x&navi=PROGRAM_TOP", "linetv://v?clipNo=1001", "linetv://v",
                "linetv://web", "linetv://station", "linetv://station?homeNo=two", "linetv://my?watchlater=x"}) {
            CustomSchemeUtil.SchemeResult result = handle(bad);
            assertEquals(bad, CustomSchemeUtil.ResultCode.FAILED_INVALID_ARGUMENT, result.code);
            assertNull(bad, result.intent);
        }
        // An unknown host, an unknown my tab and an unknown navi value each get FAILED_NEED_UPDATE
        // with an ACTION_VIEW intent, not a null one.
        for (String newer : new String[]{"linetv://gift", "linetv://my?tab=coins", "linetv://v?clipNo=1001&navi=NO_SUCH"}) {
            CustomSchemeUtil.SchemeResult result = handle(newer);
            assertEquals(newer, CustomSchemeUtil.ResultCode.FAILED_NEED_UPDATE, result.code);
            assertEquals(newer, Intent.ACTION_VIEW, result.intent.getAction());
        }
    }
}
