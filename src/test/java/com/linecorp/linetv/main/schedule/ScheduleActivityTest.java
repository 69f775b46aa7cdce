package com.linecorp.linetv.main.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.activity.LoginActivity;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The schedule screen, opened by its scheme URL: the stand-in's lives grouped by day; a tapped live opens the end screen;
 * an upcoming live's notification toggle asks a signed-out user to sign in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScheduleActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }



    private static ScheduleActivity open() throws Exception {
        StandInServers.loadConnInfo();
        // one clock, as on a device: the framework's (DateUtils.isToday) reads the sandbox's, which starts at 1970 and which
        // the app threads' SystemClock.sleep moved on (hence BlockingSleepClock); the stand-in's lives, the machine's
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Intent intent = CustomSchemeUtil.handleUri(RuntimeEnvironment.getApplication(), Uri.parse("linetv://schedule")).intent;
        ScheduleActivity activity = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        StandInServers.drive(2000);
        return activity;
    }

    @Test
    public void listsTheLivesByDayAndOpensATappedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScheduleActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.ScheduleActivity_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNotNull(list.findViewById(R.id.schedule_groupview_date));
        // the live on air started 30 minutes ago, the next one starts in two hours: one of them is today's
        assertNotNull(StandInServers.find(list, activity.getString(R.string.Time_Today)));
        assertNotNull(StandInServers.find(list, "Variety Live Tonight"));
        View row = StandInServers.find(list, "Music Live Now");
        while (row != null && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        assertNotNull(row);
        row.performClick();

        Intent end = shadowOf(app).getNextStartedActivity();
        assertEquals(501, ((ClipInfo) end.getParcelableExtra("com.linecorp.linetv.extra_clipmodel")).clipNo);
        assertTrue(activity.isFinishing());
    }

    /** The upcoming live's notification toggle shows its off state, and a finger on it asks a signed-out user to sign in. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void anUpcomingLivesNotificationToggleShowsAndAFingerOnItAsksToSignIn() throws Exception {
        ScheduleActivity activity = open();
        View row = StandInServers.find(activity.findViewById(R.id.ScheduleActivity_listview), "Variety Live Tonight");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, activity.getString(R.string.Setting_PushEnable), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ImageButton toggle = (ImageButton) found.get(0);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertNotNull(toggle.getDrawable());
        assertFalse(toggle.isSelected());

        StandInServers.tap(toggle);
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
