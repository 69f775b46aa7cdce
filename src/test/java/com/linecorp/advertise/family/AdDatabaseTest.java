/*
 * Exercises AdDao and the stored tracking events on the Robolectric application's database. One
 * test saves two batches for a placement and checks that taking ads reads only the newer batch and
 * stops at a malformed entry. The other writes event rows straight into tblSendEvent and starts an
 * AdPreloader wired to a local ad server. It then waits until both rows are sent and deleted.
 */
package com.linecorp.advertise.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.linecorp.advertise.family.ad.loader.AdPreloader;
import com.linecorp.advertise.family.ad.model.AdPlacement;
import com.linecorp.advertise.family.device.AdIdProvider;
import com.linecorp.advertise.family.device.DeviceInfo;
import com.linecorp.advertise.family.executor.ExecutorPool;
import com.linecorp.advertise.family.model.AdInfo;
import com.linecorp.advertise.family.network.AdFetcher;
import com.linecorp.advertise.family.network.http.HttpNetworkClient;
import com.linecorp.advertise.family.network.http.HttpRequestExecutor;
import com.linecorp.advertise.family.request.EventQueue;
import com.linecorp.advertise.family.request.PlainRequester;
import com.linecorp.advertise.family.sdk.SdkInfo;
import com.linecorp.advertise.family.storage.AdDatabase;
import com.linecorp.advertise.family.storage.db.AdDao;
import com.linecorp.advertise.family.storage.db.EventDao;
import com.linecorp.advertise.family.storage.model.AdItem;
import com.linecorp.advertise.family.support.SessionIdGenerator;
import com.linecorp.advertise.family.util.ForegroundMonitor;
import com.linecorp.advertise.server.LocalAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

/** The ad database keeps the latest batch per placement and the tracking events still to send. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdDatabase database = new AdDatabase(app);

    @Test
    public void newBatchReplacesTheOldOneAndABadEntryEndsIt() {
        AdDao dao = new AdDao(database);
        // The apostrophe in the inventory id means saving and reading must cope with a quote
        // character.
        AdPlacement placement = new AdPlacement("it's home", false, null, 1, false, 0);
        dao.saveAds(placement, "{\"rid\":\"r1\",\"t\":5,\"ads\":[{\"uaid\":\"a\"},{\"uaid\":\"b\"}]}", 10L);
        // The second batch, saved with the later time 11, holds a bare number between ads c and d.
        dao.saveAds(placement, "{\"rid\":\"r2\",\"t\":6,\"ads\":[{\"uaid\":\"c\"},7,{\"uaid\":\"d\"}]}", 11L);

        AdItem item = dao.takeUsableAd(placement);
        // c comes from r2, so r1's a and b are no longer offered.
        assertEquals("c", item.getUaid());
        assertEquals("r2", item.getRid());
        // The total counts all three array elements, the number 7 included.
        assertEquals(3, item.getAdTotal());
        // An entry without cf reads as an empty string.
        assertEquals("", item.getCf());
        // c is not offered a second time, so taking an ad uses it up.
        assertNull("the batch ends at the entry that is no object, and the old batch is gone", dao.takeUsableAd(placement));
    }

    @Test
    public void storedTrackingEventsAreSentAndRemoved() throws Exception {
        LocalAdServer server = new LocalAdServer().startServer();
        try {
            // Each row carries only a creation time and a tracking URL on the local server, one
            // per event name.
            SQLiteDatabase db = database.getHelper().getWritableDatabase();
            for (String event : new String[]{"imp", "vimp"}) {
                ContentValues values = new ContentValues();
                values.put("createdTime", System.currentTimeMillis());
                values.put("trackingUrl", server.getBaseUrl() + "/track/saved/" + event);
                db.insert("tblSendEvent", null, values);
            }
            ExecutorPool executor = new ExecutorPool();
            EventDao events = new EventDao(database);
            DeviceInfo device = new DeviceInfo(app, new AdIdProvider(app, executor));
            // Only start is called; sending the stored rows is left to the preloader's own
            // start-up.
            new AdPreloader(new EventQueue(events, executor),
                    new PlainRequester(new AdFetcher(new HttpNetworkClient(new HttpRequestExecutor()), executor),
                            new SdkInfo(app), device, new AdInfo()),
                    device, new SessionIdGenerator(new ForegroundMonitor(app, executor)), executor).start();

            // Counted in SQL: reading rows through the mapper here would race the sender's own read
            // (the mapper turns its shared fields' access on and off around each row).
            for (int i = 0; i < 600 && (DatabaseUtils.queryNumEntries(db, "tblSendEvent") > 0 || server.getTracked().size() < 2); i++) Thread.sleep(50);
            // Checked after at most 600 × 50 ms, that is 30 s. The paths are compared as a set
            // since the two requests may arrive in either order.
            assertEquals(0, DatabaseUtils.queryNumEntries(db, "tblSendEvent"));
            assertEquals(new HashSet<>(Arrays.asList("/track/saved/imp", "/track/saved/vimp")), new HashSet<>(server.getTracked()));
        } finally {
            // The server stops even when an assertion fails.
            server.stop();
        }
    }
}
