package com.naver.vid.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The in-app browser's art, kept in code as PNG bytes written in hex (a light grey bar background
 * and a dark grey close button, plain placeholders), and its size helpers.
 */
public class NaverVIdImage {
	public static final String drawableByteStrBottomBackGroundImg = "89504E470D0A1A0A0000000D4948445200000004000000040802000000269309290000000F4944415478DA637881041888E300006B702B815E1842D90000000049454E44AE426082";
	public static final String drawableByteStrCloseBtnImg = "89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC0000000F4944415478DA6370C1011886960400EDE533010477C1A10000000049454E44AE426082";

	public static byte[] hexToByteArray(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return new byte[0];
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * (metrics.densityDpi / 160f);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
