package com.linecorp.linetv.common.event;

/**
 * The player's error report: hands the report to BatteryQualityReporter's player path, which adds
 * the battery level and sends the quality log (Player) or the basic device report (CodecInfo).
 */
public enum ErrorReportManager {
    INSTANCE;

    public void report(EventType type, Object reportInfo) {
        BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(type, reportInfo);
    }
}
