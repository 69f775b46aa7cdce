package com.linecorp.linetv.common.customscheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.ContentSection;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.common.inappbrowser.WebViewActivity;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.end.pages.EndActivity;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.main.hotchannel.HotChannelsActivity;
import com.linecorp.linetv.main.schedule.ScheduleActivity;
import com.linecorp.linetv.mypage.MyPageActivity;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.quality.DebugFlags;
import com.linecorp.linetv.search.SearchActivity;
import com.linecorp.linetv.setting.SettingActivity;
import com.linecorp.linetv.station.StationHomeActivity;

public class CustomSchemeUtil {

    /**
     * Outcome of handling a URI. In this class FAILED_NEED_UPDATE results always carry a market
     * intent, and FAILED_INVALID_ARGUMENT results always carry a null intent, so callers must
     * check the code before using the intent.
     */
    public static enum ResultCode {
        NO_CUSTOMSCHEME, // customscheme 아님.(linetv://)
        SUCCESS,
        SUCCESS_NEED_NOT_PROCESS, // customscheme 처리가 필요 없음.
        FAILED_NEED_UPDATE, // version 에 따른 update 요청 필요.
        FAILED_INVALID_ARGUMENT, // customscheme 의 argument가 부적합.
        SUCCESS_NEED_NOT_CHANNEL_PROCESS;
    };

    /**
     * Mutable result that handleUri creates and the open* helpers overwrite in place. keyword, tab
     * and tabPath are filled only by the search and main branches, and hasClipNavigation is true
     * only for a my-page URI with a watchlater id.
     */
    public static class SchemeResult {
        public Intent intent;
        public ResultCode code;
        public String keyword;
        public String tabPath;
        public String tab;
        public boolean hasClipNavigation;

        /**
         * handleUri starts from this default, and every host branch overwrites code, so
         * NO_CUSTOMSCHEME never leaves handleUri itself.
         */
        public SchemeResult() {
            code = ResultCode.NO_CUSTOMSCHEME;
        }

        public SchemeResult(ResultCode code, Intent i) {
            intent = i;
            this.code = code;
        }
    }

    public static boolean hasSchemeUri(Intent intent) {
        return getSchemeUri(intent) != null;
    }

    public static boolean isCustomSchemeUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("linetv://")) {
            return true;
        }

        return false;
    }

    /**
     * LineTV custom URI Scheme
     * <ul>
     *     <li>main <a href="linetv://main">linetv://main</a></li>
     *     <li>video <a href="linetv://v?clipNo={value}">linetv://v?clipNo={value}</a></li>
     *     <li>search <a href="linetv://search">linetv://search</a></li>
     *     <li>mypage <a href="linetv://my">linetv://my</a></li>
     *     <li>setting <a href="linetv://setting">linetv://setting</a></li>
     *     <li>Update <a href="linetv://update">linetv://update</a></li>
     *     <li>HotChannel <a href="linetv://channels">linetv://channels</a></li>
     *     <li>Station <a href="linetv://station">linetv://station</a></li>
     *     <li>Schedule <a href="linetv://schedule">linetv://schedule</a></li>
     *     <li>WebView <a href="linetv://web?url={string}">linetv://web?url={string}</a></li>
     * </ul>
     */
    public static Uri getSchemeUri(Intent intent) {

        if (intent == null) {
            return null;
        }

        final String url = intent.getStringExtra("com.linecorp.linetv.extra_custom_scheme_uri");
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("linetv://")) {
                return Uri.parse(url);
            }
        }

        return null;
    }

    /**
     * SchemeUri 존재여부에 따라 intent 를 만들어 반환함.
     *
     * @return SchemeResult
     */
    public static SchemeResult parseIntent(Context context, Intent intent) {

        // Both no-scheme exits return a null intent, so the caller can carry on with its normal
        // launch.
        if (intent == null) {
            return new SchemeResult(ResultCode.NO_CUSTOMSCHEME, null);
        }

        final Uri schemeUri = getSchemeUri(intent);

        if (schemeUri == null) {
            return new SchemeResult(ResultCode.NO_CUSTOMSCHEME, null);
        }

        return handleUri(context, schemeUri);
    }

    /**
     * 파라미터 uri 를 핸들링해서 SchemeResult 를 반환.
     * 핸들링 코드에 대한 결과는 SchemeResult 의 code 값으로 판단
     *
     * @return SchemeResult
     */
    public static SchemeResult handleUri(final Context context, final Uri uri) {

        // uri must be non-null, because toString is called on it before any check.
        LineLog.debug("COMMON_CustomSchemeUtil", "customScheme uri:" + uri.toString());

        SchemeResult res = new SchemeResult();

        if ("main".equalsIgnoreCase(uri.getHost())) { // main

            // No intent is built for main; the tab and tabPath query values are only copied into
            // the result for the caller to apply.
            res.code = ResultCode.SUCCESS_NEED_NOT_PROCESS;
            res.tab = uri.getQueryParameter("tab");
            res.tabPath = uri.getQueryParameter("tabPath");

            LineLog.debug("COMMON_CustomSchemeUtil", "already launch main");

        } else if ("v".equalsIgnoreCase(uri.getHost())) { // v?clipNo=index

            openClip(context, uri, res);

        } else if ("web".equalsIgnoreCase(uri.getHost())) { // web?url=url

            openWebView(context, uri, res);

        } else if ("my".equalsIgnoreCase(uri.getHost())) { // my?tab=name&watchlater=index

            openMyPage(context, uri, res);

            // The screen hold is skipped when a watchlater id was given (hasClipNavigation) and
            // when openMyPage failed, because failures set FAILED_* codes.
            if (!res.hasClipNavigation && (res.code == ResultCode.SUCCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_CHANNEL_PROCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_PROCESS)) {
                AceClientManager.INSTANCE.holdScreen(NetworkManager.myPageScreen().getScreenName(), 2000L);
            }

        } else if ("search".equalsIgnoreCase(uri.getHost())) { // search

            openSearch(context, uri, res);

            // keyword receives the host, which here is "search" in whatever letter case the URI
            // used; the key query value travels separately as the KEYWORD extra.
            res.keyword = uri.getHost();

            if (res.code == ResultCode.SUCCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_CHANNEL_PROCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_PROCESS) {
                if (!res.intent.hasExtra("com.linecorp.linetv.KEYWORD")) {
                    AceClientManager.INSTANCE.holdScreen(NetworkManager.search.home().getScreenName(), 2000L);
                } else {
                    AceClientManager.INSTANCE.holdScreen(NetworkManager.search.result().getScreenName(), 2000L);
                }
            }

        } else if ("setting".equalsIgnoreCase(uri.getHost())) { // setting

            openSettings(context, uri, res);

            if (res.code == ResultCode.SUCCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_CHANNEL_PROCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_PROCESS) {
                AceClientManager.INSTANCE.holdScreen(NetworkManager.settingScreen().getScreenName(), 2000L);
            }

        } else if ("update".equalsIgnoreCase(uri.getHost())) { // update

            // Unlike the fallback branches, an explicit update request reports SUCCESS, even
            // though it carries the same market intent.
            res.code = ResultCode.SUCCESS;
            res.intent = VersionUtil.createMarketIntent(context);

        } else if ("channels".equalsIgnoreCase(uri.getHost())) { // channels?tab=

            openChannels(context, uri, res);
            if (res.code == ResultCode.SUCCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_CHANNEL_PROCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_PROCESS) {
                AceClientManager.INSTANCE.holdScreen(NetworkManager.channelsScreen().getScreenName(), 2000L);
            }

        } else if ("station".equalsIgnoreCase(uri.getHost())) { // station?homeNo=value&tab=name

            openStation(context, uri, res);

            if (res.code == ResultCode.SUCCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_CHANNEL_PROCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_PROCESS) {
                AceClientManager.INSTANCE.holdScreen(NetworkManager.stationScreen().getScreenName(), 2000L);
            }

        } else if ("schedule".equalsIgnoreCase(uri.getHost())) {

            openSchedule(context, uri, res);
            if (res.code == ResultCode.SUCCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_CHANNEL_PROCESS
                    || res.code == ResultCode.SUCCESS_NEED_NOT_PROCESS) {
                AceClientManager.INSTANCE.holdScreen(NetworkManager.scheduleScreen().getScreenName(), 2000L);
            }

        } else {
            // Per ResultCode, an unrecognized host is reported as needing an app update, and the
            // caller gets a market intent to open.
            LineLog.warnMessage("COMMON_CustomSchemeUtil", "uri is invalid");
            res.code = ResultCode.FAILED_NEED_UPDATE;
            res.intent = VersionUtil.createMarketIntent(context);
        }

        return res;
    }

    /**
     * The URI is ignored, and the result is always SUCCESS.
     */
    private static void openSettings(Context context, Uri uri, SchemeResult res) {
        Intent settingInt = new Intent(context, SettingActivity.class);
        res.code = ResultCode.SUCCESS;
        res.intent = settingInt;
        res.hasClipNavigation = false;
        settingInt.putExtra("EXTRA_SCHEME", true);
    }

    /**
     * A missing or empty key adds no extra, which handleUri reads as "show the search home".
     */
    private static void openSearch(Context context, Uri uri, SchemeResult res) {
        Intent searchInt = new Intent(context, SearchActivity.class);
        final String keyword = uri.getQueryParameter("key");
        if (!TextUtils.isEmpty(keyword)) {
            searchInt.putExtra("com.linecorp.linetv.KEYWORD", keyword);
        }
        res.code = ResultCode.SUCCESS;
        res.intent = searchInt;
        res.hasClipNavigation = false;
    }

    private static void openMyPage(Context context, Uri uri, SchemeResult res) {
        Intent myInt = new Intent(context, MyPageActivity.class);

        final String tab = uri.getQueryParameter("tab");
        final String videoId = uri.getQueryParameter("watchlater");

        // tab is optional and matched ignoring case. EXTRA_SCHEME is set only when a recognized
        // tab is given. An unknown value such as "foo" returns FAILED_NEED_UPDATE before
        // watchlater is parsed.
        if (!TextUtils.isEmpty(tab)) {
            if ("history".equalsIgnoreCase(tab)) {
                myInt.putExtra("EXTRA_TAB", SectionType.HISTORY.name);
                myInt.putExtra("EXTRA_SCHEME", true);
            } else if ("updated".equalsIgnoreCase(tab)) {
                myInt.putExtra("EXTRA_TAB", SectionType.UPDATED.name);
                myInt.putExtra("EXTRA_SCHEME", true);
            } else if ("watchlater".equalsIgnoreCase(tab)) {
                myInt.putExtra("EXTRA_TAB", SectionType.WATCH_LATER.name);
                myInt.putExtra("EXTRA_SCHEME", true);
            } else {
                res.code = ResultCode.FAILED_NEED_UPDATE;
                res.intent = VersionUtil.createMarketIntent(context);
                return;
            }
        }

        // Integer.valueOf rejects non-numbers and values beyond int range, so "12a" and
        // "99999999999" both end in FAILED_INVALID_ARGUMENT with a null intent.
        if (!TextUtils.isEmpty(videoId)) {
            try {
                myInt.putExtra("EXTRA_WATCHLATER_CLIP_ID", Integer.valueOf(videoId));
            } catch (NumberFormatException nfe) {
                LineLog.logCategory(LineLog.LogCategory.ETC, "watchlater id is not number - " + videoId, nfe);
                res.code = ResultCode.FAILED_INVALID_ARGUMENT;
                res.intent = null;
                return;
            }
        }
        res.code = ResultCode.SUCCESS;
        res.intent = myInt;
        // A non-empty watchlater value marks clip navigation, which stops handleUri from holding
        // the my-page screen.
        res.hasClipNavigation = !TextUtils.isEmpty(videoId);
    }

    /**
     * url is required; when it is missing or empty the result is FAILED_INVALID_ARGUMENT.
     * hasClipNavigation is left at its default false.
     */
    private static void openWebView(Context context, Uri uri, SchemeResult res) {
        final String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            LineLog.warnMessage("COMMON_CustomSchemeUtil", "No url for InAppWeb custom scheme");
            res.code = ResultCode.FAILED_INVALID_ARGUMENT;
            res.intent = null;
            return;
        }
        Intent webInt = new Intent(context, WebViewActivity.class);
        webInt.putExtra("com.linecorp.linetv.extraurl", url);
        res.code = ResultCode.SUCCESS;
        res.intent = webInt;
        res.intent.putExtra("com.linecorp.linetv.extraurl", url);
    }

    /**
     * clipNo must be an int, and navi must be present and resolve to a NavigationType. musicUI,
     * title, thumbnailUrl and tab are optional. Each failed check returns early, so no partly
     * built intent is ever returned.
     */
    private static void openClip(Context context, Uri uri, SchemeResult res) {
        final String clipNo = uri.getQueryParameter("clipNo");
        final String navi = uri.getQueryParameter("navi");
        final String musicUI = uri.getQueryParameter("musicUI");
        final String thumb = uri.getQueryParameter("thumbnailUrl");
        final String title = uri.getQueryParameter("title");

        ClipInfo.ClipInfoBuilder builder = new ClipInfo.ClipInfoBuilder();

        if (!TextUtils.isEmpty(clipNo)) {
            try {
                int no = Integer.parseInt(clipNo);
                builder.setClipNo(no);
            } catch (NumberFormatException nfe) {
                LineLog.releaseThrowable(LineLog.LogCategory.ETC, nfe);
                LineLog.warnMessage("COMMON_CustomSchemeUtil", clipNo);
                res.code = ResultCode.FAILED_INVALID_ARGUMENT;
                res.intent = null;
                return;
            }

            if (TextUtils.isEmpty(navi)) {
                res.code = ResultCode.FAILED_INVALID_ARGUMENT;
                res.intent = null;
                return;
            }

            if (!TextUtils.isEmpty(musicUI)) {
                try {
                    // Boolean.valueOf yields true only for "true" in any case, and does not throw;
                    // "musicUI=yes" therefore gives false rather than a failure.
                    boolean isMusicUI = Boolean.valueOf(musicUI);
                    builder.setMusicUiExposure(isMusicUI);
                } catch (Exception e) {
                    LineLog.releaseThrowable(LineLog.LogCategory.ETC, e);
                    LineLog.warnMessage("COMMON_CustomSchemeUtil", musicUI);
                    res.code = ResultCode.FAILED_INVALID_ARGUMENT;
                    res.intent = null;
                    return;
                }
            }

            if (!TextUtils.isEmpty(title)) {
                try {
                    builder.setTitle(title);
                } catch (Exception e) {
                    LineLog.releaseThrowable(LineLog.LogCategory.ETC, e);
                    LineLog.warnMessage("COMMON_CustomSchemeUtil", title);
                    res.code = ResultCode.FAILED_INVALID_ARGUMENT;
                    res.intent = null;
                    return;
                }
            }

            if (!TextUtils.isEmpty(thumb)) {
                try {
                    builder.setThumbnailUrl(thumb);
                } catch (Exception e) {
                    LineLog.releaseThrowable(LineLog.LogCategory.ETC, e);
                    LineLog.warnMessage("COMMON_CustomSchemeUtil", thumb);
                    res.code = ResultCode.FAILED_INVALID_ARGUMENT;
                    res.intent = null;
                    return;
                }
            }

            // A navi value that parse reports as null is treated as coming from a newer scheme, so
            // the caller gets a market intent and FAILED_NEED_UPDATE.
            NavigationType naviType = NavigationType.parse(navi);
            if (naviType != null) {
                builder.setNavigation(naviType);
            } else {
                res.intent = VersionUtil.createMarketIntent(context);
                res.code = ResultCode.FAILED_NEED_UPDATE;
                return;
            }
            // The tab is applied only when it is non-empty and resolves to a ContentSection.
            final String naviTab = uri.getQueryParameter("tab");
            if (!TextUtils.isEmpty(naviTab)) {
                ContentSection naviContentSection = ContentSection.valueOf(naviTab);
                if (naviContentSection != null) {
                    builder.setNavigationTab(naviContentSection);
                }
            }
            Intent endAct;
            // EndActivity is used only for the SDK_PLAYER type; VISUAL_ON and every other player
            // type open EndTopActivity.
            if (DebugFlags.getPlayerType() == R.id.VISUAL_ON) {
                endAct = new Intent(context, EndTopActivity.class);
            } else if (DebugFlags.getPlayerType() == R.id.SDK_PLAYER) {
                endAct = new Intent(context, EndActivity.class);
            } else {
                endAct = new Intent(context, EndTopActivity.class); //default
            }
            // With CLEAR_TOP, an existing end screen in the task has the activities above it
            // cleared, so the activity stack does not grow on each scheme launch. setFlags
            // replaces any flags set before it.
            endAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            endAct.putExtra("com.linecorp.linetv.extra_clipmodel", builder.build());
            endAct.putExtra("end_by_scheme", true);

            res.intent = endAct;
            res.code = ResultCode.SUCCESS;
            res.hasClipNavigation = false;
            res.intent.putExtra("com.linecorp.linetv.extra_clipmodel", builder.build());
            res.intent.putExtra("end_by_scheme", true);
            // The thumbnail and title extras are read from the built ClipInfo, so they reflect the
            // thumbnailUrl and title parameters only when those were non-empty.
            res.intent.putExtra("EXTRA_CLIP_THUMB_URL", builder.build().thumbnailUrl);
            res.intent.putExtra("EXTRA_CLIP_TITLE", builder.build().clipTitle);

        } else {
            res.code = ResultCode.FAILED_INVALID_ARGUMENT;
            res.intent = null;
            return;
        }
    }

    private static void openStation(Context context, Uri uri, SchemeResult res) {
        Intent stationInt = new Intent(context, StationHomeActivity.class);
        final String tab = uri.getQueryParameter("tab");
        final String homeNo = uri.getQueryParameter("homeNo");

        if (!TextUtils.isEmpty(homeNo)) {
            try {
                int no = Integer.parseInt(homeNo);
                stationInt.putExtra("EXTRA_STATION_HOME_NUMBER", no);
            } catch (NumberFormatException nfe) {
                LineLog.releaseThrowable(LineLog.LogCategory.ETC, nfe);
                LineLog.warnMessage("COMMON_CustomSchemeUtil", homeNo);

                res.code = ResultCode.FAILED_INVALID_ARGUMENT;
                res.intent = null;
                return;
            }
            if (!TextUtils.isEmpty(tab)) {
                stationInt.putExtra("EXTRA_STATION_HOME_SUB_TAB_NAVIGATION", tab.toUpperCase());
            }
        } else {
            LineLog.debug("COMMON_CustomSchemeUtil", "processStation() : homNo is empty");
            res.code = ResultCode.FAILED_INVALID_ARGUMENT;
            res.intent = null;
            return;
        }

        res.code = ResultCode.SUCCESS;
        res.intent = stationInt;
        res.hasClipNavigation = false;
    }

    /**
     * Both tab values are optional, and each is added only when non-empty; the result is always
     * SUCCESS.
     */
    private static void openChannels(Context context, Uri uri, SchemeResult res) {
        Intent channelInt = new Intent(context, HotChannelsActivity.class);
        final String tabPath = uri.getQueryParameter("tabPath");
        final String tab = uri.getQueryParameter("tab");

        if (!TextUtils.isEmpty(tabPath)) {
            channelInt.putExtra("EXTRA_CHANNEL_CATEGORY_TAB_PATH", tabPath);
        }

        if (!TextUtils.isEmpty(tab)) {
            channelInt.putExtra("EXTRA_CHANNEL_CATEGORY_TAB_KEY", tab);
        }
        res.code = ResultCode.SUCCESS;
        res.intent = channelInt;
        res.hasClipNavigation = false;
    }

    /**
     * Query parameters are ignored, and the result is always SUCCESS.
     */
    private static void openSchedule(Context context, Uri uri, SchemeResult res) {
        Intent scheduleIntent = new Intent(context, ScheduleActivity.class);
        res.code = ResultCode.SUCCESS;
        res.intent = scheduleIntent;
        res.hasClipNavigation = false;
    }
}
