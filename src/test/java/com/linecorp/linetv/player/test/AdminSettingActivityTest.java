/*
 * Robolectric tests of the admin area reached from the TV settings. Each test either opens the TV
 * settings browse fragment and selects the row after the home headers, or builds
 * AdminSettingActivity straight from an intent, then reads the fragment or adapter it shows. The
 * super.admin property is set once before all tests and cleared after them, and StandInServers
 * starts once for the class. Tests that depend on TVSampleData's shared video play list clear it
 * before use and again in a finally block, so row counts are not thrown off by entries from
 * another test. Readability is checked with the WCAG contrast ratio against a 4.5 floor.
 */
package com.linecorp.linetv.player.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.home.HomeFrameFragment;
import com.linecorp.linetv.home.HomeHeadersConstant;
import com.linecorp.linetv.player.test.data.TVSampleData;
import com.linecorp.linetv.setting.TvSettingFragmentTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The admin start (the app's setting "super.admin"): the TV home's ADMIN row opens the admin page,
 * whose "Player setting" tile opens the player test screen: one player-setting entry whose choices
 * are the no-ad and proxy flags and Close; ticking No ad stores it, and the screen opened again
 * describes the entry with it. The page's tiles and cards show their white titles on dark colours,
 * the chosen card's apart from the others'.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AdminSettingActivityTest {
    @BeforeClass
    public static void adminStart() throws Exception {
        StandInServers.start();
        // A system property is process-wide, so it stays set for every test in the class; noAdmin
        // must clear it or it would remain set for later test classes run in the same JVM.
        System.setProperty("super.admin", "true");
    }

    @AfterClass
    public static void noAdmin() {
        // clearProperty removes the key entirely rather than leaving it set to some other value.
        System.clearProperty("super.admin");
    }

    private static AdminSettingFragment openPlayerSetting(Intent intent) {
        // setup() runs create, start and resume, so the fragment is attached by the time it is
        // looked up; every call builds a new activity, which is how the flag test sees what the
        // screen loads when reopened.
        AdminSettingActivity activity = Robolectric.buildActivity(AdminSettingActivity.class, intent).setup().get();
        // The lookup is by container id, and the cast throws ClassCastException if a different
        // fragment type fills it.
        return (AdminSettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.admin_setting_type);
    }

    /** The TV settings with the ADMIN row, after the TV home's headers, chosen. */
    private static HomeFrameFragment openAdminPage() throws Exception {
        HomeFrameFragment browse = TvSettingFragmentTest.openTvSettings();
        // Headers at positions 0 to N-1 put the next row at N, the values() length; with, say, 5
        // headers the ADMIN row is position 5.
        browse.setSelectedPosition(HomeHeadersConstant.Headers.values().length);
        // Driving the looper for a second gives the browse fragment time to swap in the main
        // fragment for the selected row before it is read.
        StandInServers.drive(1000);
        return browse;
    }

    /** How far apart two colours' lightness is (WCAG contrast: 1 the same, 21 black on white). */
    private static double contrast(int a, int b) {
        double la = Color.luminance(a) + 0.05;
        double lb = Color.luminance(b) + 0.05;
        // Dividing the larger term by the smaller makes the order of arguments irrelevant; white
        // (luminance 1) over black (0) gives 1.05 / 0.05 = 21, and two equal colours give 1.
        return Math.max(la, lb) / Math.min(la, lb);
    }

    private static ImageCardView firstCard(View view) {
        // Depth-first, pre-order: the first ImageCardView met in child order is returned, or null
        // if the tree has none.
        if (view instanceof ImageCardView) {
            return (ImageCardView) view;
        }
        // The instanceof test in the loop condition makes a plain View end the loop at once with
        // no children visited.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageCardView card = firstCard(((ViewGroup) view).getChildAt(i));
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    @Test
    public void adminTilesAndCardsKeepTheirWhiteTextReadable() throws Exception {
        HomeFrameFragment browse = openAdminPage();
        View page = browse.getMainFragment().getView();
        TextView tile = StandInServers.find(page, "Player setting");
        // The cast assumes the tile's background is a ColorDrawable; any other drawable fails with
        // ClassCastException rather than an assertion message.
        assertTrue(contrast(tile.getCurrentTextColor(), ((ColorDrawable) tile.getBackground()).getColor()) >= 4.5);

        ImageCardView card = firstCard(page);
        TextView title = card.findViewById(androidx.leanback.R.id.title_text);
        View info = card.findViewById(androidx.leanback.R.id.info_field);
        // The unselected colour must be read before setSelected, since the same info field view is
        // read again afterwards.
        int normal = ((ColorDrawable) info.getBackground()).getColor();
        card.setSelected(true);
        int selected = ((ColorDrawable) info.getBackground()).getColor();
        // The selected card must differ from the others, and its white title must still reach 4.5
        // against both colours.
        assertNotEquals(normal, selected);
        assertTrue(contrast(title.getCurrentTextColor(), normal) >= 4.5);
        assertTrue(contrast(title.getCurrentTextColor(), selected) >= 4.5);
    }

    @Test
    public void playerSettingTileOpensTheFlags() throws Exception {
        // the ADMIN row follows the TV home's headers
        HomeFrameFragment browse = TvSettingFragmentTest.openTvSettings();
        assertNotNull(StandInServers.find(browse.getView(), "ADMIN"));
        browse.setSelectedPosition(HomeHeadersConstant.Headers.values().length);
        StandInServers.drive(1000);
        // Guards the click below: without the admin fragment in place, the Player setting tile
        // would not be found.
        assertTrue(browse.getMainFragment() instanceof AdminMainFragment);
        StandInServers.find(browse.getMainFragment().getView(), "Player setting").performClick();
        // The tile starts the setting screen for a result; the same captured intent opens both
        // screens below.
        Intent toSetting = shadowOf(browse.getActivity()).getNextStartedActivityForResult().intent;

        AdminSettingFragment screen = openPlayerSetting(toSetting);
        GuidedAction entry = screen.getActions().get(0);
        assertEquals("Player setting", entry.getTitle().toString());
        assertEquals("Proxy enabled", entry.getDescription().toString());
        // Sub-action 0 is No ad and 2 is Close; the one between them is not checked here.
        GuidedAction noAd = entry.getSubActions().get(0);
        assertEquals("No ad", noAd.getTitle().toString());
        assertEquals("Close", entry.getSubActions().get(2).getTitle().toString());

        noAd.setChecked(true);
        // The click handler is called directly on the fragment with the already-checked action,
        // rather than through a view click.
        screen.onSubGuidedActionClicked(noAd);
        // A new activity built from the same intent describes the entry with both flags,
        // comma-joined with No ad first.
        assertEquals("No ad,Proxy enabled", openPlayerSetting(toSetting).getActions().get(0).getDescription().toString());
    }

    @Test
    public void aClipAndALiveNumberMakeOneCustomRowAndLeaveTheSampleRows() throws Exception {
        TVSampleData.Companion.getVIDEO_PLAY_LIST().clear();
        // the numbers that the clip and live number screens keep for the admin page
        AdminSettingFragment.Companion.setClipNo(1001L);
        // These companion setters keep the numbers in shared state; they are not reset in the
        // finally block.
        AdminSettingFragment.Companion.setLiveNo(2001L);
        try {
            HomeFrameFragment browse = openAdminPage();

            ObjectAdapter rows = ((AdminMainFragment) browse.getMainFragment()).getAdapter();
            // With one clip and one live number the page has 7 rows: the custom row at index 1
            // holds both items, and the sample row with header id 1 follows at index 2.
            assertEquals(7, rows.size());
            assertEquals(2, ((ListRow) rows.get(1)).getAdapter().size());
            ListRow samples = (ListRow) rows.get(2);
            assertEquals(1, samples.getHeaderItem().getId());
            assertEquals(TVSampleData.Companion.getAD_SAMPLE_DEF_SAMPLE_PLAYBACK_LIST().size(), samples.getAdapter().size());
        } finally {
            TVSampleData.Companion.getVIDEO_PLAY_LIST().clear();
        }
    }

    @Test
    public void theClearTileRemovesOnlyTheCustomRow() throws Exception {
        TVSampleData.Companion.getVIDEO_PLAY_LIST().clear();
        AdminSettingFragment.Companion.setClipNo(1001L);
        AdminSettingFragment.Companion.setLiveNo(2001L);
        try {
            HomeFrameFragment browse = openAdminPage();

            StandInServers.find(browse.getMainFragment().getView(), "Clear the play list").performClick();
            ObjectAdapter rows = ((AdminMainFragment) browse.getMainFragment()).getAdapter();
            // The clear tile drops the custom row only, so 7 rows become 6 and the sample row
            // (header id 1) moves up to index 1.
            assertEquals(6, rows.size());
            assertEquals(1, ((ListRow) rows.get(1)).getHeaderItem().getId());
        } finally {
            TVSampleData.Companion.getVIDEO_PLAY_LIST().clear();
        }
    }

    @Test
    public void aReturnToTheAdminPageShowsTheEarlierEntriesAboveTheSampleRows() throws Exception {
        // an entry made on an earlier visit of the admin page
        TVSampleData.Companion.getVIDEO_PLAY_LIST().clear();
        // One VOD entry is enough to produce the custom row with header id 100.
        TVSampleData.Companion.getVIDEO_PLAY_LIST().add(new TVSampleData.Companion.VideoPlay("VOD", 1001L));
        try {
            HomeFrameFragment browse = openAdminPage();

            ObjectAdapter rows = ((AdminMainFragment) browse.getMainFragment()).getAdapter();
            assertEquals(7, rows.size());
            assertEquals(100, ((ListRow) rows.get(1)).getHeaderItem().getId());
            assertEquals(1, ((ListRow) rows.get(2)).getHeaderItem().getId());
        } finally {
            TVSampleData.Companion.getVIDEO_PLAY_LIST().clear();
        }
    }

    @Test
    public void thePlayerSettingScreenIsRecreatedAfterAConfigurationChange() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminSettingActivity.class)
                .putExtra(AdminSettingActivity.ADMIN_VIEW_TYPE_EXTRA, AdminSettingFragment.AdminSettingType.PLAYER.ordinal());
        ActivityController<AdminSettingActivity> controller = Robolectric.buildActivity(AdminSettingActivity.class, intent).setup();
        // recreate() destroys and rebuilds the activity as a configuration change would, so the
        // fragment must be read from controller.get() afterwards, not from the old instance.
        controller.recreate();
        AdminSettingFragment screen = (AdminSettingFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.admin_setting_type);
        assertEquals("Player setting", screen.getActions().get(0).getTitle().toString());
    }
}
