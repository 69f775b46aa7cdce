/*
 * Drives the recommendation flow end to end under Robolectric with a paused main looper. A stub
 * backend serves the conn info, and the registered TvProvider stands in for the TV content
 * provider. Each test sends an explicit broadcast to LauncherNotificationReceiver, idles the
 * looper, then looks up the scheduled job by its service class in JobScheduler. Where a test needs
 * the job's effects, it starts the service by hand with reflected JobParameters and polls the
 * looper with driveUntil until the provider holds the expected rows. The assertions then read the
 * provider's lists directly.
 */
package com.linecorp.linetv.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Looper;

import com.linecorp.linetv.channel.ChannelHomeActivity;
import com.linecorp.linetv.home.HomeActivity;
import com.linecorp.linetv.model.conninfo.ConnInfoManager;
import com.linecorp.linetv.model.conninfo.ConnInfoModel;
import com.linecorp.linetv.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The TV launcher's recommendation channel: the launcher's broadcasts reach LauncherNotificationReceiver,
 * which schedules AddHomeRecommendService and UpdateHomeRecommendService; run as the job scheduler runs
 * them, they post the backend's recommendations to the TV provider (a small one in this test: the
 * system's own is the host's part); a program opened by the launcher opens its channel home.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LauncherNotificationReceiverTest {
    /**
     * Created and started in setUp and stopped in tearDown, so each test gets its own server and
     * port.
     */
    private BackendServer backend;
    private TvProvider provider;
    private Application app;

    /** The launcher's TV provider: channels and preview programs, each insert getting the next row id. */
    public static class TvProvider extends ContentProvider {
        /**
         * Rows in insertion order, shared by query and insert; a row's id is its index plus one,
         * so the first channel inserted has id 1.
         */
        final List<ContentValues> channels = new ArrayList<>();
        final List<ContentValues> programs = new ArrayList<>();
        /**
         * Every uri passed to delete, in call order; no row is ever removed from channels or
         * programs, so the program list keeps growing across an update.
         */
        final List<Uri> deleted = new ArrayList<>();
        /**
         * Reported as COLUMN_BROWSABLE for every row, whatever the stored values hold; a test sets
         * it false to stand for a channel the user hid.
         */
        boolean browsable = true;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Picks the list by path prefix only: a path starting with "/channel" hits channels, and
         * every other uri, preview programs included, hits programs. Selection and args are
         * ignored in every method.
         */
        private List<ContentValues> table(Uri uri) {
            return uri.getPath().startsWith("/channel") ? channels : programs;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<ContentValues> rows = table(uri);
            for (int i = 0; i < rows.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    // _id is made from the row's position (row 0 gives 1) and browsable from the
                    // flag, so rows seeded without those columns still answer; any other column
                    // comes from the stored ContentValues and is null when absent.
                    row[c] = "_id".equals(column) ? (Object) (long) (i + 1)
                            : TvContract.Channels.COLUMN_BROWSABLE.equals(column) ? (Object) (browsable ? 1 : 0)
                            : rows.get(i).get(column);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = table(uri);
            rows.add(values);
            // The appended id equals the new list size, so the first program inserted returns
            // .../1, matching the _id that query reports for it.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only records the uri and always reports one row deleted, whatever the selection.
            deleted.add(uri);
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports that no row changed and stores nothing.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        // startServer returns the server's base url; the conn info is then fetched from this
        // test's server.
        ConnInfoManager.INSTANCE.setConnInfoUrl(backend.startServer() + "/linetv/conninfo.json");
        // the conn info an earlier test of this process read names that test's server
        ReflectionHelpers.setStaticField(ConnInfoManager.class, "connInfo", new ConnInfoModel());
        app = RuntimeEnvironment.getApplication();
        // Registered under TvContract.AUTHORITY, so the TvContract uris used by the code under
        // test resolve to this instance.
        provider = Robolectric.setupContentProvider(TvProvider.class, TvContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The job parameters that the scheduler hands a job service (only its id matters here). */
    private static JobParameters params(int jobId) throws Exception {
        // JobParameters is built by reflection: the constructor with the most parameters, and more
        // than one, is picked. If none qualifies, widest stays null and the next line throws
        // NullPointerException.
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (c.getParameterTypes().length > 1 && (widest == null || c.getParameterTypes().length > widest.getParameterTypes().length)) {
                widest = c;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each int argument gets 0 except the third, which takes jobId; each boolean gets
            // false, and every other type gets null.
            args[i] = types[i] == int.class ? (Object) (i == 2 ? jobId : 0) : types[i] == boolean.class ? (Object) false : null;
        }
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }

    private void driveUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after ten seconds of wall time without failing, so the caller's assertions
        // report whatever did arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Advances the paused looper 50 ms so that posted and delayed tasks run; the sleep
            // lets work on other threads progress between idles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first pending job whose service class name matches, or null when none is
     * scheduled.
     */
    private JobInfo pending(Class<?> service) {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (job.getService().getClassName().equals(service.getName())) {
                return job;
            }
        }
        return null;
    }

    @Test
    public void initializeProgramsPostsTheRecommendationChannel() throws Exception {
        // setClass makes the broadcast explicit, so only the receiver gets it.
        app.sendBroadcast(new Intent(TvContract.ACTION_INITIALIZE_PROGRAMS).setClass(app, LauncherNotificationReceiver.class));
        // In paused looper mode the broadcast is not delivered until the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        JobInfo add = pending(AddHomeRecommendService.class);
        assertTrue("the add job is scheduled", add != null);
        AddHomeRecommendService service = Robolectric.setupService(AddHomeRecommendService.class);
        // onStartJob returning true means the work goes on asynchronously, so the test waits for
        // four programs before asserting.
        assertTrue(service.onStartJob(params(add.getId())));
        driveUntil(() -> provider.programs.size() >= 4);

        assertEquals(1, provider.channels.size());
        assertEquals("New Releases", provider.channels.get(0).getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME));
        assertEquals(4, provider.programs.size());
        ContentValues first = provider.programs.get(0);
        // The channel inserted first gets id 1 from the stub's insert, and the first program must
        // point at it.
        assertEquals(1L, (long) first.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID));
        assertEquals("Morning Drama", first.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE));
        // The shadow sets this flag once the service calls jobFinished.
        assertTrue(shadowOf(service).getIsJobFinished());

        // the launcher opens the program's intent: the TV home, which opens the program's channel home
        Intent opened = Intent.parseUri(first.getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI), Intent.URI_INTENT_SCHEME);
        assertEquals(HomeActivity.class.getName(), opened.resolveActivity(app.getPackageManager()).getClassName());
        assertEquals("linetv://channel_home?contentId=ch100&contentType=CHANNEL&rowType=NEW_RELEASE", opened.getDataString());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, opened).setup();
        // The shadow application records the activity the home started; it is read before the
        // controller tears the home down.
        Intent toChannel = shadowOf(app).getNextStartedActivity();
        home.pause().stop().destroy();
        assertEquals(ChannelHomeActivity.class.getName(), toChannel.getComponent().getClassName());
        assertEquals("ch100", toChannel.getStringExtra("EXTRA_CONTENTID"));
    }

    @Test
    public void bootSchedulesTheDailyUpdateWhichReplacesThePrograms() throws Exception {
        // Seeds one channel and two programs; in the stub the channel is id 1 and the programs are
        // ids 1 and 2.
        ContentValues channel = new ContentValues();
        channel.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, "ltv_rcmd_channel_id_001");
        provider.channels.add(channel);
        for (String old : new String[]{"ch900", "ch901"}) {
            ContentValues program = new ContentValues();
            program.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, old);
            provider.programs.add(program);
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, LauncherNotificationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        JobInfo update = pending(UpdateHomeRecommendService.class);
        // isPeriodic means the job recurs instead of running once.
        assertTrue("the daily update is scheduled", update != null && update.isPeriodic());

        UpdateHomeRecommendService service = Robolectric.setupService(UpdateHomeRecommendService.class);
        assertTrue(service.onStartJob(params(update.getId())));
        // Six rows: the two seeded programs, which the stub's delete leaves in place, plus four
        // new ones.
        driveUntil(() -> provider.programs.size() >= 6);

        // Both old programs are deleted by their preview-program uris, ids 1 and 2, in seed order.
        assertEquals(List.of(TvContract.buildPreviewProgramUri(1), TvContract.buildPreviewProgramUri(2)), provider.deleted);
        assertEquals(6, provider.programs.size());
        // Index 5 is the last of the four programs the update inserted.
        assertEquals("ch400", provider.programs.get(5).getAsString(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID));
    }

    @Test
    public void aChannelTheUserHidHasItsUpdateCancelled() throws Exception {
        ContentValues channel = new ContentValues();
        channel.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, "ltv_rcmd_channel_id_001");
        provider.channels.add(channel);
        // Scheduled directly, so the test starts with an update already pending.
        UpdateHomeRecommendService.Companion.scheduleUpdateHomeRecommend(app);
        assertTrue(pending(UpdateHomeRecommendService.class) != null);

        // From here every row reports COLUMN_BROWSABLE as 0.
        provider.browsable = false;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, LauncherNotificationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        // After the boot broadcast with the channel hidden, no update job remains pending.
        assertEquals(null, pending(UpdateHomeRecommendService.class));
        // a channel already added is not added again
        AddHomeRecommendService.Companion.scheduleAddHomeRecommend(app);
        assertEquals(null, pending(AddHomeRecommendService.class));
    }
}
