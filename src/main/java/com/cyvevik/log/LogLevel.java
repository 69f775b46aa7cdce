package com.cyvevik.log;

/**
 * Levels of a log event; an event passes the filter when its priority is at least the filter's.
 */
public enum LogLevel {
    DEBUG(1), INFO(2), ERROR(4), FATAL(5);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
