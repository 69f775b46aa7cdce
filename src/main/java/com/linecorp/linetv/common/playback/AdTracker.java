package com.linecorp.linetv.common.playback;

import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.linecorp.linetv.sdk.statistics.performance.PerformanceLoggingHelper;

/**
 * The playback performance log of the phone player: the player view, the ad controllers, the play
 * data request and the end screen report each play's events here (event, value, elapsed-realtime
 * time). They go into the player SDK's performance log (PerformanceLoggingHelper), which works out
 * the start latencies, buffering, bitrates and timeouts of the play and hands the log to its
 * sender when PLAY_DONE ends the play.
 */
public final class AdTracker {
    public static final AdTracker INSTANCE = new AdTracker();
    /** The same tracker, under the names the player view and the play data request read. */
    public static final AdTracker instance = INSTANCE;
    public static final AdTracker tracker = INSTANCE;

    /** The events of a play, each the performance log's action of the same name. */
    public enum AdTrackingEvent {
        PLAYER_OPEN, FIRST_FRAME, CONTENT_START, DURATION,
        AD_GROUP_COUNT, AD_START, AD_ERROR,
        PLAY_RESUMED, PLAY_PAUSED, PLAY_DONE, BUFFERING_START,
        BANDWIDTH, TS_DOWN_SPEED, VIDEO_SIZE, ABR_CHANGED, TIMEOUT;

        PerformanceLoggingHelper.ActionCode actionCode() {
            return PerformanceLoggingHelper.ActionCode.valueOf(name());
        }
    }

    /** The end screen's name for the events it reports (the end of a play). */
    public static final class Event {
        public static final AdTrackingEvent PLAY_DONE = AdTrackingEvent.PLAY_DONE;

        private Event() {
        }
    }

    private AdTracker() {
    }

    /** One event of the current play with its value (ad flag, size, bandwidth ... or null). */
    public void track(AdTrackingEvent event, Object value, long elapsedRealtime) {
        PerformanceLoggingHelper.Companion.logAction(event.actionCode(), asLogged(event, value), elapsedRealtime);
    }

    /**
     * The performance log reads durations, bandwidths and download speeds as Long and video sizes
     * as Int; the player hands some of them over as other numbers (the duration as a double).
     */
    private static Object asLogged(AdTrackingEvent event, Object value) {
        if (!(value instanceof Number)) {
            return value;
        }
        switch (event) {
            case DURATION:
            case BANDWIDTH:
            case TS_DOWN_SPEED:
                return ((Number) value).longValue();
            case VIDEO_SIZE:
                return ((Number) value).intValue();
            default:
                return value;
        }
    }

    /**
     * A new player was built for a play: starts the play's log (started with adaptive bitrate,
     * live or not, the content's number), sending the log of a play that never ended.
     */
    public void track(boolean startWithAbr, boolean live, int contentId) {
        String carrier = StoreData.INSTANCE.getCarrier();
        PerformanceLoggingHelper.Companion.logStart(startWithAbr, live, contentId,
                carrier != null ? carrier : "unknown", "");
    }

    /** The play's data is requested now: the start of its start latency and playback-url latency. */
    public void recordTime(long elapsedRealtime) {
        PerformanceLoggingHelper.Companion.initContent(elapsedRealtime);
    }
}
