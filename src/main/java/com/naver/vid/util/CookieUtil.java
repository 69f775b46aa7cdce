/*
 * Reads, stores and clears WebView cookies for the server set by vid.server. getCookie collects
 * Set-Cookie values from response headers, and setCookie writes such a list into CookieManager and
 * persists it. The read methods check that server's cookie string, and removeLoginCookie
 * overwrites the two login cookies with expired copies.
 */
package com.naver.vid.util;

import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.naver.vid.data.NaverVIdDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CookieUtil {
    private static final String TAG = "CookieUtil";
    // the app's setting "vid.server" (see NaverVIdSdkManager.switchPhase) moves them to its host
    private static final String COOKIE_DOMAIN_NID = System.getProperty("vid.server", "https://line.me");
    private static final String COOKIE_DOMAIN_NID_HTTP = System.getProperty("vid.server", "http://line.me");
    /**
     * Domain attribute for the expiring cookies; unlike the two URLs above, it does not follow
     * vid.server.
     */
    private static final String COOKIE_DOMAIN_ONLY = ".line.me";

    @Deprecated
    public static String getNidCookie(boolean isContainNIDNNB){
        CookieManager cookieManager  = CookieManager.getInstance();

        try{
            // Expired cookies are purged first so they are not returned, and any failure here is
            // ignored so reading continues.
            cookieManager.removeExpiredCookie();
        }catch (Exception e){
        }catch (Throwable t){
        }

        String cookieString = cookieManager.getCookie(COOKIE_DOMAIN_NID);

        StringBuilder cookieValue = new StringBuilder();

        if (cookieString != null && cookieString.length() > 0){
            // Splits on a semicolon plus any following spaces, so "NID_SES=a; NNB=b" gives
            // "NID_SES=a" and "NNB=b".
            String[] cookies = cookieString.split(";\\s*");

            for (int i = 0; i < cookies.length; ++i){
                // A prefix test, so every cookie whose name starts with NID or nid is kept.
                if (cookies[i].startsWith("NID") || cookies[i].startsWith("nid")){
                    cookieValue.append(cookies[i]);
                    cookieValue.append(";");
                } else if(isContainNIDNNB && (cookies[i].startsWith("NNB") || cookies[i].startsWith("NB"))){
                    cookieValue.append(cookies[i]);
                    cookieValue.append(";");
                }
            }
        }

        // Each kept pair ends in a semicolon with no space, e.g. "NID_SES=a;NNB=b;", and the
        // result is empty when nothing matched.
        return cookieValue.toString();
    }

    public static List<String> getCookie(Map<String, List<String>> headerFields) {

        List<String> ret = new ArrayList<String>();
        for (String headerName : headerFields.keySet()) {
            // Header names are matched ignoring case, and a null key compares false instead of
            // throwing.
            if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                for (String cookie : headerFields.get(headerName)) {
                    if(!cookie.endsWith(";")) cookie += ";";
                    ret.add(cookie);

                    if (NaverVIdDefine.DEVELOPER_VERSION) Log.d(TAG, "cookie:" + cookie);
                }
            }
        }
        return ret;
    }

    public static void setCookie(String domain, List<String> cookies) throws InterruptedException {
        CookieManager cookieManager = CookieManager.getInstance();
        if(NaverVIdDefine.DEVELOPER_VERSION) Log.i(TAG, "setCookie len: " + cookies.size() + ", url: " + domain );
        for(String cookie : cookies){
            cookieManager.setCookie(domain, cookie);
            if(NaverVIdDefine.DEVELOPER_VERSION) Log.i(TAG, "setCookie: " + cookie);
        }
        // On API 21 and up, flush persists the cookies; older versions use CookieSyncManager,
        // which needs createInstance to have been called first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    public static void removeLoginCookie(){
        // A past expiry date makes CookieManager drop the cookie stored under the same name, path
        // and domain.
        CookieManager.getInstance().setCookie(COOKIE_DOMAIN_NID_HTTP, "NID_SES=expired;expires=Wed, 02-Jun-1999 00:00:00 GMT;path=/;domain=" + COOKIE_DOMAIN_ONLY + ";");
        CookieManager.getInstance().setCookie(COOKIE_DOMAIN_NID_HTTP, "NID_AUT=expired;expires=Wed, 02-Jun-1999 00:00:00 GMT;path=/;domain=" + COOKIE_DOMAIN_ONLY + ";");
    }

    public static boolean isExistLoginCookie() {
        boolean isLogin = false;
        String cookieString = CookieManager.getInstance().getCookie(COOKIE_DOMAIN_NID);
        if (cookieString != null) {
            // Both login cookies must be present; either one alone counts as logged out.
            if (cookieString.contains("NID_SES=") && cookieString.contains("NID_AUT=")) {
                isLogin = true;
            }
        }
        return isLogin;
    }
}
