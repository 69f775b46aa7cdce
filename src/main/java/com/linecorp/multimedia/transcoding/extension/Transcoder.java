package com.linecorp.multimedia.transcoding.extension;

import com.linecorp.recorder.policy.CustomLimitPolicy;

import java.util.Map;

/**
 * The settings of one task, made from the extras that the client hands in (see
 * CustomLimitPolicy.createWith for the keys): output limits, trim points and mute.
 */
public class Transcoder {
    public static final Factory factory = new Factory();

    public final CustomLimitPolicy outputOptions;
    public final long startMs;
    public final long endMs;
    public final boolean audioDisabled;
    public int retryCount;

    Transcoder(CustomLimitPolicy outputOptions, long startMs, long endMs, boolean audioDisabled) {
        this.outputOptions = outputOptions;
        this.startMs = startMs;
        this.endMs = endMs;
        this.audioDisabled = audioDisabled;
    }

    /** A trim is asked for when a start point is given and the end (if given) lies after it. */
    public static boolean needsTrim(Transcoder info) {
        return info.startMs >= 0 && (info.endMs < 0 || info.endMs > info.startMs);
    }

    @Override
    public String toString() {
        return "Transcoder{start=" + startMs + ", end=" + endMs + ", mute=" + audioDisabled + ", retry=" + retryCount + "}";
    }

    public static class Factory {
        public Transcoder createTranscoder(Map extras) {
            @SuppressWarnings("unchecked")
            Map<String, String> values = extras != null ? (Map<String, String>) extras : new java.util.HashMap<String, String>();
            long startUs = CustomLimitPolicy.Companion.getStartTimeUs(values);
            long endUs = CustomLimitPolicy.Companion.getEndTimeUs(values);
            return new Transcoder(CustomLimitPolicy.Companion.createWith(values),
                    startUs < 0 ? -1 : startUs / 1000, endUs < 0 ? -1 : endUs / 1000,
                    CustomLimitPolicy.Companion.getIsMute(values));
        }

        /** A failed run is tried again only for a task that was given. */
        public boolean isRetryable(Transcoder transcoder) {
            return transcoder != null;
        }
    }
}
