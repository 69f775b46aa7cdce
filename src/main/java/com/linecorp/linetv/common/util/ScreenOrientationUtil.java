/*
 * Reads the current screen orientation from the resource configuration and requests a portrait or
 * landscape lock on an activity. rotateScreen asks getCurrentScreenOrientation first and does
 * nothing when the screen already matches, and isScreenOrientation compares against the same
 * reading.
 */
package com.linecorp.linetv.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.linecorp.linetv.common.log.LineLog;

public class ScreenOrientationUtil {


    public enum ScreenOrientation {
        PORTRAIT, LANDSCAPE
    };

    public static void rotateScreen(final Activity activity, final ScreenOrientation orientation) {
        LineLog.debug("COMMON-UTIL", "rotateScreen( " + activity + ", " + orientation + " )");

        // Because an undefined or unreadable configuration reads as LANDSCAPE, a LANDSCAPE request
        // in that case is skipped.
        if (getCurrentScreenOrientation(activity) == orientation) {
            return;
        }

        try {
            switch (orientation) {
                case PORTRAIT:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case LANDSCAPE:
                    // Sensor landscape lets the device use either landscape direction, while the
                    // portrait request is fixed to the upright orientation.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
            }
        } catch (Exception e) {
            LineLog.e(LineLog.LogCategory.LAYOUT, e);
            LineLog.e("COMMON-UTIL", "rotateScreen( " + activity + ", " + orientation + " )", e);
        }
    }

    public static boolean isScreenOrientation(final Context context, final ScreenOrientation orientation) {
        LineLog.debug("COMMON-UTIL", "checkCurrentScreenOrientation( " + context + ", " + orientation + " )");

        try {
            return (getCurrentScreenOrientation(context) == orientation);
        } catch (Exception e) {
            LineLog.e(LineLog.LogCategory.LAYOUT, e);
        }

        return false;
    }

    public static ScreenOrientation getCurrentScreenOrientation(final Context context) {
        LineLog.debug("COMMON-UTIL", "getCurrentScreenOrientation( " + context + " )");

        // LANDSCAPE is the fallback for an undefined or any other configuration value and for any
        // exception while reading the configuration.
        ScreenOrientation orientation = ScreenOrientation.LANDSCAPE;
        try {

            switch (context.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    orientation = ScreenOrientation.LANDSCAPE;
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    orientation = ScreenOrientation.PORTRAIT;
                    break;
            }
        } catch (Exception e) {
            LineLog.e(LineLog.LogCategory.LAYOUT, e);
        }

        LineLog.debug("COMMON-UTIL", "getCurrentScreenOrientation() : return=" + orientation);

        return orientation;
    }
}
