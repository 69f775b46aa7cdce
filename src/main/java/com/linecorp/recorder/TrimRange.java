package com.linecorp.recorder;

import android.media.MediaExtractor;

/**
 * The part of the source to keep, in milliseconds, and how the start is found: at a sync frame
 * before, after or closest to it, or EXACT (decode from the previous sync frame and re-encode).
 */
public class TrimRange {
    public enum Mode {
        PREVIOUS_SYNC,
        NEXT_SYNC,
        CLOSEST_SYNC,
        EXACT
    }

    private long startMs;
    private long endMs;
    private final Mode mode;

    public TrimRange(long startMs, long endMs, Mode mode) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public long getStartTimeUs() {
        return startMs * 1000L;
    }

    /** An open end (below 0) keeps everything after the start. */
    public long getEndTimeUs() {
        return endMs < 0 ? Long.MAX_VALUE : endMs * 1000L;
    }

    /** The MediaExtractor seek mode for the start. */
    public int getSeekMode() {
        switch (SwitchMapHolder.$SwitchMap$com$linecorp$recorder$TrimRange$Mode[mode.ordinal()]) {
            case 2:
                return MediaExtractor.SEEK_TO_NEXT_SYNC;
            case 3:
                return MediaExtractor.SEEK_TO_CLOSEST_SYNC;
            default:
                return MediaExtractor.SEEK_TO_PREVIOUS_SYNC;
        }
    }

    /** A start before 0 starts at 0. */
    public void normalize() {
        if (startMs < 0) {
            startMs = 0;
        }
    }

    public void validate() {
        if (startMs < 0 || (endMs >= 0 && endMs <= startMs)) {
            throw new IllegalArgumentException("Invalid trim range: " + this);
        }
    }

    @Override
    public String toString() {
        return "TrimRange{" + startMs + "ms - " + endMs + "ms, " + mode + "}";
    }
}
