/*
 * Wraps the WebView CookieManager and the older CookieSyncManager for the notice screens.
 * getCookieManager lazily caches the platform singleton with cookies accepted. setCookies writes
 * each name/value pair as a secure cookie for one domain, then syncs once. The sync manager is
 * created on demand from NoticeConfig's context. Below API 16, creation is skipped when the
 * WebView cache database cannot be opened, and the sync, start and stop calls do nothing when no
 * sync manager is available.
 */
package jp.quatenex.common.android.notice.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashMap;
import java.util.Map;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.NoticeLogs;

public class NoticeCookieManager {
    private static CookieManager cookieManager;

    public static CookieManager getCookieManager() {
        if (cookieManager == null) {
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        }

        return cookieManager;
    }

    /**
     * Expired cookies are purged before the cached reference is dropped. The next getCookieManager
     * call fetches the singleton again and re-enables cookie acceptance.
     */
    public static void resetCookieManager() {
        if (cookieManager != null) {
            cookieManager.removeExpiredCookie();
        }
        cookieManager = null;
    }

    public static boolean createCookieSyncManager(Context context) {
        if (isWebViewCorrupt(context)) {
            return false;
        }

        try {
            CookieSyncManager.createInstance(context);
            return true;
        } catch (Exception ex) {
            NoticeLogs.NoticeLog.error("createCookieSyncManager createInstance", ex);
        }

        return false;
    }

    public static CookieSyncManager getCookieSyncManager() {
        CookieSyncManager syncManager = null;

        // getInstance throws until createInstance has been called, so an exception here means "not
        // created yet" and creation is attempted below.
        try {
            syncManager = CookieSyncManager.getInstance();
            return syncManager;
        } catch (Exception ex) {
        }

        if (createCookieSyncManager(NoticeConfig.getContext())) {
            syncManager = CookieSyncManager.getInstance();
            return syncManager;
        }

        return null;
    }

    public static void syncCookies() {
        CookieSyncManager syncManager = getCookieSyncManager();
        if (syncManager != null) {
            syncManager.sync();
        }
    }

    public static void startCookieSync() {
        CookieSyncManager syncManager = getCookieSyncManager();
        if (syncManager != null) {
            syncManager.startSync();
        }
    }

    public static void stopCookieSync() {
        CookieSyncManager syncManager = getCookieSyncManager();
        if (syncManager != null) {
            syncManager.stopSync();
        }
    }

    public static void setCookie(String domain, String name, String value) {
        Map<String, String> cookies = new HashMap<String, String>();
        cookies.put(name, value);

        setCookies(domain, cookies);
    }

    public static void setCookies(String domain, Map<String, String> cookies) {
        CookieManager cookieManager = getCookieManager();

        for (String key : cookies.keySet()) {
            String value = cookies.get(key);

            String cookie = key + "=" + value;
            StringBuilder sb = new StringBuilder();
            sb.append(cookie);
            // Each cookie carries only the secure attribute, with no path or expiry. It is
            // therefore sent only over https and lasts as a session cookie.
            sb.append("; ").append("secure");
            cookieManager.setCookie(domain, sb.toString());
        }

        // Sync runs once after all pairs are set, not once per cookie.
        syncCookies();
    }

    /**
     * From API 16 this returns false without probing. Below that, it opens or creates
     * webviewCache.db in private storage. Success closes the database and reports not corrupt; a
     * null result or any Throwable reports corrupt.
     */
    public static final boolean isWebViewCorrupt(Context context) {
        if (Build.VERSION.SDK_INT >= 16) {
            return false;
        }

        try {
            SQLiteDatabase database = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);

            if (database != null) {
                database.close();
                return false;
            }
        } catch (Throwable e) {
            NoticeLogs.NoticeLog.error("NoticeCookieManager isWebViewProbablyCorrupt", e);
        }

        return true;
    }
}
