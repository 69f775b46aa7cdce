/*
 * Loads a native library at class initialization and records success in a flag; callers should
 * check isLoaded before the native getters, which throw UnsatisfiedLinkError when the library is
 * absent.
 */
package com.linecorp.trackingservice.android.util;

public final class NativeAdapter {
	private static final String TAG = NativeAdapter.class.getSimpleName();
	private static boolean loaded = false;

	static {
		try {
			System.loadLibrary("line-game-growthy-android");
			loaded = true;
		} catch (Error e) {
			loaded = false;
			LogUtil.log(TAG, e.getMessage());
		} catch (Exception e) {
			loaded = false;
			LogUtil.log(TAG, e.getMessage());
		}
	}

	public static boolean isLoaded() {
		LogUtil.log(TAG, "Loaded : " + loaded);
		return loaded;
	}

	private NativeAdapter() {

	}

	public static native String getKey();

	public static native byte[] getSeed();
}
