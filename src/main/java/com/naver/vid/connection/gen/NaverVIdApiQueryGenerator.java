/*
 * Each generate method starts from a fresh map of common parameters, adds its own keys, then
 * passes the map to url, which joins the endpoint with Request's query string.
 */
package com.naver.vid.connection.gen;

import android.content.Context;
import android.text.TextUtils;

import com.naver.vid.NaverVIdSdkManager;
import com.naver.vid.data.NaverVIdDefine;
import com.naver.vid.network.request.Request;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the VID API URLs: the endpoint that switchPhase set, with the query parameters sorted
 * and encoded as Request does.
 */
public class NaverVIdApiQueryGenerator {

	/**
	 * locale comes from Locale.toString, for example en_US; app_id is left out when context is
	 * null.
	 */
	private Map<String, String> commonParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("locale", Locale.getDefault().toString());
		params.put("sdk_ver", NaverVIdSdkManager.getVersion());
		if (context != null) {
			params.put("app_id", context.getPackageName());
		}
		return params;
	}

	private String url(String endpoint, Map<String, String> params) {
		String query = Request.getQueryParameter(params);
		// An empty query returns the endpoint unchanged, with no separator added.
		if (TextUtils.isEmpty(query)) {
			return endpoint;
		}
		// An endpoint that already contains '?' gets '&' instead: "a?x=1" with query q gives
		// "a?x=1&q".
		return endpoint + (endpoint.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	public String generateLoginUrl(Context context, String svcName, String accessToken, String appidHash) {
		Map<String, String> params = commonParams(context);
		params.put("svc", svcName);
		params.put("access_token", accessToken);
		params.put("appid_hash", appidHash);
		return url(NaverVIdDefine.URL_TOKEN_LOGIN, params);
	}

	public String generateUpdateUrl(Context context, String svcName) {
		Map<String, String> params = commonParams(context);
		params.put("svc", svcName);
		return url(NaverVIdDefine.URL_UPDATE, params);
	}

	public String generateLogoutUrl(Context context) {
		Map<String, String> params = commonParams(context);
		// Logout always uses the SDK-wide service name from NaverVIdDefine instead of one passed
		// in by the caller.
		params.put("svc", NaverVIdDefine.SVCNAME);
		return url(NaverVIdDefine.URL_LOGOUT, params);
	}
}
