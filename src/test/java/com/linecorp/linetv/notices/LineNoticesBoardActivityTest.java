/*
 * Starts one BackendServer for the class and sets its base URL as the notice.server system
 * property. It then drives the settings screen: it waits for the notices row's new icon, taps the
 * row, and builds the board activity from the intent that tap started. The board's web view must
 * have loaded the board path, with a language, on the server's port. The list page is then fetched
 * directly to follow a notice link through the web view client. The property is cleared and the
 * server stopped after all tests.
 */
package com.linecorp.linetv.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.setting.SettingActivity;
import com.linecorp.linetv.stub.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The notices board, opened from the settings' notices row (marked new while the board holds notices
 * not yet seen): the notice server's board page for the notice category, which lists its notices,
 * each a link that the board opens in place to the notice's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LineNoticesBoardActivityTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startNoticeServer() throws Exception {
        backend = new BackendServer();
        // Set before any test builds an activity, so the address is present from the first screen
        // on.
        System.setProperty("notice.server", backend.startServer());
    }

    @AfterClass
    public static void stopNoticeServer() {
        // Cleared so later test classes in the same JVM do not see this class's address.
        System.clearProperty("notice.server");
        backend.stop();
    }

    @Test
    public void noticesRowOpensTheBoard() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View newIcon = settings.findViewById(R.id.Setting_Notices).findViewById(R.id.SettingItem_NewIcon);
        // Polls for up to 100 rounds, each advancing the paused main looper by 100 ms and then
        // sleeping 20 ms of real time so work on other threads can post its result. The loop ends
        // early once the icon is visible.
        for (int i = 0; i < 100 && newIcon.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, newIcon.getVisibility());
        // The click is performed on the row's SettingItem_MainArea child, not on the row view
        // itself.
        settings.findViewById(R.id.Setting_Notices).findViewById(R.id.SettingItem_MainArea).performClick();
        // Idling runs the posted work, so the started intent is recorded before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LineNoticesBoardActivity.class.getName(), sent.getComponent().getClassName());
        // The board is built from the intent that the settings screen sent, so its extras are
        // those of a real tap.
        LineNoticesBoardActivity board = Robolectric.buildActivity(LineNoticesBoardActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Uri page = Uri.parse(shadowOf(board.getWebView()).getLastLoadedUrl());
        // Only the port is compared, so the check holds whatever host form the loaded URL uses.
        assertEquals(Uri.parse(backend.baseUrl()).getPort(), page.getPort());
        assertEquals("/board/notice", page.getPath());
        TextView title = board.findViewById(R.id.TitleBar_TitleTextView);
        assertEquals(settings.getString(R.string.Setting_Notices), title.getText().toString());
        assertTrue(page.getQueryParameter("lang").length() > 0);

        // the page lists the notices; a notice's link stays in the board and opens the notice
        String list = read(page.toString());
        // Captures the href of the link whose text is the notice title; the href pattern stops at
        // the closing quote.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">Service maintenance on Sunday</a>").matcher(list);
        assertTrue(list, link.find());
        // The href is resolved against the page URL, so a relative link becomes an absolute
        // address on the same server.
        String notice = new URL(new URL(page.toString()), link.group(1)).toString();
        WebView web = board.getWebView();
        // shouldOverrideUrlLoading returning false means the web view loads the link itself, so
        // the notice opens inside the board.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, notice));
        assertTrue(read(notice).contains("<h1>Service maintenance on Sunday</h1>"));
    }

    /** The page at the address, as the board's web view reads it. */
    private static String read(String address) throws Exception {
        // try-with-resources closes the stream even when reading throws. readAllBytes reads to the
        // end before the bytes are decoded as UTF-8.
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
