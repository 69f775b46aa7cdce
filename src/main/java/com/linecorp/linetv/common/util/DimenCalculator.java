/*
 * Converts between dp and pixels using the display density; the one-argument methods use the
 * application context, and the two-argument one uses a given Context.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;
import android.util.TypedValue;

import com.linecorp.linetv.LineTvApplication;

public class DimenCalculator {
	public static int dpToPixel(float dp) {
		Context context = LineTvApplication.getContext();
		int px = 0;
		
		// The float result is truncated, not rounded: 10.3 dp at density 1.5 is 15.45 px, returned
		// as 15.
		px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,dp, context.getResources().getDisplayMetrics());
		
		return px;
	}
	
	public static float pixelToDp(float px) {
		float dpi = 0.0f;
		
		try {
			Context context = LineTvApplication.getContext();
			dpi = px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		
		return dpi;
	}
	
	public static int dpToPixel(Context context, float dp) {
		int px = 0;
		
		px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP ,dp, context.getResources().getDisplayMetrics());
		
		return px;
	}
}
