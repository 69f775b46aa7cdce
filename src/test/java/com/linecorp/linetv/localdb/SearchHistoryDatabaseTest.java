/*
 * Drives a single SearchHistoryDatabase through add, loadHistory, remove and clear in that order,
 * checking the list after each step.
 */
package com.linecorp.linetv.localdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Search keywords kept in the local database: newest first, no doubles, the 10 newest only. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDatabaseTest {

    @Test
    public void keywordsAreStoredAndReadBack() {
        SearchHistoryDatabase history = new SearchHistoryDatabase();
        history.add("drama");
        history.add("music");
        history.add("drama");
        // Adding "drama" again moves it back to the front instead of storing it twice, so two
        // entries remain.
        assertEquals(Arrays.asList("drama", "music"), history.loadHistory());

        // There are 14 distinct keywords after this loop, and only k11 down to k2 are kept, so k0,
        // k1, drama and music drop out.
        for (int i = 0; i < 12; i++) {
            history.add("k" + i);
        }
        ArrayList<String> kept = history.loadHistory();
        assertEquals(10, kept.size());
        assertEquals("k11", kept.get(0));
        assertEquals("k2", kept.get(9));

        history.remove("k11");
        assertEquals("k10", history.loadHistory().get(0));
        history.clear();
        // After clear, loadHistory gives null, not an empty list.
        assertNull(history.loadHistory());
    }
}
