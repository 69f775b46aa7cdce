package com.linecorp.linetv.end.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The clip deep link opens the end screen, which loads the clip from the backend stand-in: the
 * player's and the clip info's title, the channel with its fan count, and the clip's playlist.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: the app's measurement SDK keeps its store in statics
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EndTopActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    /**
     * Opens the end screen as the clip deep link does (clip 1001 of the stand-in) and drives it
     * until its page shows the clip's playlist.
     */
    static ActivityController<EndTopActivity> open() throws Exception {
        StandInServers.pointAppAtBackend();
        Intent intent = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(),
                Uri.parse("linetv://v?clipNo=1001&navi=CHANNEL_TOP")).intent;
        ActivityController<EndTopActivity> controller = Robolectric.buildActivity(EndTopActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        for (int i = 0; i < 30 && StandInServers.find(root, "Morning Drama All Clips") == null; i++) {
            StandInServers.drive(1000);
        }
        return controller;
    }

    @Test
    public void clipLinkOpensEndScreenWithServerData() throws Exception {
        EndTopActivity activity = open().get();
        View root = activity.getWindow().getDecorView();
        assertFalse(activity.isFinishing());
        assertNotNull(PlayerFragmentManager.findPlayerFragment(activity));
        assertEquals("Morning Drama EP1", ((TextView) activity.findViewById(R.id.PlayerView_TitleTextView)).getText().toString());
        assertEquals("Morning Drama EP1", ((TextView) activity.findViewById(R.id.ClipInfoView_clip_info_title)).getText().toString());
        assertEquals("Morning Drama", ((TextView) activity.findViewById(R.id.ChannelInfoView_text)).getText().toString());
        assertEquals("Fan 0", ((TextView) activity.findViewById(R.id.ChannelInfoView_FanCountView)).getText().toString());
        assertNotNull(StandInServers.find(root, "Morning Drama All Clips"));
        assertEquals("/4", ((TextView) activity.findViewById(R.id.EndTitleItemView_TotalCount)).getText().toString());
    }

    /** The player's rotation button asks for landscape; turned, the screen gives the player the whole screen; back asks for portrait. */
    @Test
    public void rotationButtonTurnsThePlayerFullScreen() throws Exception {
        ActivityController<EndTopActivity> controller = open();
        EndTopActivity end = controller.get();
        end.findViewById(R.id.VodPlayerController_RotationButton).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, end.getRequestedOrientation());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(); // the manifest lets the screen handle the turn itself
        assertEquals(View.GONE, end.findViewById(R.id.EndTopActivity_pagerHolder).getVisibility());
        View guide = end.findViewById(R.id.guid_center_layout); // the first turn shows the gesture tutorial
        assertTrue(guide != null && guide.isShown());
        end.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, end.getRequestedOrientation());
    }
}
