/*
 * Eager singleton holding the writer and level that every LineLog call reads; both come from
 * TYPE_RELEASE ("NELO", "RELEASE") and, with no setters, stay fixed for the process.
 */
package com.linecorp.linetv.common.log;

import com.linecorp.linetv.common.log2.Logger2;

public class LogConfig {
    private Logger2 writer = LogBackend.parse(LogSinkTypes.LogSink.TYPE_RELEASE.sinkName).writer;

    private LogLevel level = LogLevel.parse(LogSinkTypes.LogSink.TYPE_RELEASE.levelName);


    private static final LogConfig INSTANCE = new LogConfig();

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    private LogConfig() {
    }

    public Logger2 getWriter() {
        return writer;
    }

    public LogLevel getLevel() {
        return level;
    }
}
