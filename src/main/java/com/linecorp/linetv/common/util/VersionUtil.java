/*
 * Reads and caches the app's version name, shortens version strings, checks the platform API level
 * and opens the app's market page. getVersionName is synchronized and fills a static cache on
 * first call; a failed lookup stores "", which TextUtils.isEmpty treats as unset, so the next call
 * looks it up again.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;

public class VersionUtil {
	private static String versionName = null;

	public synchronized static String getVersionName(Context context) {
		if (TextUtils.isEmpty(versionName)) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);

				// A null versionName makes this throw, which the RuntimeException branch turns
				// into an empty name.
				versionName = new String(info.versionName);

			} catch (PackageManager.NameNotFoundException e) {
				LineLog.logCategory(LogCategory.ETC,
						"getCurrentVersion - NameNotFoundException", e);
				LineLog.error("COMMON_VersionUtil",
						"getCurrentVersion - NameNotFoundException", e);
				versionName = "";
			} catch (RuntimeException e) {
				LineLog.logCategory(LogCategory.ETC,
						"getCurrentVersion - RuntimeException", e);
				LineLog.error("COMMON_VersionUtil",
						"getCurrentVersion - RuntimeException", e);
				versionName = "";
			}
		}

		return versionName;
	}

	/**
	 * The version name up to its third part ("major.minor.patch"): "3.4.1.1205" gives "3.4.1"; a
	 * name of three parts or fewer (or null) is given back as it is.
	 */
	public static String toShortVersion(String versionName) {
		if (versionName == null) {
			return null;
		}
		// split takes a regex, so the dot is escaped; trailing empty parts are dropped, so
		// "1.2.3." counts as three parts and comes back as it is.
		String[] parts = versionName.split("\\.");
		if (parts.length <= 3) {
			return versionName;
		}
		return parts[0] + "." + parts[1] + "." + parts[2];
	}
	
	public static boolean isAtLeastIcs() {
		// Strictly after HONEYCOMB_MR2, the same test as ICE_CREAM_SANDWICH or later.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
	}

	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public static boolean isHoneycombMr2OrLater() {
		return Build.VERSION.SDK_INT >= 13;
	}

	public static boolean isHoneycombOrLaterCompat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static void openMarketPage(Context context) {
		final Intent intent = createMarketIntent(context);
		// NEW_TASK lets a non-Activity context start it; if no app can handle the URI, a toast is
		// shown instead of crashing.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LineLog.logCategoryThrowable(LogCategory.ETC, e);
			Toast.makeText(context, R.string.webViewActivity_no_program,
					Toast.LENGTH_SHORT).show();
		}
	}

	public static Intent createMarketIntent(Context context) {
		String url = "market://details?id=";

		// The package id comes from AppConfig, not from the context.
		url += AppConfig.packageName;

		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}
}
