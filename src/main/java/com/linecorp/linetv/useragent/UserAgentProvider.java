/*
 * Builds and caches the User-Agent string. On API 17 and above it uses WebView's default agent,
 * otherwise a Mozilla-style string built from Build fields, and in both cases it appends a LINE
 * in-app token carrying the app version name. The full string is cached only when the first
 * attempt succeeds.
 */
package com.linecorp.linetv.useragent;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.VersionUtil;

public class UserAgentProvider {
	public static final boolean hasJellyBeanApi = Build.VERSION.SDK_INT >= 16 ? true : false;

	private static String userAgent = null;
	private static String lineUserAgent = null;

	private static String buildLineUserAgent() {
		if (lineUserAgent == null) {
			lineUserAgent = "LINE(inapp; linetv; 100; " + VersionUtil.getVersionName(LineTvApplication.getAppContext()) + ")";
		}
		return lineUserAgent;
	}

	public static String getUserAgent() {
		if (userAgent == null) {
			String usrAg = null;
			try {
				if (Build.VERSION.SDK_INT >= 17) {
					usrAg = WebSettings.getDefaultUserAgent(LineTvApplication.getAppContext()) + " " + buildLineUserAgent();
				} else {
					usrAg = buildSystemUserAgent() + " " + buildLineUserAgent();
				}
				userAgent = usrAg;
			} catch (UnsatisfiedLinkError ule) {
				LineLog.error("USER_AGENT", "UserAgent generate error", ule);
				usrAg = buildSystemUserAgent() + " " + buildLineUserAgent();
			} catch (Throwable t) {
				LineLog.logCategory(LineLog.LogCategory.ETC, "UserAgent generate error", t);
				LineLog.error("USER_AGENT", "UserAgent generate error", t);
			} finally {
				// This return runs on every path, replacing a null or empty usrAg with the
				// Build-based string.
				return TextUtils.isEmpty(usrAg) ? buildSystemUserAgent() + " " + buildLineUserAgent() : usrAg;
			}
		} else {
			return userAgent;
		}
	}

	/**
	 * E.g. release 10, model ModelA and display BuildB give "Mozilla/0.0 (Linux; Android 10;
	 * ModelA Build/BuildB)".
	 */
	private static String buildSystemUserAgent() {
		return "Mozilla/0.0 (Linux; Android " + Build.VERSION.RELEASE
				+ "; " + Build.MODEL + " Build/" + Build.DISPLAY + ")";
	}

}
