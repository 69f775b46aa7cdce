/*
 * Integer helper: clamp(15, 0, 10) returns 10, clamp(-3, 0, 10) returns 0.
 */
package com.linecorp.linetv.common.util;

public class MathUtil {

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(min, value), max);
    }


}
