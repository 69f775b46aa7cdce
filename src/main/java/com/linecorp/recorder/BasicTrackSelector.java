package com.linecorp.recorder;

/**
 * Which kinds of track go into the output.
 */
public class BasicTrackSelector {
    public final boolean audioEnabled;
    public final boolean videoEnabled;

    public BasicTrackSelector(boolean audioEnabled, boolean videoEnabled) {
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
    }
}
