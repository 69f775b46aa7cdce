/*
 * Moves cookies between HTTP response headers and the shared WebView CookieManager, and checks the
 * login session cookies held there. getCookie pulls Set-Cookie values out of a header map, and
 * setCookie stores such a list under one URL and then persists the store. removeLoginCookie
 * overwrites the two session cookies with expired copies, and isExistLoginCookie reports whether
 * both are present.
 */
package com.nhn.android.navervid.util;

import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.nhn.android.navervid.data.NaverVIdDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CookieUtil{
	private static final String TAG = "NaverVIdSDK|CookieUtil";
	private static final String COOKIE_DOMAIN_NID_HTTP = "http://line.me";
	private static final String COOKIE_DOMAIN_NID = "https://line.me";
	private static final String COOKIE_DOMAIN_ONLY = ".line.me";
	
	/**
	 * Keeps only pairs whose name starts with NID or nid, plus NNB or NB when the flag is set,
	 * each ending in ";"; for example "NID_SES=a; x=b; NNB=c" with the flag set gives
	 * "NID_SES=a;NNB=c;", and no stored cookies give "".
	 */
	@Deprecated
	public static String getNidCookie(boolean GOID_URL ) {
		CookieManager cookieManager = CookieManager.getInstance();

		try {
			// Expired cookies are purged first so they are not returned; any failure here is
			// ignored.
			cookieManager.removeExpiredCookie();
		} catch (Exception e) {
		} catch (Throwable e) {
		}

		String tempString = cookieManager.getCookie(COOKIE_DOMAIN_NID);

		StringBuilder sb = new StringBuilder();
		if (tempString != null && tempString.length() > 0) {
			// Splits on ";" and the spaces after it, the separator the store uses between pairs.
			String[] cookiePair = tempString.split(";\\s*");
			for (int i = 0; i < cookiePair.length; i++) {
				if (cookiePair[i].startsWith("NID")
						|| cookiePair[i].startsWith("nid")) {
					sb.append(cookiePair[i]).append(";");
				} else if (GOID_URL
						&& (cookiePair[i].startsWith("NNB") || cookiePair[i]
								.startsWith("NB"))) {
					sb.append(cookiePair[i]).append(";");
				}
			}
		}
		return sb.toString();
	}

	public static List<String> getCookie(Map<String, List<String>> headers){
		List<String> cookies = new ArrayList<String>();
		
		for(String key : headers.keySet()){
			// Header names are matched ignoring case, and a null key simply does not match.
			if("Set-Cookie".equalsIgnoreCase(key)){
				List<String> values = headers.get(key);
				for(String cookie : values){
					// Normalizes each value to end in ";", so "a=1" becomes "a=1;" while "a=1;" is
					// kept.
					if(!cookie.endsWith(";")){
						cookie = cookie + ";";
					}
					cookies.add(cookie);
					
					if(NaverVIdDefine.DEVELOPER_VERSION) Log.d(TAG, "cookie:"+cookie);
				}
			}
		}
		
		return cookies;
	}
	
	public static void setCookie(String baseDomainUrl,List<String> cookies) throws InterruptedException{
		CookieManager cookieManager = CookieManager.getInstance();
		String url = baseDomainUrl;
		if(NaverVIdDefine.DEVELOPER_VERSION) Log.i(TAG, "setCookie len: "+cookies.size()+", url: "+url);
		for(String cookie:cookies){
			cookieManager.setCookie(url, cookie);
			if(NaverVIdDefine.DEVELOPER_VERSION) Log.i(TAG, "setCookie: "+cookie);
		}
		// On API 21 and up flush persists the store; older versions use CookieSyncManager, whose
		// instance must already have been created.
		if (Build.VERSION.SDK_INT >= 21) { 
			cookieManager.flush(); 
		} else { 
			CookieSyncManager syncManager = CookieSyncManager.getInstance(); 
			syncManager.sync(); 
		} 
	}
	
	public static void removeLoginCookie(){
		// The past expiry date makes the store drop the cookie, and the domain attribute makes it
		// cover the same domain as the stored session cookie.
		CookieManager.getInstance().setCookie(COOKIE_DOMAIN_NID_HTTP, "NID_SES=expired;expires=Wed, 02-Jun-1999 00:00:00 GMT;path=/;domain="+COOKIE_DOMAIN_ONLY+";");
        CookieManager.getInstance().setCookie(COOKIE_DOMAIN_NID_HTTP, "NID_AUT=expired;expires=Wed, 02-Jun-1999 00:00:00 GMT;path=/;domain="+COOKIE_DOMAIN_ONLY+";");
	}
	
	public static boolean isExistLoginCookie(){
		String nnbCookie = CookieManager.getInstance().getCookie(COOKIE_DOMAIN_NID);
		// Both cookies must be present, and null means nothing is stored, so a single session
		// cookie still gives false.
		if( nnbCookie != null && 
				nnbCookie.contains("NID_SES=") && 
				nnbCookie.contains("NID_AUT=") ){
			return true;
		}
		
		return false;
	}
}
