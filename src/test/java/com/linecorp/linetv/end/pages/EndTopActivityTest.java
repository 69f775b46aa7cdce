package com.linecorp.linetv.end.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.os.Process;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.linecorp.linetv.R;
import com.linecorp.linetv.badge.ProfileInfo;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.activity.ImaAdEngine;
import com.linecorp.linetv.common.activity.LoginActivity;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.common.util.TimeUtil;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.info.VodInfo;
import com.linecorp.linetv.lvplayer.policy.LVPlayerPolicy;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.lvplayer.util.VideoResolutionUtil;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.lvplayer.view.RecommendView;
import com.linecorp.linetv.lvplayer.view.component.LVProgressBarArea;
import com.linecorp.linetv.lvplayer.view.component.LVSeekBarView;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.client.facade.VideoFacade;
import com.linecorp.linetv.player.params.StreamInfo2;
import com.linecorp.linetv.setting.VideoQuality;
import com.linecorp.linetv.support.QualityFilter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The clip deep link opens the end screen, which loads the clip from the backend stand-in: the
 * player's and the clip info's title, the channel with its fan count, and the clip's playlist; the
 * phone player plays the clip from the stand-in's play info: it moves on, holds while paused, seeks,
 * and its next and previous buttons play the playlist's next and previous clips; a music clip plays
 * through the list of its music UI; leaving a playing clip, opened by its link or tapped on the main
 * screen, takes it into picture-in-picture.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a sandbox of its own: the app's measurement SDK keeps its store in statics
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = ImaAdEngine.class) // the IMA SDK's ad engine, which a device runs in a WebView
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

    /**
     * Opens the clip link on its clip page (tab=PLAYLIST) and drives it, drawing frames as a device
     * does (the pager slides to the page while drawing), until the page stands in front with its
     * like button.
     */
    public static EndTopActivity clipPage() throws Exception {
        StandInServers.loadConnInfo();
        Intent link = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(), Uri.parse("linetv://v?clipNo=1001&navi=CHANNEL_TOP&tab=PLAYLIST")).intent;
        EndTopActivity end = Robolectric.buildActivity(EndTopActivity.class, link).setup().get();
        View root = end.getWindow().getDecorView();
        ViewPager pager = end.findViewById(R.id.EndTopActivity_viewPager);
        View like = end.findViewById(R.id.ClipInfoView_like_button);
        for (int i = 0; i < 100 && (like == null || !like.isShown() || pager.getScrollX() != pager.getCurrentItem() * pager.getWidth()); i++) {
            StandInServers.drive(100);
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            like = end.findViewById(R.id.ClipInfoView_like_button);
        }
        assertTrue(like != null && like.isShown());
        return end;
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

    /** A new clip's link delivered to the open end screen shows that clip, not the one it was opened with. */
    @Test
    public void newIntentShowsItsClip() throws Exception {
        ActivityController<EndTopActivity> controller = open();
        EndTopActivity activity = controller.get();
        controller.newIntent(CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(),
                Uri.parse("linetv://v?clipNo=1002&navi=CHANNEL_TOP")).intent);
        TextView title = activity.findViewById(R.id.PlayerView_TitleTextView);
        assertTrue(title.getText().toString(), until(activity.getWindow().getDecorView(), 20000,
                () -> "Morning Drama EP2".contentEquals(title.getText())));
    }

    /** The channel info's fan button, below the channel's name, asks a signed-out user to sign in. */
    @Test
    public void fanButtonAsksASignedOutUserToSignIn() throws Exception {
        EndTopActivity activity = open().get();
        View fan = activity.findViewById(R.id.ChannelInfoView_FanView);
        assertTrue(fan.isShown() && fan.getHeight() > 0);
        StandInServers.tap(fan);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A signed-in user's fan from the channel info's fan button counts among the channel's fans, in
     * the end screen and in the count that a viewer who is not signed in reads; the unfan takes it back.
     * A fan's channel notifications start on, shown selected, and its Notifications button turns them
     * off and on again.
     */
    @Test
    public void fanAndUnfanChangeTheChannelsFanCount() throws Exception {
        StandInServers.loadConnInfo();
        StandInServers.signIn("Mina");
        EndTopActivity activity = open().get();
        View root = activity.getWindow().getDecorView();
        TextView count = activity.findViewById(R.id.ChannelInfoView_FanCountView);
        assertEquals("Fan 0", count.getText().toString());

        tap(activity.findViewById(R.id.ChannelInfoView_FanView));
        assertTrue(until(root, 10000, () -> "Fan 1".contentEquals(count.getText())));
        assertEquals(1, fanCount("ch100"));
        View alarm = activity.findViewById(R.id.ChannelInfoView_AlarmView);
        assertTrue(until(root, 10000, alarm::isSelected));
        // the fan's own push-on request lands, as it does before a user's next tap
        StandInServers.drive(1000);
        tap(alarm);
        assertTrue(until(root, 10000, () -> !alarm.isSelected() && StandInServers.find(root, "Notifications are off.") != null));
        tap(alarm);
        assertTrue(until(root, 10000, () -> alarm.isSelected() && StandInServers.find(root, "Notifications are on.") != null));
        tap(activity.findViewById(R.id.ChannelInfoView_FanView));
        assertTrue(until(root, 10000, () -> "Fan 0".contentEquals(count.getText())));
        assertEquals(0, fanCount("ch100"));
    }

    /** The channel's fan count as the end screen reads it for a viewer who is not signed in. */
    private static int fanCount(String channelId) throws InterruptedException {
        int[] count = {-1};
        VideoFacade.INSTANCE.requestChannelFanCountList(channelId, (code, response) -> count[0] = response.result.contents.get(0).likeItCount);
        for (int i = 0; i < 50 && count[0] < 0; i++) {
            StandInServers.drive(100);
        }
        return count[0];
    }

    /**
     * The clip's title and the playlist row's title show their counts beside them, not over them;
     * the channel's name reads dark on the light page.
     */
    @Test
    public void countsSitBesideTheirTitlesAndTheChannelReadsDark() throws Exception {
        EndTopActivity activity = open().get();
        View root = activity.getWindow().getDecorView();
        Rect clipTitle = StandInServers.onScreen(activity.findViewById(R.id.ClipInfoView_clip_info_title));
        assertFalse(Rect.intersects(clipTitle, StandInServers.onScreen(activity.findViewById(R.id.ClipInfoView_like_count_view))));
        assertFalse(Rect.intersects(clipTitle, StandInServers.onScreen(activity.findViewById(R.id.ClipInfoView_play_count_view))));
        Rect title = StandInServers.onScreen(StandInServers.find(root, "Morning Drama All Clips"));
        assertFalse(Rect.intersects(title, StandInServers.onScreen(activity.findViewById(R.id.EndTitleItemView_Current))));
        assertFalse(Rect.intersects(title, StandInServers.onScreen(activity.findViewById(R.id.EndTitleItemView_TotalCount))));
        List<TextView> names = new ArrayList<>();
        collectTexts(root, "Morning Drama", names);
        assertTrue(names.size() > 1);
        for (TextView name : names) {
            assertTrue(Color.luminance(name.getCurrentTextColor()) < 0.5f);
        }
    }

    /**
     * The live link opens on the live comments; their Close shows the page under them, with no
     * part of the comment panel (its input) left over it (on the phone that AppStart draws, where
     * the page under the input has no content).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void liveCommentsCloseLeavesNoPanelOverThePage() throws Exception {
        StandInServers.pointAppAtBackend();
        Intent intent = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(),
                Uri.parse("linetv://v?clipNo=501&navi=ON_AIR_TOP&musicUI=false&title=Music Live Now")).intent;
        EndTopActivity live = Robolectric.buildActivity(EndTopActivity.class, intent).setup().get();
        View root = live.getWindow().getDecorView();
        for (int i = 0; i < 30 && StandInServers.find(root, live.getString(R.string.Comments_InputText)) == null; i++) {
            StandInServers.drive(1000);
        }
        Rect input = StandInServers.onScreen(StandInServers.find(root, live.getString(R.string.Comments_InputText)));
        live.findViewById(R.id.CommentHead_Close).performClick();
        StandInServers.drive(2000);

        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int page = screen.getPixel(input.left, input.top);
        assertTrue(page != live.getResources().getColor(R.color.livecomment_bg_color));
        for (int x = input.left; x < input.right; x++) {
            for (int y = input.top; y < input.bottom; y++) {
                assertEquals(page, screen.getPixel(x, y));
            }
        }
    }

    /** A finger on the view's centre, held so long, then lifted. */
    private static void finger(View view, long hold) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        finger(view, 50);
    }

    /**
     * Drives the looper and draws frames, as a device does (the pager moves between its pages while
     * drawing), a second at least and until the view shows the text or some seconds pass; the
     * text's view or null.
     */
    private static TextView waitFor(View root, String text) throws InterruptedException {
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40 && (i < 4 || StandInServers.find(root, text) == null); i++) {
            StandInServers.drive(250);
            root.draw(frame);
        }
        return StandInServers.find(root, text);
    }

    /** The clip end of a clip of the stand-in's Morning Drama, on its comments once they show the text. */
    private static EndTopActivity clipComments(int clipNo, String shown) throws Exception {
        StandInServers.pointAppAtBackend();
        Intent intent = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(),
                Uri.parse("linetv://v?clipNo=" + clipNo + "&navi=CHANNEL_TOP")).intent;
        EndTopActivity end = Robolectric.buildActivity(EndTopActivity.class, intent).setup().get();
        waitFor(end.getWindow().getDecorView(), "Morning Drama All Clips");
        // the clip info's comment button (the pager takes no swipes), whose layout gives it no size to tap yet
        end.findViewById(R.id.ClipInfoView_comment_button).performClick();
        assertNotNull(waitFor(end.getWindow().getDecorView(), shown));
        return end;
    }

    /** The view of the id that the page (or the part of it) holding the view has. */
    private static <T extends View> T over(View view, int id) {
        T found = null;
        for (View v = view; found == null; v = (View) v.getParent()) {
            found = v.findViewById(id);
        }
        return found;
    }

    /** The comment count of the page that holds the view. */
    private static int countOver(View view) {
        return Integer.parseInt(((TextView) over(view, R.id.Comment_Count)).getText().toString());
    }

    /** The view under the activity's window that shows the text, or null. */
    private static TextView at(EndTopActivity end, String text) {
        return StandInServers.find(end.getWindow().getDecorView(), text);
    }

    /** The comment row that shows the text, once the server has taken it (the page's count is the given one). */
    private static View row(EndTopActivity end, String text, int count) throws InterruptedException {
        waitFor(end.getWindow().getDecorView(), text);
        for (int i = 0; i < 40 && countOver(at(end, text)) != count; i++) {
            StandInServers.drive(250);
        }
        View shown = at(end, text);
        assertEquals(count, countOver(shown));
        while (!(shown.getParent() instanceof RecyclerView)) {
            shown = (View) shown.getParent();
        }
        return shown;
    }

    /** Opens the comment input of the page that holds the view as a user does, by its "Write a comment" (the sticker panel comes up). */
    private static View openInput(View page) throws InterruptedException {
        View input = over(page, R.id.view_comment_input_root);
        tap(StandInServers.find(input, page.getContext().getString(R.string.Comments_InputText)));
        StandInServers.drive(1000);
        return input;
    }

    /** Writes a text comment on the page that holds the view: the input, its text field, the text (the keyboard's part), Send. */
    private static void writeText(View page, String text) throws InterruptedException {
        View input = openInput(page);
        tap(input.findViewById(R.id.view_comment_input_edit_sticker));
        ((TextView) input.findViewById(R.id.view_comment_input_edit)).setText(text);
        tap(input.findViewById(R.id.view_comment_input_send));
    }

    /** Taps the button of the dialog on top. */
    private static void tapDialog(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** A comment of another viewer on the stand-in's clip 1002. */
    private static final String LEO = "Can't wait for the next one";

    /** The clip's comments from other viewers list with their count. */
    @Test
    public void clipCommentsListWithTheirCount() throws Exception {
        EndTopActivity end = clipComments(1001, "What a start to the series!");
        View root = end.getWindow().getDecorView();
        assertNotNull(StandInServers.find(root, "The theme song is stuck in my head"));
        assertEquals(3, countOver(StandInServers.find(root, "What a start to the series!")));
    }

    /** A signed-in user writes a sticker comment from the sticker panel, then a text comment; both show, newest first. */
    @Test
    public void signedInUserWritesStickerAndTextComments() throws Exception {
        StandInServers.loadConnInfo();
        StandInServers.signIn("Mina");
        EndTopActivity end = clipComments(1002, LEO);
        int count = countOver(at(end, LEO));
        openInput(at(end, LEO));
        tap(((ViewGroup) ((ViewGroup) end.findViewById(R.id.ChattingView_sticker_holder)).getChildAt(1)).getChildAt(0));
        writeText(at(end, LEO), "Lovely scenery");
        View text = row(end, "Lovely scenery", count + 2);
        RecyclerView rows = (RecyclerView) text.getParent();
        View sticker = rows.getLayoutManager().findViewByPosition(rows.getChildAdapterPosition(text) + 1);
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.livecomments_listitem_sticker).getVisibility());
    }

    /** A blank comment is refused: the page says to write one and drops it; the count stays the server's when a comment written before it is deleted. */
    @Test
    public void blankCommentIsRefused() throws Exception {
        StandInServers.loadConnInfo();
        StandInServers.signIn("Mina");
        EndTopActivity end = clipComments(1002, LEO);
        int count = countOver(at(end, LEO));
        writeText(at(end, LEO), "Second note");
        row(end, "Second note", count + 1);
        writeText(at(end, LEO), "   ");
        StandInServers.drive(2000);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.LineTvDialog_Message);
        assertEquals(end.getString(R.string.Comments_InputText), message.getText().toString());
        tapDialog(R.id.LineTvDialog_PositiveButton);
        assertNull(at(end, "   "));
        finger(row(end, "Second note", count + 1), ViewConfiguration.getLongPressTimeout() + 100);
        tapDialog(R.id.LineTvDialog_PositiveButton);
        StandInServers.drive(2000);
        assertNull(at(end, "Second note"));
        assertEquals(count, countOver(at(end, LEO)));
    }

    /** A signed-in user's long press on their own comment offers to delete it; deleted, it leaves the list. */
    @Test
    public void ownCommentIsDeleted() throws Exception {
        StandInServers.loadConnInfo();
        StandInServers.signIn("Mina");
        EndTopActivity end = clipComments(1002, LEO);
        int count = countOver(at(end, LEO));
        writeText(at(end, LEO), "Posted too soon");
        finger(row(end, "Posted too soon", count + 1), ViewConfiguration.getLongPressTimeout() + 100);
        tapDialog(R.id.LineTvDialog_PositiveButton);
        StandInServers.drive(2000);
        assertNull(at(end, "Posted too soon"));
        assertEquals(count, countOver(at(end, LEO)));
    }

    /** Another viewer's comment is reported from its long press; a second report says it was reported already. */
    @Test
    public void anothersCommentIsReportedOnce() throws Exception {
        StandInServers.loadConnInfo();
        StandInServers.signIn("Mina");
        EndTopActivity end = clipComments(1001, "The theme song is stuck in my head");
        View comment = StandInServers.find(end.getWindow().getDecorView(), "The theme song is stuck in my head");
        String already = end.getString(R.string.Comments_AlreadyReport);
        for (int report = 0; report < 2; report++) {
            finger(comment, ViewConfiguration.getLongPressTimeout() + 100);
            assertEquals(end.getString(R.string.Comments_ReportMsg),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.LineTvDialog_Message)).getText().toString());
            tapDialog(R.id.LineTvDialog_PositiveButton);
            boolean noticed = false;
            for (int i = 0; i < 30 && !noticed; i++) { // the notice slides in, and out after 3 s
                StandInServers.drive(50);
                noticed = at(end, already) != null && at(end, already).isShown();
            }
            assertEquals(report == 1, noticed);
        }
        Drawable bar = ((View) at(end, already).getParent()).getBackground(); // over the comment input
        assertTrue(bar != null && bar.getOpacity() == PixelFormat.OPAQUE);
    }

    /** The live's comments list keeps all 5 of the live's; a signed-in user's sticker and text comments join them, each writer's name read whole. */
    @Test
    public void liveCommentsListAndAWrittenOneAppears() throws Exception {
        StandInServers.loadConnInfo();
        StandInServers.signIn("Mina");
        Intent intent = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(),
                Uri.parse("linetv://v?clipNo=501&navi=ON_AIR_TOP&musicUI=false&title=Music Live Now")).intent;
        EndTopActivity live = Robolectric.buildActivity(EndTopActivity.class, intent).setup().get();
        View root = live.getWindow().getDecorView();
        assertNotNull(waitFor(root, "Who else is watching from home?"));
        View rows = StandInServers.find(root, "Who else is watching from home?");
        while (!(rows instanceof RecyclerView)) {
            rows = (View) rows.getParent();
        }
        openInput(rows);
        tap(((ViewGroup) ((ViewGroup) live.findViewById(R.id.ChattingView_sticker_holder)).getChildAt(1)).getChildAt(0));
        writeText(rows, "Greetings from the test");
        assertNotNull(waitFor(root, "Greetings from the test"));
        assertEquals(7, ((RecyclerView) rows).getAdapter().getItemCount());
        for (int i = 0; i < ((ViewGroup) rows).getChildCount(); i++) {
            TextView name = ((ViewGroup) rows).getChildAt(i).findViewById(R.id.livecomments_listitem_name);
            assertTrue(name.getText() + " in " + name.getWidth(), name.getPaint().measureText(name.getText().toString()) <= name.getWidth());
        }
    }

    private static void collectTexts(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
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

    /** Full screen with the more options open, back closes the options and keeps the player full screen. */
    @Test
    public void backInFullScreenClosesTheMoreOptionsFirst() throws Exception {
        ActivityController<EndTopActivity> controller = playing(1000);
        EndTopActivity end = controller.get();
        end.findViewById(R.id.VodPlayerController_RotationButton).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        showControls(end);
        end.findViewById(R.id.VodPlayerController_MoreButton_Button).performClick(); // the first turn's gesture guide lies over it
        assertTrue(end.findViewById(R.id.Controller_More_Layout).isShown());
        end.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, end.getRequestedOrientation());
        assertTrue(until(end.getWindow().getDecorView(), 2000, () -> end.findViewById(R.id.Controller_More_Layout) == null));
    }

    /** Full screen, the player's recommended channels list the channels last given to them. */
    @Test
    public void recommendedChannelsListTheChannelsLastSet() throws Exception {
        ActivityController<EndTopActivity> controller = playing(1000); // once the player has opened: its OPEN hides the recommendations
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        RecommendView recommend = ReflectionHelpers.getField(PlayerFragmentManager.findPlayerFragment(controller.get()).getPlayerView(), "clipInfoView");
        recommend.setItems(new ArrayList<>(Arrays.asList(new ChannelInfo(), new ChannelInfo(), new ChannelInfo())));
        recommend.setVisibility(View.VISIBLE);
        StandInServers.drive(100);
        RecyclerView list = controller.get().findViewById(R.id.PlayerController_ReCommendRecyclerView);
        assertEquals(3, list.getChildCount());
        recommend.setItems(new ArrayList<>(Arrays.asList(new ChannelInfo())));
        StandInServers.drive(100);
        assertEquals(1, list.getChildCount());
    }

    /** Drives the looper no faster than real time (the player loads in real time), until the condition holds. */
    public static boolean until(View root, long millis, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            StandInServers.createSurfaces(root);
        }
        return true;
    }

    /** Opens the end screen by the clip link, with the conn info loaded, until its player has played the clip so long. */
    private static ActivityController<EndTopActivity> playing(int millis) throws Exception {
        return playing("1001", millis);
    }

    private static ActivityController<EndTopActivity> playing(String clipNo, int millis) throws Exception {
        StandInServers.loadConnInfo();
        Intent intent = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(),
                Uri.parse("linetv://v?clipNo=" + clipNo + "&navi=CHANNEL_TOP")).intent;
        return playing(EndTopActivity.class, intent, millis);
    }

    /** The main screen's Spotlight with its clip Morning Drama EP1 tapped: the end screen that the tap opens (EndActivity), playing. */
    private static ActivityController<EndActivity> playingFromSpotlight(int millis) throws Exception {
        StandInServers.loadConnInfo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View clip = null;
        for (int i = 0; i < 40 && (clip = StandInServers.find(main.getWindow().getDecorView(), "Morning Drama EP1")) == null; i++) {
            StandInServers.drive(500);
        }
        StandInServers.tap(clip);
        Intent end = shadowOf(main).getNextStartedActivity();
        assertEquals(EndActivity.class.getName(), end.getComponent().getClassName());
        return playing(EndActivity.class, end, millis);
    }

    private static <T extends EndTopActivity> ActivityController<T> playing(Class<T> screen, Intent intent, int millis) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        T activity = StandInServers.setup(controller);
        LVPlayerFragment fragment = PlayerFragmentManager.findPlayerFragment(activity);
        assertTrue(until(activity.getWindow().getDecorView(), 40000, () -> fragment.getCurrentPosition() > millis));
        return controller;
    }

    @Test
    public void clipLinkPlaysTheClipPausesAndSeeks() throws Exception {
        EndTopActivity activity = playing(1000).get();
        View root = activity.getWindow().getDecorView();
        LVPlayerFragment fragment = PlayerFragmentManager.findPlayerFragment(activity);
        AbstractLVPlayer player = fragment.getPlayerView().getPlayer();
        assertTrue(player.getDataSource().startsWith(StandInServers.backend.baseUrl() + "/media/1001.wav"));

        View playButton = activity.findViewById(R.id.VodPlayerController_CenterPlayButton);
        showControls(activity);
        StandInServers.tap(playButton);
        assertEquals(PlayerStatus.PlayerState.PAUSE, player.getState());
        until(root, 500, () -> false); // the playback thread reports where it stopped
        int pausedAt = fragment.getCurrentPosition();
        until(root, 1000, () -> false);
        assertTrue(fragment.getCurrentPosition() - pausedAt < 250);

        SeekBar bar = ((LVSeekBarView) activity.findViewById(R.id.VodPlayerController_SeekBar)).getSeekBar();
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(bar.getMax() / 2);
        drag.onStopTrackingTouch(bar);
        StandInServers.tap(playButton);
        int half = player.getDuration() / 2;
        assertTrue(until(root, 20000, () -> player.getState() == PlayerStatus.PlayerState.START
                && fragment.getCurrentPosition() > half + 1000));

        showControls(activity);
        StandInServers.tap(activity.findViewById(R.id.VodPlayerController_NextPlayButton));
        assertTrue("next plays the playlist's next clip", plays(activity, "1002"));
        showControls(activity);
        StandInServers.tap(activity.findViewById(R.id.VodPlayerController_PrevPlayButton));
        assertTrue("previous plays the clip before", plays(activity, "1001"));
    }

    /** A playing clip's player says it plays. */
    @Test
    public void playingClipSaysItPlays() throws Exception {
        EndTopActivity activity = playing(1000).get();
        assertTrue(PlayerFragmentManager.findPlayerFragment(activity).isPlaying());
    }

    /**
     * The next clip's player takes the place of the video view that the clip before let go, its
     * surface available (as once drawn on a device): the player holds one video view.
     */
    @Test
    public void nextClipReplacesThePlayersVideoView() throws Exception {
        EndTopActivity activity = playing(1000).get();
        ViewGroup container = activity.findViewById(R.id.PlayerView_ContainerArea);
        ((TextureView) container.findViewById(R.id.lv_player_texture_id)).setSurfaceTexture(new SurfaceTexture(false));
        showControls(activity);
        StandInServers.tap(activity.findViewById(R.id.VodPlayerController_NextPlayButton));
        assertTrue(plays(activity, "1002"));
        int videoViews = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            videoViews += container.getChildAt(i).getId() == R.id.lv_player_texture_id ? 1 : 0;
        }
        assertEquals(1, videoViews);
    }

    /**
     * A listener that the player's video view takes after the view's surface is gone (the view
     * taken off the screen) is handed no surface, as the view has none until it gets a new one.
     */
    @Test
    public void videoViewHandsOnNoSurfaceThatIsGone() throws Exception {
        EndTopActivity activity = open().get();
        LVPlayerRenderContainer container = activity.findViewById(R.id.PlayerView_ContainerArea);
        TextureView.SurfaceTextureListener view = ((TextureView) container.findViewById(R.id.lv_player_texture_id)).getSurfaceTextureListener();
        SurfaceTexture surface = new SurfaceTexture(false);
        view.onSurfaceTextureAvailable(surface, 640, 360);
        view.onSurfaceTextureSizeChanged(surface, 640, 360);
        view.onSurfaceTextureDestroyed(surface);
        List<SurfaceTexture> handed = new ArrayList<>();
        container.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                handed.add(texture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                handed.add(texture);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        assertTrue(handed.isEmpty());
    }

    /**
     * On a screen smaller than 720P (320x470), the 720p setting quality, within the player's
     * mandatory quality size, stays among the qualities kept for the screen.
     */
    @Test
    public void smallScreenKeepsThe720pSettingQuality() {
        VideoQuality[] saved = VideoQuality.QUALITIES;
        ScreenUtils.refresh(Robolectric.buildActivity(Activity.class).setup().get());
        try {
            VideoResolutionUtil.filterResolutionsByScreen();
            assertTrue(Arrays.asList(VideoQuality.QUALITIES).contains(new VideoQuality("720p", 720)));
        } finally {
            VideoQuality.QUALITIES = saved;
            ReflectionHelpers.setStaticField(ScreenUtils.class, "cachedSize", null);
        }
    }

    /**
     * On a mobile network the player's top bitrate for a clip without the network's 270P (360P,
     * 480P and 720P) is 480P's bitrate.
     */
    @Test
    public void mobileTopBitrateOfAClipWithout270PIs480PsBitrate() {
        ConnectivityManager network = ReflectionHelpers.getStaticField(NetworkUtil.class, "connectivityManager");
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ArrayList<StreamInfo2> qualities = new ArrayList<>();
        for (int[] row : new int[][] {{360, 760920}, {480, 1175040}, {720, 2284800}}) {
            StreamInfo2 quality = new StreamInfo2();
            quality.quality = row[0] + "P";
            quality.rank = row[0];
            quality.bitrate = row[1];
            qualities.add(quality);
        }
        assertEquals(1175040, LVPlayerPolicy.computeTargetBitrate(PlayInfo.PlayType.VOD, qualities, qualities));
    }

    /**
     * On a screen smaller than 720P (320x470), a clip's 1280x720 quality, within the player's
     * mandatory quality size, stays among the clip's qualities.
     */
    @Test
    public void smallScreenKeepsTheMandatory720PQuality() {
        ScreenUtils.refresh(Robolectric.buildActivity(Activity.class).setup().get());
        com.linecorp.linetv.badge.PlayInfo quality = new com.linecorp.linetv.badge.PlayInfo();
        quality.width = 1280;
        quality.height = 720;
        quality.encodingOption = new ProfileInfo();
        quality.encodingOption.name = "720P";
        JsonModelList<com.linecorp.linetv.badge.PlayInfo> qualities = new JsonModelList<>();
        qualities.add(quality);
        try {
            assertEquals(1, QualityFilter.filterQualities(qualities, 1001, true).size());
        } finally {
            ReflectionHelpers.setStaticField(ScreenUtils.class, "cachedSize", null);
        }
    }

    /**
     * In landscape, the player's loading area shown after the clip's play info is set (as the
     * player view does: play info, then the area shown) shows the clip's title.
     */
    @Test
    @Config(qualifiers = "land")
    public void landscapeLoadingAreaShowsTheClipsTitle() {
        LVProgressBarArea area = new LVProgressBarArea(Robolectric.buildActivity(Activity.class).setup().get(), null);
        area.setPlayInfo(new VodInfo(1001, "Morning Drama EP1"));
        area.setVisibility(View.VISIBLE);
        TextView title = area.findViewById(R.id.ControllerProgressBar_Text);
        assertEquals("Morning Drama EP1", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    /** Showing the player on an end screen that has one keeps that player fragment. */
    @Test
    public void showingThePlayerAgainKeepsItsFragment() throws Exception {
        EndTopActivity activity = open().get();
        LVPlayerFragment fragment = PlayerFragmentManager.findPlayerFragment(activity);
        PlayerFragmentManager.showPlayerFragment(activity, R.id.EndTopActivity_vodplayer);
        StandInServers.drive(100);
        assertSame(fragment, PlayerFragmentManager.findPlayerFragment(activity));
    }

    /** Drives the end screen until its player has played the clip for a second. */
    public static boolean plays(EndTopActivity activity, String clipNo) throws InterruptedException {
        LVPlayerFragment fragment = PlayerFragmentManager.findPlayerFragment(activity);
        String media = StandInServers.backend.baseUrl() + "/media/" + clipNo + ".wav";
        return until(activity.getWindow().getDecorView(), 20000, () -> fragment.getPlayerView().getPlayer() != null
                && fragment.getPlayerView().getPlayer().getDataSource().startsWith(media) && fragment.getCurrentPosition() > 1000);
    }

    /**
     * A music clip's link opens the music UI: its playlist lists the channel's clips with their
     * count; the list's next and previous, and a tapped row, play their clip; next on the last says
     * there is none; the player's own previous and next walk the same list.
     */
    @Test
    public void musicClipPlaysThroughItsPlaylist() throws Exception {
        EndTopActivity end = playing("2001&musicUI=true", 1000).get();
        TextView at = end.findViewById(R.id.EndTop_Playlist_CurrentPosition);
        TextView count = end.findViewById(R.id.EndTop_Playlist_TotalPosition);
        assertTrue(until(end.getWindow().getDecorView(), 10000, () -> "/3".contentEquals(count.getText())));
        assertEquals("1", at.getText().toString());
        StandInServers.tap(end.findViewById(R.id.EndTop_PlayList_NextButton));
        assertTrue(plays(end, "2002") && "2".contentEquals(at.getText()));
        StandInServers.tap(end.findViewById(R.id.EndTop_PlayList_PrevButton));
        assertTrue(plays(end, "2001") && "1".contentEquals(at.getText()));
        RecyclerView list = end.findViewById(R.id.EndTop_Playlist_RecyclerView);
        list.scrollToPosition(2);
        until(list, 500, () -> false);
        StandInServers.tap(StandInServers.find(list, "Music Live Interview"));
        assertTrue(plays(end, "2003") && "3".contentEquals(at.getText()));
        StandInServers.tap(end.findViewById(R.id.EndTop_PlayList_NextButton));
        assertEquals("This is the last video.", ShadowToast.getTextOfLatestToast());

        showControls(end);
        StandInServers.tap(end.findViewById(R.id.VodPlayerController_PrevPlayButton));
        assertTrue(plays(end, "2002") && "2".contentEquals(at.getText()));
        showControls(end);
        StandInServers.tap(end.findViewById(R.id.VodPlayerController_NextPlayButton));
        assertTrue(plays(end, "2003") && "3".contentEquals(at.getText()));
    }

    /** The player's controls show on a tap on the video, as they hide while it plays. */
    private static void showControls(EndTopActivity activity) throws InterruptedException {
        if (!activity.findViewById(R.id.VodPlayerController_CenterPlayButton).isShown()) {
            StandInServers.tap(activity.findViewById(R.id.PlayerController_GestrueArea));
        }
        View root = activity.getWindow().getDecorView();
        assertTrue(until(root, 2000, () -> activity.findViewById(R.id.VodPlayerController_CenterPlayButton).isShown()));
    }

    /**
     * A clip of the Variety channel, whose play info carries a pre-roll tag: the player first plays
     * the ad of the tag's VAST (its media from the ad server, which gets the VAST request and the
     * impression and start hits), then the clip.
     */
    @Test
    public void varietyClipPlaysItsPreRollThenTheClip() throws Exception {
        StandInServers.loadConnInfo();
        Intent intent = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(),
                Uri.parse("linetv://v?clipNo=3003&navi=CHANNEL_TOP")).intent;
        EndTopActivity activity = StandInServers.setup(Robolectric.buildActivity(EndTopActivity.class, intent));
        View root = activity.getWindow().getDecorView();
        LVPlayerFragment fragment = PlayerFragmentManager.findPlayerFragment(activity);
        String ad = StandInServers.ads.getBaseUrl() + "/media/preroll-3003.wav";
        String clip = StandInServers.backend.baseUrl() + "/media/3003.wav";
        assertTrue("the ad plays first", until(root, 40000, () -> fragment.getPlayerView().getPlayer() != null
                && ad.equals(fragment.getPlayerView().getPlayer().getDataSource()) && fragment.getCurrentPosition() > 1000));
        assertTrue(StandInServers.ads.getTracked().containsAll(Arrays.asList("/vast/preroll-3003",
                "/track/preroll-3003/vimp-video", "/track/preroll-3003/start")));
        assertTrue("the clip plays after the ad", until(root, 40000, () -> fragment.getPlayerView().getPlayer() != null
                && fragment.getPlayerView().getPlayer().getDataSource().startsWith(clip) && fragment.getCurrentPosition() > 1000));
    }

    /**
     * The player's more button opens the options its play info allows (quality, speed, ratio);
     * quality lists the clip's qualities: the adaptive stream and those the phone decodes, 270P to
     * 720P; picking 360P reopens the same clip in it where it was (paused: a seek from open ends
     * paused), and play goes on.
     */
    @Test
    public void moreButtonOpensTheOptionsAndTheQualityList() throws Exception {
        EndTopActivity end = playing(1000).get();
        View root = end.getWindow().getDecorView();
        LVPlayerFragment fragment = PlayerFragmentManager.findPlayerFragment(end);
        showControls(end);
        StandInServers.tap(end.findViewById(R.id.VodPlayerController_MoreButton_Button));
        View menu = end.findViewById(R.id.Controller_More_Layout);
        assertNotNull(StandInServers.find(menu, end.getString(R.string.Player_more_Speed)));
        assertNotNull(StandInServers.find(menu, end.getString(R.string.Player_more_ratio)));
        View quality = StandInServers.find(menu, end.getString(R.string.Player_more_Quality));
        while (!quality.hasOnClickListeners()) {
            quality = (View) quality.getParent();
        }
        quality.performClick();

        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.Controller_Player_More_ListView);
        shadowOf(list).populateItems();
        assertEquals(5, list.getChildCount());
        assertNotNull(StandInServers.find(list.getChildAt(2), "360P"));

        int at = fragment.getCurrentPosition();
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2)); // 360P: the same clip reopens where it was
        assertTrue(until(root, 20000, () -> fragment.getPlayerView().getPlayer().getState() == PlayerStatus.PlayerState.PAUSE));
        assertEquals(2, fragment.getPlayerPresenter().getCurrentPlayInfo().qualityIndex);
        assertTrue(fragment.getPlayerView().getPlayer().getDataSource().startsWith(StandInServers.backend.baseUrl() + "/media/1001.wav"));
        assertTrue(fragment.getCurrentPosition() >= at - 250);
        end.findViewById(R.id.VodPlayerController_CenterPlayButton).performClick();
        assertTrue(until(root, 20000, () -> fragment.getCurrentPosition() > at + 1000));
    }

    /**
     * A clip with captions (the stand-in's 1003, in English and Thai) plays with the first shown (the
     * stand-in's caption file: a numbered cue every 10 s); the options offer Subtitles: off and the
     * clip's languages, and Thai, picked, is downloaded and shown.
     */
    @Test
    public void aClipWithCaptionsShowsThemAndOffersThemInTheOptions() throws Exception {
        EndTopActivity end = playing("1003", 1000).get();
        View root = end.getWindow().getDecorView();
        assertTrue(until(root, 10000, () -> StandInServers.find(root, "Scene 1") != null));
        end.findViewById(R.id.VodPlayerController_MoreButton_Button).performClick();
        View subtitles = StandInServers.find(end.findViewById(R.id.Controller_More_Layout), end.getString(R.string.Player_more_subtitle));
        while (!subtitles.hasOnClickListeners()) {
            subtitles = (View) subtitles.getParent();
        }
        subtitles.performClick();

        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.Controller_Player_More_ListView);
        shadowOf(list).populateItems();
        assertEquals(3, list.getChildCount());
        assertNotNull(StandInServers.find(list, "English"));
        assertNotNull(StandInServers.find(list, "Thai"));
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        assertTrue(until(root, 10000, () -> StandInServers.find(root, "ฉาก 1") != null || StandInServers.find(root, "ฉาก 2") != null));
    }

    /**
     * A signed-in user leaves a clip part-watched (taken out of the history meanwhile): the player
     * records the clip's watch mark, and the user's history lists the clip again.
     */
    @Test
    public void leavingAPartWatchedClipSignedInRecordsItsWatchMark() throws Exception {
        StandInServers.loadConnInfo();
        StandInServers.signIn("Mina");
        ActivityController<EndTopActivity> end = playing(4500);
        ClipInfo clip = new ClipInfo();
        clip.clipNo = 1001;
        MyListFacade.INSTANCE.removeFromHistory(clip, (code, model) -> { });
        StandInServers.drive(1000);

        end.pause();
        List<Integer> history = new ArrayList<>();
        for (int i = 0; i < 50 && !history.contains(1001); i++) {
            StandInServers.drive(200);
            MyListFacade.INSTANCE.requestMyHistory(1, (code, model) -> {
                for (int n = 0; code.isSuccess() && n < model.body.clipList.size(); n++) {
                    history.add(n, model.body.clipList.get(n).clipNo);
                }
            });
        }
        assertEquals(1001, (int) history.get(0));
    }

    /**
     * The system's part of picture-in-picture, as on a device: an activity whose manifest entry does
     * not declare it is refused.
     */
    @Implements(Activity.class)
    public static class PictureInPictureSystem extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected boolean enterPictureInPictureMode(PictureInPictureParams params) {
            try {
                ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
                if (!ReflectionHelpers.<Boolean>callInstanceMethod(info, "supportsPictureInPicture")) {
                    throw new IllegalStateException("enterPictureInPictureMode: Current activity does not support picture-in-picture.");
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return super.enterPictureInPictureMode(params);
        }
    }

    /**
     * Leaving a playing clip (the home button) takes its end screen into picture-in-picture where
     * the system's setting for the app, which the settings' picture-in-picture item opens, allows it;
     * the small window's sizes come as a configuration change that the screen takes itself, so the
     * same screen plays on: a clip by its link (EndTopActivity) as one tapped on the main screen
     * (EndActivity).
     */
    @Test
    @Config(shadows = PictureInPictureSystem.class)
    public void leavingAPlayingClipEntersPictureInPictureWhereAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        for (int from = 0; from < 2; from++) {
            appOps.setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
            ActivityController<? extends EndTopActivity> controller = from == 0 ? playing(1000) : playingFromSpotlight(1000);
            EndTopActivity end = controller.get();
            controller.windowFocusChanged(true); // the window system's part: the screen in front has the focus
            controller.userLeaving();
            assertFalse(end.isInPictureInPictureMode());

            appOps.setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            controller.userLeaving();
            assertTrue(end.getClass().getSimpleName(), end.isInPictureInPictureMode());
            Configuration window = new Configuration(end.getResources().getConfiguration());
            window.screenWidthDp = 240;
            window.screenHeightDp = 135;
            window.smallestScreenWidthDp = 135;
            window.screenLayout = (window.screenLayout & ~Configuration.SCREENLAYOUT_SIZE_MASK) | Configuration.SCREENLAYOUT_SIZE_SMALL;
            controller.configurationChange(window);
            assertSame(end, controller.get());
            assertTrue(end.isInPictureInPictureMode());
        }
    }

    /** An upcoming live's end screen: its start in the device's time, and no stream for the player before it is on air. */
    @Test
    public void upcomingLiveShowsItsStartAndHasNoStream() throws Exception {
        StandInServers.loadConnInfo();
        long before = System.currentTimeMillis() + 120 * 60000L; // the stand-in's live 502 begins two hours on
        Intent intent = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(),
                Uri.parse("linetv://v?clipNo=502&navi=ON_AIR_TOP")).intent;
        EndTopActivity end = StandInServers.setup(Robolectric.buildActivity(EndTopActivity.class, intent));
        TextView start = end.findViewById(R.id.ClipInfoView_live_date);
        for (int i = 0; i < 30 && (start == null || start.getText().length() == 0); i++) {
            StandInServers.drive(500);
            start = end.findViewById(R.id.ClipInfoView_live_date);
        }
        String shown = start.getText().toString();
        long after = System.currentTimeMillis() + 120 * 60000L;
        assertTrue(shown, shown.equals(TimeUtil.formatMonthDayTime(end, new Date(before)))
                || shown.equals(TimeUtil.formatMonthDayTime(end, new Date(after))));
        LVPlayerFragment fragment = PlayerFragmentManager.findPlayerFragment(end);
        for (int i = 0; i < 40 && fragment.getPlayerPresenter().getCurrentPlayInfo() == null; i++) {
            StandInServers.drive(250);
        }
        // the player may already have let the play info go, seeing that the live has not begun; one it holds has no stream
        PlayInfo info = fragment.getPlayerPresenter().getCurrentPlayInfo();
        for (StreamInfo2 stream : info == null ? new ArrayList<StreamInfo2>() : info.qualityInfos) {
            assertNull(stream.baseUrl);
            assertNull(stream.url);
        }
    }
}
