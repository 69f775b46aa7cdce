package com.linecorp.linetv.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.RowHeaderView;
import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.channel.ChannelHomeActivity;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.model.common.VodPlaybackInfo;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.model.conninfo.ConnInfoModel;
import com.linecorp.linetv.player.PlayerEndActivity;
import com.linecorp.linetv.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The TV side from its leanback launcher: HomeActivity's rows and cards come from the backend
 * stand-in; a channel card opens ChannelHomeActivity, whose play button opens PlayerEndActivity, and a
 * card of a broadcast on air opens PlayerEndActivity for the live. A recommendation's channel-home
 * link given to HomeActivity opens that channel's home.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class HomeActivityTest {
    private BackendServer backend;
    private Application app;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @BeforeClass
    public static void callbacksOnTheMainThread() throws Exception {
        // on a device (Dalvik) Retrofit hands its callbacks to the main thread
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.startServer() + "/linetv/conninfo.json");
        // the conn info an earlier test of this process read names that test's server
        ReflectionHelpers.setStaticField(ConnInfoManager.class, "connInfo", new ConnInfoModel());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // the screens leave, so that their observers of the app's singletons go with them
        for (ActivityController<? extends Activity> controller : started) {
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Runs the main looper (background answers landing) until the condition gives a value. */
    private static <T> T driveUntil(Supplier<T> found) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        T value = found.get();
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            value = found.get();
        }
        return value;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The card of the row with the given header that shows the given title, the row scrolled on until the card is laid out. */
    private static View card(Activity activity, String rowTitle, String title) {
        RecyclerView cards = row(activity, rowTitle);
        // the cards laid out first, then each further one scrolled to (idling lets the rows settle back)
        for (int n = -1; cards != null && n < cards.getAdapter().getItemCount(); n++) {
            if (n >= 0) {
                cards.scrollToPosition(n);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = ((ViewGroup) cards.getChildAt(i)).getChildAt(0);
                if (title.contentEquals(((TextView) card.findViewById(R.id._title)).getText())) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The cards of the row with the given header, laid out. */
    private static RecyclerView row(Activity activity, String rowTitle) {
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v instanceof RowHeaderView && rowTitle.contentEquals(((TextView) v).getText())) {
                ViewGroup container = (ViewGroup) v.getParent().getParent().getParent();
                return (RecyclerView) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeRowsOpenTheChannelHomeAndThePlayer() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(app.getPackageName());
        HomeActivity home = start(HomeActivity.class, launcher);

        assertNotNull(driveUntil(() -> card(home, "Spotlight", "Morning Drama EP2")));
        assertNotNull(card(home, "Popular Clips", "Music Live Concert"));
        // the rows sit under the channel info: the channels row starts at the screen's foot
        home.findViewById(R.id.container_list).scrollBy(0, 400);
        View channelCard = driveUntil(() -> card(home, "Channels", "Music Live"));

        channelCard.performClick();
        Intent toChannel = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelHomeActivity.class.getName(), toChannel.getComponent().getClassName());
        assertEquals("ch200", toChannel.getStringExtra("EXTRA_CONTENTID"));

        // the live row: the broadcast on air opens the player, the upcoming one nothing
        home.findViewById(R.id.container_list).scrollBy(0, 2000);
        View onAir = driveUntil(() -> card(home, "Live", "Music Live Now"));
        onAir.performClick();
        Intent toLive = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerEndActivity.class.getName(), toLive.getComponent().getClassName());
        VodPlaybackInfo live = toLive.getParcelableExtra("VIDEO_PLAYBACK_EXTRA");
        assertTrue(live.isLive());
        assertEquals(501L, (long) live.getClipNo());
        card(home, "Live", "Variety Live Tonight").performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        ChannelHomeActivity channel = start(ChannelHomeActivity.class, toChannel);
        driveUntil(() -> text(channel, R.id._channel_home_title).isEmpty() ? null : channel);
        assertEquals("Music Live", text(channel, R.id._channel_home_title));
        assertEquals("Music Live Concert", text(channel, R.id._channel_home_play_title));

        channel.findViewById(R.id._channel_home_play).performClick();
        Intent toPlayer = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerEndActivity.class.getName(), toPlayer.getComponent().getClassName());
        VodPlaybackInfo vod = toPlayer.getParcelableExtra("VIDEO_PLAYBACK_EXTRA");
        assertEquals(2001L, (long) vod.getClipNo());
    }

    /** The collapsed header rail (its profile circle) sits left of the rows; opened, the headers show their labels inside their column. */
    @Test
    public void theHeaderRailSitsLeftOfTheRowsAndOpensWithItsLabels() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(app.getPackageName());
        HomeActivity home = start(HomeActivity.class, launcher);
        driveUntil(() -> card(home, "Popular Clips", "Music Live Concert"));
        // the headers open while the rows load (the focus falls on them); the user moves into the rows
        HomeFrameFragment browse = (HomeFrameFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        browse.startHeadersTransition(false);
        driveUntil(() -> browse.isShowingHeaders() || browse.isInHeadersTransition() ? null : browse);
        Rect circle = StandInServers.onScreen(home.findViewById(R.id._headers_profile_image));
        List<View> cards = new ArrayList<>();
        collect(home.getWindow().getDecorView(), cards);
        cards.removeIf(v -> !(v instanceof ChannelCardView));
        assertFalse(cards.isEmpty());
        for (View card : cards) {
            Rect shown = new Rect();
            boolean visible = card.getGlobalVisibleRect(shown);
            assertTrue(shown + " right of " + circle, !visible || shown.left >= circle.right);
        }

        browse.startHeadersTransition(true);
        View logo = home.findViewById(R.id._headers_logo_text);
        driveUntil(() -> logo.getAlpha() == 1f ? logo : null);
        Rect column = StandInServers.onScreen(home.findViewById(R.id.browse_headers_root));
        List<View> labels = new ArrayList<>();
        collect(home.getWindow().getDecorView(), labels);
        labels.removeIf(v -> v.getId() != R.id._header_label && v.getId() != R.id._headers_profile_name);
        assertEquals(4, labels.size());
        for (View label : labels) {
            Rect text = StandInServers.onScreen(label);
            text.left += label.getPaddingLeft();
            assertTrue(((TextView) label).getText() + " " + text + " in " + column,
                    label.getAlpha() == 1f && column.contains(text) && text.left >= circle.right);
        }
    }

    @Test
    public void aClipCardOpensItsChannelsHome() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(app.getPackageName());
        HomeActivity home = start(HomeActivity.class, launcher);
        driveUntil(() -> card(home, "Popular Clips", "Music Live Concert")).performClick();
        Intent toChannel = shadowOf(app).getNextStartedActivity();
        assertEquals("CLIP", toChannel.getStringExtra("EXTRA_CONTENTTYPE"));
        assertEquals("2001", toChannel.getStringExtra("EXTRA_CONTENTID"));

        ChannelHomeActivity channel = start(ChannelHomeActivity.class, toChannel);
        driveUntil(() -> channel.isFinishing() || !text(channel, R.id._channel_home_title).isEmpty() ? channel : null);
        assertEquals("Music Live", text(channel, R.id._channel_home_title));
    }

    /** A key of the remote: down and up, through the window as the system hands it. */
    private static void press(Activity activity, int keyCode) {
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            ReflectionHelpers.callInstanceMethod(root, "dispatchInputEvent",
                    ReflectionHelpers.ClassParameter.from(android.view.InputEvent.class, new KeyEvent(action, keyCode)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The Spotlight row lists the twelve clips once, page by page; D-pad CENTER opens the focused card's clip. */
    @Test
    public void aRowListsItsClipsOnceAndCenterOpensTheFocusedCard() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(app.getPackageName());
        HomeActivity home = start(HomeActivity.class, launcher);
        RecyclerView spotlight = driveUntil(() -> row(home, "Spotlight"));
        driveUntil(() -> spotlight.getAdapter().getItemCount() >= 12 ? spotlight : null);
        StandInServers.drive(2000);
        assertEquals(12, spotlight.getAdapter().getItemCount());

        // the focus falls on the headers while the rows load: the first RIGHT goes into the rows
        started.get(0).windowFocusChanged(true); // a window takes keys only while it has the focus
        for (int i = 0; i < 8; i++) {
            press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        View focused = home.getWindow().getDecorView().findFocus();
        assertEquals("Variety Show EP1", ((TextView) focused.findViewById(R.id._title)).getText().toString());
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("3001", opened.getStringExtra("EXTRA_CONTENTID"));
    }

    @Test
    public void aRecommendationsChannelHomeLinkOpensThatChannel() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "linetv://channel_home?contentId=ch100&contentType=CHANNEL&rowType=NEW_RELEASE")).setClass(app, HomeActivity.class);
        start(HomeActivity.class, link);
        Intent toChannel = shadowOf(app).getNextStartedActivity();
        assertNotNull(toChannel);
        assertEquals(ChannelHomeActivity.class.getName(), toChannel.getComponent().getClassName());
        assertEquals("ch100", toChannel.getStringExtra("EXTRA_CONTENTID"));
        assertEquals("CHANNEL", toChannel.getStringExtra("EXTRA_CONTENTTYPE"));

        // the channel's own link (no content) only opens the home
        start(HomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("linetv://home")).setClass(app, HomeActivity.class));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A second recommendation's link, given to the home already running, opens its own channel. */
    @Test
    public void aNewChannelHomeLinkToTheRunningHomeOpensThatChannel() throws Exception {
        start(HomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(
                "linetv://channel_home?contentId=ch100&contentType=CHANNEL")).setClass(app, HomeActivity.class));
        assertEquals("ch100", shadowOf(app).getNextStartedActivity().getStringExtra("EXTRA_CONTENTID"));

        started.get(0).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "linetv://channel_home?contentId=ch200&contentType=CHANNEL")).setClass(app, HomeActivity.class));
        Intent toChannel = shadowOf(app).getNextStartedActivity();
        assertNotNull(toChannel);
        assertEquals("ch200", toChannel.getStringExtra("EXTRA_CONTENTID"));
    }
}
