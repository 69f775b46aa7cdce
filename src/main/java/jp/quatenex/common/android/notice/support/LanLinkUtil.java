package jp.quatenex.common.android.notice.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import java.util.List;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.board.BoardNavigator;
import jp.quatenex.common.android.notice.board.BoardTimeUtil;
import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.http.TagLogger;
import jp.quatenex.common.android.notice.model.LanSchemePair;

public class LanLinkUtil {
    /**
     * Public non-final statics: reassigning one changes scheme or host matching for every caller
     * in the process. All comparisons with them ignore case.
     */
    public static String lanType = "LAN";
    public static String marketType = "market";
    public static String browserType = "browser";
    public static String userInfoType = "lanuserinfo";
    public static String closeType = "close";
    public static String boardType = "board";

    private static TagLogger log = new TagLogger("LAN-LanLinkUtil");

    public static boolean handleHttpUrl(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        if (isHttpOrHttps(uri)) {
            openInBrowser(context, uri);
            return true;
        }

        return false;
    }

    /**
     * Any URL with the LAN scheme returns true, even when parsing fails, so the caller does not go
     * on to load it as an ordinary page.
     */
    public static boolean handleLanScheme(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        boolean isLan = isLan(uri);
        if (!isLan) {
            return false;
        }

        LanSchemePair pair = parseLanScheme(url);
        if (pair == null) {
            log.debug("LanSchmePair null url:" + url);
            return true;
        }

        // Host "browser" opens the query as a URL and "board" opens a board. Every other host,
        // including "lanuserinfo" and "close", is handed to the listener through pair.buildUrl().
        if (isBrowserType(pair.host)) {
            sendToBrowser(context, pair.query);
        } else if (isBoardType(pair.host)) {
            handleBoardQuery(pair.query);
        } else {
            notifyListener(pair.buildUrl());
        }

        return true;
    }

    public static boolean handleGooglePlayUrl(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        // Market links are taken only when the market id is "googleplay" in any letter case and
        // the store app is installed. Otherwise false lets the caller handle them.
        if (!"googleplay".equalsIgnoreCase(NoticeConfig.getMarketId())) {
            return false;
        }

        Uri uri = Uri.parse(url);

        if (!hasScheme(marketType, uri)) {
            return false;
        }

        if (!isGooglePlayInstalled(context)) {
            return false;
        }

        openInGooglePlay(context, uri);

        return true;
    }

    public static boolean isGooglePlayInstalled(Context context) {
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            // Installation is probed by looking up the store package's application info;
            // NameNotFoundException means it is absent.
            pm.getApplicationInfo("com.android.vending", PackageManager.GET_META_DATA);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    public static void sendToBrowser(Context context, String url) {
        log.debug("sendToBrowser url:" + url);
        if (StringUtils.isEmpty(url)) {
            return;
        }

        openInBrowser(context, Uri.parse(url));
    }

    public static void openInBrowser(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
            // start the activity. Failures such as no app able to open the URI are logged and
            // swallowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            log.error("sendToBrowser error", e);
        }
    }

    /**
     * No NEW_TASK flag, so the browser joins the caller's task; context therefore needs to be an
     * Activity. Failures are logged and swallowed.
     */
    public static void sendToBrowserInCurrentTask(Context context, String url) {
        log.debug("sendToBrowserInCurrentTask url:" + url);

        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(i);
        } catch (Exception e) {
            log.error("sendToBrowserInCurrentTask error", e);
        }
    }

    public static void handleBoardQuery(String query) {
        if (StringUtils.isEmpty(query)) {
            log.debug("query is null.");
            return;
        }

        // The query is split on "&". "a" opens board "a" and "a&b" calls openBoard("a", "b");
        // three or more parts open nothing.
        String[] params = query.split("&");
        if (params.length == 1) {
            BoardNavigator.openBoard(params[0]);
        } else if (params.length == 2) {
            BoardNavigator.openBoard(params[0], params[1]);
        }
    }

    public static void openInGooglePlay(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike openInBrowser, exceptions from startActivity reach the caller.
        // handleGooglePlayUrl checks that the package is installed before calling this.
        context.startActivity(intent);
    }

    public static void notifyListener(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // When no listener is registered, the URL is dropped with only a debug log.
        if (NoticeConfig.getListener() != null) {
            NoticeConfig.getListener().onSchemeReceived(url);
        } else {
            log.debug("LineNoticeListener null");
        }
    }

    public static void loadWhitelistedUrl(WebView webview, String url) {
        // check schema
        Uri uri = Uri.parse(url);

        String schema = uri.getScheme();
        if (!"https".equalsIgnoreCase(schema)) {
            log.debug("uri scheme is not https!!");
            return;
        }

        String host = uri.getHost();
        boolean isWhiteListed = false;
        List<String> whitelist = BoardTimeUtil.getWhitelist();
        // A host matches only if it equals, ignoring case, the host of some whitelist entry.
        // Subdomains of an entry do not match, and a null whitelist rejects every URL.
        if (!StringUtils.isEmpty(host) && whitelist != null) {
            for (String wl : whitelist) {
                if (host.equalsIgnoreCase(whitelistHost(wl))) {
                    isWhiteListed = true;
                    break;
                }
            }
        }

        if (!isWhiteListed) {
            log.debug("whitelist not contain " + url);
            return;
        }

        // setting cookie
        NoticeCookieManager.setCookie(uri.getHost(), "LANUSERINFO",
                NoticeCookieUtil.getLanUserInfo());

        log.debug("setCookieNLoadUrl " + url);
        webview.loadUrl(url);
    }

    private static String whitelistHost(String entry) {
        if (StringUtils.isEmpty(entry)) {
            return null;
        }
        String value = entry.trim();
        return Uri.parse(value.contains("://") ? value : "https://" + value).getHost();
    }

    public static boolean isHttpOrHttps(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        } else {
            return scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");
        }
    }

    public static boolean isHttp(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        } else {
            if (scheme.equalsIgnoreCase("http")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isHttps(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        } else {
            if (scheme.equalsIgnoreCase("https")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isPdf(Uri uri) {
        if (uri == null) {
            return false;
        }

        String path = uri.getPath();
        if (path == null) {
            return false;
        }

        // Only a path ending in lowercase ".pdf" counts; getPath excludes the query, so "?f=a.pdf"
        // alone does not match.
        if (path.endsWith(".pdf")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMarket(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        } else {
            if (scheme.equalsIgnoreCase("market")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isLan(Uri uri) {
        return hasScheme(lanType, uri);
    }

    public static boolean hasScheme(String scheme, Uri uri) {
        String schemestr = uri.getScheme();
        if (schemestr == null) {
            return false;
        } else {
            if (schemestr.equalsIgnoreCase(scheme)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isBrowserType(String type) {
        if (browserType.equalsIgnoreCase(type)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBoardType(String type) {
        if (boardType.equalsIgnoreCase(type)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUserInfoType(String type) {
        if (userInfoType.equalsIgnoreCase(type)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCloseType(String type) {
        if (closeType.equalsIgnoreCase(type)) {
            return true;
        } else {
            return false;
        }
    }

    public static LanSchemePair parseLanScheme(String url) {
        log.debug("getLanSchemePair " + url);

        if (StringUtils.isEmpty(url)) {
            log.debug("url empty");
            return null;
        }

        String lan = LanLinkUtil.lanType;
        String scheme = lan + "://";

        int len = scheme.length();

        if (url.length() < len) {
            log.debug("url len less than scheme");
            return null;
        }

        String prefix = url.substring(0, len);
        String rest = url.substring(len);

        if (!scheme.equalsIgnoreCase(prefix)) {
            log.debug("it's not lan scheme " + prefix);
            return null;
        }

        LanSchemePair info = new LanSchemePair();

        // Only the first "?" splits the string; any later "?" stays inside the query. A trailing
        // "?" gives an empty query, which handleBoardQuery ignores.
        int i = rest.indexOf("?");
        if (i < 0) {
            info.host = rest;
            return info;
        } else {
            info.host = rest.substring(0, i);
            if (rest.length() > i) {
                info.query = rest.substring(i+1);
            }
        }

        log.debug(info.toString());

        return info;
    }

}
