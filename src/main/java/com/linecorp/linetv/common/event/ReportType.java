package com.linecorp.linetv.common.event;

/**
 * The report kinds the player hands to ErrorReportManager: the EventType values that
 * BatteryQualityReporter sends for the player.
 */
public final class ReportType {
    public static final EventType Player = EventType.Player;
    public static final EventType CodecInfo = EventType.CodecInfo;

    private ReportType() {
    }
}
