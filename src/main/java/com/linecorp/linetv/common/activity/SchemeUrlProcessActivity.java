package com.linecorp.linetv.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.clip.response.MusicUiSetting;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.AnalyticsTracker.ScreenName;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.network.client.facade.RecommendFacade;

import java.util.List;

/**
 *
 * SchemeUrlProcessActivity는 tv.line.me 웹 URL을 linetv:// 스킴 URL로 변환하여 라우팅 처리를 담당합니다.
 *
 * routeUri 를 통해 각 url 별로 분기처리를 진행 하며, 분석서버에도 해당 내용을 전송 합니다.
 *
 */
public class SchemeUrlProcessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero enter animation keeps this pass-through screen from visibly flashing; finish does
        // the same on exit.
        overridePendingTransition(0, 0);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // handleIntent reads getIntent, so the new intent must be stored first or the previous URL
        // would be routed again.
        setIntent(intent);
        try {
            handleIntent();
        } catch (Throwable th) {
            LineLog.logCategoryThrowable(LogCategory.ETC, th);
            if (intent != null && intent.getData() != null) {
                String uri = intent.getData().toString();
                throw new IllegalArgumentException("uri : " + uri, th);
            } else {
                throw new IllegalArgumentException("none uri.", th);
            }
        }
        // super is only reached when handling did not throw.
        super.onNewIntent(intent);
    }

    private void handleIntent() {
        final Intent launchIntent = getIntent();
        // closeScreen is only reached through routeUri, so when this returns false nothing here
        // finishes the activity.
        if (handleViewIntent(launchIntent.getData(), launchIntent.getAction())) {
            return;
        }

    }

    boolean handleViewIntent(Uri uri, String action) {
        // Only ACTION_VIEW with a non-null URI and a non-empty scheme is considered.
        if (TextUtils.isEmpty(action) || !action.equals(Intent.ACTION_VIEW) || uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return false;
        }

        if (uri.getScheme().equals("http") || uri.getScheme().equals("https") || uri.getScheme().equals("about") || uri.getScheme().equals("javascript")) {
            routeUri(uri);
            return true;
        }

        return false;

    }

    private void routeUri(final Uri uri) {
        try {
            final String host = uri.getHost();
            final String path = uri.getPath();
            // getPathSegments drops empty parts, so for /special/live/777 the list is [special,
            // live, 777] and PathRule.segmentIndex indexes into it.
            final List<String> segments = uri.getPathSegments();

            // Hosts other than tv.line.me open nothing and only reach closeScreen.
            if (host.equals("tv.line.me")) {
                // An empty path or "/" opens the main screen.
                if (path.length() <= 1) {
                    openMain(null, uri, null);
                } else if (path.startsWith(PathRule.CLIP.path)) {
                    String paramClipId = stripUnderscoreSuffix(segments.get(PathRule.CLIP.segmentIndex));
                    // isNumeric also accepts decimals such as "1.5" and numbers beyond int range,
                    // and parseInt then throws, which the outer catch turns into the main screen.
                    Integer clipId = isNumeric(paramClipId) ? Integer.parseInt(paramClipId) : null;
                    if (clipId != null) {
                        openVod(clipId, uri, false);
                    } else {
                        openMain(null, uri, null);
                    }
                } else if (path.startsWith(PathRule.LIVE.path)) {
                    // For /special/live/777_abc the segment at index 2 is "777_abc", stripped to
                    // "777", giving openLive(777).
                    String paramClipId = stripUnderscoreSuffix(segments.get(PathRule.LIVE.segmentIndex));
                    Integer clipId = isNumeric(paramClipId) ? Integer.parseInt(paramClipId) : null;
                    if (clipId != null) {
                        openLive(clipId, uri);
                    } else {
                        openMain(null, uri, null);
                    }
                } else if (path.startsWith(PathRule.TIMELINE.path)) {
                    // The n query parameter selects the target kind; if it is absent, toLowerCase
                    // throws and the outer catch opens the main screen.
                    String paramGubun = uri.getQueryParameter("n");
                    String paramClipId = stripUnderscoreSuffix(segments.get(PathRule.TIMELINE.segmentIndex));
                    switch (paramGubun.toLowerCase()) {
                        case "c":
                        case "p":
                            Integer clipId = isNumeric(paramClipId) ? Integer.parseInt(paramClipId) : null;
                            if (clipId != null) {
                                openVod(clipId, uri, true);
                            } else {
                                openMain(null, uri, null);
                            }
                            break;
                        case "o":
                            clipId = isNumeric(paramClipId) ? Integer.parseInt(paramClipId) : null;
                            if (clipId != null) {
                                openLive(clipId, uri);
                            } else {
                                openMain(null, uri, null);
                            }
                            break;
                        // For "s" the number is used directly as the station home number, with no
                        // resolveStation lookup.
                        case "s":
                            if (isNumeric(paramClipId)) {
                                Integer myHome = Integer.parseInt(paramClipId);
                                openStationHome(myHome, uri);
                            } else {
                                openMain(null, uri, null);
                            }
                            break;
                        default:
                            openMain(null, uri, null);
                            break;
                    }


                } else if (path.startsWith(PathRule.CATEGORY.path)) {
                    // The tab name is lowercased by openMain and sent as tabPath, tracked as
                    // MAIN_CATEGORY.
                    String categoryTabName = stripUnderscoreSuffix(segments.get(PathRule.CATEGORY.segmentIndex));
                    openMain(categoryTabName, uri, ScreenName.MAIN_CATEGORY);
                } else if (path.startsWith(PathRule.TAG_CATEGORY.path)) {
                    String tagTagName = stripUnderscoreSuffix(segments.get(PathRule.TAG_CATEGORY.segmentIndex));
                    openMain(tagTagName, uri, ScreenName.MAIN_TAG);
                } else if (path.startsWith(PathRule.CHANNEL.path)) {
                    // A bare /ch/ has only one segment, so get(1) throws and the catch opens the
                    // main screen rather than all channels.
                    String channelTagName = stripUnderscoreSuffix(segments.get(PathRule.CHANNEL.segmentIndex));
                    openChannels(channelTagName, uri);
                } else if (path.startsWith(PathRule.STATION.path)) {
                    String stationKey = stripUnderscoreSuffix(segments.get(PathRule.STATION.segmentIndex));
                    resolveStation(stationKey, uri);
                } else if (path.startsWith(PathRule.SEARCH_SCHEDULE.path)) {
                    openSchedule(uri);
                } else if (!handleSearchUri(uri)) {
                    openMain(null, uri, null);
                }
            }
        } catch (Throwable th) {
            // Any failure in parsing or dispatch is logged and degrades to the main screen instead
            // of leaving the user on a blank activity.
            LineLog.logCategoryThrowable(LogCategory.LAYOUT, th);
            openMain(null, uri, null);
        }
        // Runs even while openVod, openLive or resolveStation are still waiting on their network
        // callbacks.
        closeScreen();
    }


    /**
     * Returns true only when a search screen was opened, letting routeUri fall back to main
     * otherwise.
     */
    private boolean handleSearchUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        final String host = uri.getHost();
        final String path = uri.getPath();
        String searchKeyword = null;
        if (host.equals("tv.line.me")) {
            // SEARCH_QUERY is matched anywhere in the path with indexOf, not as a prefix, and
            // takes its keyword from the query parameter.
            if (path.indexOf(PathRule.SEARCH_QUERY.path) > -1) {
                searchKeyword = uri.getQueryParameter("query");
            } else if (path.startsWith(PathRule.SEARCH_KEYWORD.path)) {
                // For /keyword/drama the keyword is "drama"; unlike other routes, no underscore
                // suffix is stripped.
                searchKeyword = uri.getLastPathSegment();
            }
            // An empty query value is not null, so it still opens search with an empty key.
            if (searchKeyword != null) {
                openSearch(searchKeyword);
                return true;
            }
        }
        return false;
    }

    private boolean isNumeric(String str) {
        // Accepts an optional minus and fraction: "12", "-3" and "1.5" match, while "" and "12a"
        // do not; a null argument throws.
        return str.matches("^-?[0-9]+(\\.[0-9]+)?$");
    }

    /**
     * Chains two requests, first the music UI setting and then the clip title and thumbnail, and
     * opens the player from the inner callback.
     */
    private void openVod(final int clipNo, final Uri uri, boolean bTimeLine) {
        AceClientManager.INSTANCE.holdScreen("clipend", 4000L);

        final ClipInfo clipInfo = new ClipInfo();
        clipInfo.clipNo = clipNo;

        String param = uri.getQueryParameter("n");
        final NavigationType naviType;
        // Timeline links with n=c or n=p and t=i navigate as PROGRAM_TOP; every other clip link
        // uses INTERNAL_APPLINK_VOD.
        if (bTimeLine && uri != null && ("c".equalsIgnoreCase(param) || "p".equalsIgnoreCase(param)) && "i".equalsIgnoreCase(uri.getQueryParameter("t"))) {
            naviType = NavigationType.PROGRAM_TOP;
        } else {
            naviType = NavigationType.INTERNAL_APPLINK_VOD;
        }

        // Captured before the asynchronous calls, because routeUri finishes this activity right
        // after openVod returns.
        final boolean taskRoot = this.isTaskRoot();

        PlaybackFacade.INSTANCE.requestClipEndMusicUiExposure(clipNo, new ModelCallback<MusicUiSetting>() {
            @Override
            public void onResponse(ResultCode code, ApiResponseModel<MusicUiSetting> response) {
                try {
                    // If the music UI request fails, nothing is launched for this clip.
                    if (code == null || !code.isSuccess()) {
                        return;
                    }
                    // A null response or body throws here and is caught below, so no player is
                    // opened.
                    boolean musicUI = response.body.musicUi;

                    PlaybackFacade.INSTANCE.requestClipNoByThumbNail(clipNo, naviType.name(), new ModelCallback<ClipInfo>() {
                        @Override
                        public void onResponse(ResultCode code, ApiResponseModel<ClipInfo> response) {

                                // A failed thumbnail lookup still opens the player, just without
                                // title and thumbnail; a success with no body opens nothing.
                                if (code == null || !code.isSuccess()) {
                                    openClipPlayer(clipNo, taskRoot, naviType.name(), musicUI, null, null, uri, ScreenName.VIDEOEND_VOD);
                                    return;
                                }
                                if (response == null || response.body == null)
                                    return;

                                openClipPlayer(clipNo, taskRoot, naviType.name(), musicUI, response.body.clipTitle, response.body.thumbnailUrl, uri, ScreenName.VIDEOEND_VOD);
                        }
                    });

                } catch (Exception ex) {
                    LineLog.logCategoryThrowable(LogCategory.LAYOUT, ex);
                }
            }
        });

        // Sent immediately, before any response; launchUri later sends another event with the same
        // screen name when the player opens.
        AnalyticsTracker.INSTANCE.trackEvent(new AnalyticsTracker.Event(uri, AnalyticsTracker.ScreenName.VIDEOEND_VOD));
    }

    /**
     * Same flow as openVod but skips the music UI request, always passes musicUI false and
     * navigates as ON_AIR_TOP.
     */
    private void openLive(final int clipNo, final Uri uri) {
        AceClientManager.INSTANCE.holdScreen("liveend", 4000L);

        final boolean taskRoot = this.isTaskRoot();

        PlaybackFacade.INSTANCE.requestClipNoByThumbNail(clipNo, NavigationType.ON_AIR_TOP.name(), new ModelCallback<ClipInfo>() {
            @Override
            public void onResponse(ResultCode code, ApiResponseModel<ClipInfo> response) {
                if (code == null || !code.isSuccess()) {
                    openClipPlayer(clipNo, taskRoot, NavigationType.ON_AIR_TOP.name(), false, null, null, uri, ScreenName.VIDEOEND_LIVE);
                    return;
                }
                if (response == null || response.body == null)
                    return;

                openClipPlayer(clipNo, taskRoot, NavigationType.ON_AIR_TOP.name(), false, response.body.clipTitle, response.body.thumbnailUrl, uri, ScreenName.VIDEOEND_LIVE);
            }
        });

        AnalyticsTracker.INSTANCE.trackEvent(new AnalyticsTracker.Event(uri, AnalyticsTracker.ScreenName.VIDEOEND_LIVE));

    }



    private void openChannels(String tabPath, final Uri uri) {
        Uri.Builder ub = new Uri.Builder().scheme("linetv").authority("channels");
        ScreenName screenName = ScreenName.ALLCHANNELS_ALL;

        if (!tabPath.isEmpty()) {
            ub.appendQueryParameter("tabPath", tabPath.toLowerCase());
            screenName = ScreenName.ALLCHANNELS_CATEGORY;
        }

        launchUri(ub.build(), isTaskRoot(), uri, screenName);
    }

    /**
     * With a null screenName, launchUri tracks a null event instead of a screen.
     */
    private void openMain(String tagName, final Uri uri, ScreenName screenName) {
        Uri.Builder ub = new Uri.Builder().scheme("linetv").authority("main");

        if (tagName != null) {
            ub.appendQueryParameter("tabPath", tagName.toLowerCase());
        }

        launchUri(ub.build(), isTaskRoot(), uri, screenName);
    }

    private void resolveStation(String stationKey, final Uri originalUri) {

        // A homeNo of 0 is treated as not found, like a failed call, and falls back to the main
        // screen.
        RecommendFacade.INSTANCE.requestStationNo(stationKey, new ModelCallback<StationInfo>() {
            @Override
            public void onResponse(ResultCode code, ApiResponseModel<StationInfo> response) {

                if (code != null && code.isSuccess() && response != null && response.body != null && response.body.homeNo != 0) {
                    openStationHome(response.body.homeNo, originalUri);
                    return;
                }

                openMain(null, originalUri, null);
            }
        });

        // The STATION_HOME event is sent before the lookup finishes and again by launchUri if a
        // home is found.
        AnalyticsTracker.INSTANCE.trackEvent(new AnalyticsTracker.Event(originalUri, AnalyticsTracker.ScreenName.STATION_HOME));
    }

    private void openStationHome(int homeNo, final Uri originalUri) {
        Uri stationHomeUri = new Uri.Builder().scheme("linetv").authority("station").appendQueryParameter("homeNo", "" + homeNo).build();
        launchUri(stationHomeUri, isTaskRoot(), originalUri, ScreenName.STATION_HOME);
    }

    private void openSchedule(final Uri originalUri) {
        Uri scheduleUri = new Uri.Builder().scheme("linetv").authority("schedule").build();
        launchUri(scheduleUri, isTaskRoot(), originalUri, ScreenName.LIVESCHEDULE);
    }

    private void openClipPlayer(int clipNo, final boolean taskRoot, final String navType, final boolean musicUI, final String title, final String thumbUrl, final Uri uri, final ScreenName screenName) {
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("linetv://v?clipNo=");
        uriBuilder.append(clipNo);
        uriBuilder.append("&");
        uriBuilder.append("navi=");
        uriBuilder.append(navType);
        uriBuilder.append("&");
        uriBuilder.append("musicUI=");
        uriBuilder.append(musicUI);
        if (!TextUtils.isEmpty(title)) {
            uriBuilder.append("&");
            uriBuilder.append("title=");
            // Spaces are listed as allowed characters, so they stay literal in the title while
            // other reserved characters are percent-encoded.
            uriBuilder.append(Uri.encode(title, " "));
        }

        if (!TextUtils.isEmpty(thumbUrl)) {
            uriBuilder.append("&");
            uriBuilder.append("thumbnailUrl=");
            // The thumbnail URL is fully encoded so its own ? and & do not split this query
            // string.
            uriBuilder.append(Uri.encode(thumbUrl));
        }
        String uriString = uriBuilder.toString();
        launchUri(Uri.parse(uriString), taskRoot, uri, screenName);
    }

    private void openSearch(String searchQuery) {
        // Goes straight to StartFlowHelper, so unlike other targets no analytics event is sent for
        // search.
        StartFlowHelper.INSTANCE.fromAppLink(this, isTaskRoot(), "linetv://search?key=" + Uri.encode(searchQuery));
    }

    private void launchUri(Uri uri, boolean taskRoot, final Uri originalUri, final ScreenName screenName) {
        if (originalUri != null && screenName != null) {
            AnalyticsTracker.INSTANCE.trackEvent(new AnalyticsTracker.Event(originalUri, screenName));
        } else {
            AnalyticsTracker.INSTANCE.trackEvent((AnalyticsTracker.Event) null);
        }

        StartFlowHelper.INSTANCE.fromAppLink(this, taskRoot, uri.toString());
    }


    public void closeScreen() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * "12345_some-title" becomes "12345"; text without an underscore, and null or empty input,
     * come back unchanged.
     */
    private String stripUnderscoreSuffix(String arg) {
        if (!TextUtils.isEmpty(arg) && arg.indexOf("_") >= 0) {
            arg = arg.substring(0, arg.indexOf("_"));
        }
        return arg;
    }


    /**
     * Each rule pairs a path prefix tested by routeUri or handleSearchUri with the index of the
     * path segment that carries the identifier.
     */
    private enum PathRule {
        CLIP("/v/", 1),
        LIVE("/special/live/", 2),
        TIMELINE("/tl/", 1),
        CATEGORY("/c/", 1),
        TAG_CATEGORY("/t/", 1),
        CHANNEL("/ch/", 1),
        STATION("/st/", 1),
        SEARCH_KEYWORD("/keyword/", 1),
        SEARCH_QUERY("/search", 1),
        SEARCH_SCHEDULE("/schedule", 0);

        public final String path;
        public final int segmentIndex;

        PathRule(String path, int segmentIndex) {
            this.path = path;
            this.segmentIndex = segmentIndex;
        }
    }

}
