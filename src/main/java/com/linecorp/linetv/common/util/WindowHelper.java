/*
 * Sets the status bar colour of an AppCompat activity and whether its icons are drawn dark for a
 * light background, and judges whether a colour counts as light.
 */
package com.linecorp.linetv.common.util;

import android.graphics.Color;
import android.os.Build;
import android.view.View;

public enum WindowHelper {
    INSTANCE;
    public void setLightStatusBar(androidx.appcompat.app.AppCompatActivity activity, boolean isLight) {
        View decorView = activity.getWindow().getDecorView();
        // Below API 23 the call does nothing, since the light status bar flag only exists from
        // that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = decorView.getSystemUiVisibility();
            if(isLight) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public static boolean isLightColor(int color) {
        if (color == Color.BLACK) {
            return false;
        }
        if (color == Color.WHITE || color == Color.TRANSPARENT) {
            return true;
        }
        // Weighted luminance: mid-grey 0x808080 gives 128/255 ≈ 0.50 and darkness ≈ 0.50, so it is
        // not light; a colour is light only when darkness is below 0.4, that is when the weighted
        // sum is above 153.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.4;
    }

    public void setStatusBarColor(androidx.appcompat.app.AppCompatActivity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
