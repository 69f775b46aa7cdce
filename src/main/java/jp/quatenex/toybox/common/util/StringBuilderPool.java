/*
 * Keeps up to 8 cleared builders in a LIFO deque behind one shared instance. obtain and release
 * lock that instance, and recycle only calls release.
 */
package jp.quatenex.toybox.common.util;

import java.util.ArrayDeque;

/**
 * Reuses StringBuilders for the library's log and path strings.
 */
public final class StringBuilderPool {

    private static final StringBuilderPool INSTANCE = new StringBuilderPool();
    private static final int MAX_POOLED = 8;

    private final ArrayDeque<StringBuilder> pool = new ArrayDeque<>();

    public static StringBuilderPool getInstance() {
        return INSTANCE;
    }

    public synchronized StringBuilder obtain() {
        StringBuilder builder = pool.poll();
        return builder != null ? builder : new StringBuilder();
    }

    public synchronized void release(StringBuilder builder) {
        // Cleared before the size check, so a builder dropped from a full pool is emptied too;
        // callers must stop using it after release.
        builder.setLength(0);
        if (pool.size() < MAX_POOLED) {
            pool.push(builder);
        }
    }

    public void recycle(StringBuilder builder) {
        release(builder);
    }
}
