/* Stand-in (ExoPlayer 1, not served by any registry) for TrackRenderer: a renderer fed by a SampleSource; the stand-in player keeps its messages (surface, volume), under the renamed name the media code uses. */
package com.google.android.a;

public abstract class v {
    protected final s.a_2 source;
    protected Object surfaceOrVolume;

    protected v(s source) {
        this.source = source.a();
    }

    public s.a_2 getSource() {
        return source;
    }

    protected void handleMessage(int what, Object message) {
        if (what == 1) surfaceOrVolume = message;
    }
}
