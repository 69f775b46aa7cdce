package com.linecorp.linetv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.leanback.widget.ObjectAdapter;

import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.home.HomeActivity;
import com.linecorp.linetv.home.HomeFrameFragment;
import com.linecorp.linetv.home.HomeHeadersConstant;
import com.linecorp.linetv.model.linetv.SearchContentModel;
import com.linecorp.linetv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The TV search: the launcher's Search header opens SearchFragment; typed text lists the stand-in's matching channels. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SearchFragmentTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void theSearchHeaderSearchesChannels() throws Exception {
        StandInServers.loadConnInfo();
        // The launcher category and the app's own package make this the intent a TV launcher would
        // use to start the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        StandInServers.drive(1000);

        HomeFrameFragment browse = (HomeFrameFragment) home.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // The header is picked by its enum ordinal, so this needs the Headers order to match the
        // row order of the browse headers.
        browse.setSelectedPosition(HomeHeadersConstant.Headers.SEARCH.ordinal());
        StandInServers.drive(1000);
        assertTrue(browse.getMainFragment() instanceof SearchFragment);
        SearchFragment search = (SearchFragment) browse.getMainFragment();

        ((EditText) search.getView().findViewById(androidx.leanback.R.id.lb_search_text_editor)).setText("music");
        // The same adapter is polled in steps of 100 ms, at most 100 times, until the typed query
        // has filled it.
        ObjectAdapter results = search.getResultsAdapter();
        for (int i = 0; i < 100 && results.size() == 0; i++) {
            StandInServers.drive(100);
        }
        // the channel that matches; the clips that match too stay out of the channel grid
        assertEquals("ch200", ((SearchContentModel) results.get(0)).contentId);
        assertEquals("Music Live", ((SearchContentModel) results.get(0)).title);
        // The size is checked last, so a failure first shows which item came first; any matching
        // clip would raise the count.
        assertEquals(1, results.size());
    }
}
