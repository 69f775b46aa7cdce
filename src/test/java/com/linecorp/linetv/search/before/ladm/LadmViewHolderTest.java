package com.linecorp.linetv.search.before.ladm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.advertise.server.LocalAdServer;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search input screen's list shows the ad row: the screen asks the backend for its ad slots,
 * loads the phone slot's ad through the ad SDK and binds it to the row (image and title); the
 * ad's impression reaches its tracking URL once the row is shown.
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
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
            String imp = "/track/search_input_phone-1-1/imp";
            View row = null;
            for (int i = 0; i < 60 && (row == null || !adServer.getTracked().contains(imp)); i++) {
                StandInServers.drive(500);
                row = adRow(activity.findViewById(R.id.SearchBeforeFragment_list));
            }
            assertNotNull("the ad row is in the list", row);
            assertEquals("Ad 1 of search_input_phone", ((TextView) row.findViewById(R.id.LADm_TitleTextView)).getText().toString());
            assertTrue("the ad image is shown", ((android.view.ViewGroup) row.findViewById(R.id.LADm_ImageView)).getChildCount() > 0);
            assertTrue(adServer.getTracked().toString(), adServer.getTracked().contains(imp));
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
