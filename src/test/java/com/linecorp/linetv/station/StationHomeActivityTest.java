/*
 * Opens StationHomeActivity from scheme URLs resolved by CustomSchemeUtil and checks what it shows
 * as station data arrives from StandInServers. Loading is asynchronous, so each test polls before
 * asserting: it calls StandInServers.drive in 500-unit steps, at most 40 times, until a wanted
 * text appears under the view pager, or until a view or the adapter exists. The tap helper climbs
 * from a found text to its nearest clickable ancestor and returns the clip carried by the activity
 * that the click starts. The tab test compares those clip numbers and channel ids.
 */
package com.linecorp.linetv.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The station home, opened by its scheme URL: the stand-in's station in its head and its clips and channels in the pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StationHomeActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once before any test in the class; each test that needs station data calls
        // loadConnInfo before building the activity.
        StandInServers.start();
    }

    @Test
    public void showsTheStationAndItsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServers.loadConnInfo();
        // Only the intent of handleUri's result is used; its homeNo query picks the station.
        Intent intent = CustomSchemeUtil.handleUri(app, Uri.parse("linetv://station?homeNo=2")).intent;
        StationHomeActivity activity = Robolectric.buildActivity(StationHomeActivity.class, intent).setup().visible().get();
        // Waits for "Variety Show", a channel of station 2, so the title and head assertions run
        // only after the station's data has arrived.
        for (int i = 0; i < 40 && StandInServers.find(activity.findViewById(R.id.LineVodViewPagerLayout_LineVodViewPager), "Variety Show") == null; i++) {
            StandInServers.drive(500);
        }

        assertEquals("Station Two", ((TextView) activity.findViewById(R.id.StationHome_Title)).getText().toString());
        assertEquals("Station Two", ((TextView) activity.findViewById(R.id.StationHome_ToolbarTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.StationHome_Head).getVisibility());
        // the home page lists the station's channels (ch300 "Variety Show" belongs to st2)
        assertNotNull(StandInServers.find(activity.findViewById(R.id.LineVodViewPagerLayout_LineVodViewPager), "Variety Show"));
    }

    @Test
    public void anUnknownStationShowsTheErrorView() throws Exception {
        StandInServers.loadConnInfo();
        // homeNo=99 asks for a station the test expects the backend not to know.
        Intent intent = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(), Uri.parse("linetv://station?homeNo=99")).intent;
        StationHomeActivity activity = Robolectric.buildActivity(StationHomeActivity.class, intent).setup().visible().get();
        // The error text is looked up again each round because findViewById returns null until the
        // error view has been added.
        for (int i = 0; i < 40 && activity.findViewById(R.id.ErrorNotifyView_errorText) == null; i++) {
            StandInServers.drive(500);
        }
        TextView error = activity.findViewById(R.id.ErrorNotifyView_errorText);
        // isShown also requires every ancestor to be visible, so an error text set inside a hidden
        // view still fails.
        assertTrue(error.isShown() && error.getText().length() > 0);
    }

    @Test
    public void withoutAStationNumberItClosesAndResumesWithoutCrashing() throws Exception {
        // An explicit intent with no scheme data and no station number; setup runs the activity
        // through resume, and it must already be finishing by then.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationHomeActivity.class);
        StationHomeActivity activity = Robolectric.buildActivity(StationHomeActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkToAnotherStationShowsThatStationInTheOpenScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServers.loadConnInfo();
        // The controller is kept, not just the activity, so newIntent can later deliver a second
        // link to the same instance.
        ActivityController<StationHomeActivity> home = Robolectric.buildActivity(StationHomeActivity.class,
                CustomSchemeUtil.handleUri(app, Uri.parse("linetv://station?homeNo=2")).intent).setup().visible();
        // The pager is read once and reused after newIntent, so the second poll checks that the
        // same screen switches to station 1's channels.
        View pager = home.get().findViewById(R.id.LineVodViewPagerLayout_LineVodViewPager);
        for (int i = 0; i < 40 && StandInServers.find(pager, "Variety Show") == null; i++) {
            StandInServers.drive(500);
        }

        // Delivers the station 1 link to the open activity; the poll then waits for "Music Live",
        // one of station 1's channels.
        home.newIntent(CustomSchemeUtil.handleUri(app, Uri.parse("linetv://station?homeNo=1")).intent);
        for (int i = 0; i < 40 && StandInServers.find(pager, "Music Live") == null; i++) {
            StandInServers.drive(500);
        }

        assertEquals("Station One", ((TextView) home.get().findViewById(R.id.StationHome_ToolbarTitle)).getText().toString());
        assertNotNull(StandInServers.find(pager, "Music Live"));
    }

    /** Taps the row that shows the text and returns the clip of the screen it opens. */
    private static ClipInfo tap(View page, String text) throws Exception {
        // find returns the view showing the text, which may sit inside its row. The loop climbs
        // parents until one has a click listener, and a text with no clickable ancestor ends in an
        // exception instead of a clip.
        View row = StandInServers.find(page, text);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Takes the started intent from the application's queue, so a tap that starts nothing
        // makes end null and the next line throw.
        Intent end = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StandInServers.drive(500);
        // The opened screen's clip travels as a Parcelable extra under this key.
        return end.getParcelableExtra("com.linecorp.linetv.extra_clipmodel");
    }

    @Test
    public void itsChannelsAndVideosTabsListTheStationsAndATapOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServers.loadConnInfo();
        Intent intent = CustomSchemeUtil.handleUri(app, Uri.parse("linetv://station?homeNo=1")).intent;
        StationHomeActivity activity = Robolectric.buildActivity(StationHomeActivity.class, intent).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.LineVodViewPagerLayout_LineVodViewPager);
        // The adapter is set only after loading, so the loop polls for it before its pages are
        // read.
        for (int i = 0; i < 40 && pager.getAdapter() == null; i++) {
            StandInServers.drive(500);
        }
        // pageViews is read from the adapter by reflection. Index 1 holds the channels page and
        // index 2 the videos page, as the steps below use them.
        View[] pages = ReflectionHelpers.getField(pager.getAdapter(), "pageViews");

        // Passing false skips the scroll animation, so the page changes at once; drive then lets
        // that page load its list.
        pager.setCurrentItem(2, false);
        StandInServers.drive(1000);
        // the station's clips, most played first; a tapped one opens its end screen
        assertEquals(1002, tap(pages[2], "Morning Drama EP2").clipNo);

        pager.setCurrentItem(1, false);
        StandInServers.drive(1000);
        // the station's channels (ch100, ch200 belong to st1); a tapped one opens its clip
        assertEquals("ch200", tap(pages[1], "Music Live").channelId);
    }
}
