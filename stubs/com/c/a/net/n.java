package com.c.a.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the entry point of an audience-measurement SDK (renamed in the recovered source) that
 * no registry serves; the SDK's own pieces that the source holds (AppLaunchManager, VolumeReceiver)
 * run under it. It keeps what the app reports (metadata, playheads, play, stop, end) in its
 * {@link PingReporter} and sends nothing. Written from its callers (DcrClientManager).
 */
public class n {

    private final AppContext appContext;

    /** Starts the SDK for the application with the app's init options; events go to the listener. */
    public n(Context context, JSONObject options, s listener) {
        appContext = context == null || options == null ? null : new AppContext(context, options, listener);
    }

    /** Whether the SDK started. */
    public boolean e() {
        return appContext != null && appContext.isValid();
    }

    /** Content or ad metadata of what plays now. */
    public void a(JSONObject metadata) {
        if (e()) {
            appContext.getReporter().record("loadMetadata", metadata.toString());
        }
    }

    /** The playhead: seconds into a video, or seconds since the epoch for live. */
    public void a(long playhead) {
        if (e()) {
            appContext.getReporter().record("playhead", String.valueOf(playhead));
        }
    }

    /** Playing starts on the named channel. */
    public void b(String channelName) {
        if (e()) {
            appContext.getReporter().record("play", channelName);
        }
    }

    public void f() {
        if (e()) {
            appContext.getReporter().record("stop", "");
        }
    }

    public void g() {
        if (e()) {
            appContext.getReporter().record("end", "");
        }
    }

    /** The SDK's context (its reporter and state). */
    public AppContext getAppContext() {
        return appContext;
    }
}
