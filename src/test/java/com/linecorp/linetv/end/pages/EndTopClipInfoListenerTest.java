package com.linecorp.linetv.end.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.LoginActivity;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.login.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The clip info's buttons on the end screen's clip page, tapped: signed out, like opens the
 * sign-in; signed in, it likes the clip on the server (the count shown goes to 1, the heart on), and
 * again unlikes it. Comment opens the comments.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EndTopClipInfoListenerTest {
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) {
            StandInServers.drive(100);
        }
        assertEquals(text, view.getText().toString());
    }

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void likeSignsInThenLikesAndUnlikes() throws Exception {
        Activity end = EndTopActivityTest.clipPage();
        StandInServers.tap(end.findViewById(R.id.ClipInfoView_like_button));
        Intent signIn = StandInServers.nextStarted(end, 10);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());

        // the sign-in screen ends signed in (the stand-ins); the end screen hears it through its login listener
        StandInServers.signIn("Mina");
        assertTrue(LoginManager.isLoggedIn());

        TextView count = end.findViewById(R.id.ClipInfoView_like_count_view);
        StandInServers.tap(end.findViewById(R.id.ClipInfoView_like_button));
        // the first like with timeline sharing on tells of the sharing once; its OK likes
        ShadowDialog.getLatestDialog().findViewById(R.id.LineTvDialog_PositiveButton).performClick();
        waitFor(count, "1");
        assertTrue(end.findViewById(R.id.ClipInfoView_like_img).isSelected());
        StandInServers.tap(end.findViewById(R.id.ClipInfoView_like_button));
        waitFor(count, "0");
        assertFalse(end.findViewById(R.id.ClipInfoView_like_img).isSelected());
    }

    @Test
    public void commentOpensTheComments() throws Exception {
        EndTopActivity end = EndTopActivityTest.clipPage();
        assertFalse(end.isInitialTabSelected(false));
        StandInServers.tap(end.findViewById(R.id.ClipInfoView_comment_button));
        assertTrue(end.isInitialTabSelected(false));
    }
}
