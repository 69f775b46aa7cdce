package com.linecorp.linetv.end.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.stub.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/** The clip deep link opens the end screen, which loads the clip from the backend stand-in: the player page and the channel's fan count from the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: the app's measurement SDK keeps its store in statics
public class EndTopActivityTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer();
        System.setProperty("notice.server", backend.startServer());
        // on a device Retrofit hands its callbacks to the main thread
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("notice.server");
        backend.stop();
    }

    @Test
    public void clipLinkOpensEndScreenWithServerData() throws Exception {
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.baseUrl() + "/linetv/conninfo.json");
        Intent intent = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(),
                Uri.parse("linetv://v?clipNo=1001&navi=CHANNEL_TOP")).intent;
        EndTopActivity activity = Robolectric.buildActivity(EndTopActivity.class, intent).setup().get();
        TextView fans = activity.findViewById(R.id.ChannelInfoView_FanCountView);
        for (int i = 0; i < 100 && fans.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(activity.isFinishing());
        assertNotNull(PlayerFragmentManager.findPlayerFragment(activity));
        assertEquals("Fan 0", fans.getText().toString());
    }
}
