/*
 * Runs the notice library end to end as the app sets it up. A localhost server plays the notice
 * server: `/api/notices` returns notices, a new count and app info, there is a banner image, and a
 * board new-count endpoint counts its hits. The `notice.server` property points the app at this
 * server before the application's onCreate is run again. One test resumes an app screen, answers
 * the maintenance dialog, sees a BannerView fill, and checks that a repeat request shows no new
 * dialog. The other checks the board's loaded URL and that board counts are fetched once and then
 * cached.
 */
package jp.quatenex.common.android.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.setting.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.board.BoardNavigator;
import jp.quatenex.common.android.notice.board.NoticeBoardActivity;
import jp.quatenex.common.android.notice.board.model.BoardList;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.notification.model.NoticeResponse;
import jp.quatenex.common.android.notice.notification.view.BannerView;
import jp.quatenex.common.android.notice.support.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Notices fetched from a notice server on localhost, shown over the app's screen in front and in the banner; the board. */
@RunWith(RobolectricTestRunner.class)
public class NoticeShowTest {

    /**
     * Base64.decode with flags 0 (DEFAULT) turns the text into the bytes served as the banner
     * image.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    private HttpServer server;
    private String base;
    /**
     * Atomic because the handler increments it on the server's thread while the test thread reads
     * it.
     */
    private final AtomicInteger boardCalls = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/notices", exchange -> {
            // like the notice server: only notices newer than the revision the app already has
            String query = exchange.getRequestURI().getQuery();
            // Imitates revision-based delivery: a request that already carries
            // notificationLocalRv=3 gets an empty list, and any other request gets both notices at
            // revision 3.
            boolean hasRevision3 = query != null && query.contains("notificationLocalRv=3");
            // Each close is now plus 3600000 ms (one hour), so both notices are open while the
            // test runs.
            long now = System.currentTimeMillis();
            // The lambda reads base when a request arrives, after setUp has set it, so contentUrl
            // points at this server's /img/banner.png.
            String notices = hasRevision3 ? "" : "{\"id\":7,\"revision\":3,\"status\":\"OPENED\",\"title\":\"Server check\","
                    + "\"body\":\"Back at 6\",\"open\":0,\"close\":" + (now + 3600000) + ",\"type\":\"maintenance\",\"format\":1},"
                    + "{\"id\":8,\"revision\":3,\"status\":\"OPENED\",\"open\":0,\"close\":" + (now + 3600000) + ",\"type\":\"banner2\","
                    + "\"format\":1,\"bannerTitle\":\"New season\",\"bannerBtn1Text\":\"Watch\",\"bannerBtn1Url\":\"linetv://main\","
                    + "\"contentUrl\":\"" + base + "/img/banner.png\"}";
            // The answer wraps three sub-results, notifications, noticeNewCount and app, each
            // inside its own "result" object.
            send(exchange, 200, "{\"result\":{\"notifications\":{\"result\":{\"lastRv\":3,\"count\":2,\"timestamp\":" + now
                    + ",\"notifications\":[" + notices + "]}},\"noticeNewCount\":{\"result\":{\"newCount\":1}},"
                    + "\"app\":{\"result\":{\"version\":\"2.1.0\",\"marketBrowserLink\":\"" + base + "/store\"}}}}");
        });
        server.createContext("/img/banner.png", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.createContext("/api/board/notice/newCount", exchange -> {
            boardCalls.incrementAndGet();
            send(exchange, 200, "{\"result\":{\"newCount\":4}}");
        });
        server.start();
        // Base has no trailing slash, so the paths appended to it start with "/".
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // the app's setting points the notice library at the server; LineTvApplication sets it up
        System.setProperty("notice.server", base);
        // Robolectric has already created the application before setUp, so onCreate is run again
        // after the property is set to make start-up pick up this server.
        RuntimeEnvironment.getApplication().onCreate();
        AppInfo.setAppVersion("2.0.0"); // the test manifest names no version
        AppInfo.setPlatformVersion("10");
    }

    @After
    public void tearDown() {
        // Clearing the property stops later tests from being pointed at a server that is stopped
        // on the next line.
        System.clearProperty("notice.server");
        server.stop(0);
        // NoticeApi holds its listener statically, so it is reset after each test.
        NoticeApi.setListener(null);
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length must equal the bytes written; closing the body ends the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 3000 rounds of idling the main looper and sleeping 10 ms, about 30 s; each round
        // runs the main-thread work that background fetches have posted.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold when the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aScreenShowsTheServersNoticeOnceAndTheBannerIsFilled() throws Exception {
        // a screen of the app (BaseActivity) asks for its notices when it resumes
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The dialog appears only once the background fetch has ended and its result has run on
        // the main looper, which waitFor drives.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server check", shadowOf(dialog).getTitle().toString());
        // the maintenance notice's button, worded from the library's default strings
        assertEquals("End", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // ending is the only way out of a maintenance notice: the screen closes
        assertTrue(activity.isFinishing());

        BannerView banner = new BannerView(activity);
        activity.setContentView(banner);
        // Waits for both the banner notice and its image, which is loaded from /img/banner.png.
        waitFor(() -> banner.getShownNotice() != null && banner.getShownNotice().getImage() != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Child 1 of the banner is expected to be the TextView that holds the title.
        assertEquals("New season", ((TextView) banner.getChildAt(1)).getText().toString());

        // The server answers only newer revisions: the maintenance notice shown once does not come back.
        int shown = ShadowDialog.getShownDialogs().size();
        // The shown-dialog count is taken before the request, so only a dialog from the new
        // request could change it; the one-element array lets the lambda hand its result back.
        final NoticeCallbackResult<?>[] answer = {null};
        // This request carries notificationLocalRv=3, so the server returns no notices and no
        // dialog should follow.
        NoticeApi.requestNotices(true, null, (success, result) -> answer[0] = result);
        waitFor(() -> answer[0] != null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void boardOpensOnTheServersPageAndCountsAreCached() throws Exception {
        // The board is not launched directly: the intent it starts is taken from the shadow
        // application and used to build the activity.
        BoardNavigator.openBoard("notice", "12");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NoticeBoardActivity board = Robolectric.buildActivity(NoticeBoardActivity.class, intent).setup().get();
        // Expected URL: base plus /board/notice/12, with listSize=20 and the library's language.
        assertEquals(base + "/board/notice/12?listSize=20&lang=" + NoticeApi.getLanguage(),
                shadowOf(board.getWebView()).getLastLoadedUrl());

        final BoardList[] count = {null};
        // The first call reaches the server, whose handler answers newCount 4.
        NoticeApi.requestBoardNewCount("notice", (success, result) -> count[0] = result.getData());
        waitFor(() -> count[0] != null);
        assertEquals(4, count[0].getCount());
        // Reset so that the next waitFor waits for the second callback and not the first.
        count[0] = null;
        NoticeApi.requestBoardNewCount("notice", (success, result) -> count[0] = result.getData());
        waitFor(() -> count[0] != null);
        // Two requests but a single hit on the board endpoint, so the second answer came from a
        // cache.
        assertEquals(1, boardCalls.get());
    }
}
