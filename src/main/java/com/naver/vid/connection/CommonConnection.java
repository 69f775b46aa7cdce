package com.naver.vid.connection;

import android.os.Build;

public class CommonConnection {
	/**
	 * Connection reuse is broken in HttpURLConnection before Froyo, so keep-alive is turned off
	 * there.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
