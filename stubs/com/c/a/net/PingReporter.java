package com.c.a.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): turns what the app reports (launch
 * pings, metadata, playheads, play, stop, end, mute) into pings: each event is kept in order and, when
 * the SDK has a collection address, stored as a pending ping (its values) that AppTaskPendingUploader
 * puts in the ping URL "{collector}?type={nol_type}&amp;event={nol_event}&amp;data={nol_data}&amp;ts={nol_ts}..."
 * and sends. Launch pings that it took are cleared from AppLaunchManager's store. Written from its
 * callers (AppLaunchManager, AppTaskPendingUploader, n).
 */
public class PingReporter {

    /** Ping type of the app's events; the launch ping has its own. */
    static final int EVENT = 1;
    static final int LAUNCH = 3;

    private final Census census;
    private final String collector;
    private final Dictionary sdkValues;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean paused;

    PingReporter(Census census, String collector, Dictionary sdkValues) {
        this.census = census;
        this.collector = collector;
        this.sdkValues = sdkValues;
    }

    /** The launch pings stored by AppLaunchManager (a JSON array as text). */
    void sendLaunchPings(String pings) {
        record("launch", pings);
        AppLaunchManager.clearLaunchPingsFromStorage();
    }

    /** The app went to the background: sessions pause until the next event. */
    void pause() {
        paused = true;
        record("pause", "");
    }

    void record(String kind, String data) {
        if (!"pause".equals(kind)) {
            paused = false;
        }
        events.add(kind + ":" + data);
        census.log('D', "event %s %s", kind, data);
        if (collector == null) {
            return;
        }
        try {
            int type = "launch".equals(kind) ? LAUNCH : EVENT;
            JSONObject values = new JSONObject().put("nol_type", type).put("nol_event", kind).put("nol_data", data)
                    .put("nol_ts", UaidManager.getTimestamp());
            census.getAppProcessorData().addPending(type, values.toString(), 0x1 | 0x2 | 0x4, UaidManager.getTimestamp(), null, "GET");
        } catch (JSONException e) {
            census.log(e, 'E', "Failed building the ping of %s", kind);
        }
    }

    /** How pings of the type are built. */
    PingProcessor getProcessor(int type) {
        return collector == null ? null : new PingProcessor(type, collector
                + "?type={nol_type}&event={nol_event}&data={nol_data}&ts={nol_ts}&appid={nol_appid}&sendtime=DEFAULTSENDTIME", sdkValues);
    }

    PingProcessor getSettingsProcessor(int type) {
        return getProcessor(type);
    }

    public boolean isPaused() {
        return paused;
    }

    /** The events in order, each "kind:data". */
    public List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
