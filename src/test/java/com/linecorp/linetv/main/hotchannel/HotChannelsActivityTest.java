package com.linecorp.linetv.main.hotchannel;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/** The all-channels screen, opened by its scheme URL: its first tab shows every channel of the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
public class HotChannelsActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before every test of the class, so both tests share what it starts.
        StandInServers.start();
    }



    @Test
    public void listsEveryChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServers.loadConnInfo();
        // The activity is built from the intent that handleUri returns for the URL, so its extras
        // are those that the scheme URL produces.
        Intent intent = CustomSchemeUtil.handleUri(app, Uri.parse("linetv://channels")).intent;
        HotChannelsActivity activity = Robolectric.buildActivity(HotChannelsActivity.class, intent).setup().get();
        StandInServers.drive(2000);

        RecyclerView list = activity.findViewById(R.id.HotchannelUiFragment_RecyclerView);
        // The list is measured and laid out explicitly at a fixed 720 by 4000 px, tall enough for
        // the rows holding both titles to be laid out before find searches them.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        assertNotNull(StandInServers.find(list, "Morning Drama"));
        assertNotNull(StandInServers.find(list, "Kids Cartoon"));
    }

    @Test
    public void turningTheScreenKeepsItRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServers.loadConnInfo();
        Intent intent = CustomSchemeUtil.handleUri(app, Uri.parse("linetv://channels")).intent;
        ActivityController<HotChannelsActivity> screen = Robolectric.buildActivity(HotChannelsActivity.class, intent).setup();
        StandInServers.drive(2000);
        // the system rebuilds the screen and its pages from their saved state
        screen.recreate();
        StandInServers.drive(500);
        // The pager is looked up on the rebuilt instance that screen.get() now returns, not on the
        // activity that setup first created.
        assertNotNull(screen.get().findViewById(R.id.HotChannelUiActivity_ViewPagerView));
    }
}
