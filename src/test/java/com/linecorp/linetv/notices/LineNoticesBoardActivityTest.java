package com.linecorp.linetv.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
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

/** The notices board, opened from the settings' notices row: the notice server's board page for the notice category. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LineNoticesBoardActivityTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startNoticeServer() throws Exception {
        backend = new BackendServer();
        System.setProperty("notice.server", backend.startServer());
    }

    @AfterClass
    public static void stopNoticeServer() {
        System.clearProperty("notice.server");
        backend.stop();
    }

    @Test
    public void noticesRowOpensTheBoard() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.Setting_Notices).findViewById(R.id.SettingItem_MainArea).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LineNoticesBoardActivity.class.getName(), sent.getComponent().getClassName());
        LineNoticesBoardActivity board = Robolectric.buildActivity(LineNoticesBoardActivity.class, sent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Uri page = Uri.parse(shadowOf(board.getWebView()).getLastLoadedUrl());
        assertEquals(Uri.parse(backend.baseUrl()).getPort(), page.getPort());
        assertEquals("/board/notice", page.getPath());
        TextView title = board.findViewById(R.id.TitleBar_TitleTextView);
        assertEquals(settings.getString(R.string.Setting_Notices), title.getText().toString());
        assertTrue(page.getQueryParameter("lang").length() > 0);
    }
}
