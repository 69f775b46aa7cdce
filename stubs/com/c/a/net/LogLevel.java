package com.c.a.net;

/**
 * Stand-in (part of the measurement SDK stand-in, see {@link n}): the SDK's log level; 'D', 'I', 'W'
 * and 'E' pass from the set level up. Written from its callers.
 */
class LogLevel {

    private static final String ORDER = "DIWE";
    private static char level = 'I';

    static boolean isLevelEnabled(char requested) {
        return ORDER.indexOf(requested) >= ORDER.indexOf(level);
    }

    static void setLevel(char value) {
        level = value;
    }
}
