/*
 * Signs a user in, seeds the watch history with two clips and requests a fan channel through the
 * app's own facades. It then opens MyPageActivity with the extras its launch uses and checks the
 * profile name and the four tab lists. watched waits for each history call. layout gives the decor
 * view a fixed 720 by 1280 size so the lists lay out their rows. lists collects each RecyclerView
 * with the MyPage list id in view-tree order. The test ends by deleting the newest history clip
 * from its menu and checking that only that clip leaves.
 */
package com.linecorp.linetv.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.binding.BaseMiniBarBinding;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.ui.item.ItemViewHolder;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.client.facade.VideoFacade;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * My page, opened as ActivityLaunchUtil opens it for a signed-in user (with a clip to watch later, as
 * its scheme URL does): the profile and the four tabs' lists from the backend stand-in (a clip card
 * with its duration and its picture in the card's size); deleting a history clip from its menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyPageActivityTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    /** Adds the clip to the user's watch history through the app's client, waiting for the answer. */
    private static void watched(int clipNo) throws InterruptedException {
        ClipInfo clip = new ClipInfo();
        clip.clipNo = clipNo;
        // A one-element array lets the lambda set the flag, since a local captured by a lambda
        // must be effectively final.
        final boolean[] done = {false};
        MyListFacade.INSTANCE.addToHistory(clip, (code, model) -> done[0] = true);
        // Polls for at most 100 rounds of drive(100). If the callback never arrives, the loop
        // simply ends and the method returns without failing.
        for (int i = 0; i < 100 && !done[0]; i++) {
            StandInServers.drive(100);
        }
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static void lists(View view, List<RecyclerView> found) {
        // A matching RecyclerView is added and not searched further, so a list nested inside it is
        // not collected. The order of found follows the view tree, which the test indexes by
        // MyPageTab ordinal.
        if (view instanceof RecyclerView && view.getId() == R.id.MyPage_RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void showsTheListsAndDeletesAHistoryClip() throws Exception {
        StandInServers.loadConnInfo();
        StandInServers.signIn("Mina");
        // Two history entries are made so that deleting one can be checked against the other
        // staying.
        watched(1001);
        watched(2001);
        // The fan-channel request's callback does nothing and is not awaited; the drive(3000)
        // after setup gives it time before the fan tab is read.
        VideoFacade.INSTANCE.requestBeFanOfChannel("ch300", 0L, "", (code, response) -> { });

        // EXTRA_TAB is put as an explicit null String, and EXTRA_WATCHLATER_CLIP_ID carries clip
        // 3002.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPageActivity.class)
                .putExtra("EXTRA_REQUEST_ID", 1).putExtra("EXTRA_TAB", (String) null)
                .putExtra("EXTRA_WATCHLATER_CLIP_ID", 3002);
        MyPageActivity activity = Robolectric.buildActivity(MyPageActivity.class, intent).setup().get();
        StandInServers.drive(3000);
        View root = activity.getWindow().getDecorView();
        layout(root);

        assertEquals("Mina", ((TextView) activity.findViewById(R.id.MyPage_ProfileNameView)).getText().toString());
        List<RecyclerView> tabs = new ArrayList<>();
        lists(root, tabs);
        // One list per tab, matched to MyPageTab by ordinal in the lookups below.
        assertEquals(4, tabs.size());
        RecyclerView history = tabs.get(MyPageTab.HISTORY.ordinal());
        assertNotNull(StandInServers.find(history, "Music Live Concert"));
        assertNotNull(StandInServers.find(history, "Morning Drama EP1"));
        // 1420 s is 23 × 60 + 40, so the card shows minutes and seconds.
        assertNotNull(StandInServers.find(history, "23:40")); // its duration, 1420 s
        String thumbnail = StandInServers.backend.baseUrl() + "/img/clip1001.png";
        assertEquals(thumbnail + "?type=half", LineTvApplication.cacheMap.get(thumbnail)); // the picture asked in its size, one query
        assertNotNull(StandInServers.find(tabs.get(MyPageTab.UPDATED.ordinal()), "Variety Show Best Moments"));
        assertNotNull(StandInServers.find(tabs.get(MyPageTab.WATCH_LATER.ordinal()), "Variety Show EP2"));
        assertNotNull(StandInServers.find(tabs.get(MyPageTab.FAN_CHANNEL.ordinal()), "Variety Show"));

        // the newest history clip's menu: Delete
        ItemViewHolder<?, ?> first = (ItemViewHolder<?, ?>) history.findViewHolderForAdapterPosition(0);
        ((BaseMiniBarBinding) first.binding).likeIcon.performClick();
        // getLatestDialog returns the most recently shown dialog, so it must be read right after
        // the click that opened the menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.MyContextMenuDialog_bottom_button).performClick();
        StandInServers.drive(2000);
        // Laid out again after the delete so the search sees the rows as they stand once the
        // adapter has changed.
        layout(root);
        // Position 0 held Music Live Concert; Morning Drama EP1 staying shows that only that row
        // went.
        assertNull(StandInServers.find(history, "Music Live Concert"));
        assertNotNull(StandInServers.find(history, "Morning Drama EP1"));
    }
}
