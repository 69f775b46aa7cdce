package com.linecorp.linetv.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.localdb.SearchHistoryDatabase;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.stub.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/** Search: the screen before a query lists the recent searches, which its clear button forgets. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchActivityTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer();
        backend.startServer();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    private static void drive(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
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
    public void recentSearchesAreListedAndCleared() throws Exception {
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.baseUrl() + "/linetv/conninfo.json");
        // what a search keeps (AppContext.searchChannel records the keyword)
        new SearchHistoryDatabase().add("drama");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        drive(3000);

        RecyclerView list = activity.findViewById(R.id.SearchBeforeFragment_list);
        TextView keyword = (TextView) rowWith(list, R.id.SearchHistoryChild_keyword);
        assertEquals("drama", keyword.getText().toString());

        rowWith(list, R.id.SearchHistoryHeader_clear).performClick();
        drive(500);
        assertEquals(null, new SearchHistoryDatabase().loadHistory()); // an empty table reads as null
        assertEquals(null, rowWith(list, R.id.SearchHistoryChild_keyword));
    }
}
