/*
 * Maps sink names to the logger each one writes through. Each constant builds its Logger2 once at
 * enum initialization, and LogConfig reads the package-private writer field.
 */
package com.linecorp.linetv.common.log;

import com.linecorp.linetv.common.log2.ErrorReportingLogger;
import com.linecorp.linetv.common.log2.LogcatLogger;
import com.linecorp.linetv.common.log2.Logger2;
import com.linecorp.linetv.common.log2.NoOpLogger;
import com.linecorp.linetv.common.log2.StorageLogger;

public enum LogBackend {

    DEFAULT(new LogcatLogger()),
    NELO(new ErrorReportingLogger()),
    FILE(new StorageLogger()),
    EMPTY(new NoOpLogger());


    Logger2 writer;

         LogBackend(Logger2 writer) {
            this.writer = writer;
        }

    public static LogBackend parse(String name) {
        // valueOf throws on an unknown or null name; both cases fall back to DEFAULT.
        try {
            return LogBackend.valueOf(name);
        } catch (Exception ignore) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, ignore);
            return DEFAULT;
        }
    }
}
