/*
 * Runs the app from the splash through the tutorial into MainActivity against StandInServers,
 * advancing time with StandInServers.drive until the awaited views appear, then reads rows, tabs
 * and the slide menu by their texts. Helpers lay the spotlight RecyclerView out 20000 px tall so
 * every row is bound, collect views of a type, add up offsets to an ancestor, and tell whether
 * Glide finished loading an image. Two tests call ModelToViewDataUtil directly and need no
 * activity. Taps climb from a found text to the nearest ancestor with a click listener, and the
 * intent that results is taken from the shadow application.
 */
package com.linecorp.linetv.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ContainerData;
import com.linecorp.linetv.ad.GridData;
import com.linecorp.linetv.ad.ModelToViewDataUtil;
import com.linecorp.linetv.ad.VerticalGridData;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.clip.response.ChannelListResponse;
import com.linecorp.linetv.binding.ChannelPosterBinding;
import com.linecorp.linetv.clipmodel.ChannelListPage;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ClipItemModel;
import com.linecorp.linetv.common.abtest.AbTestManager;
import com.linecorp.linetv.common.abtest.RecommendABTestConstant;
import com.linecorp.linetv.common.activity.SplashActivity;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.end.pages.EndActivity;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.main.home.adapter.ScheduleGridAdapter;
import com.linecorp.linetv.main.response.BannerLiveResponse;
import com.linecorp.linetv.main.response.ClipMainResponse;
import com.linecorp.linetv.main.schedule.ScheduleActivity;
import com.linecorp.linetv.main.slidemenu2.StationItemView;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.setting.SettingActivity;
import com.linecorp.linetv.station.StationHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen as the splash opens it: its tabs and slide menu filled from the backend stand-in
 * (the live tab with its recent lives); the slide menu's settings entry beside a signed-in user's name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the whole class, so every test shares these servers and whatever state
        // they hold.
        StandInServers.start();
    }

    /**
     * Points the app at the backend, launches the splash as the launcher would, and passes the
     * activity it starts through the tutorial. It then sets up MainActivity with that intent and
     * makes it visible.
     */
    private static MainActivity startFromSplash() throws Exception {
        StandInServers.pointAppAtBackend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent main = StandInServers.throughTutorial(StandInServers.nextStarted(splash, 20));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        // the spotlight's rows arrive from the stand-in
        for (int i = 0; i < 40 && activity.findViewById(R.id.ImageFlowView_ViewPager) == null; i++) {
            // Polls at most 40 rounds of drive(500) until the banner's pager exists in the
            // hierarchy.
            StandInServers.drive(500);
        }
        // One more round runs whichever way the loop ended, so after the 40-round limit the
        // activity is still returned and a missing pager only shows up later as a null find.
        StandInServers.drive(500);
        return activity;
    }

    /** The spotlight page laid out down to its last row, as the user scrolls through it: each row is bound. */
    private static View wholePage(MainActivity activity) {
        View page = activity.findViewById(R.id.MainPagerFragment_RecyclerView);
        // Both measure and layout are needed, at the page's own width and 20000 px high, so that
        // the RecyclerView binds every row and not just those of one screen.
        page.measure(View.MeasureSpec.makeMeasureSpec(page.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, page.getWidth(), 20000);
        return page;
    }

    /**
     * Walks the tree depth-first, adding a parent before its children, and only appends to found,
     * so a caller reusing a list must clear it first.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Where a view's bottom lies in an ancestor of it. */
    private static int bottomIn(View view, View ancestor) {
        int bottom = view.getBottom();
        // Adds the top of each parent between the view and the ancestor, leaving out the ancestor
        // itself. For example, a bottom of 40 inside a layout whose top is 100 in the cell gives
        // 140.
        for (View v = (View) view.getParent(); v != ancestor; v = (View) v.getParent()) {
            bottom += v.getTop();
        }
        return bottom;
    }

    /** The first shown poster of layout C's recommended channels: its picture. */
    private static ImageView posterOf(MainActivity activity) {
        RecyclerView point = activity.findViewById(R.id.recyclerview_point);
        // The channel list is whichever of the two RecyclerViews is visible, and its first child's
        // view holder binding is read as a ChannelPosterBinding.
        RecyclerView channels = point.getVisibility() == View.VISIBLE ? point : activity.findViewById(R.id.recyclerview_nopoint);
        return ((ChannelPosterBinding) ((ItemViewHolder<?, ?>) channels.getChildViewHolder(channels.getChildAt(0))).binding).thumbnail;
    }

    /** Whether an image view shows the picture Glide loaded (after its cross-fade from the placeholder). */
    private static boolean loaded(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // A cross-fade wraps the pictures in a TransitionDrawable whose last layer is the one
            // faded to, so that layer is the one checked.
            drawable = ((TransitionDrawable) drawable).getDrawable(((TransitionDrawable) drawable).getNumberOfLayers() - 1);
        }
        return drawable instanceof GlideBitmapDrawable;
    }

    @Test
    public void spotlightShowsTheBannerAndRowsAndATappedClipOpensTheEndScreen() throws Exception {
        // the player left Variety Show EP2 ten minutes in: its watch mark, as the player view sends it
        StandInServers.loadConnInfo();
        // A one-element array lets the callback lambda set the flag, because a captured local must
        // be effectively final.
        final boolean[] marked = {false};
        // Clip 3002 is marked at 600 seconds, the ten minutes the row's progress is checked
        // against below.
        MyListFacade.INSTANCE.requestContinueWatchMark(3002, 600, (code, model) -> marked[0] = code.isSuccess());
        // Waits at most 50 rounds of drive(100) for the mark's answer.
        for (int i = 0; i < 50 && !marked[0]; i++) {
            StandInServers.drive(100);
        }
        assertEquals(true, marked[0]);
        MainActivity activity = startFromSplash();
        View page = wholePage(activity);

        // the banner's pages and the hot channels' group, from the stand-in's mainSpotlight answer
        View banner = StandInServers.find(page.findViewById(R.id.ImageFlowView_ViewPager), "Morning Drama EP1");
        assertNotNull(banner);
        assertNotNull(StandInServers.find(page, activity.getString(R.string.Spotlight_HotChannels)));
        // continue watching, recommended clips and the recommended channels in the layout of the user's
        // recommend test group: B and C (channels like the one last watched) under their keywords' title
        assertNotNull(StandInServers.find(page, activity.getString(R.string.Spotlight_Continue)));
        assertNotNull(StandInServers.find(page, activity.getString(R.string.Spotlight_Recommendedclips)));
        String group = AbTestManager.INSTANCE.getValue(RecommendABTestConstant.Test.RECOMMEND_TEST);
        // The group's value is the failure message, so a value outside A, B and C is shown when
        // the assertion fails.
        assertEquals(group, true, group.matches("[ABC]"));
        // Group A is titled with the favourite-channel string, and groups B and C with the CBF
        // title.
        assertNotNull(StandInServers.find(page, activity.getString("A".equals(group) ? R.string.Spotlight_favoritechannel : R.string.Spotlight_CBF_title_1)));

        // the continue-watching row (under its title) is a grid row like the hot clips': its cell is as tall as
        // its thumbnail, progress and title, not a line of a pixel
        View watching = null;
        // Starts at 1 and tests the previous child for the continue title, so watching becomes the
        // row right after that title.
        for (int i = 1; i < ((ViewGroup) page).getChildCount() && watching == null; i++) {
            if (StandInServers.find(((ViewGroup) page).getChildAt(i - 1), activity.getString(R.string.Spotlight_Continue)) != null) {
                watching = ((ViewGroup) page).getChildAt(i);
            }
        }
        TextView watched = StandInServers.find(watching, "Variety Show EP2");
        View cell = ((ViewGroup) watching).getChildAt(0);
        View thumbnail = ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(0);
        assertEquals(true, thumbnail.getHeight() > 0 && watched.getHeight() > 0);
        // The cell's height must reach the title's bottom as measured inside the cell, using
        // bottomIn.
        assertEquals(true, cell.getHeight() >= bottomIn(watched, cell));
        assertEquals(watching.getHeight(), cell.getHeight());
        List<View> bars = new ArrayList<>();
        collect(cell, ProgressBar.class, bars);
        assertEquals(true, bars.get(0).getHeight() > 0);
        // 44:10 is 2650 s, and 600 / 2650 is 22.6 %, which shows as 22.
        assertEquals(22, ((ProgressBar) bars.get(0)).getProgress()); // 600 s of 44:10
        // The child at index 2 is the second cell, and its width is allowed to differ from the
        // first cell's by one pixel.
        assertEquals(true, Math.abs(((ViewGroup) watching).getChildAt(2).getWidth() - cell.getWidth()) <= 1); // half the row, as the second cell
        // the recommended channels: in layouts A and B small cards side by side, several to a screen; in C
        // posters showing each channel's picture from the stand-in
        if (!"C".equals(group)) {
            List<View> rows = new ArrayList<>();
            collect(page, RecyclerView.class, rows);
            RecyclerView channels = null;
            for (View row : rows) {
                // If several rows have a ScheduleGridAdapter, the last one found in the tree is
                // used.
                if (((RecyclerView) row).getAdapter() instanceof ScheduleGridAdapter) {
                    channels = (RecyclerView) row;
                }
            }
            assertEquals(true, channels.getChildCount() >= 2);
            // The first card narrower than half the list, and the second card starting inside the
            // list, means at least two cards sit side by side.
            assertEquals(true, channels.getChildAt(0).getWidth() < channels.getWidth() / 2);
            assertEquals(true, channels.getChildAt(1).getLeft() < channels.getWidth());
        } else {
            // Waits at most 50 rounds of drive(100), laying the page out again each time so the
            // poster is bound and its image requested.
            for (int i = 0; i < 50 && !loaded(posterOf(activity)); i++) {
                StandInServers.drive(100);
                wholePage(activity);
            }
            assertEquals(true, loaded(posterOf(activity)));
        }

        // The text view found is climbed up from until an ancestor carries a click listener. The
        // loop has no other limit, so some ancestor must have one.
        while (!banner.hasOnClickListeners()) {
            banner = (View) banner.getParent();
        }
        banner.performClick();
        // getNextStartedActivity takes the intent off the shadow application's queue, so each
        // tap's intent is read once.
        Intent end = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(end);
        assertEquals("Morning Drama EP1", ((ClipInfo) end.getParcelableExtra("com.linecorp.linetv.extra_clipmodel")).clipTitle);

        // a music clip of the list opens the music UI: its channel's clips in its playlist
        StandInServers.drive(500); // the launcher takes taps again 200 ms on
        View music = StandInServers.find(wholePage(activity), "Music Live Concert");
        while (!music.hasOnClickListeners()) {
            music = (View) music.getParent();
        }
        music.performClick();
        // The intent the tap started is the one set up as EndActivity, found through nextStarted
        // with a limit of 10.
        EndActivity musicEnd = StandInServers.setup(Robolectric.buildActivity(EndActivity.class, StandInServers.nextStarted(activity, 10)));
        View playlist = musicEnd.findViewById(R.id.EndTop_Playlist_RecyclerView);
        // The playlist is searched for again on each of at most 40 rounds of drive(250), since its
        // view may be created only after the activity starts.
        for (int i = 0; i < 40 && (playlist == null || ((RecyclerView) playlist).getChildCount() == 0); i++) {
            StandInServers.drive(250);
            playlist = musicEnd.findViewById(R.id.EndTop_Playlist_RecyclerView);
        }
        assertNotNull(playlist);
        // Laid out 4000 px high so all three clips of the channel are bound, not only those on the
        // first screen.
        playlist.measure(View.MeasureSpec.makeMeasureSpec(playlist.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        playlist.layout(0, 0, playlist.getWidth(), 4000);
        for (String clip : new String[]{"Music Live Concert", "Music Live Backstage", "Music Live Interview"}) {
            assertNotNull(clip, StandInServers.find(playlist, clip));
        }
    }

    @Test
    public void spotlightShowsItsAdRowWithTheAdServersAds() throws Exception {
        MainActivity activity = startFromSplash();
        // the spotlight's first ad slot (SPOTLIGHT_ICON): two ads of its phone ad unit, from the ad server
        List<View> rows = new ArrayList<>();
        // Waits at most 20 rounds until the ad row's second ad is visible, clearing and refilling
        // rows each round because collect only appends.
        for (int i = 0; i < 20 && (rows.isEmpty() || ((ViewGroup) rows.get(0)).getChildAt(1).getVisibility() != View.VISIBLE); i++) {
            StandInServers.drive(500);
            rows.clear();
            collect(wholePage(activity), com.linecorp.linetv.main.gridview.LADmRowView.class, rows);
        }
        // Exactly one LADmRowView must be in the whole page.
        assertEquals(1, rows.size());
        for (int i = 0; i < 2; i++) {
            View ad = ((ViewGroup) rows.get(0)).getChildAt(i);
            assertEquals(View.VISIBLE, ad.getVisibility());
            String title = ((TextView) ad.findViewById(R.id.LADm_TitleTextView)).getText().toString();
            // The title is also the failure message, and it must name an ad number and the
            // spotlight_icon_phone unit.
            assertEquals(title, true, title.matches("Ad \\d of spotlight_icon_phone"));
            assertEquals(true, ((ViewGroup) ad.findViewById(R.id.LADm_ImageView)).getChildCount() > 0); // its image
        }
    }

    @Test
    public void aCategoryWithChannelsButNoPopularClipsKeepsItsChannelsTab() {
        ChannelInfo channel = new ChannelInfo();
        // The category carries a channel list only, with no popular clips.
        channel.channelRepresentImageUrl = "http://127.0.0.1/img/ch100.png";
        channel.representClipNo = 1001;
        ClipMainResponse category = new ClipMainResponse();
        category.categoryChannelList = new ChannelListResponse();
        category.categoryChannelList.channelList = new JsonModelList<>();
        category.categoryChannelList.channelList.add(channel);
        // A null previous section builds the category page from scratch, and the tab group is its
        // last item.
        Section page = ModelToViewDataUtil.generateFromCategoryModel(RuntimeEnvironment.getApplication(), null, category, "drama");
        ContainerData group = (ContainerData) page.items.get(page.items.size() - 1);
        // The group's child at the CHANNELS ordinal holds the channel as its first item.
        assertEquals(channel, ((VerticalGridData) group.children.get(ClipMainResponse.ClipListType.CHANNELS.ordinal())).items.get(0));
    }

    @Test
    public void theLiveTabRebuiltWithPopularChosenKeepsItsRecentLivesUnderRecent() {
        ClipItemModel clip = new ClipItemModel();
        clip.clipNo = 5001;
        clip.title = "Music Live Concert";
        clip.thumbnailUrl = "http://127.0.0.1/img/5001.png";
        BannerLiveResponse live = new BannerLiveResponse();
        live.recentLive = new ChannelListPage();
        live.recentLive.items = new JsonModelList<>();
        // The live answer has recent lives only, and nothing ranked.
        live.recentLive.items.add(clip);
        Section page = ModelToViewDataUtil.generateFromLiveMainModel(RuntimeEnvironment.getApplication(), null, live, "live");
        // the user chooses the popular tab, then the tab is loaded again
        ((ContainerData) page.items.get(page.items.size() - 1)).index = BannerLiveResponse.PlaylistSortOrder.RANK.ordinal();
        page = ModelToViewDataUtil.generateFromLiveMainModel(RuntimeEnvironment.getApplication(), page, live, "live");
        ContainerData group = (ContainerData) page.items.get(page.items.size() - 1);
        // The ranked grid stays empty while the recent grid still holds the live clip after the
        // rebuild.
        assertEquals(0, ((GridData) group.children.get(BannerLiveResponse.PlaylistSortOrder.RANK.ordinal())).items.size());
        assertEquals("Music Live Concert", ((GridData) group.children.get(BannerLiveResponse.PlaylistSortOrder.RECENT.ordinal())).items.get(0).clipTitle);
    }

    @Test
    public void theDramaAndLiveTabsFillAndATappedLiveOpensTheEndScreen() throws Exception {
        MainActivity activity = startFromSplash();
        MainPagerAdapter tabs = activity.presenter.pagerAdapter;
        // the user taps the drama tab, whose click code goes out through the analytics client
        View tab = StandInServers.find(activity.findViewById(R.id.LineVodViewPagerLayout_PageTabView), tabs.getPageTitle(1).toString());
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        StandInServers.drive(2000);
        assertEquals("drama", tabs.getPageName(1));
        assertEquals(1, activity.presenter.viewPager.getCurrentItem());
        // The click code is read from the log lines tagged AceTracker, matched by how a line ends.
        assertEquals(true, ShadowLog.getLogsForTag("AceTracker").stream()
                .anyMatch(hit -> hit.msg.endsWith(": nclick main.category_tab_drama.click.category_event.drama")));
        // the drama category's channel (ch100) and no other category's
        View drama = tabs.getFragment(1).getView();
        assertNotNull(StandInServers.find(drama, "Morning Drama"));
        // A clip of another category must be absent from the drama tab's view.
        assertEquals(null, StandInServers.find(drama, "Variety Show"));

        // Moves the pager straight to the live tab at position 3 and lets 2000 of drive time pass
        // for its content.
        activity.presenter.setCurrentPage(3, false);
        StandInServers.drive(2000);
        assertEquals("live", tabs.getPageName(3));
        assertNotNull(StandInServers.find(tabs.getFragment(3).getView(), "Music Live Concert")); // the recent lives' replay
        View live = StandInServers.find(tabs.getFragment(3).getView(), "Music Live Now");
        while (!live.hasOnClickListeners()) {
            live = (View) live.getParent();
        }
        live.performClick();
        // The live item's tap must start an activity whose clip model extra carries the tapped
        // title.
        Intent end = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Music Live Now", ((ClipInfo) end.getParcelableExtra("com.linecorp.linetv.extra_clipmodel")).clipTitle);
        StandInServers.drive(500); // the launcher takes taps again 200 ms on
    }

    @Test
    public void theLiveTabsScheduleHeaderOpensTheSchedule() throws Exception {
        MainActivity activity = startFromSplash();
        activity.presenter.setCurrentPage(3, false);
        StandInServers.drive(2000);
        // The schedule header is found by its string and must be visible before it is tapped.
        View schedule = StandInServers.find(activity.presenter.pagerAdapter.getFragment(3).getView(), activity.getString(R.string.Schedule));
        assertEquals(View.VISIBLE, schedule.getVisibility());
        schedule.performClick();
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void slideMenuListsTheStationsAndATappedOneOpensItsHome() throws Exception {
        MainActivity activity = startFromSplash();
        activity.onMenuClick(TitleBarBaseActivity.TitleBarButton.SLIDEMENU);
        StandInServers.drive(1000);

        View menu = activity.findViewById(R.id.slide_recyclerview);
        // The menu is laid out 720 by 4000 so that every station item is bound and measured.
        menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 720, 4000);
        List<View> stations = new ArrayList<>();
        collect(menu, StationItemView.class, stations);
        List<View> shown = new ArrayList<>();
        // Only visible StationItemViews count, as the list holds more of them than are shown.
        for (View station : stations) {
            if (station.getVisibility() == View.VISIBLE) {
                shown.add(station);
            }
        }
        assertEquals(2, shown.size()); // the stand-in's two stations
        shown.get(0).findViewById(R.id.slide_menu_item_root).performClick();

        Intent home = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StationHomeActivity.class.getName(), home.getComponent().getClassName());
        // A missing extra reads as 0, which fails the check that only station 1 or 2 is accepted.
        int homeNo = home.getIntExtra("EXTRA_STATION_HOME_NUMBER", 0);
        assertEquals(true, homeNo == 1 || homeNo == 2);
    }

    /** Opens the slide menu as the title bar's menu button does, drawing a second of frames (the drawer slides in as it is drawn). */
    private static void openSlideMenu(MainActivity activity) throws InterruptedException {
        activity.onMenuClick(TitleBarBaseActivity.TitleBarButton.SLIDEMENU);
        // Drawing frames on the decor view is what moves the drawer into place.
        StandInServers.frames(activity.getWindow().getDecorView());
    }

    /** A signed-in user's long name stops short of the slide menu's settings entry, which lies whole in the drawer; a finger on it opens the settings. */
    @Test
    public void slideMenuSettingsEntryFitsBesideALongNameAndAFingerOpensIt() throws Exception {
        MainActivity activity = startFromSplash();
        openSlideMenu(activity);
        // the user signs in from the menu's header
        StandInServers.tap(StandInServers.find(activity.findViewById(R.id.slide_menu_root), activity.getString(R.string.Leftmenu_login)));
        StandInServers.answerSignIn(activity, "Alexandra Konstantinopoulou-Smythe");
        // Waits at most 100 rounds of drive(100) for LoginManager to report the user signed in.
        for (int i = 0; i < 100 && !LoginManager.isLoggedIn(); i++) {
            StandInServers.drive(100);
        }
        // The menu is opened and drawn again after sign-in, so the header holds the long name
        // before the rectangles are read.
        openSlideMenu(activity);

        View settings = activity.findViewById(R.id.slide_menu_setting_icon);
        Rect entry = StandInServers.onScreen(settings);
        // The settings entry's screen rectangle must lie wholly inside the drawer and not touch
        // the profile name's.
        assertTrue(StandInServers.onScreen(activity.findViewById(R.id.slide_menu_root)).contains(entry));
        assertFalse(Rect.intersects(entry, StandInServers.onScreen(activity.findViewById(R.id.slide_menu_profile_name))));
        // Earlier started activities are cleared so that the next intent read is the one the
        // settings tap starts.
        shadowOf(activity).clearNextStartedActivities();
        StandInServers.tap(settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // LoginManager is queried statically, so the session is cleared to keep later tests from
        // starting signed in.
        LoginManager.clearSession(activity);
    }
}
