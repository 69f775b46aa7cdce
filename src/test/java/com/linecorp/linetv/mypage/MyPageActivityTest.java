package com.linecorp.linetv.mypage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linecorp.linetv.common.activity.StandInServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyPageActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println("[dump]" + ind + v.getClass().getSimpleName() + " " + (v.getId() > 0x7f000000 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        StandInServers.loadConnInfo();
        StandInServers.signIn("Mina");
        com.linecorp.linetv.clipmodel.ClipInfo clip = new com.linecorp.linetv.clipmodel.ClipInfo();
        clip.clipNo = 1001;
        com.linecorp.linetv.network.client.facade.MyListFacade.INSTANCE.sendViewHistory(clip, (rc, m) -> System.out.println("[seed] history " + rc));
        clip = new com.linecorp.linetv.clipmodel.ClipInfo();
        clip.clipNo = 2001;
        com.linecorp.linetv.network.client.facade.MyListFacade.INSTANCE.sendViewHistory(clip, (rc, m) -> System.out.println("[seed] history " + rc));
        com.linecorp.linetv.network.client.facade.VideoFacade.INSTANCE.fetchChannelVideos("ch300", 0L, "", (rc, m) -> System.out.println("[seed] fan " + rc));
        StandInServers.drive(1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPageActivity.class)
                .putExtra("EXTRA_REQUEST_ID", 1).putExtra("EXTRA_TAB", System.getProperty("tab")).putExtra("EXTRA_WATCHLATER_CLIP_ID", 3001);
        MyPageActivity activity = Robolectric.buildActivity(MyPageActivity.class, intent).setup().get();
        StandInServers.drive(4000);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/signin-mypage.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        dump(root, "");
    }
}
