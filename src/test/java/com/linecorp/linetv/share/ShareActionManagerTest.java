/*
 * Drives the share flows under Robolectric with a paused looper, so each asynchronous step runs
 * only when StandInServers.drive advances it. Each test loads connection info and registers a
 * plain-text ACTION_SEND target through mailApp, so the chooser has a resolved device target. It
 * then opens a screen, clicks share and reads the chooser back with StandInServers.nextStarted.
 * The first EXTRA_INITIAL_INTENTS entry is built into CustomShareDummyActivity. The share is then
 * confirmed by the backend's tracking request count for a clip, or by the last AceTracker log line
 * for a station.
 */
package com.linecorp.linetv.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.activity.StandInServers;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;
import com.linecorp.linetv.end.pages.EndTopActivityTest;
import com.linecorp.linetv.station.StationHomeActivity;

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

import java.util.List;

/**
 * Sharing a clip from the end screen's share button: a chooser of the device's share targets with
 * LINE among them; picking LINE goes through CustomShareDummyActivity, which opens LINE (its store
 * page, LINE being absent) and sends the clip end's share log. Sharing a station from its home.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareActionManagerTest {
    /**
     * Starts the servers once for the class; each test still calls loadConnInfo itself before
     * opening a screen.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandInServers.start();
    }

    /** A mail app on the device that takes plain-text shares. */
    private static ComponentName mailApp(Application app) throws Exception {
        // addActivityIfNotPresent leaves an existing entry as it is, and the filter's action, MIME
        // type and DEFAULT category let an implicit ACTION_SEND text/plain intent resolve to this
        // component.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
        return mail;
    }

    @Test
    public void shareButtonOffersLineAndOpensIt() throws Exception {
        StandInServers.loadConnInfo();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName mail = mailApp(app);

        // clipPage builds the end screen for clip 1001, which the share text's "/v/1001" check
        // below relies on.
        Activity end = EndTopActivityTest.clipPage();
        StandInServers.tap(end.findViewById(R.id.ClipInfoView_Share_button));
        Intent chooser = StandInServers.nextStarted(end, 10);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's EXTRA_INTENT already carries the mail component, not a bare implicit
        // intent.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mail, target.getComponent());
        assertTrue(target.getStringExtra(Intent.EXTRA_TEXT).contains("/v/1001"));

        // Initial intents are offered ahead of the resolved targets; index 0 is the entry handed
        // to the dummy activity below.
        Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent line = (Intent) more[0];
        // The count is taken before the dummy activity runs, so the later comparison isolates the
        // request this share sends from anything earlier screens logged.
        int tracked = StandInServers.backend.statCount("/linetv/linetv/mainTracking.json");
        Activity dummy = Robolectric.buildActivity(CustomShareDummyActivity.class, line).setup().get();
        // The dummy activity finishes during setup, after starting the next activity.
        assertTrue(dummy.isFinishing());
        // getNextStartedActivity removes the intent from the application's queue, so this reads
        // the intent the dummy started.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=jp.quatenex.line.android"), store.getData());
        // The tracking request goes out asynchronously. The loop runs drive(100) at most 100
        // times, until the count moves, and the assertion then requires exactly one more, so a
        // duplicate send fails.
        for (int i = 0; i < 100 && StandInServers.backend.statCount("/linetv/linetv/mainTracking.json") == tracked; i++) {
            StandInServers.drive(100);
        }
        assertEquals(tracked + 1, StandInServers.backend.statCount("/linetv/linetv/mainTracking.json"));
    }

    /** The station home's share button: the station's link to the device's share targets and LINE, whose pick logs a station share. */
    @Test
    public void stationShareButtonOffersTheStationLink() throws Exception {
        StandInServers.loadConnInfo();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName mail = mailApp(app);
        // handleUri turns the homeNo=2 scheme URL into a result whose intent field opens
        // StationHomeActivity.
        Intent link = CustomSchemeUtil.handleUri(app, Uri.parse("linetv://station?homeNo=2")).intent;
        Activity station = Robolectric.buildActivity(StationHomeActivity.class, link).setup().get();
        View share = station.findViewById(R.id.StationHome_ShareButton);
        // The share button stays hidden until the station data has loaded, so the click waits for
        // it to become visible, within at most 100 rounds of drive(100).
        for (int i = 0; i < 100 && share.getVisibility() != View.VISIBLE; i++) {
            StandInServers.drive(100);
        }
        share.performClick();
        Intent chooser = StandInServers.nextStarted(station, 10);
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mail, target.getComponent());
        // The message argument prints the share text when the station path "/st/st2" is missing.
        assertTrue(target.getStringExtra(Intent.EXTRA_TEXT), target.getStringExtra(Intent.EXTRA_TEXT).contains("/st/st2"));

        Intent line = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // No backend count is checked here; the station share is confirmed from the log instead.
        assertTrue(Robolectric.buildActivity(CustomShareDummyActivity.class, line).setup().get().isFinishing());
        // the click code, through the analytics client's tracker
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("AceTracker");
        // Only the last AceTracker entry is read, so nothing else may log under that tag between
        // the dummy activity and this line. An empty list makes get(-1) throw.
        assertTrue(hits.get(hits.size() - 1).msg, hits.get(hits.size() - 1).msg.contains("nclick share.live.station_share_log"));
    }
}
