/*
 * Measures the screen and classifies the device by a cached physical screen size, a tablet flag
 * derived from the diagonal, a navigation bar check and density buckets. refresh(Activity) fills
 * the cached size and the tablet flag. Until it runs, getWidth and getHeight return
 * Integer.MAX_VALUE and getTablet returns false. hasNavigationBar computes its answer once and
 * then serves it from static state. The enabled flag is a plain switch kept here and read by
 * DeviceInfo to force software decoding.
 */
package com.linecorp.linetv.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;

import java.lang.reflect.Method;

public class ScreenUtils {
    public enum DensityBucket {HDPI, XHDPI, OVER_XHDPI}

    /**
     * Once navBarChecked is true, hasNavigationBar returns the stored result without recomputing
     * it.
     */
    private static boolean hasNavBar = false;
    private static boolean navBarChecked = false;
    private static Object lock = new Object();

    /**
     * While this is non-null, getRealScreenSize returns it for any activity.
     */
    private static Point cachedSize = null;

    /**
     * Assigns cachedSize before computing tablet because getDiagonalInches reads the size through
     * getRealScreenSize. Once cachedSize is set, getRealScreenSize returns it, so later calls
     * reuse the size measured by the latest refresh.
     */
    public static void refresh(Activity activity) {
        // Clearing first is required, because with a value still cached getRealScreenSize would
        // return the old size instead of measuring again.
        cachedSize = null;
        cachedSize = getRealScreenSize(activity);
        tablet = isTabletSize(activity);
    }

    public static int getWidth() {
        return (cachedSize == null) ? Integer.MAX_VALUE : cachedSize.x;
    }

    public static int getHeight() {
        return (cachedSize == null) ? Integer.MAX_VALUE : cachedSize.y;
    }

    private static boolean readNavBarConfig(Resources res) {
        // A Build fingerprint starting with "generic" counts as having a navigation bar without
        // consulting resources.
        if (Build.FINGERPRINT.startsWith("generic")) {
            return true;
        }

        if (res != null) {
            // An identifier of 0 means the framework has no config_showNavigationBar resource, and
            // that counts as no navigation bar.
            int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                return res.getBoolean(id);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean hasNavigationBar() {
        if (navBarChecked) {
            return hasNavBar;
        }

        // Above API 28 the answer comes from the framework resource; older versions ask the window
        // manager service through reflection.
        if (Build.VERSION.SDK_INT > 28) {
            hasNavBar = readNavBarConfig(LineTvApplication.getAppContext().getResources());
        } else {
            try {
                Class serviceManagerClass = Class.forName("android.os.ServiceManager");
                Method getService = serviceManagerClass.getDeclaredMethod("getService", String.class);
                Object obj = getService.invoke(null, "window");

                Class stubClass = Class.forName("android.view.IWindowManager$Stub");
                Method asInterface = stubClass.getDeclaredMethod("asInterface", IBinder.class);
                Object windowManagerObj = asInterface.invoke(null, (IBinder) obj);
                Method hasNavigationBar = windowManagerObj.getClass().getDeclaredMethod("hasNavigationBar");
                synchronized (lock) {
                    hasNavBar = (Boolean) hasNavigationBar.invoke(windowManagerObj);
                }
            } catch (Exception e) {
                // On failure hasNavBar keeps its previous value, false on the first call, and the
                // flag below still caches it.
                LineLog.releaseWithThrowable(LineLog.Category.ETC, e);
            }
        }

        synchronized (lock) {
            navBarChecked = true;
        }

        return hasNavBar;
    }

    @SuppressLint("NewApi")
    public static Point getRealScreenSize(Activity activity) {
        if (null != cachedSize) {
            return cachedSize;
        }

        // The source depends on the API level: getRealSize on 17 and later,
        // getRawWidth/getRawHeight on 14 to 16, getSize on 13 and getWidth/getHeight below that;
        // each reflective path falls back to getSize when it throws.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            Point size = new Point();
            Display display = activity.getWindowManager().getDefaultDisplay();
            try {
                Method mGetRawW = Display.class.getMethod("getRealSize", Point.class);
                mGetRawW.invoke(display, size);
                return size;
            } catch (Exception e) {
                LineLog.releaseWithThrowable(LineLog.Category.LAYOUT, e);
                display.getSize(size);
                return size;
            }
        } else if (android.os.Build.VERSION.SDK_INT >= 14) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                int realWidth = (Integer) mGetRawW.invoke(display);
                int realHeight = (Integer) mGetRawH.invoke(display);
                return new Point(realWidth, realHeight);
            } catch (Exception e) {
                LineLog.releaseWithThrowable(LineLog.Category.LAYOUT, e);
                Point size = new Point();
                display.getSize(size);
                return size;
            }
        } else if (android.os.Build.VERSION.SDK_INT >= 13) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            return new Point(display.getWidth(), display.getHeight());
        }
    }

    /**
     * Set only by refresh, so it stays false until then.
     */
    private static boolean tablet = false;
    /**
     * While this is false, DeviceInfo.getDecoderType picks software decoding.
     */
    private static boolean enabled = true;

    @SuppressWarnings("deprecation")
    private static final boolean isTabletSize(Activity activity) {
        try {
            double diagonal = getDiagonalInches(activity);
            double aspectRatio = getAspectRatio(activity);

            // A tablet has a diagonal of at least 9 inches, or at least 8.3 inches with a
            // getAspectRatio result of at least 1.5; any exception counts as not a tablet.
            if (diagonal >= 9.0) {
                return true;
            } else if (diagonal >= 8.3f && aspectRatio >= 1.5) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LineLog.releaseWithThrowable(LineLog.Category.LAYOUT, e);
            return false;
        }
    }

    public static final boolean getTablet() {
        return tablet;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ScreenUtils.enabled = enabled;
    }

    @SuppressWarnings("deprecation")
    public static final double getDiagonalInches(Activity activity) {
        Point realSize = getRealScreenSize(activity);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float dpiX = dm.xdpi;
        float dpiY = dm.ydpi;
        int widthPixels = realSize.x;
        int heightPixels = realSize.y;
        // Pixels divided by dots per inch give inches per side; e.g. 1600 x 2560 at 320 dpi on
        // both axes is 5 x 8 inches, a diagonal of about 9.43, which isTabletSize counts as a
        // tablet.
        float widthDpi = widthPixels / dpiX;
        float heightDpi = heightPixels / dpiY;
        double diagonalInches = Math.sqrt((widthDpi * widthDpi) + (heightDpi * heightDpi));

        return diagonalInches;
    }

    public static final double getAspectRatio(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();

        float dpiX = dm.xdpi;
        float dpiY = dm.ydpi;

        // Ratio of the larger to the smaller of the horizontal and vertical dpi, so it is at least
        // 1.0; it is computed from pixel density, not from the screen's width and height.
        return Math.max(dpiX, dpiY) / Math.min(dpiX, dpiY);
    }

    /**
     * Gets the display size of the default display.
     * <p>
     * Where {@link Display#getSize(android.graphics.Point)} is available it fills in the
     * {@code Point}; otherwise the size is taken from
     * {@link Display#getWidth()} and {@link Display#getHeight()}.
     *
     * @param context The Android context.
     * @return The size of the display as defined above
     */
    @SuppressLint("NewApi")
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();

        if (VersionUtil.isHoneycombMr2OrLater()) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return size;
    }

    public static DensityBucket getDensityBucket(Context ctx) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        int density = metrics.densityDpi;
        // Bounds are inclusive: 240 dpi and anything lower is HDPI and 241 to 320 is XHDPI; e.g.
        // 480 dpi gives OVER_XHDPI.
        if (density <= 240) {
            return DensityBucket.HDPI;
        } else if (density <= 320) {
            return DensityBucket.XHDPI;
        } else {
            return DensityBucket.OVER_XHDPI;
        }
    }
}
