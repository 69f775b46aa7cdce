/*
 * Caches the screen's pixel size and a tablet flag computed from the display's physical diagonal.
 * It also offers display-size, density and dp helpers and a settable hardware-codec flag. init
 * must run first, with an Activity: it stores the size, and the tablet test then reads that cached
 * size through getScreenSize, so both values come from one measurement. Until init runs, the width
 * and height getters return Integer.MAX_VALUE and isTablet() returns false.
 */
package com.linecorp.linetv.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.linecorp.linetv.common.logging.AppLogManager;

public class DeviceInfoUtil {
	private static Point	mScreenSize;
	private static boolean	mIsTablet		= false;
	/**
	 * Starts true and changes only through setIsSupportHWCodec; nothing in this class measures
	 * codec support.
	 */
	private static boolean	mIsSupportHWCodec    = true;

	public static void init(Activity act) {
		mScreenSize = getScreenSize(act);
		mIsTablet = isTablet(act);
	}

	public static int getScreenWidth() {
		// Integer.MAX_VALUE means init has not stored a size yet, so callers comparing against it
		// treat the screen as unbounded.
		return (mScreenSize == null) ? Integer.MAX_VALUE : mScreenSize.x;
	}

	public static int getScreenHeight() {
		return (mScreenSize == null) ? Integer.MAX_VALUE : mScreenSize.y;
	}

	public static Point getScreenSize(Activity act) {
		
		// Once init has cached a size, every later call returns that same Point, ignoring the
		// given Activity and any later rotation.
		if (mScreenSize != null)
			return mScreenSize;

		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		return new Point(widthPixels, heightPixels);
	}
	
	private final static boolean isTablet(Activity act){
		try { 
			double sizeInches = getScreenSize_Inch(act);
			double sizeRatio = getScreenSize_Ratio(act);
			
			// Tablet means a diagonal of at least 9 inches, or at least 8.3 inches with a dpi
			// ratio of 1.5 or more. Example: 1280x800 px at 160 dpi on both axes is 8 by 5 inches,
			// a diagonal of about 9.43, so true.
			if (sizeInches >= 9 || (sizeInches >= 8.3f && sizeRatio >= 1.5f))
				return true;
			else
				return false;
		} catch (Exception e) { 
			AppLogManager.e(AppLogManager.ErrorType.LAYOUT, e); 
			return false;
		}
	}
	
	public final static boolean isTablet(){
		return mIsTablet;
	}
	
	public static boolean isSupportHWCodec() {
		return mIsSupportHWCodec;
	}
	
	public static void setIsSupportHWCodec(boolean isSupport) {
		mIsSupportHWCodec = isSupport;
	}
	
	public final static double getScreenSize_Inch(Activity act){
		Point screenPoint = getScreenSize(act);
		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		float xDpi = metrics.xdpi;
		float yDpi = metrics.ydpi;
		
		// Pixels divided by dots per inch give physical inches per axis, and the Pythagorean sum
		// below turns them into the diagonal.
		float fScreenWidth = (float)screenPoint.x / (float)xDpi;
		float fScreenHeight = (float)screenPoint.y / (float)yDpi;
		
		return Math.sqrt(fScreenWidth*fScreenWidth + fScreenHeight*fScreenHeight);
	}
	
	public final static double getScreenSize_Ratio(Activity act){

		DisplayMetrics metrics = act.getResources().getDisplayMetrics();
		float xDpi = metrics.xdpi;
		float yDpi = metrics.ydpi;

		// The result is at least 1, and exactly 1 when horizontal and vertical dpi match.
		return Math.max(xDpi, yDpi)/Math.min(xDpi, yDpi);
	}
	
	public static enum DisplayDensity{
		TVDPI, XHDPI;
	}
	
	class VERSION_CODE_REF{
		private static final int JELLY_BEAN_MR1 = 17 ;
		private static final int JELLY_BEAN_MR2 = 18;
		private static final int KITKAT = 19;
	}
	
	public static Point getDisplaySize(Context context){
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		// Older platforms lack Display.getSize, so the separate width and height getters are used
		// there.
		if (VersionUtil.isHoneycombMr2OrLater())
			display.getSize(point);
		else{
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		
		return point;
	}
	
	public static DisplayDensity getDensity(Context context){
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		// DENSITY_HIGH is 240 dpi, so 240 dpi and below map to TVDPI and anything denser maps to
		// XHDPI.
		if(displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH){
			return DisplayDensity.TVDPI;
		}
		
		return DisplayDensity.XHDPI;
	}
	
	public static float convertPixelsToDp(float px){
		// 160 dpi is the baseline where one dp equals one pixel: 300 px at 480 dpi gives 300 / 3 =
		// 100 dp, rounded to a whole number. It reads system metrics, so no Context is needed.
		return Math.round(px / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
	}
}
