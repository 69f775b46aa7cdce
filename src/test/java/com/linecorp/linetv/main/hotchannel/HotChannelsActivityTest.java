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
        StandInServers.start();
    }

    private static void drive(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsEveryChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServers.pointAppAtBackend();
        final boolean[] loaded = {false};
        ConnInfoManager.INSTANCE.init(ok -> loaded[0] = ok);
        for (int i = 0; i < 100 && !loaded[0]; i++) {
            drive(100);
        }
        Intent intent = CustomSchemeUtil.handleUri(app, Uri.parse("linetv://channels")).intent;
        HotChannelsActivity activity = Robolectric.buildActivity(HotChannelsActivity.class, intent).setup().get();
        drive(2000);

        RecyclerView list = activity.findViewById(R.id.HotchannelUiFragment_RecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        assertNotNull(find(list, "Morning Drama"));
        assertNotNull(find(list, "Kids Cartoon"));
    }
}
