package com.c.a.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): where the SDK's pings would be
 * built and sent to the measurement service. It keeps each event (kind and data) in order and sends
 * nothing; launch pings that it took are cleared from AppLaunchManager's store. Written from its
 * callers (AppLaunchManager, n).
 */
public class PingReporter {

    private final AppContext appContext;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean paused;

    PingReporter(AppContext appContext) {
        this.appContext = appContext;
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
        appContext.log('D', "event %s %s", kind, data);
    }

    public boolean isPaused() {
        return paused;
    }

    /** The events in order, each "kind:data". */
    public List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
