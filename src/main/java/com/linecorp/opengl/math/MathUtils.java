/*
 * Stateless static helpers for angle normalization, logarithms, power-of-two arithmetic and
 * remapping a RectF when its frame turns by a right angle; the methods share no state and need no
 * call order.
 */
package com.linecorp.opengl.math;

import android.graphics.RectF;

public class MathUtils {
    
    public static double PI = StrictMath.PI;
    public static double TWO_PI = PI * 2;
    public static double HALF_PI = PI * 0.5;
    
    public static double logBase(double input, double base) {
        return Math.log(input) / Math.log(base);
    }
    
    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is lifted once: -90 gives
     * 270, and 725 gives 5.
     */
    public static int normalizeDegrees(int a) {
        int r = a % 360;
        return r < 0 ? r + 360 : r;
    }
    
    public static float normalizeDegrees(float a) {
        float r = a % 360f;
        return r < 0f ? r + 360f : r;
    }
    
    /**
     * Only 90, 180 and 270 change rect. For 90 with width 100, (10,5,30,15) first swaps axes to
     * (5,10,15,30), then top and bottom become 100-30 and 100-10, giving (5,70,15,90).
     */
    public static void rotateRect(RectF rect, float width, float height, int degrees) {
        if (degrees == 90) {
            float t = rect.left;
            rect.left = rect.top;
            rect.top = t;
            t = rect.right;
            rect.right = rect.bottom;
            rect.bottom = t;
            t = rect.top;
            rect.top = width - rect.bottom;
            rect.bottom = width - t;
        } else if (degrees == 180) {
            float t = rect.top;
            rect.top = height - rect.bottom;
            rect.bottom = height - t;
            t = rect.left;
            rect.left = width - rect.right;
            rect.right = width - t;
        } else if (degrees == 270) {
            float t = rect.left;
            rect.left = rect.top;
            rect.top = t;
            t = rect.right;
            rect.right = rect.bottom;
            rect.bottom = t;
            t = rect.left;
            rect.left = height - rect.right;
            rect.right = height - t;
        }
    }
    public static boolean isPowerOfTwo(int num) {
        return (num > 0) && ((num & (num - 1)) == 0);
    }
    
    public static int powerOfTwo(int exponent) {
        if (exponent < 0) {
            return 0;
        } else if (exponent == 0) {
            return 1;
        } else if (exponent > 30) {
            return Integer.MAX_VALUE;
        } else {
            return 2 << (exponent - 1);
        }
    }
    
    /**
     * Binary search for the top set bit, OR-ing each shift into r: 1000 (0x3E8) shifts by 8
     * leaving 3, then by 1, giving 9. Zero and negatives return 0, the same as 1.
     */
    public static int floorLog2(int x) {
        if (x <= 0)
            return 0;
        int t = (x & 0xffff0000) != 0 ? 16 : 0, r = t;
        x = x >> t;
        t = (x & 0xff00) != 0 ? 8 : 0;
        r |= t;
        x = x >> t;
        t = (x & 0xf0) != 0 ? 4 : 0;
        r |= t;
        x = x >> t;
        t = (x & 0xc) != 0 ? 2 : 0;
        r |= t;
        x = x >> t;
        t = (x & 0x2) != 0 ? 1 : 0;
        r |= t;
        x = x >> t;
        return r;
    }
}
