/*
 * Converts between dp and pixels using the application context's display metrics.
 */
package com.linecorp.linetv.common.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.linecorp.linetv.LineTvApplication;

public class DimensionUtils {
    private static float density = -1;

    /**
     * dp 단위를 픽셀로 변환
     */
    public static int dpToPx(float dp) {
        // The cast truncates; at density 1.5, 3dp gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, LineTvApplication.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * 픽셀 값을 dp 값으로 변환
     *
     * See {@link DisplayMetrics#densityDpi}, 160dpi is 1.0 density (scale).
     */
    public static float pxToDp(float pixel) {
        float dp = 0;
        try {
            DisplayMetrics metrics = LineTvApplication.getAppContext().getResources().getDisplayMetrics();
            // densityDpi over 160 gives the scale; e.g. 300px at 480 dpi is 300 / 3 = 100dp.
            // Returns 0 if the metrics cannot be read.
            dp = pixel / (metrics.densityDpi / 160f);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dp;
    }
}
