/*
 * Parses decimal text, returning the default for null, empty, non-numeric or out-of-range input.
 */
package jp.quatenex.toybox.common.util;

public final class NumberUtils {

    private NumberUtils() {
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
