/* Stand-in (ExoPlayer 1, not served by any registry) for TrackRenderer: a renderer fed by a SampleSource; the stand-in player keeps its messages (surface, volume). */
package com.google.android.exoplayer;

public abstract class TrackRenderer {
    protected final SampleSource.SampleSourceReader source;
    protected Object surfaceOrVolume;

    protected TrackRenderer(SampleSource source) {
        this.source = source.a();
    }

    public SampleSource.SampleSourceReader getSource() {
        return source;
    }

    protected void handleMessage(int what, Object message) {
        if (what == 1) surfaceOrVolume = message;
    }
}
