/*
 * Orders levels by their numbers, and isAtLeast compares them, e.g. WARN.isAtLeast(INFO) is 3 >=
 * 2, true.
 */
package com.linecorp.linetv.common.log;

public enum LogLevel {
    VERBOSE(0),
    DEBUG(1),
    INFO(2),
    WARN(3),
    ERROR(4),
    RELEASE(5),
   ;

    int value;

    LogLevel(int value) {
        this.value = value;
    }

    public boolean isAtLeast(LogLevel minLevel) {
        return this.value >= minLevel.value;
    }

    /**
     * Unknown or null names fall back to RELEASE, the highest level.
     */
    public static LogLevel parse(String level) {
        try {
            return LogLevel.valueOf(level);
        } catch (Exception ignore) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC,ignore);
            return RELEASE;
        }
    }
}
