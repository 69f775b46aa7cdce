/*
 * Exercises the watch history DAO on an in-memory Room database that allows main-thread queries,
 * so each blockingGet can run on the test thread; four inserts set up two channels and one
 * replaced clip.
 */
package com.linecorp.linetv.history.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The local watch history that the TV home's history row reads: the latest clip of each channel, newest channel first. */
@RunWith(RobolectricTestRunner.class)
public class LocalWatchHistoryTest {

    @Test
    public void keepsLatestClipPerChannelNewestFirst() {
        LocalWatchHistoryDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
                LocalWatchHistoryDatabase.class).allowMainThreadQueries().build();
        LocalWatchHistoryDAO dao = db.dao();
        dao.insert(new LocalWatchHistoryModel("A", 11L, 30, 1000L)).blockingGet();
        dao.insert(new LocalWatchHistoryModel("B", 21L, 40, 3000L)).blockingGet();
        dao.insert(new LocalWatchHistoryModel("A", 12L, 50, 4000L)).blockingGet();
        // Recording a clip again replaces its record.
        dao.insert(new LocalWatchHistoryModel("A", 11L, 70, 2000L)).blockingGet();

        // Latest per channel: A has clip 12 at 4000 and clip 11 at 2000, B has clip 21 at 3000, so
        // the query gives 12 then 21.
        List<LocalWatchHistoryModel> recent = dao.queryRecentRecordPerChannel().blockingGet();
        assertEquals(2, recent.size());
        assertEquals(12L, recent.get(0).getClipNo());
        assertEquals(21L, recent.get(1).getClipNo());
        // Clip 11's second insert replaced the first, so its play time is 70, not 30; an
        // unrecorded clip yields null.
        assertEquals(70, dao.queryWatchTimeForClip(11L).getPlayTime());
        assertNull(dao.queryWatchTimeForClip(99L));
        db.close();
    }
}
