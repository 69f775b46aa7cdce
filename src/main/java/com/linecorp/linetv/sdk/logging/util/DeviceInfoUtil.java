/*
 * Reads display properties from the Android display metrics and WindowManager and turns them into
 * pixel sizes, density buckets, a diagonal size in inches and a navigation-bar flag. init stores
 * the screen size and tablet flag in static fields. getScreenWidth, getScreenHeight and isTablet()
 * only read those fields, so they give Integer.MAX_VALUE or false until init runs. The
 * navigation-bar lookup is cached after its first attempt. The hardware-codec flag is a plain
 * static setting that callers read and write.
 */
package com.linecorp.linetv.sdk.logging.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;

import java.lang.reflect.Method;

public class DeviceInfoUtil {
	/**
	 * Starts true and changes only through setIsSupportHWCodec.
	 */
	private static boolean mIsSupportHWCodec = true;

	/**
	 * isTablet(Context) reports a tablet when the screen diagonal is at or above this many inches.
	 */
	private static final double TABLET_MIN_INCH_SIZE = 8.3;
	private static boolean mIsTablet = false;

	private static final String TAG = "DevsssiceInfoUtil";

	/**
	 * Stays null until init or computeScreenSize runs; the width and height getters report that
	 * state as Integer.MAX_VALUE.
	 */
	private static Point mScreenSize = null;
	private static boolean mCheckedSoftkeyNavigation = false;
	private static boolean mHasSoftkeyNavigationBar = false;

	private static final Object mSoftKeyLock = new Object();

	/**
	 * Refreshes only the cached size, not the tablet flag, and returns the new value.
	 */
	public static Point computeScreenSize(Activity activity) {
		return (mScreenSize = DeviceInfoUtil.getScreenSize(activity));
	}

	/**
	 * Uses the system resources and divides by densityDpi / 160; for example 300 px at 480 dpi
	 * gives 300 / 3 = 100. The result is rounded to a whole number but returned as a float.
	 */
	public static float convertPixelsToDp(float px) {
		Resources resources = Resources.getSystem();
		float dpi = ((float) resources.getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px / dpi);
	}

	public static DisplayDensity getDensity(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

		manager.getDefaultDisplay().getMetrics(metrics);

		// Densities of 240 and below, lower buckets included, map to HDPI, up to 320 to XHDPI, and
		// anything higher, such as 420, to OVER_XHDPI.
		if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			return DisplayDensity.HDPI;
		} else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
			return DisplayDensity.XHDPI;
		} else {
			return DisplayDensity.OVER_XHDPI;
		}
	}

	public static Point getDisplaySize(Context ctx) {
		Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point ps = new Point();
		display.getSize(ps);
		return ps;
	}

	// Asks the hidden IWindowManager service via reflection; the result is cached after the first call.
	public static boolean getHasSoftkeyNavigationBar() {
		// This check reads the flag without taking the lock, which only guards the writes below.
		if (mCheckedSoftkeyNavigation) {
			return mHasSoftkeyNavigationBar;
		}
		try {
			Class<?> serviceManagerClazz = Class.forName("android.os.ServiceManager");
			Method getService = serviceManagerClazz.getDeclaredMethod("getService", String.class);
			Object wmBinder = getService.invoke(null, Context.WINDOW_SERVICE);

			Class<?> stubClazz = Class.forName("android.view.IWindowManager$Stub");
			Method asInterface = stubClazz.getDeclaredMethod("asInterface", IBinder.class);
			Object wmService = asInterface.invoke(null, wmBinder);

			Method hasNavigationBar = wmService.getClass().getDeclaredMethod("hasNavigationBar");
			synchronized (mSoftKeyLock) {
				mHasSoftkeyNavigationBar = (boolean) hasNavigationBar.invoke(wmService);
			}

		} catch (Exception e) {
			// A failed lookup leaves the flag at false; it is still marked checked below, so the
			// reflection is never retried.
			LVAppLogManager.INSTANCE.error(TAG, "fail : Exception", e);
		}

		synchronized (mSoftKeyLock) {
			mCheckedSoftkeyNavigation = true;
		}
		return mHasSoftkeyNavigationBar;
	}

	public static int getScreenHeight() {
		return (mScreenSize == null) ? Integer.MAX_VALUE : mScreenSize.y;
	}

	public static Point getScreenSize(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static final double getScreenSizeInch(Context context) {

		Point ps = getScreenSize(context);
		Resources resource = context.getResources();
		DisplayMetrics dMetrics = resource.getDisplayMetrics();

		float xDpi = dMetrics.xdpi;
		float yDpi = dMetrics.ydpi;

		// Converts pixels to inches per axis and then applies Pythagoras; for example 1080x1920 at
		// 480 dpi gives 2.25 and 4.0 inches, so the diagonal is sqrt(21.0625), about 4.59.
		float realWidth = ps.x / xDpi;
		float realHeight = ps.y / yDpi;

		return Math.sqrt((realWidth * realWidth) + (realHeight * realHeight));
	}

	public static int getScreenWidth() {
		return (mScreenSize == null) ? Integer.MAX_VALUE : mScreenSize.x;
	}

	public static TVDisplayDensity getTVDensity(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

		manager.getDefaultDisplay().getMetrics(metrics);

		// Densities of 240 and below map to TVDPI, and every higher density maps to XHDPI.
		if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			return TVDisplayDensity.TVDPI;
		} else {
			return TVDisplayDensity.XHDPI;
		}
	}

	/**
	 * Must run before getScreenWidth, getScreenHeight or isTablet() return real values.
	 */
	public static void init(Context context) {
		mScreenSize = getScreenSize(context);
		mIsTablet = isTablet(context);
	}

	public static boolean isSupportHWCodec() {
		return mIsSupportHWCodec;
	}

	private static boolean isTablet(Context ctx) {
		double inches = 0;
		try {
			inches = getScreenSizeInch(ctx);
			// A 4.59 inch phone gives false and a 10.1 inch tablet gives true; any exception is
			// logged and treated as not a tablet.
			return (inches >= TABLET_MIN_INCH_SIZE);
		} catch (Exception e) {
			LVAppLogManager.INSTANCE.error(TAG, "fail : Exception", e);
			return false;
		}
	}

	public static void setIsSupportHWCodec(boolean isSupport) {
		mIsSupportHWCodec = isSupport;
	}

	public static boolean isTablet() {
		return mIsTablet;
	}

	public enum DisplayDensity {
		HDPI, XHDPI, OVER_XHDPI
	}

	public enum TVDisplayDensity {
		TVDPI, XHDPI
	}
}
