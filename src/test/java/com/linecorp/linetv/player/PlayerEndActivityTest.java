package com.linecorp.linetv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.channel.ChannelHomeActivity;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.model.common.GroupType;
import com.linecorp.linetv.model.common.VodPlaybackInfo;
import com.linecorp.linetv.sdk.common.player.LVTPlayer;
import com.linecorp.linetv.sdk.core.player.type.LVState;
import com.linecorp.linetv.sdk.core.player.util.LVPlayInfoDataManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The TV player: a channel home's play and a live card's tap open PlayerEndActivity, which asks the
 * backend stand-in for the play info and plays its HLS stream (the VOD through the SDK's local
 * proxy): position, pause, seek, resume and, at the clip's end, the channel's next clip; a clip the
 * server does not know ends on the player's error page.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlayerEndActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @After
    public void leave() {
        // the screens leave, so that their players stop before the next test's start
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private PlayerEndActivity open(Intent intent) {
        ActivityController<PlayerEndActivity> controller = Robolectric.buildActivity(PlayerEndActivity.class, intent);
        started.add(controller);
        return StandInServers.setup(controller);
    }

    /**
     * Drives the looper no faster than real time (the player's time-outs and the live playlist run
     * on it, its loading on real time), the window giving each player view its surface, until the
     * value is there or the time is up.
     */
    private static <T> T driveUntil(Activity activity, long millis, Supplier<T> found) throws InterruptedException {
        T value = found.get();
        for (long end = System.currentTimeMillis() + millis; value == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
            StandInServers.createSurfaces(activity.getWindow().getDecorView());
            value = found.get();
        }
        return value;
    }

    private static <T> T driveUntil(Activity activity, Supplier<T> found) throws InterruptedException {
        return driveUntil(activity, 40000, found);
    }

    private static LVTPlayer player(PlayerEndActivity activity) {
        Object fragment = activity.getSupportFragmentManager().findFragmentByTag("LVTPlayerFragment");
        Object controller = fragment == null ? null : ReflectionHelpers.getField(fragment, "linetvPlayerController");
        return controller == null ? null : ReflectionHelpers.callInstanceMethod(controller, "getPlayer");
    }

    /** Drives the player through its pre-roll, which must play, to the clip: the clip's player once it has played a second, or null. */
    public static LVTPlayer adThenClip(PlayerEndActivity activity, long millis) throws InterruptedException {
        assertNotNull("the ad plays first", driveUntil(activity, millis, () -> {
            LVTPlayer player = player(activity);
            return player != null && player.isPlayingAd() && player.getCurrentPosition() > 1000 ? player : null;
        }));
        return driveUntil(activity, millis, () -> {
            LVTPlayer player = player(activity);
            return player != null && !player.isPlayingAd() && player.getState() == LVState.PlayerState.START
                    && player.getCurrentPosition() > 1000 ? player : null;
        });
    }

    private static LVTPlayer playerIn(PlayerEndActivity activity, LVState.PlayerState state) throws InterruptedException {
        return driveUntil(activity, () -> {
            LVTPlayer player = player(activity);
            return player != null && player.getState() == state ? player : null;
        });
    }

    @Test
    public void channelHomePlayPlaysTheClipThroughTheProxyToItsEnd() throws Exception {
        StandInServers.loadConnInfo();
        Intent toChannel = new Intent(app, ChannelHomeActivity.class).putExtra("EXTRA_CONTENTTYPE", "CHANNEL")
                .putExtra("EXTRA_CONTENTID", "ch400");
        ActivityController<ChannelHomeActivity> home = Robolectric.buildActivity(ChannelHomeActivity.class, toChannel);
        ChannelHomeActivity channel = home.setup().get();
        TextView play = channel.findViewById(R.id._channel_home_play_title);
        driveUntil(channel, () -> play.getText().length() > 0 ? play : null);
        channel.findViewById(R.id._channel_home_play).performClick();
        Intent toPlayer = shadowOf(app).getNextStartedActivity();
        home.pause().stop();
        assertEquals(4001L, (long) ((VodPlaybackInfo) toPlayer.getParcelableExtra("VIDEO_PLAYBACK_EXTRA")).getClipNo());

        PlayerEndActivity activity = open(toPlayer);
        LVTPlayer player = playerIn(activity, LVState.PlayerState.START);
        assertNotNull(player);
        assertEquals(180000, player.getDuration());
        String url = LVPlayInfoDataManager.INSTANCE.getPlayInfo().getSecond().getCurrentQualityInfo().getPlayUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/master\\.m3u8\\?token=\\w+")
                && !url.startsWith(StandInServers.backend.baseUrl()));
        assertNotNull(driveUntil(activity, () -> player.getCurrentPosition() > 4000 ? player : null));

        player.pause();
        assertNotNull(playerIn(activity, LVState.PlayerState.PAUSE));
        driveUntil(activity, 500, () -> null); // the playback thread reports where it stopped
        long pausedAt = player.getCurrentPosition();
        driveUntil(activity, 1000, () -> null);
        // paused, the position holds (a last report of the playback thread may still move it a few ms)
        long moved = player.getCurrentPosition() - pausedAt;
        assertTrue("moved " + moved + " ms while paused", moved < 250);

        player.seekTo(175000);
        player.play();
        assertNotNull(driveUntil(activity, () -> player.getCurrentPosition() >= 175000 ? player : null));
        // at its end the channel's next clip is asked for and plays
        assertNotNull(driveUntil(activity, () -> LVPlayInfoDataManager.INSTANCE.getCurrentClipNo() == 4002 ? activity : null));
        assertEquals(720000, playerIn(activity, LVState.PlayerState.START).getDuration());
    }

    /** A clip whose play info carries an ad tag (the stand-in's Variety channel) plays the tag's ad first, then itself. */
    @Test
    public void aClipWithAnAdTagPlaysItsPreRollFirst() throws Exception {
        StandInServers.loadConnInfo();
        Intent intent = new Intent(app, PlayerEndActivity.class)
                .putExtra("VIDEO_PLAYBACK_EXTRA", new VodPlaybackInfo(0L, GroupType.RELATED, 3003L, 0, false, null));
        LVTPlayer clip = adThenClip(open(intent), 40000);
        assertNotNull("the clip plays after the ad", clip);
        assertEquals(480000, clip.getDuration());
    }

    /**
     * A clip with captions (the stand-in's 1003, in English and Thai): the player's controls carry the
     * caption button, which opens the caption choice listing off and the clip's captions. Over the
     * player, as its theme lets a device show it, the choice leaves the player screen up; Thai's cue
     * shows, and off then clears it.
     */
    @Test
    public void theCaptionButtonOpensTheClipsCaptions() throws Exception {
        StandInServers.loadConnInfo();
        Intent intent = new Intent(app, PlayerEndActivity.class)
                .putExtra("VIDEO_PLAYBACK_EXTRA", new VodPlaybackInfo(0L, GroupType.RELATED, 1003L, 0, false, null));
        PlayerEndActivity activity = open(intent);
        assertNotNull(playerIn(activity, LVState.PlayerState.START));
        chooseCaption(activity, "Thai (Official)");
        assertFalse("the player screen stays up", activity.isFinishing());
        LVTPlayer player = playerIn(activity, LVState.PlayerState.START);
        assertNotNull(player);
        // the stand-in's Thai cue of the playing ten seconds: "ฉาก" and its number
        assertNotNull(driveUntil(activity, () -> StandInServers.find(activity.getWindow().getDecorView(),
                "\u0e09\u0e32\u0e01 " + (player.getCurrentPosition() / 10000 + 1))));

        chooseCaption(activity, activity.getString(R.string.Player_OFF));
        long next = player.getCurrentPosition() / 10000 + 1;
        assertNotNull(driveUntil(activity, () -> player.getCurrentPosition() > next * 10000 + 1000 ? player : null));
        TextView cue = StandInServers.find(activity.getWindow().getDecorView(), "\u0e09\u0e32\u0e01 " + (next + 1));
        assertTrue("off shows no cue", cue == null || !cue.isShown());
    }

    /** Picks the caption of the given title with the remote's CENTER on the caption button, then on its row, and hands the choice back. */
    private void chooseCaption(PlayerEndActivity activity, String title) throws Exception {
        String label = activity.getString(androidx.leanback.R.string.lb_playback_controls_closed_captioning_enable);
        View button = driveUntil(activity, () -> described(activity.getWindow().getDecorView(), label));
        // the remote's CENTER on the focused button
        assertTrue(button.requestFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();

        Intent toCaptions = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptionDetailActivity.class.getName(), toCaptions.getComponent().getClassName());
        ActivityController<? extends Activity> beneath = started.get(0);
        beneath.pause();
        ActivityController<CaptionDetailActivity> over = Robolectric.buildActivity(CaptionDetailActivity.class, toCaptions);
        CaptionDetailActivity captions = over.setup().get();
        // a device stops the screen beneath only when the window over it, by its theme, hides it
        TypedArray theme = captions.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        boolean hides = !theme.getBoolean(0, false) && !captions.getWindow().isFloating();
        theme.recycle();
        if (hides) {
            beneath.stop();
        }
        TextView chosen = driveUntil(captions, () -> StandInServers.find(captions.getWindow().getDecorView(), title));
        assertNotNull(StandInServers.find(captions.getWindow().getDecorView(), "English (Official)"));
        assertNotNull(StandInServers.find(captions.getWindow().getDecorView(), activity.getString(R.string.Player_OFF)));

        View row = chosen;
        while (!row.isFocusable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.requestFocus());
        captions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        captions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(captions.isFinishing());
        over.pause();
        if (hides) {
            beneath.restart();
        }
        shadowOf(activity).receiveResult(toCaptions, shadowOf(captions).getResultCode(), shadowOf(captions).getResultIntent());
        beneath.resume();
        over.stop().destroy();
    }

    /** The shown view under the given view whose content description is the text, or null. */
    private static View described(View view, String text) {
        if (view.isShown() && text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = described(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aLiveCardPlaysTheLiveStream() throws Exception {
        StandInServers.loadConnInfo();
        // as the TV home's card of a broadcast on air sends it
        Intent toLive = new Intent(app, PlayerEndActivity.class)
                .putExtra("VIDEO_PLAYBACK_EXTRA", new VodPlaybackInfo(null, null, 501L, null, true, null));
        PlayerEndActivity activity = open(toLive);
        LVTPlayer player = playerIn(activity, LVState.PlayerState.START);
        assertNotNull(player);
        long at = player.getCurrentPosition();
        assertNotNull(driveUntil(activity, () -> player.getCurrentPosition() > at + 3000 ? player : null));
        assertEquals(501L, LVPlayInfoDataManager.INSTANCE.getCurrentLiveNo());
    }

    @Test
    public void aClipTheServerDoesNotKnowShowsTheErrorPage() throws Exception {
        StandInServers.loadConnInfo();
        Intent intent = new Intent(app, PlayerEndActivity.class)
                .putExtra("VIDEO_PLAYBACK_EXTRA", new VodPlaybackInfo(9999L, GroupType.RELATED, 9999L, 0, false, null));
        PlayerEndActivity activity = open(intent);
        String message = activity.getString(R.string.Common_NotExistContents);
        assertNotNull(driveUntil(activity, () -> StandInServers.find(activity.getWindow().getDecorView(), message)));
        assertNull(player(activity));
    }
}
