/*
 * Stores the player zoom mode as an int under the preference key "PLAYER_ZOOM_MODE" and maps it
 * back to a ScreenRatio: 0 gives ORIGINAL, 1 FIT_TO_SCREEN and 2 STRETCH, while any other stored
 * value or a missing key gives ORIGINAL. setZoomMode writes the int unchecked, so values outside 0
 * to 2 read back as ORIGINAL.
 */
package com.linecorp.linetv.lvplayer.util;

import android.content.Context;

import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.lvplayer.common.constants.ScreenRatio;

public class ZoomModeStore {

	// 16:9 비율 (소수점 둘째 자리)
	private static final double WIDE_RATIO = Math.round (100.0d * 320.0d / 180.0d) / 100.0d;
	// 4:3 비율 (소수점 둘째 자리)
	private static final double STANDARD_RATIO = Math.round (100.0d * 320.0d / 240.0d) / 100.0d;

	public static ScreenRatio getZoomMode (Context context) {

		ScreenRatio result;

		int mode = PolicyPreferences.getInt(context, "PLAYER_ZOOM_MODE", 0);
		switch (mode) {

			case 0:
				result = ScreenRatio.ORIGINAL;
				break;
			case 1:
				result = ScreenRatio.FIT_TO_SCREEN;
				break;
			case 2:
				result = ScreenRatio.STRETCH;
				break;
			default:
				result = ScreenRatio.ORIGINAL;
				break;
		}

		return result;
	}

	public static void setZoomMode (Context context, int zoomMode) {

		PolicyPreferences.putInt (context, "PLAYER_ZOOM_MODE", zoomMode);
	}

}
