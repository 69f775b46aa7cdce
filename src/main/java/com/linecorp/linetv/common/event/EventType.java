/*
 * Report kinds that BatteryQualityReporter switches on to choose a log.
 */
package com.linecorp.linetv.common.event;

public enum EventType {
    Player,
    Login,
    Like,
    FAN,
    Comment,
    UserReport,
    Network,
    CodecInfo,
    InstallReferer,
    SDKUserReport,
}
