/*
 * Covers the clip end screen's lists and some of the builders behind them. The first test opens
 * the end screen through EndTopActivityTest.open and taps a playlist row, expecting the same
 * screen's player title to change. It then taps a related clip and expects a new EndTopActivity to
 * start with that clip's ClipInfo. The middle tests feed TagResponse objects straight to
 * TagListBuilder.buildItems and compare the rows with what PlaylistSectionBuilder counts and
 * selects. The last test drives a BottomNotification built around a ViewStub.
 */
package com.linecorp.linetv.end.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.ui.BottomNotification;
import com.linecorp.linetv.common.ui.group.item.ListItem;
import com.linecorp.linetv.common.ui.recycler.TagListBuilder;
import com.linecorp.linetv.end.common.PlaylistSectionBuilder;
import com.linecorp.linetv.end.ui.item.SingleClipItem;
import com.linecorp.linetv.model.JsonModelList;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The clip page's lists: a clip of the playing playlist plays in place; a related clip ("you may
 * like") opens a fresh end screen with that clip.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ClipEndTopFragmentTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    /** Scrolls the page's list to the row that shows the title and taps it. */
    private static void tap(RecyclerView page, String title) throws InterruptedException {
        // Scrolls one position at a time and looks for the title after each step, stopping at the
        // first match or after the adapter's last item.
        View cell = null;
        for (int i = 0; i < page.getAdapter().getItemCount() && cell == null; i++) {
            page.scrollToPosition(i);
            EndTopActivityTest.until(page.getRootView(), 200, () -> false); // the player loads in real time, its surface given
            cell = StandInServers.find(page, title);
        }
        // The found view is the text itself; climbing to the first ancestor with a click listener
        // reaches the row that handles the tap.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
    }

    /**
     * Waits up to 20 s, driving the looper through until, for the player's title; if it never
     * matches, the assert reports the title that is shown.
     */
    private static void waitForTitle(EndTopActivity end, String title) throws InterruptedException {
        TextView shown = end.findViewById(R.id.PlayerView_TitleTextView);
        EndTopActivityTest.until(shown.getRootView(), 20000, () -> title.contentEquals(shown.getText()));
        assertEquals(title, shown.getText().toString());
    }

    @Test
    public void playlistAndRelatedClipsOpenTheirClip() throws Exception {
        EndTopActivity end = EndTopActivityTest.open().get();
        ViewParent page = end.findViewById(R.id.ClipInfoView_clip_info_title).getParent();
        while (!(page instanceof RecyclerView)) {
            page = page.getParent();
        }
        tap((RecyclerView) page, "Morning Drama EP2");
        waitForTitle(end, "Morning Drama EP2");

        tap((RecyclerView) page, "Music Live Concert");
        // A related clip starts another activity instead. Its intent carries the clip's ClipInfo,
        // and an EndTopActivity built from that intent must show the clip's title.
        Intent next = StandInServers.nextStarted(end, 10);
        assertEquals("Music Live Concert", ((ClipInfo) next.getParcelableExtra("com.linecorp.linetv.extra_clipmodel")).clipTitle);
        waitForTitle(Robolectric.buildActivity(EndTopActivity.class, next).setup().get(), "Music Live Concert");
    }

    /** The music list of a playlist, and of a tag's clips, that comes without a current clip still lists every clip. */
    @Test
    public void musicListWithoutCurrentClipListsItsClips() {
        // Two clips numbered 1 and 2, with no current clip set on either response.
        JsonModelList<ClipInfo> clips = new JsonModelList<>();
        for (int no = 1; no <= 2; no++) {
            ClipInfo clip = new ClipInfo();
            clip.clipNo = no;
            clips.add(clip);
        }
        TagResponse playlist = new TagResponse();
        playlist.currentPlayList = new Playlist();
        playlist.currentPlayList.clipList = clips;
        PlaylistSectionBuilder builder = new PlaylistSectionBuilder();
        // Both the returned rows and the builder's own count must be 2, even though no current
        // clip is given.
        assertEquals(2, TagListBuilder.buildItems(playlist, builder).size());
        assertEquals(2, builder.getItemCount());

        TagResponse tag = new TagResponse();
        tag.tagClipList = clips;
        builder = new PlaylistSectionBuilder();
        assertEquals(2, TagListBuilder.buildItems(tag, builder).size());
        assertEquals(2, builder.getItemCount());
    }

    /** A music list that carries a playlist and a tag's clips lists the tag's clips, with the current one selected. */
    @Test
    public void musicListWithBothListsSelectsTheCurrentClipOfTheTagList() {
        TagResponse both = new TagResponse();
        both.currentPlayList = new Playlist();
        both.currentPlayList.clipList = new JsonModelList<>();
        both.tagClipList = new JsonModelList<>();
        // Clips 1 and 2 go to the playlist and clips 3 and 4 to the tag list; the current clip is
        // clip 4, at index 1 of the tag list.
        for (int no = 1; no <= 4; no++) {
            ClipInfo clip = new ClipInfo();
            clip.clipNo = no;
            (no <= 2 ? both.currentPlayList.clipList : both.tagClipList).add(clip);
        }
        both.currentClip = both.tagClipList.get(1);
        PlaylistSectionBuilder builder = new PlaylistSectionBuilder();
        List<ListItem> rows = TagListBuilder.buildItems(both, builder);
        assertEquals(builder.getItemCount(), rows.size());
        // The builder's count must equal the row count, and the row at getCurrentIndex must wrap
        // the very ClipInfo set as current, checked by identity.
        assertSame(both.currentClip, ((SingleClipItem) rows.get(builder.getCurrentIndex())).getModel());
    }

    /** The no-network bar shows its error icon also after a message without an icon. */
    @Test
    public void noNetworkBarShowsItsIconAfterAMessageWithoutOne() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The bar is built on a ViewStub inside a parent, so the layout it inflates has a place in
        // the view tree.
        ViewStub stub = new ViewStub(parent.getContext(), R.layout.view_bottom_notification);
        parent.addView(stub);
        BottomNotification bar = new BottomNotification(stub);
        // A message comes first, shown with -1 for the icon, then the no-network state, whose icon
        // must be visible again.
        bar.showMessage(-1, R.string.Info_Pushsetting_Off);
        bar.showNoNetwork();
        assertEquals(View.VISIBLE, parent.findViewById(R.id.CommentsView_bottom_notification_icon).getVisibility());
    }
}
