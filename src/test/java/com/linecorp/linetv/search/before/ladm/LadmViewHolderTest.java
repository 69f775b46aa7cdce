package com.linecorp.linetv.search.before.ladm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.advertise.family.view.video.player.VideoPlayerActivityTest;
import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.search.SearchActivity;
import com.linecorp.multimedia.ui.LineVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The search input screen's list shows the ad row: the screen asks the backend for its ad slots,
 * loads the phone slot's ad through the ad SDK and binds it to the row (image and title); the
 * ad's impression reaches its tracking URL once the row is shown. Opened again, the row takes the
 * batch's next ad, a video ad, and plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class LadmViewHolderTest {

    @Test
    public void searchInputListShowsTheAdRow() throws Exception {
        StandInServers.start();
        LocalAdServer adServer = new LocalAdServer().startServer();
        System.setProperty("advertise.endpoint", adServer.getBaseUrl());
        try {
            StandInServers.loadConnInfo();
            ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
            String imp = "/track/search_input_phone-1-1/imp";
            View row = null;
            for (int i = 0; i < 60 && (row == null || !adServer.getTracked().contains(imp)); i++) {
                StandInServers.drive(500);
                row = adRow(search.get().findViewById(R.id.SearchBeforeFragment_list));
            }
            assertNotNull("the ad row is in the list", row);
            assertEquals("Ad 1 of search_input_phone", ((TextView) row.findViewById(R.id.LADm_TitleTextView)).getText().toString());
            assertTrue("the ad image is shown", ((android.view.ViewGroup) row.findViewById(R.id.LADm_ImageView)).getChildCount() > 0);
            assertTrue(adServer.getTracked().toString(), adServer.getTracked().contains(imp));

            // The slot's batch holds a video ad next: opened again, the row plays it in the ad SDK's
            // VideoAdView (LineVideoView), with its advertiser below, and its VAST start reaches the server.
            search.pause().stop().destroy();
            SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
            row = null;
            for (int i = 0; i < 60 && row == null; i++) {
                StandInServers.drive(500);
                row = adRow(again.findViewById(R.id.SearchBeforeFragment_list));
            }
            assertNotNull("the ad row is in the list again", row);
            LineVideoView video = row.findViewById(com.linecorp.advertise.family.R.id.video_ad_content_video_view);
            assertNotNull("the row holds the video ad", video);
            String start = "/track/search_input_phone-1-2/start";
            VideoPlayerActivityTest.play(video, () -> adServer.getTracked().contains(start));
            assertTrue("the video ad plays", video.isPlaying());
            assertEquals("Ad 2 of search_input_phone", ((TextView) row.findViewById(R.id.LADm_TitleTextView)).getText().toString());
            assertEquals("Nova Mobile", ((TextView) row.findViewById(R.id.LADm_DescTextView)).getText().toString());
            assertTrue(adServer.getTracked().toString(), adServer.getTracked().contains(start));
        } finally {
            adServer.stop();
        }
    }

    private static View adRow(RecyclerView list) {
        if (list == null) {
            return null;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof LadmViewHolder
                    && ((TextView) list.getChildAt(i).findViewById(R.id.LADm_TitleTextView)).length() > 0) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
