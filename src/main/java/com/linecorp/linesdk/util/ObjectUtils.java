/*
 * Returns the first argument when non-null, otherwise the second, even if null.
 */
package com.linecorp.linesdk.util;

public final class ObjectUtils {
    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }
}
