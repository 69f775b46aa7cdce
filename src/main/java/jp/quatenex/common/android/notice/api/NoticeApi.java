package jp.quatenex.common.android.notice.api;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.quatenex.common.android.notice.NoticeCallback;
import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.NoticeListener;
import jp.quatenex.common.android.notice.board.api.BoardDataFetcher;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.board.model.BoardList;
import jp.quatenex.common.android.notice.json.BoardCountJsonConverter;
import jp.quatenex.common.android.notice.json.JsonMapper;
import jp.quatenex.common.android.notice.json.JsonSerializer;
import jp.quatenex.common.android.notice.model.Environment2;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeResult;
import jp.quatenex.common.android.notice.model.NotificationTypeFilter;
import jp.quatenex.common.android.notice.notification.NotificationController;
import jp.quatenex.common.android.notice.notification.model.NoticeResponse;
import jp.quatenex.common.android.notice.support.PreferenceHelper;
import jp.quatenex.common.android.notice.util.NoticeAsyncTask;

/**
 * Entry point and settings of the notice library: the app's context, ids, market and locale, the
 * notice server's address (given by the app's own config; there is no built-in address), polling and
 * cache intervals, board categories, and the URLs of the server's APIs. (The app calls it under its
 * renamed name `b_2`.)
 */
public final class NoticeApi {

    private static String propertiesFileName = "line.notice.properties";
    private static String serverUrl;
    private static Environment2 phase = Environment2.REAL;
    private static long notificationPolling = 10;
    private static long boardNewCountCache = 60;
    private static long appInfoCache = 60;
    private static boolean newly;
    private static final java.util.List<String> whitelist = new java.util.concurrent.CopyOnWriteArrayList<String>();
    private static final Map<String, String> extraParams = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static final Map<String, BoardInfo> boardInfos = Collections.synchronizedMap(new HashMap<String, BoardInfo>());

    private NoticeApi() {
    }

    /** Sets up the library with the application context. */
    public static void init(Context context) {
        NoticeContext.setContext(context);
    }

    public static Context getContext() {
        return NoticeContext.getContext();
    }

    public static boolean isDebug() {
        return NoticeContext.isDebug();
    }

    public static void setDebug(boolean debug) {
        NoticeContext.setDebug(debug);
    }

    /** Asset file with the library's settings (appId, phase, market, polling, board categories). */
    public static String getPropertiesFileName() {
        return propertiesFileName;
    }

    public static void setPropertiesFileName(String name) {
        propertiesFileName = name;
    }

    /** Base URL of the notice server (from the app's config), e.g. the local backend in the start. */
    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url == null ? null : url.replaceAll("/+$", "");
    }

    public static void setAppId(String appId) {
        NoticeConfig.setAppId(appId);
    }

    public static String getAppId() {
        return NoticeConfig.getAppId();
    }

    public static void setPhase(Environment2 value) {
        phase = value == null ? Environment2.REAL : value;
    }

    public static Environment2 getPhase() {
        return phase;
    }

    public static void setMarketCode(String market) {
        NoticeConfig.setMarketId(market);
    }

    public static String getMarketCode() {
        return NoticeConfig.getMarketId();
    }

    public static String getLanguage() {
        return NoticeConfig.getLanguage();
    }

    public static void setLanguage(String language) {
        NoticeConfig.setLanguage(language);
    }

    public static String getCountry() {
        return NoticeConfig.getCountry();
    }

    public static void setCountry(String country) {
        NoticeConfig.setCountry(country);
    }

    public static void setUserId(String userId) {
        NoticeConfig.setUserId(userId);
    }

    public static void setListener(NoticeListener listener) {
        NoticeConfig.setListener(listener);
    }

    /** Minutes between notification polls. */
    public static void setNotificationPolling(long minutes) {
        notificationPolling = minutes;
    }

    public static long getNotificationPolling() {
        return notificationPolling;
    }

    /** Minutes a board's new-count answer is kept. */
    public static void setBoardNewCountCache(long minutes) {
        boardNewCountCache = minutes;
    }

    public static long getBoardNewCountCache() {
        return boardNewCountCache;
    }

    /** Minutes the app-info (version) answer is kept. */
    public static void setAppInfoCache(long minutes) {
        appInfoCache = minutes;
    }

    public static long getAppInfoCache() {
        return appInfoCache;
    }

    /** Whether requests ask only for notices new since the last one ("isNewly"). */
    public static boolean isNewly() {
        return newly;
    }

    public static void setNewly(boolean value) {
        newly = value;
    }

    public static boolean isRetryEnabled() {
        return NoticeContext.isUseRetryPolicy();
    }

    public static void setRetryEnabled(boolean value) {
        NoticeContext.setUseRetryPolicy(value);
    }

    /** Parameters added to every request. */
    public static Map<String, String> getExtraParams() {
        return extraParams;
    }

    public static void addBoardInfo(BoardInfo info) {
        if (info != null && info.category != null) {
            boardInfos.put(info.category, info);
        }
    }

    public static BoardInfo getBoardInfo(String category) {
        return boardInfos.get(category);
    }

    /** Hosts whose links may open in the board; the notice server's host is always included. */
    public static java.util.List<String> getWhitelist() {
        java.util.List<String> hosts = new java.util.ArrayList<String>(whitelist);
        if (serverUrl != null) {
            String host = Uri.parse(serverUrl).getHost();
            if (host != null && !hosts.contains(host)) {
                hosts.add(host);
            }
        }
        return hosts;
    }

    public static void addWhitelist(String host) {
        whitelist.add(host);
    }

    /**
     * Fetches the notices of the filter's types (all types when the filter is null), the board
     * new-count and the app's version info; when showNotices is set, the notices due are shown over the
     * activity in front. The callback gets the server's answer.
     */
    public static void requestNotices(boolean showNotices, NotificationTypeFilter typeFilter, NoticeCallback<NoticeResponse> callback) {
        new NotificationController(typeFilter, showNotices).request(callback);
    }

    public static void requestNotices(boolean showNotices, NoticeCallback<NoticeResponse> callback) {
        requestNotices(showNotices, null, callback);
    }

    /** The count of new documents on a board (kept for the board's cache minutes). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void requestBoardNewCount(final String category, NoticeCallback<BoardList> callback) {
        new NoticeAsyncTask<BoardList>(callback) {
            @Override
            protected NoticeCallbackResult<BoardList> getCachedResult() {
                BoardList cached = PreferenceHelper.getBoardNoticeInfo(category, true);
                return cached != null ? new NoticeCallbackResult<BoardList>(cached) : null;
            }

            @Override
            protected NoticeResult<BoardList> fetchData() {
                if (serverUrl == null) {
                    return new NoticeResult<BoardList>(new NoticeException(NoticeException.ErrorCode.ILLEGAL_PARAMETER, "notice server URL not set"));
                }
                BoardDataFetcher<BoardList> fetcher = new BoardDataFetcher<BoardList>();
                fetcher.setParser(new JsonMapper<BoardList>((JsonSerializer) new BoardCountJsonConverter()));
                fetcher.setCategory(category, null);
                NoticeResult<BoardList> result = fetcher.fetch(Uri.parse(requireServerUrl() + "/api/board").buildUpon()
                        .appendPath(category).appendPath("newCount").build().toString());
                if (result.hasData()) {
                    PreferenceHelper.saveBoardNoticeInfo(category, result.getData());
                }
                return result;
            }
        }.executeParallel();
    }

    /** URL of the server's notices API (notices, board new-count and app info together). */
    public static String buildNotificationsUrl() {
        return requireServerUrl() + "/api/notices";
    }

    /** URL of the server's log API for this app and version. */
    public static String buildSendLogUrl(String appId, String appVersion) {
        return Uri.parse(requireServerUrl() + "/api/log").buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("appVer", appVersion)
                .build().toString();
    }

    private static String requireServerUrl() {
        if (serverUrl == null) {
            throw new IllegalStateException("NoticeApi: the notice server URL is not set");
        }
        return serverUrl;
    }
}
