/*
 * Requests only the runtime permissions not yet granted and records each requested one through
 * PermissionPreferences.
 */
package com.linecorp.linetv.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionRequester {

	/**
	 * Returns true when nothing needs asking: below API 23, or when every permission is already
	 * granted, including an empty list. Otherwise it starts a request for the denied subset and
	 * returns false; the outcome reaches the activity's permission-result callback under
	 * requestCode.
	 */
	public static boolean requestIfDenied(Activity activity, int requestCode, String... permissions) {

		if(PermissionPreferences.isPreMarshmallow()) {
			return true;
		}
		ArrayList<String> deniedList = new ArrayList<>();
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				deniedList.add(permission);
			}
		}
		if(deniedList.size() == 0) {
			return true;
		}
		requestAndRecord(activity, requestCode, deniedList.toArray(new String[0]));
		return false;
	}

	private static void requestAndRecord(Activity activity, int requestCode, String... permissions) {

		ActivityCompat.requestPermissions(activity, permissions, requestCode);

		for (String permission : permissions) {
			PermissionPreferences.recordRequested(activity, permission);
		}

	}

	public static boolean request(Activity activity, String[] permissions) {
		// Uses the fixed request code 24, which the activity's result handler has to match.
		return requestIfDenied(activity, 24, permissions);
	}

}
