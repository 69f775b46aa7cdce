package com.linecorp.linetv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.activity.ImaAdEngine;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.end.pages.EndActivity;
import com.linecorp.linetv.end.pages.EndTopActivityTest;
import com.linecorp.linetv.localdb.SearchHistoryDatabase;
import com.linecorp.linetv.main.response.LiveListResponse;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.stub.BackendServer;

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

/** Search: a keyword shows the stand-in's results (a live, stations, channels, clips), one that finds nothing the recommended clips; a channel found or a clip recommended opens its clip, a music channel's in the music UI; a blank query is not searched; typing shows the stand-in's suggestions; the screen before a query lists the recent searches, which its clear button forgets. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SearchActivityTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        StandInServers.start();
        backend = StandInServers.backend;
    }

    private static void startThroughTheSplash() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Robolectric.buildActivity(com.linecorp.linetv.common.activity.SplashActivity.class).setup();
        for (int i = 0; i < 150 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            StandInServers.drive(100);
        }
    }

    private static View rowWith(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void typingShowsSuggestions() throws Exception {
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.baseUrl() + "/linetv/conninfo.json");
        // the splash loads the init info, which turns suggestions on and names their address (the user has granted its permissions)
        startThroughTheSplash();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        StandInServers.drive(1000);
        EditText input = activity.findViewById(R.id.SearchActivity_inputbox);
        input.setText("music");
        StandInServers.drive(2000);

        ListView suggestions = activity.findViewById(R.id.SearchActivity_autocomplete_listview);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(4, suggestions.getAdapter().getCount());
        assertEquals("Music Live", ((AutoCompleteAdapter) suggestions.getAdapter()).getItemText(0));
    }

    @Test
    public void keywordShowsResults() throws Exception {
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.baseUrl() + "/linetv/conninfo.json");
        // a search as the end page and the scheme URLs start it: the keyword in the intent
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("com.linecorp.linetv.KEYWORD", "drama");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        StandInServers.drive(3000);
        assertEquals("drama", ((EditText) activity.findViewById(R.id.SearchActivity_inputbox)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SearchActivity_tab_pager).getVisibility());
        View page = activity.findViewById(R.id.SearchActivity_tab_pager);
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 4000);
        // the LIVE section's single card: the live's badge and title
        View card = com.linecorp.linetv.common.activity.StandInServers.find(page, "Drama Premiere");
        assertNotNull(card);
        assertNotNull(com.linecorp.linetv.common.activity.StandInServers.find((View) card.getParent(), activity.getString(R.string.Badge_Upcoming)));
        // the station section: the station whose channel holds the word
        assertNotNull(com.linecorp.linetv.common.activity.StandInServers.find(page, "Station One"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ImaAdEngine.class) // a phone's screen, as AppStart's; the IMA SDK's ad engine
    public void aChannelFoundOpensItsClip() throws Exception {
        StandInServers.loadConnInfo();
        // a music channel: its clip in the music UI, first of its channel's three
        EndActivity music = StandInServers.setup(Robolectric.buildActivity(EndActivity.class, channelTapped("Music", "Music Live")));
        assertTrue(EndTopActivityTest.plays(music, "2001"));
        assertEquals("1", ((TextView) music.findViewById(R.id.EndTop_Playlist_CurrentPosition)).getText().toString());
        assertEquals("/3", ((TextView) music.findViewById(R.id.EndTop_Playlist_TotalPosition)).getText().toString());
        // any other channel: its clip on the ordinary page
        EndActivity drama = StandInServers.setup(Robolectric.buildActivity(EndActivity.class, channelTapped("Morning", "Morning Drama")));
        assertTrue(EndTopActivityTest.plays(drama, "1001"));
        assertNull(drama.findViewById(R.id.EndTop_Playlist_TotalPosition));
        // the play counted: the clip's search row shows it beside the play mark, its likes (none) beside the heart
        View found = searched("EP1").getWindow().getDecorView();
        assertNotEquals("0", ((TextView) found.findViewById(R.id.PlayLikeCountEtcView_playCountView)).getText().toString());
        assertEquals("0", ((TextView) found.findViewById(R.id.PlayLikeCountEtcView_likeCountView)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ImaAdEngine.class)
    public void nothingFoundOffersOtherVideos() throws Exception {
        StandInServers.loadConnInfo();
        SearchActivity activity = searched("zzzz");
        RecyclerView list = activity.findViewById(R.id.SearchActivity_no_result_recyclerview);
        assertNotNull(StandInServers.find(list, activity.getString(R.string.Search_NoResults)));
        assertNotNull(StandInServers.find(list, activity.getString(R.string.SearchResult_OtherVideo)));
        // beneath the heading the recommended clips; the first, tapped, plays
        View first = list.getChildAt(2);
        assertNotNull(first);
        StandInServers.tap(first);
        Intent intent = StandInServers.nextStarted(activity, 5);
        ClipInfo clip = intent.getParcelableExtra("com.linecorp.linetv.extra_clipmodel");
        assertTrue(EndTopActivityTest.plays(StandInServers.setup(Robolectric.buildActivity(EndActivity.class, intent)), String.valueOf(clip.clipNo)));
    }

    /** The query typed and searched, then the channel tapped on the Channels tab: the screen that the tap starts. */
    private static Intent channelTapped(String query, String channel) throws InterruptedException {
        SearchActivity activity = searched(query);
        View decor = activity.getWindow().getDecorView();
        StandInServers.tap(StandInServers.find(decor, SearchResultType.CHANNEL.toString()));
        StandInServers.frames(decor);
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof SearchResultFragment && SearchResultType.CHANNEL.toString().equals(page.getArguments().getString("pageType"))) {
                StandInServers.tap(StandInServers.find(page.getView(), channel));
            }
        }
        return StandInServers.nextStarted(activity, 5);
    }

    /** The search page with the query typed and the search key pressed, its results drawn. */
    private static SearchActivity searched(String query) throws InterruptedException {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        StandInServers.drive(1000);
        EditText input = activity.findViewById(R.id.SearchActivity_inputbox);
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInServers.drive(3000);
        StandInServers.frames(activity.getWindow().getDecorView());
        return activity;
    }

    @Test
    public void tagsThatFitOnOneLineStayThereWhenMeasuredAgain() {
        TagLayout tags = new TagLayout(RuntimeEnvironment.getApplication(), null);
        tags.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
        for (String tag : new String[] {"drama", "music", "live"}) {
            TextView view = new TextView(RuntimeEnvironment.getApplication());
            view.setText(tag);
            tags.addView(view);
        }
        int width = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST);
        tags.measure(width, 0);
        int oneLine = tags.getMeasuredHeight();
        tags.requestLayout();
        tags.measure(width, 0);
        assertEquals(oneLine, tags.getMeasuredHeight());
    }

    @Test
    public void anEmptyQueryIsNotSearched() throws Exception {
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.baseUrl() + "/linetv/conninfo.json");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        StandInServers.drive(1000);
        java.util.List<String> history = new SearchHistoryDatabase().loadHistory();
        EditText input = activity.findViewById(R.id.SearchActivity_inputbox);
        input.setText("  \n ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInServers.drive(1000);
        // nothing searched (a search keeps its keyword) and no result page
        assertEquals(history, new SearchHistoryDatabase().loadHistory());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.SearchActivity_tab_pager).getVisibility());
    }

    @Test
    public void recentSearchesAreListedAndCleared() throws Exception {
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.baseUrl() + "/linetv/conninfo.json");
        // what a search keeps (AppContext.searchChannel records the keyword)
        new SearchHistoryDatabase().add("drama");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        StandInServers.drive(3000);

        RecyclerView list = activity.findViewById(R.id.SearchBeforeFragment_list);
        TextView keyword = (TextView) rowWith(list, R.id.SearchHistoryChild_keyword);
        assertEquals("drama", keyword.getText().toString());

        rowWith(list, R.id.SearchHistoryHeader_clear).performClick();
        StandInServers.drive(500);
        assertEquals(null, new SearchHistoryDatabase().loadHistory()); // an empty table reads as null
        assertEquals(null, rowWith(list, R.id.SearchHistoryChild_keyword));
    }

    @Test
    public void theRankingAndTheAdStayWhenTheScreenIsRecreated() throws Exception {
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.baseUrl() + "/linetv/conninfo.json");
        org.robolectric.android.controller.ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        StandInServers.drive(3000);
        // as a rotation: the screen and its fragments are built again from the saved state
        SearchActivity activity = controller.recreate().get();
        StandInServers.drive(3000);

        RecyclerView list = activity.findViewById(R.id.SearchBeforeFragment_list);
        assertNotNull(StandInServers.find(list, "Morning Drama"));
        assertNotNull(rowWith(list, R.id.LADm_TitleTextView));
    }

    @Test
    public void clearedSearchesStayClearedAfterATypedQueryIsErased() throws Exception {
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.baseUrl() + "/linetv/conninfo.json");
        // the splash's init info turns suggestions on, and with them an emptied box shows the recent searches again
        startThroughTheSplash();
        SearchActivity activity = searched("drama");
        EditText input = activity.findViewById(R.id.SearchActivity_inputbox);
        input.setText("");
        StandInServers.drive(1000);
        rowWith(activity.findViewById(R.id.SearchBeforeFragment_list), R.id.SearchHistoryHeader_clear).performClick();
        input.setText("x");
        StandInServers.drive(1000);
        input.setText("");
        StandInServers.drive(1000);
        assertNull(rowWith(activity.findViewById(R.id.SearchBeforeFragment_list), R.id.SearchHistoryChild_keyword));
    }

    @Test
    public void aLiveAnswerWithAnObjectBeforeItsListKeepsItsLives() throws Exception {
        // a field holding an object, ahead of the lives, is passed over whole
        JsonParser parser = new JsonFactory().createParser("{\"paging\":{\"next\":2},\"liveList\":[{\"liveNo\":501,\"title\":\"Music Live Now\"}],\"total\":1}");
        parser.nextToken();
        LiveListResponse answer = new LiveListResponse();
        answer.parse(parser);
        assertEquals(1, answer.total);
        assertEquals(1, answer.liveList.size());
    }
}
