package com.linecorp.linetv.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/** The station home, opened by its scheme URL: the stand-in's station in its head and its clips and channels in the pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StationHomeActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void showsTheStationAndItsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServers.loadConnInfo();
        Intent intent = CustomSchemeUtil.handleUri(app, Uri.parse("linetv://station?homeNo=2")).intent;
        StationHomeActivity activity = Robolectric.buildActivity(StationHomeActivity.class, intent).setup().visible().get();
        for (int i = 0; i < 40 && StandInServers.find(activity.findViewById(R.id.LineVodViewPagerLayout_LineVodViewPager), "Variety Show") == null; i++) {
            StandInServers.drive(500);
        }

        assertEquals("Station Two", ((TextView) activity.findViewById(R.id.StationHome_Title)).getText().toString());
        assertEquals("Station Two", ((TextView) activity.findViewById(R.id.StationHome_ToolbarTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.StationHome_Head).getVisibility());
        // the home page lists the station's channels (ch300 "Variety Show" belongs to st2)
        assertNotNull(StandInServers.find(activity.findViewById(R.id.LineVodViewPagerLayout_LineVodViewPager), "Variety Show"));
    }
}
