/*
 * Records which runtime permissions the app has asked for, both in a static in-memory list and as
 * true flags in a private shared preferences file.
 */
package com.linecorp.linetv.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;

public class PermissionPreferences {
	
	private static ArrayList<String> requestedPermissions = new ArrayList<>();
	/**
	 * Opened lazily from the first activity passed in and reused for all later saves.
	 */
	private static SharedPreferences prefs;

	public static void recordRequested(Activity activity, String permission) {

		// The list only grows and keeps duplicates when the same permission is requested again.
		requestedPermissions.add(permission);
		savePermission(activity, permission);

	}

	public static void savePermission(Activity activity, String permission) {

		if (null == prefs) {
			prefs = activity.getSharedPreferences("lineTV_android_permission", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(permission, true);
		edit.apply();

	}

	public static boolean isPreMarshmallow() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
	}

}
