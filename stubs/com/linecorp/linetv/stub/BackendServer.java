package com.linecorp.linetv.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the app's backend (the API server, the conn-info host, the image host and the
 * stat and log hosts), which can't be had here. It runs on localhost on a free port, holds a small
 * data set (channels, clips, stations, live schedule, home sections) and answers the paths that
 * the app's API interfaces, requestors and conn-info call, computed from the request: ids, paging
 * (page/size), search terms, and the posted form. API answers use the envelope that
 * LineTvApiResponseModel reads: { "header": { "code", "message" }, "body": ... }; an unknown id
 * gets the service's error code, an unknown path the gateway's "error_code". Stat and log calls
 * are counted (statCount) so that tests can see them arrive.
 */
public class BackendServer extends NanoHTTPD {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final int CODE_CHANNEL_NOT_EXIST = -1020;
    private static final int CODE_CLIP_NOT_EXIST = -1021;
    private static final int CODE_BAD_REQUEST = -1002;
    /** The like service's id of channel fans (the like calls of a clip name none or another). */
    private static final String CHANNEL_LIKES = "TVCAST_CH";

    /** Channels: id, name, category, station. */
    private static final String[][] CHANNELS = {
            {"ch100", "Morning Drama", "DRAMA", "st1"},
            {"ch200", "Music Live", "MUSIC", "st1"},
            {"ch300", "Variety Show", "VARIETY", "st2"},
            {"ch400", "Kids Cartoon", "KIDS", "st2"},
    };
    /** Clips: clipNo, channel id, title, runtime (s). */
    private static final String[][] CLIPS = {
            {"1001", "ch100", "Morning Drama EP1", "1420"},
            {"1002", "ch100", "Morning Drama EP2", "1380"},
            {"1003", "ch100", "Morning Drama EP3", "1510"},
            {"1004", "ch100", "Morning Drama Highlights", "300"},
            {"2001", "ch200", "Music Live Concert", "3600"},
            {"2002", "ch200", "Music Live Backstage", "620"},
            {"2003", "ch200", "Music Live Interview", "840"},
            {"3001", "ch300", "Variety Show EP1", "2700"},
            {"3002", "ch300", "Variety Show EP2", "2650"},
            {"3003", "ch300", "Variety Show Best Moments", "480"},
            {"4001", "ch400", "Kids Cartoon Song", "180"},
            {"4002", "ch400", "Kids Cartoon Story", "720"},
    };
    /** Stations: id, name. */
    private static final String[][] STATIONS = {{"st1", "Station One"}, {"st2", "Station Two"}};
    /** Live broadcasts: liveNo, channel id, title, start offset from now (minutes). */
    private static final String[][] LIVES = {
            {"501", "ch200", "Music Live Now", "-30"},
            {"502", "ch300", "Variety Live Tonight", "120"},
            {"503", "ch100", "Drama Premiere", "1440"},
    };
    /** Lives that have ended, each by the clip of its replay: clipNo, start offset from now (minutes). */
    private static final String[][] ENDED_LIVES = {{"2001", "-1500"}, {"3001", "-4380"}};
    /** Home sections: module type, title, what the row lists. */
    private static final String[][] SECTIONS = {
            {"spotlight", "Spotlight", "clips"},
            {"popular", "Popular Clips", "popular"},
            {"channels", "Channels", "channels"},
            {"live", "Live", "lives"},
    };
    /** The notice boards' documents, newest first: category, document id, title, days since it was posted. */
    private static final String[][] BOARD = {
            {"notice", "N1003", "New channels this month", "1"},
            {"notice", "N1002", "Service maintenance on Sunday", "6"},
            {"notice", "N1001", "Welcome, new viewers", "40"},
            {"help", "H2002", "How do I sign in?", "20"},
            {"help", "H2001", "Why does a video not play?", "50"},
            {"terms", "LINE_TV_terms", "Terms of Service", "400"},
            {"terms", "LINE_TV_rules", "Privacy Policy", "400"},
    };
    /** Ad-free campaigns of TV makers: campaignNo, the device model it is for, title, days of ad-free it gives. */
    private static final String[][] ADFREE_CAMPAIGNS = {
            {"301", "55P8M", "Ad-free for 3 months", "90"},
            {"302", "65C8K", "Ad-free for 6 months", "180"},
    };

    private final Map<String, AtomicInteger> statCounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> playCounts = new ConcurrentHashMap<>();
    private final Map<String, List<String>> watchHistory = new ConcurrentHashMap<>();
    /** Where each user left each clip (the watch mark's latestPlayTime, s), by "user:clipNo". */
    private final Map<String, Integer> watchMarks = new ConcurrentHashMap<>();
    private final Map<String, Integer> likes = new ConcurrentHashMap<>();
    /** The clips this device's user likes. */
    private final Set<String> liked = ConcurrentHashMap.newKeySet();
    private final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** The schedule alarms ("LIVE:501") and the channels whose new clips are pushed (channel push). */
    private final Set<String> schedulePushes = ConcurrentHashMap.newKeySet();
    private final Set<String> channelPushes = ConcurrentHashMap.newKeySet();
    /** The signed-in user's watch-later clips and fan channels (my page). */
    private final List<String> watchLater = new ArrayList<>();
    private final Set<String> fans = ConcurrentHashMap.newKeySet();
    /** The signed-in user's sharing settings (settingGetInfo/settingSetInfo). */
    private final ObjectNode shareSettings = MAPPER.createObjectNode().put("shareLike", false).put("shareFan", false).put("watchMark", true);
    /** The devices registered for an ad-free campaign by the signed-in user ("campaignNo:serialNo"), with when. */
    private final Map<String, Date> adfreeDevices = new ConcurrentHashMap<>();

    public BackendServer() {
        super("127.0.0.1", 0);
    }

    /** Starts on a free localhost port and returns the base URL, e.g. http://127.0.0.1:40123 */
    public String startServer() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** How many stat or log calls reached the given path. */
    public int statCount(String path) {
        AtomicInteger count = statCounts.get(path);
        return count == null ? 0 : count.get();
    }

    /** The push token registered for a device id, or null. */
    public String pushToken(String deviceId) {
        return pushTokens.get(deviceId);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> params = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                Map<String, String> files = new HashMap<>();
                session.parseBody(files);
                if (files.containsKey("postData")) {
                    params.put("postData", files.get("postData"));
                }
            }
            params.putAll(session.getParms());
            JsonNode json = params.containsKey("json") ? MAPPER.readTree(params.get("json")) : MAPPER.createObjectNode();
            if (params.containsKey("postData")) {
                try {
                    JsonNode posted = MAPPER.readTree(params.get("postData"));
                    if (posted != null && posted.isObject()) {
                        json = posted;
                    }
                } catch (IOException ignored) {
                    // a posted body that is no JSON is read from the form fields only
                }
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!json.has(e.getKey()) && json.isObject() && !"json".equals(e.getKey())) {
                    ((ObjectNode) json).put(e.getKey(), e.getValue());
                }
            }
            if (session.getUri().toLowerCase(Locale.US).contains("comment") && json.isObject()) {
                // the comment service knows the signed-in member by the login cookie that the app sends
                ((ObjectNode) json).put("member", session.getCookies().read("NID_AUT"));
            }
            return route(session.getUri(), json);
        } catch (IOException | ResponseException e) {
            return envelopeError(CODE_BAD_REQUEST, "bad request: " + e.getMessage());
        }
    }

    private Response route(String path, JsonNode q) throws IOException {
        if (path.startsWith("/img/")) {
            return image(path);
        }
        if (path.startsWith("/media/") && path.endsWith(".wav")) {
            return media(path);
        }
        if (path.startsWith("/hls/")) {
            return hls(path);
        }
        if (path.startsWith("/captions/")) {
            return captionFile(path);
        }
        if (path.startsWith("/stats/") || path.startsWith("/log/") || path.endsWith("android_log.json")
                || path.endsWith("main_performance_log.json") || path.endsWith("recommendLog")
                || path.endsWith("playCount.json") || path.endsWith("playTime.json") || path.endsWith("searchLog.json")
                || path.endsWith("Tracking.json") || path.endsWith("ping.json") || path.endsWith("androidLog.json")
                || path.endsWith("recommendExposure.json") || path.endsWith("recommendClick.json") || path.endsWith("recommendImpression.json")
                || path.endsWith("playQualityLog.json") || path.endsWith("livePc.json") || path.endsWith("livePt.json")) {
            return stat(path, q);
        }
        switch (path) {
            case "/linetv/conninfo.json":
                return json(connInfo(q));
            case "/api/notices":
                return json(notices(q));
            case "/linetv/blacklist.json":
                return json(MAPPER.createObjectNode().put("buildDate", 20200101L));
            case "/linetv/linetv/cch.json":
                return ok(MAPPER.createObjectNode().put("countryCode", countryOf(q)));
            case "/linetv/linetv/initialize":
            case "/linetv/linetv/init.json":
                return ok(init(q));
            case "/linetv/linetv/mainSpotlight.json":
                return ok(mainSpotlight(q));
            case "/linetv/linetv/mainSpotlightMore.json":
                return ok(recommendedClips(q));
            case "/linetv/linetv/spotlightGroup.json":
                return ok(recommendedChannels(q));
            case "/linetv/linetv/mainCategory.json":
                return ok(mainCategory(q));
            case "/linetv/linetv/leftList.json":
                return ok(leftList());
            case "/linetv/linetv/abtestScenario.json":
            case "/linetv/linetv/abTest.json":
                return ok(abScenario(q));
            case "/linetv/linetv/advertiseUserTargeting.json":
                return ok(MAPPER.createObjectNode().put("countryCode", countryOf(q)).put("targeting", false));
            case "/linetv/linetv/homeLayout":
                return ok(homeLayout());
            case "/linetv/linetv/homeTags":
                return ok(homeTags());
            case "/linetv/linetv/homeItemFocus":
                return ok(homeItemFocus(q));
            case "/linetv/linetv/allChannel.json":
            case "/linetv/linetv/mainChannel.json":
                return ok(channelList(q));
            case "/linetv/linetv/channelHome":
                return channelHome(q);
            case "/linetv/linetv/channelHomeAllVideosVideos":
                return channelVideos(q);
            case "/linetv/linetv/channelHomeAllVideosMenu":
                return channelMenu(q);
            case "/linetv/linetv/channelhome_similar":
                return similarChannels(q);
            case "/linetv/linetv/relatedChannels.json":
                return ok(relatedChannels(q));
            case "/linetv/linetv/channelHomeWatching":
                return channelWatching(q);
            case "/linetv/linetv/homeScreenRecommended":
                return ok(homeScreenRecommended());
            case "/linetv/linetv/channelSearch":
            case "/linetv/linetv/search":
            case "/linetv/linetv/searchQuery.json":
                return ok(search(q));
            case "/linetv/linetv/searchAutoComplete":
                return json(autoComplete(q));
            case "/linetv/linetv/searchLadm.json":
                return ok(searchLadm());
            case "/linetv/linetv/searchRanking.json":
                return ok(searchRanking());
            case "/linetv/linetv/searchChannel.json":
            case "/linetv/linetv/searchClip.json":
                return ok(phoneSearch(path.endsWith("searchChannel.json"), q));
            case "/linetv/linetv/searchLive.json":
                return ok(liveSearch(q));
            case "/linetv/linetv/searchStation.json":
                return ok(stationSearch(q));
            case "/linetv/linetv/clip":
                return clip(q);
            case "/linetv/linetv/clipEndInfo.json":
                return clipEndInfo(q);
            case "/linetv/linetv/clipEndTop.json":
                return clipEndTop(q);
            case "/linetv/linetv/clipCommentList.json":
            case "/linetv/linetv/liveCommentList.json":
                return commentList(q);
            case "/linetv/linetv/clipCommentCreate.json":
            case "/linetv/linetv/liveCommentCreate.json":
                return commentCreate(q);
            case "/linetv/linetv/clipCommentDelete.json":
            case "/linetv/linetv/liveCommentDelete.json":
                return commentOnOne(q, false);
            case "/linetv/linetv/commentReport.json":
                return commentOnOne(q, true);
            case "/linetv/linetv/hlsPlayApi.json":
            case "/linetv/linetv/pdPlayApi.json":
                return playModel(q);
            case "/linetv/linetv/vod/playback":
                return tvPlayModel(q.path("clipNo").asText(""), false);
            case "/linetv/linetv/live_url.json":
                return tvPlayModel(q.path("liveNo").asText(""), true);
            case "/linetv/linetv/recommend.json":
                return recommend(q);
            case "/linetv/linetv/clipEndRelated.json":
                return clipEndRelated(q);
            case "/linetv/linetv/channelFanCountList.json":
            case "/linetv/likeit/common_likeItContentsTotalCountList.json":
                return fanCounts(q);
            case "/linetv/linetv/channelFanFriendList.json":
                return fanStatus(q);
            case "/linetv/linetv/stations":
            case "/linetv/linetv/stationHome.json":
                return q.has("homeNo") ? stationHome(q) : ok(stations());
            case "/linetv/linetv/channelList.json":
                return ok(stationChannels(q));
            case "/linetv/linetv/clipList.json":
                return ok(stationClips(q));
            case "/linetv/linetv/schedule":
            case "/linetv/linetv/liveSchedule.json":
            case "/linetv/linetv/live_top.json":
                return q.has("liveNo") ? liveDetail(q.path("liveNo").asText("")) : ok(schedule(q));
            case "/linetv/linetv/liveHome.json":
                return ok(liveHome(q));
            case "/linetv/linetv/live_status.json":
            case "/linetv/linetv/liveStatus.json":
                return liveStatus(q);
            case "/linetv/linetv/liveTop.json":
                return onAirTop(q);
            case "/linetv/linetv/liveInfo.json":
            case "/linetv/linetv/liveRelated.json":
                return onAirChannel(q, path.endsWith("liveRelated.json"));
            case "/linetv/linetv/livePlayback.json":
                return livePlayModel(q);
            case "/linetv/linetv/history_add.json":
            case "/linetv/linetv/historyAdd.json":
                return historyAdd(q);
            case "/linetv/linetv/myWatchMark.json": // a clip left part-watched (its latestPlayTime): watched, and where it was left
                return watchMark(q);
            case "/linetv/linetv/history":
            case "/linetv/linetv/history.json":
            case "/linetv/linetv/historyMore.json":
                return ok(history(q));
            case "/linetv/linetv/myWatchList.json":
                return ok(continueWatching(q));
            case "/linetv/linetv/historyRemove.json":
                return myListRemove(watchHistory.computeIfAbsent(q.path("userId").asText("guest"), k -> new ArrayList<>()), q);
            case "/linetv/linetv/myWatchLaterAdd.json":
                return historyAdd(q, watchLater);
            case "/linetv/linetv/myWatchLaterList.json":
            case "/linetv/linetv/myWatchLaterMore.json":
                return ok(clipPage(watchLater, q));
            case "/linetv/linetv/myWatchLaterRemove.json":
                return myListRemove(watchLater, q);
            case "/linetv/linetv/watchLater.json":
                synchronized (watchLater) {
                    return ok(MAPPER.createObjectNode().put("watchLaterClip", watchLater.contains(q.path("clipNo").asText(""))));
                }
            case "/linetv/linetv/beFanOfChannel.json":
            case "/linetv/linetv/beNotFanOfChannel.json":
                return fan(q, path.endsWith("beFanOfChannel.json"));
            case "/linetv/linetv/myUpdated.json":
            case "/linetv/linetv/myUpdatedMore.json":
                return ok(clipPage(fanChannelClips(), q));
            case "/linetv/linetv/fanChannel.json":
            case "/linetv/linetv/fanChannelCount.json":
                return ok(fanChannels(q));
            case "/linetv/linetv/pushRegister.json":
            case "/linetv/linetv/push_register.json":
                return pushRegister(q);
            case "/linetv/linetv/lastAccess.json":
                return stat(path, q);
            case "/linetv/linetv/settingGetInfo.json":
                return ok(shareSettings);
            case "/linetv/linetv/settingSetInfo.json":
                for (String name : new String[] {"shareLike", "shareFan", "watchMark"}) {
                    shareSettings.put(name, q.path(name).asBoolean(shareSettings.path(name).asBoolean()));
                }
                return ok(shareSettings);
            case "/linetv/linetv/pushUnregister.json":
            case "/linetv/linetv/push_un_register.json":
                pushTokens.remove(q.path("deviceId").asText(""));
                return ok(MAPPER.createObjectNode());
            case "/linetv/linetv/adfCampaignList":
                return ok(adfreeCampaigns());
            case "/linetv/linetv/adfDeviceCheck":
            case "/linetv/linetv/adfDeviceRegister":
                return adfreeDevice(q, path.endsWith("adfDeviceRegister"));
            case "/linetv/linetv/adfUserInfo":
                return ok(adfreeUserInfo());
            case "/linetv/linetv/schedulePush.json":
                return schedulePush(q);
            case "/linetv/linetv/mySchedulePush.json":
                return ok(mySchedulePush(q));
            case "/linetv/linetv/channelPushAdd.json":
            case "/linetv/linetv/channelPushRemove.json":
                return channelPush(q, path.endsWith("channelPushAdd.json"));
            case "/linetv/linetv/channelPushInfo.json":
                return ok(MAPPER.createObjectNode().put("channelPush", channelPushes.contains(q.path("channelId").asText(""))));
            case "/linetv/linetv/likeItCount.json":
                return likeCounts(q);
            case "/linetv/linetv/doLikeIt.json":
                return CHANNEL_LIKES.equals(q.path("serviceId").asText()) ? fan(q, true) : like(q, 1);
            case "/linetv/likeit/cancelLikeIt.json":
            case "/linetv/linetv/cancelLikeIt.json":
                return CHANNEL_LIKES.equals(q.path("serviceId").asText()) ? fan(q, false) : like(q, -1);
            case "/linetv/linetv/musicUiExposure.json":
                return musicUi(q);
            case "/linetv/linetv/musicUiInfo.json":
                return musicUiInfo(q);
            case "/linetv/linetv/clipNoByThumbNail.json":
                return clipByNo(q);
            case "/linetv/linetv/channelRepresentClip.json":
                return channelRepresentClip(q);
            case "/linetv/linetv/stationNo.json":
                return stationNo(q);
            default:
                if (path.startsWith("/api/board/") && path.endsWith("/newCount")) {
                    return json(boardNewCount(path.substring("/api/board/".length(), path.length() - "/newCount".length()), q));
                }
                if (path.startsWith("/board/")) {
                    return board(path.substring("/board/".length()).split("/"), q);
                }
                if (path.startsWith("/linetv/linetv/home/row/")) {
                    return ok(homeRow(path.substring("/linetv/linetv/home/row/".length()), q));
                }
                ObjectNode gw = MAPPER.createObjectNode().put("error_code", "404").put("message", "no such api: " + path);
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", gw.toString());
        }
    }

    // ---- start-up ----

    private ObjectNode connInfo(JsonNode q) {
        String base = baseUrl();
        ObjectNode root = MAPPER.createObjectNode();
        ObjectNode apis = root.putObject("connection").putObject("apis");
        apis.put("url", base);
        apis.put("ssl", base);
        ObjectNode optional = root.putObject("optional");
        ObjectNode stats = optional.putObject("api").putObject("stats");
        for (String stat : new String[]{"play_count", "play_time", "play_count_live", "play_time_live", "active_user", "search_query"}) {
            stats.put(stat, "/stats/" + stat);
        }
        stats.put("performance_log_enable", true);
        optional.putObject("proxy").put("httpproxy", false); // no local streamer here: VODs play from their server address
        root.put("buildDate", q.path("buildDate").asLong(20200101L));
        return root;
    }

    /** The country from the locale's region ("th_TH" gives TH), else from the mobile country code. */
    private static String countryOf(JsonNode q) {
        String locale = q.path("locale").asText("");
        int sep = Math.max(locale.indexOf('_'), locale.indexOf('-'));
        if (sep > 0 && sep + 1 < locale.length()) {
            return locale.substring(sep + 1).toUpperCase(Locale.US);
        }
        switch (q.path("mcc").asText("")) {
            case "466": return "TW";
            case "510": return "ID";
            case "520": return "TH";
            case "450": return "KR";
            case "440": return "JP";
            default: return "TH";
        }
    }

    /** The qualities (heights) that init names and that a clip's play info offers. */
    private static final int[] QUALITIES = {270, 360, 480, 720, 1080};

    private ObjectNode init(JsonNode q) {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("countryCode", countryOf(q));
        body.put("admin", false);
        body.put("searchAutoComplete", true);
        body.put("searchAutoCompleteUrl", baseUrl() + "/linetv/linetv/searchAutoComplete");
        body.put("searchAutoCompleteParam", "?q=%"); // the app puts the keyword at "%"
        ArrayNode qualities = body.putArray("qualitys");
        for (int quality : QUALITIES) {
            qualities.add(quality);
        }
        ObjectNode encrypt = body.putObject("encrypt");
        encrypt.put("version", "1");
        encrypt.put("key", Integer.toHexString(("linetv-" + countryOf(q)).hashCode()));
        // The phone app's init (initinfo.InitInfo): its main tabs, qualities and, as a JSON text
        // under info.json, the categories and the subtitle locales.
        body.put("adPlatform", "none");
        body.put("liveTabExposure", true);
        ArrayNode phoneQualities = body.putArray("qualityList");
        ObjectNode detail = MAPPER.createObjectNode();
        ArrayNode detailQualities = detail.putArray("qualityList");
        for (int quality : QUALITIES) {
            phoneQualities.add(quality);
            detailQualities.add(quality);
        }
        ArrayNode tabs = body.putArray("tabList");
        ArrayNode categories = detail.putArray("categoryList");
        String[][] tabList = {{"SPOTLIGHT", "spotlight", "Spotlight"}, {"CATEGORY", "drama", "Drama"},
                {"CATEGORY", "music", "Music"}, {"LIVE", "live", "Live"}};
        for (int i = 0; i < tabList.length; i++) {
            tabs.addObject().put("tabType", tabList[i][0]).put("tabCode", tabList[i][1])
                    .put("tabId", String.valueOf(i + 1)).put("displayName", tabList[i][2]);
            if ("CATEGORY".equals(tabList[i][0])) {
                categories.addObject().put("categoryCode", tabList[i][1]).put("displayName", tabList[i][2]);
            }
        }
        ArrayNode locales = detail.putArray("localeLabelList");
        locales.addObject().put("locale", "en_US").put("language", "en").put("country", "US").put("label", "English");
        locales.addObject().put("locale", "th_TH").put("language", "th").put("country", "TH").put("label", "Thai");
        body.putObject("info").put("json", detail.toString());
        return body;
    }

    /** Scenario groups are given from the device id, so one device always lands in one group. */
    private ObjectNode abScenario(JsonNode q) {
        String device = q.path("deviceId").asText(q.path("adid").asText(""));
        String group = (Math.abs(device.hashCode()) % 2 == 0) ? "A" : "B";
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode scenario = body.putArray("scenario");
        scenario.addObject().put("testName", "homeLayout").put("testOn", true).put("group", group).put("value", group.toLowerCase(Locale.US));
        // the recommendation test, whose group picks the spotlight's recommended-channel layout (A, B or C):
        // from the last hex digit of the user key (a UUID)
        String userKey = q.path("userKey").asText("");
        int digit = userKey.isEmpty() ? 0 : Math.max(0, Character.digit(userKey.charAt(userKey.length() - 1), 16));
        body.putArray("recommendAbTestGroups").addObject().put("abTestName", "Recommend Test").put("abTestGroupName", "ABC".substring(digit % 3, digit % 3 + 1));
        return body;
    }

    // ---- phone main screen ----

    /**
     * The phone app's spotlight tab (main.response.SpotlightResponse): the first clips as the
     * represent list, the most played as hot clips and as the popular page, the channels as hot
     * channels; countPerPage and hotChannelCount cut the lists. Its ad slots (clipmodel.LADmListItemModel):
     * the icon row and the big banner, each with its ad unit per platform.
     */
    private ObjectNode mainSpotlight(JsonNode q) {
        int count = Math.max(1, q.path("countPerPage").asInt(10));
        int channelCount = Math.max(1, q.path("hotChannelCount").asInt(CHANNELS.length));
        ObjectNode body = MAPPER.createObjectNode();
        body.put("spotlightNo", 1);
        ArrayNode represent = body.putArray("representClipList");
        for (int i = 0; i < Math.min(count, 4); i++) {
            represent.add(phoneClip(CLIPS[i]));
        }
        List<String[]> byPlays = new ArrayList<>(Arrays.asList(CLIPS));
        byPlays.sort((a, b) -> playCountOf(b[0]) - playCountOf(a[0]));
        ArrayNode hot = body.putArray("hotClipList");
        ObjectNode popular = body.putObject("popularClipList");
        ArrayNode popularClips = popular.putArray("clipList");
        for (int i = 0; i < Math.min(count, byPlays.size()); i++) {
            hot.add(phoneClip(byPlays.get(i)));
            popularClips.add(phoneClip(byPlays.get(i)));
        }
        popular.put("moreYn", count < byPlays.size());
        popular.put("timestamp", System.currentTimeMillis());
        ArrayNode channels = body.putArray("hotChannels");
        for (int i = 0; i < Math.min(channelCount, CHANNELS.length); i++) {
            channels.addObject().put("channelId", CHANNELS[i][0]).put("channelName", CHANNELS[i][1])
                    .put("channelRepresentImageUrl", imageUrl(CHANNELS[i][0]))
                    .put("representClipNo", Integer.parseInt(firstClipOf(CHANNELS[i][0])[0]));
        }
        ArrayNode ads = body.putArray("ladmAds");
        for (String slot : new String[]{"SPOTLIGHT_ICON", "SPOTLIGHT_BIGBANNER"}) {
            ArrayNode platforms = ads.addObject().put("type", slot).putArray("platforms");
            platforms.addObject().put("type", "PHONE").put("adUnitId", slot.toLowerCase(Locale.US) + "_phone");
            platforms.addObject().put("type", "TABLET").put("adUnitId", slot.toLowerCase(Locale.US) + "_tablet");
        }
        return body;
    }

    /**
     * The spotlight's recommended clips (main.response.RecommendClipResponse): the clips the user has not
     * watched, those of the channels they watched first, then the most played; page `page` (from 1) of countPerPage.
     */
    private ObjectNode recommendedClips(JsonNode q) {
        List<String> watched = watchedClips(q);
        Set<String> watchedChannels = new HashSet<>();
        for (String clipNo : watched) {
            watchedChannels.add(findClip(clipNo)[1]);
        }
        List<String[]> clips = new ArrayList<>();
        for (String[] c : CLIPS) {
            if (!watched.contains(c[0])) {
                clips.add(c);
            }
        }
        clips.sort((a, b) -> watchedChannels.contains(a[1]) != watchedChannels.contains(b[1])
                ? (watchedChannels.contains(a[1]) ? -1 : 1) : playCountOf(b[0]) - playCountOf(a[0]));
        int size = Math.max(1, q.path("countPerPage").asInt(10));
        int first = (Math.max(1, q.path("page").asInt(1)) - 1) * size;
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode list = body.putArray("recommendClipList");
        for (int i = first; i < Math.min(first + size, clips.size()); i++) {
            list.add(phoneClip(clips.get(i)).put("recommendStatsType", watchedChannels.contains(clips.get(i)[1]) ? "CBF" : "POPULAR"));
        }
        return body.put("moreYn", first + size < clips.size());
    }

    /**
     * The spotlight's recommended channels for the request's recommend test group (main.response.ChannelRecommendResponse):
     * group A, and B or C for a user who has watched nothing, the most played channels; B and C the channels like the one
     * of the clip last watched (the seed: same category, then same station), with its category and station as keywords,
     * C showing each channel's score. Page `page` (from 1) of countPerPage.
     */
    private ObjectNode recommendedChannels(JsonNode q) {
        String group = q.path("abTestGroup").asText("");
        List<String> watched = watchedClips(q);
        String[] seed = ("B".equals(group) || "C".equals(group)) && !watched.isEmpty() ? findChannel(findClip(watched.get(0))[1]) : null;
        int allPlays = 0;
        for (String[] ch : CHANNELS) {
            allPlays += channelPlays(ch[0]);
        }
        Map<String, Integer> scores = new HashMap<>();
        List<String[]> channels = new ArrayList<>();
        for (String[] ch : CHANNELS) {
            if (seed != null && ch == seed) {
                continue;
            }
            int popular = allPlays == 0 ? 0 : channelPlays(ch[0]) * 100 / allPlays;
            scores.put(ch[0], seed == null ? popular
                    : (ch[2].equals(seed[2]) ? 60 : 0) + (ch[3].equals(seed[3]) ? 30 : 0) + popular / 10);
            channels.add(ch);
        }
        channels.sort((a, b) -> scores.get(b[0]) - scores.get(a[0]));
        int size = Math.max(1, q.path("countPerPage").asInt(10));
        int first = (Math.max(1, q.path("page").asInt(1)) - 1) * size;
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode list = body.putArray("recommendChannelList");
        for (int i = first; i < Math.min(first + size, channels.size()); i++) {
            String[] ch = channels.get(i);
            channelItem(list, ch).put("channelEmblem", imageUrl(ch[0])).put("score", scores.get(ch[0]))
                    .put("recommendStatsType", seed == null ? "POPULAR" : "CBF");
        }
        ArrayNode keywords = body.putArray("keywords");
        if (seed != null) {
            keywords.add(seed[2].toLowerCase(Locale.US)).add(stationName(seed[3]));
            body.put("seedChannelId", seed[0]);
        }
        body.put("displayScore", seed != null && "C".equals(group));
        body.put("timestamp", System.currentTimeMillis());
        return body;
    }

    /**
     * A main screen tab (main.response.ClipMainResponse): the clips of the category's channels (every
     * channel's for a code that names no category) as the represent list and, most played first, as
     * the rank page; the channels as the channel list; countPerPage cuts the lists.
     */
    private ObjectNode mainCategory(JsonNode q) {
        int count = Math.max(1, q.path("countPerPage").asInt(10));
        String category = q.path("categoryCode").asText("").toUpperCase(Locale.US);
        boolean known = false;
        for (String[] ch : CHANNELS) {
            known |= ch[2].equals(category);
        }
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode channels = body.putObject("categoryChannelList").putArray("channelList");
        List<String[]> clips = new ArrayList<>();
        for (String[] ch : CHANNELS) {
            if (!known || ch[2].equals(category)) {
                channelItem(channels, ch);
                for (String[] c : CLIPS) {
                    if (c[1].equals(ch[0])) {
                        clips.add(c);
                    }
                }
            }
        }
        ArrayNode represent = body.putArray("representClipList");
        for (int i = 0; i < Math.min(count, clips.size()); i++) {
            represent.add(phoneClip(clips.get(i)));
        }
        clips.sort((a, b) -> playCountOf(b[0]) - playCountOf(a[0]));
        ObjectNode rank = body.putObject("rankClipList");
        ArrayNode rankClips = rank.putArray("clipList");
        for (int i = 0; i < Math.min(count, clips.size()); i++) {
            rankClips.add(phoneClip(clips.get(i)));
        }
        rank.put("moreYn", count < clips.size());
        rank.put("timestamp", System.currentTimeMillis());
        return body;
    }

    /**
     * The phone's channel lists (clip.response.ChannelListResponse): every channel, or those of the
     * category that categoryCode/sectionType names, paged by page/countPerPage.
     */
    private ObjectNode channelList(JsonNode q) {
        String category = q.path("categoryCode").asText(q.path("sectionType").asText("")).toUpperCase(Locale.US);
        List<String[]> found = new ArrayList<>();
        for (String[] ch : CHANNELS) {
            if (category.isEmpty() || "ALL".equals(category) || ch[2].equals(category)) {
                found.add(ch);
            }
        }
        if (found.isEmpty()) {
            found.addAll(Arrays.asList(CHANNELS));
        }
        int size = Math.max(1, q.path("countPerPage").asInt(20));
        int first = (Math.max(1, q.path("page").asInt(1)) - 1) * size;
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode channels = body.putArray("channelList");
        for (int i = first; i < Math.min(first + size, found.size()); i++) {
            String[] ch = found.get(i);
            channelItem(channels, ch).put("channelEmblem", imageUrl(ch[0])).put("likeItCount", likes.getOrDefault(ch[0], 0));
        }
        body.put("moreYn", first + size < found.size());
        body.put("totalCount", found.size());
        return body;
    }

    /**
     * A clip as the phone app reads it (clipmodel.ClipInfo; its playTime in ms), with its plays and
     * likes, and whether it shows the music UI (musicUi's answer).
     */
    private ObjectNode phoneClip(String[] c) {
        String[] channel = findChannel(c[1]);
        return MAPPER.createObjectNode().put("clipNo", Integer.parseInt(c[0])).put("clipTitle", c[2])
                .put("title", c[2]).put("channelId", c[1]).put("channelName", channel[1])
                .put("thumbnailUrl", imageUrl("clip" + c[0])).put("playTime", Integer.parseInt(c[3]) * 1000)
                .put("playCount", playCountOf(c[0])).put("likeitPoint", likes.getOrDefault(c[0], 0))
                .put("musicUIExposure", "MUSIC".equals(channel[2]));
    }

    private static String[] firstClipOf(String channelId) {
        for (String[] c : CLIPS) {
            if (c[1].equals(channelId)) {
                return c;
            }
        }
        return CLIPS[0];
    }

    // ---- home ----

    private ObjectNode homeLayout() {
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode items = body.putArray("items");
        for (String[] s : SECTIONS) {
            ObjectNode item = items.addObject();
            item.put("moduleType", s[0]);
            item.put("viewType", s[0].equals("spotlight") ? "BIG" : "LIST");
            item.put("title", s[1]);
            item.put("loginRequired", false);
            item.put("refreshRequired", false);
            ObjectNode link = item.putObject("moduleApiLink").put("url", "/linetv/linetv/home/row/" + s[0]);
            ArrayNode params = link.putArray("params");
            params.addObject().put("key", "countPerPage").put("value", "4").put("type", "INTEGER");
            // no value: the app fills in the page it asks for
            params.addObject().put("key", "page").put("value", "").put("type", "INTEGER");
        }
        return body;
    }

    private ObjectNode homeRow(String module, JsonNode q) {
        int page = Math.max(1, q.path("page").asInt(1));
        int size = Math.max(1, q.path("size").asInt(q.path("count").asInt(q.path("countPerPage").asInt(4))));
        String[] section = null;
        for (int i = 0; i < SECTIONS.length; i++) {
            if (SECTIONS[i][0].equals(module)) {
                section = SECTIONS[i];
                break;
            }
        }
        ObjectNode body = MAPPER.createObjectNode();
        body.put("id", section == null ? 0 : module.hashCode());
        body.put("moduleType", module);
        body.put("title", section == null ? module : section[1]);
        List<ObjectNode> all = new ArrayList<>();
        String kind = section == null ? "" : section[2];
        if (kind.equals("clips") || kind.equals("popular")) {
            List<String[]> clips = new ArrayList<>();
            for (String[] c : CLIPS) {
                clips.add(c);
            }
            if (kind.equals("popular")) {
                clips.sort((a, b) -> Integer.compare(playCountOf(b[0]), playCountOf(a[0])));
            }
            for (String[] c : clips) {
                all.add(clipItem(c));
            }
        } else if (kind.equals("channels")) {
            for (String[] c : CHANNELS) {
                ObjectNode item = MAPPER.createObjectNode();
                item.put("contentType", "CHANNEL").put("contentId", c[0]).put("title", c[1]).put("imageUrl", imageUrl(c[0]));
                all.add(item);
            }
        } else if (kind.equals("lives")) {
            for (String[] l : LIVES) {
                ObjectNode item = MAPPER.createObjectNode();
                item.put("contentType", "LIVE").put("contentId", l[0]).put("title", l[2]).put("imageUrl", imageUrl("live" + l[0]));
                item.put("badge", Integer.parseInt(l[3]) <= 0 ? "LIVE" : "UPCOMING");
                all.add(item);
            }
        }
        ArrayNode items = body.putArray("items");
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            items.add(all.get(i));
        }
        body.put("hasMore", from + size < all.size());
        return body;
    }

    private ObjectNode homeTags() {
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode items = body.putArray("items");
        for (String[] c : CHANNELS) {
            items.addObject().put("tagName", c[2]).put("title", c[2].charAt(0) + c[2].substring(1).toLowerCase(Locale.US));
        }
        return body;
    }

    private ObjectNode homeItemFocus(JsonNode q) {
        String id = q.path("contentId").asText(CLIPS[0][0]);
        String[] ch = findChannel(id);
        if (ch != null) {
            int count = 0;
            for (String[] c : CLIPS) {
                if (c[1].equals(ch[0])) {
                    count++;
                }
            }
            return MAPPER.createObjectNode().put("description", ch[1]).put("categoryName", ch[2])
                    .put("channelType", "CHANNEL").put("count", count);
        }
        String[] clip = findClip(id);
        return clip == null ? MAPPER.createObjectNode() : MAPPER.createObjectNode().put("description", clip[2])
                .put("categoryName", findChannel(clip[1])[2]);
    }

    /** The TV launcher's recommendation row: each channel with its newest clip. */
    private ObjectNode homeScreenRecommended() {
        ObjectNode body = MAPPER.createObjectNode().put("title", "New Releases");
        ArrayNode items = body.putArray("items");
        for (String[] ch : CHANNELS) {
            String[] newest = null;
            for (String[] c : CLIPS) {
                if (c[1].equals(ch[0])) {
                    newest = c;
                }
            }
            items.addObject().put("contentId", ch[0]).put("contentType", "CHANNEL").put("title", ch[1])
                    .put("description", newest[2]).put("imageUrl", imageUrl("clip" + newest[0]));
        }
        return body;
    }

    // ---- channels, clips, stations, lives ----

    /** A channel's home; for a clip (contentType CLIP) its channel's. */
    private Response channelHome(JsonNode q) {
        String id = q.path("channelId").asText(q.path("contentId").asText(""));
        String[] clip = "CLIP".equals(q.path("contentType").asText()) ? findClip(id) : null;
        String[] ch = findChannel(clip != null ? clip[1] : id);
        if (ch == null) {
            return envelopeError(CODE_CHANNEL_NOT_EXIST, "channel not found");
        }
        ObjectNode body = MAPPER.createObjectNode();
        body.put("channelId", ch[0]);
        body.put("channelName", ch[1]);
        body.put("categoryName", ch[2]);
        body.put("similarChannelMenuExposure", true);
        body.putArray("seriesChannelIds");
        body.put("description", ch[1] + " on " + stationName(ch[3]));
        body.put("coverImageUrl", imageUrl("cover-" + ch[0]));
        String first = null;
        for (String[] c : CLIPS) {
            if (c[1].equals(ch[0])) {
                first = c[0];
                break;
            }
        }
        body.put("backgroundClipNo", first);
        body.put("channelTitleImage", imageUrl("title-" + ch[0]));
        return ok(body);
    }

    private Response channelVideos(JsonNode q) {
        String[] ch = findChannel(q.path("channelId").asText(q.path("id").asText("")));
        if (ch == null) {
            return envelopeError(CODE_CHANNEL_NOT_EXIST, "channel not found");
        }
        int page = Math.max(1, q.path("page").asInt(1));
        int size = Math.max(1, q.path("size").asInt(q.path("countPerPage").asInt(2)));
        List<String[]> clips = new ArrayList<>();
        for (String[] c : CLIPS) {
            if (c[1].equals(ch[0])) {
                clips.add(c);
            }
        }
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode items = body.putArray("items");
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(clips.size(), from + size); i++) {
            String[] c = clips.get(i);
            ObjectNode video = items.addObject().put("title", c[2]).put("description", ch[1])
                    .put("imageUrl", imageUrl("clip" + c[0])).put("runtime", Integer.parseInt(c[3]));
            video.putObject("vodPlaybackInfo").put("clipNo", Long.parseLong(c[0]))
                    .put("contentsGroupType", "RELATED").put("contentsGroupId", Long.parseLong(c[0]));
            video.putArray("clipRuntimes").addObject().put("clipNo", Long.parseLong(c[0])).put("runtime", Integer.parseInt(c[3]));
        }
        body.put("hasMore", from + size < clips.size());
        return ok(body);
    }

    /** The clip to play on the channel home: the one being watched there (from its time), else the channel's first. */
    private Response channelWatching(JsonNode q) {
        String[] ch = findChannel(q.path("channelId").asText(""));
        if (ch == null) {
            return envelopeError(CODE_CHANNEL_NOT_EXIST, "channel not found");
        }
        String watching = q.path("watchingClipNo").asText("");
        String[] clip = null;
        int episode = 0;
        for (String[] c : CLIPS) {
            if (c[1].equals(ch[0])) {
                episode++;
                if (clip == null || c[0].equals(watching)) {
                    clip = c;
                }
                if (c[0].equals(watching)) {
                    break;
                }
            }
        }
        if (!clip[0].equals(watching)) {
            episode = 1;
        }
        int watchTime = clip[0].equals(watching) ? q.path("watchingTime").asInt(0) : 0;
        ObjectNode body = MAPPER.createObjectNode().put("title", clip[2]).put("description", ch[1])
                .put("watchTime", watchTime).put("episodeNo", episode).put("runtime", Integer.parseInt(clip[3]))
                .put("focusingMenuType", "CHANNEL").put("focusingMenuId", ch[0]);
        body.putObject("vodPlaybackInfo").put("clipNo", Long.parseLong(clip[0])).put("watchTime", watchTime)
                .put("contentsGroupType", "RELATED").put("contentsGroupId", Long.parseLong(clip[0]));
        return ok(body);
    }

    /** The channel's video groups: the channel itself (all its clips). */
    private Response channelMenu(JsonNode q) {
        String[] ch = findChannel(q.path("channelId").asText(""));
        if (ch == null) {
            return envelopeError(CODE_CHANNEL_NOT_EXIST, "channel not found");
        }
        ObjectNode body = MAPPER.createObjectNode();
        body.putArray("items").addObject().put("type", "CHANNEL").put("id", ch[0]).put("title", ch[1]);
        return ok(body);
    }

    /** Channels of the same category first, then those of the same station. */
    private Response similarChannels(JsonNode q) {
        String[] ch = findChannel(q.path("channelId").asText(q.path("contentId").asText("")));
        if (ch == null) {
            return envelopeError(CODE_CHANNEL_NOT_EXIST, "channel not found");
        }
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode items = body.putArray("items");
        for (String[] c : CHANNELS) {
            if (!c[0].equals(ch[0]) && (c[2].equals(ch[2]) || c[3].equals(ch[3]))) {
                items.addObject().put("contentType", "CHANNEL").put("contentId", c[0]).put("title", c[1])
                        .put("score", c[2].equals(ch[2]) ? 90 : 60).put("description", c[2]).put("imageUrl", imageUrl(c[0]));
            }
        }
        return ok(body);
    }

    /** The channels of the channel's genre or station (the player's recommendations at a clip's end), countPerPage at most. */
    private ObjectNode relatedChannels(JsonNode q) {
        String[] ch = findChannel(q.path("channelId").asText(""));
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode channels = body.putArray("channelList");
        int count = Math.max(1, q.path("countPerPage").asInt(5));
        for (String[] c : CHANNELS) {
            if (ch != null && !c[0].equals(ch[0]) && (c[2].equals(ch[2]) || c[3].equals(ch[3])) && channels.size() < count) {
                channelItem(channels, c);
            }
        }
        return body;
    }

    /** Case-insensitive match of every word of the query in a clip's or channel's title. */
    private ObjectNode search(JsonNode q) {
        String query = q.path("query").asText(q.path("q").asText("")).trim().toLowerCase(Locale.US);
        int page = Math.max(1, q.path("page").asInt(1));
        int size = Math.max(1, q.path("size").asInt(10));
        List<ObjectNode> hits = new ArrayList<>();
        if (!query.isEmpty()) {
            for (String[] c : CHANNELS) {
                if (matches(c[1], query)) {
                    ObjectNode hit = MAPPER.createObjectNode();
                    hit.put("contentId", c[0]).put("contentType", "CHANNEL").put("title", c[1]).put("imageUrl", imageUrl(c[0]));
                    hits.add(hit);
                }
            }
            for (String[] c : CLIPS) {
                if (matches(c[2], query)) {
                    ObjectNode hit = MAPPER.createObjectNode();
                    hit.put("contentId", c[0]).put("contentType", "CLIP").put("title", c[2]).put("imageUrl", imageUrl("clip" + c[0]));
                    hit.putObject("channel").put("channelId", c[1]).put("channelName", findChannel(c[1])[1]);
                    hits.add(hit);
                }
            }
        }
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode result = body.putArray("searchResult");
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(hits.size(), from + size); i++) {
            result.add(hits.get(i));
        }
        body.put("hasMore", from + size < hits.size());
        return body;
    }

    /**
     * A notice board's count of new documents (BoardCountJsonConverter): those of the asked board posted
     * since the board was last opened (timestamp, ms) and within the new-mark term (newTerm, days).
     */
    private ObjectNode boardNewCount(String category, JsonNode q) {
        ObjectNode result = MAPPER.createObjectNode();
        int count = newDocuments(category, q.path("timestamp").asLong(0), q.path("newTerm").asInt(0));
        ObjectNode board = result.putObject("result").put("newCount", count);
        board.putArray("lgNewCount").addObject().put("categoryCode", category).put("newCount", count);
        return result;
    }

    private static int newDocuments(String category, long since, int termDays) {
        long now = System.currentTimeMillis();
        int count = 0;
        for (String[] doc : BOARD) {
            long posted = now - Long.parseLong(doc[3]) * 86400000L;
            count += doc[0].equals(category) && posted > since && (termDays <= 0 || posted > now - termDays * 86400000L) ? 1 : 0;
        }
        return count;
    }

    /**
     * A notice board's page: /board/<category> lists its documents (listSize at most), each linking to
     * /board/<category>/<docId>, the document's page; an unknown board or document is not found.
     */
    private Response board(String[] parts, JsonNode q) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String lang = "?lang=" + q.path("lang").asText("en");
        StringBuilder html = new StringBuilder("<html><body>");
        int listed = 0;
        for (String[] doc : BOARD) {
            String posted = day.format(new Date(System.currentTimeMillis() - Long.parseLong(doc[3]) * 86400000L));
            if (parts.length == 1 && doc[0].equals(parts[0]) && listed++ < q.path("listSize").asInt(20)) {
                html.append("<p><a href=\"/board/").append(doc[0]).append('/').append(doc[1]).append(lang).append("\">")
                        .append(doc[2]).append("</a> ").append(posted).append("</p>");
            } else if (parts.length == 2 && doc[0].equals(parts[0]) && doc[1].equals(parts[1])) {
                html.append("<h1>").append(doc[2]).append("</h1><p>Posted ").append(posted).append(" on the ")
                        .append(doc[0]).append(" board.</p>");
                listed++;
            }
        }
        if (listed == 0) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "<html><body>Not found</body></html>");
        }
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /**
     * The notice server's answer (jp.quatenex notice library): no pop-up notices, the count of the
     * notice board's new documents (since noticeTimestamp, within noticeNewTerm days), and the app's
     * latest version with its store link, which the about screen compares with the installed one.
     */
    private ObjectNode notices(JsonNode q) {
        ObjectNode result = MAPPER.createObjectNode();
        ObjectNode all = result.putObject("result");
        all.putObject("notifications").putObject("result").put("lastRv", 0).put("count", 0)
                .put("timestamp", System.currentTimeMillis()).putArray("notifications");
        all.putObject("noticeNewCount").putObject("result")
                .put("newCount", newDocuments("notice", q.path("noticeTimestamp").asLong(0), q.path("noticeNewTerm").asInt(0)));
        all.putObject("app").putObject("result").put("version", "2.0.0").put("marketBrowserLink", baseUrl() + "/store");
        return result;
    }

    /** The search screen's ad slots (clipmodel.LADmListModel): the input screen's banner, its ad unit per platform. */
    private ObjectNode searchLadm() {
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode platforms = body.putArray("ladmAds").addObject().put("type", "SEARCHINPUT_BANNER").putArray("platforms");
        platforms.addObject().put("type", "PHONE").put("adUnitId", "search_input_phone");
        platforms.addObject().put("type", "TABLET").put("adUnitId", "search_input_tablet");
        return body;
    }

    /** The search's keyword ranking (badge.KeywordRankList): the channels' names, most played first. */
    private ObjectNode searchRanking() {
        List<String[]> ranked = new ArrayList<>(Arrays.asList(CHANNELS));
        ranked.sort((a, b) -> channelPlays(b[0]) - channelPlays(a[0]));
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode ranks = body.putArray("keywordRankList");
        for (int i = 0; i < ranked.size(); i++) {
            ranks.addObject().put("keyword", ranked.get(i)[1]).put("rankNo", i + 1).put("rankStatus", "NONE");
        }
        return body;
    }

    private int channelPlays(String channelId) {
        int plays = 0;
        for (String[] c : CLIPS) {
            plays += c[1].equals(channelId) ? playCountOf(c[0]) : 0;
        }
        return plays;
    }

    /** Search suggestions (badge.SearchResult): the channel and clip titles that hold the typed text. */
    private ObjectNode autoComplete(JsonNode q) {
        String typed = q.path("q").asText("").trim().toLowerCase(Locale.US);
        ObjectNode body = MAPPER.createObjectNode();
        body.putArray("query").add(typed);
        ArrayNode items = body.putArray("items");
        for (String[] c : CHANNELS) {
            if (!typed.isEmpty() && c[1].toLowerCase(Locale.US).contains(typed)) {
                items.add(c[1]);
            }
        }
        for (String[] c : CLIPS) {
            if (!typed.isEmpty() && c[2].toLowerCase(Locale.US).contains(typed)) {
                items.add(c[2]);
            }
        }
        return body;
    }

    /**
     * The phone search (clip.response.ChannelListResponse, clipmodel.ClipResult): channels or clips
     * whose title holds every word of the query, a page of countPerPage, the total and whether more follow;
     * a clip search that finds none also carries the recommended clips.
     */
    private ObjectNode phoneSearch(boolean channels, JsonNode q) {
        String query = q.path("query").asText("").trim().toLowerCase(Locale.US);
        int page = Math.max(1, q.path("page").asInt(1));
        int size = Math.max(1, q.path("countPerPage").asInt(10));
        ArrayNode hits = MAPPER.createArrayNode();
        for (String[] c : channels ? CHANNELS : CLIPS) {
            if (!query.isEmpty() && matches(channels ? c[1] : c[2], query)) {
                if (channels) {
                    channelItem(hits, c).put("musicUIExposure", "MUSIC".equals(c[2]));
                } else {
                    hits.add(phoneClip(c));
                }
            }
        }
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode list = body.putArray(channels ? "channelList" : "clipList");
        int from = (page - 1) * size;
        for (int i = from; i < Math.min(hits.size(), from + size); i++) {
            list.add(hits.get(i));
        }
        if (!channels && hits.size() == 0) {
            // nothing found: the clips the spotlight recommends (clipmodel.ClipPage), shown under "Other videos"
            ObjectNode recommended = recommendedClips(q);
            body.putObject("recommendClipList").put("moreYn", recommended.path("moreYn").asBoolean()).set("clipList", recommended.get("recommendClipList"));
        }
        return body.put("total", hits.size()).put("moreYn", from + size < hits.size());
    }

    /** The phone's live search (main.response.LiveListResponse): the lives whose title holds every word, paged by countPerPage. */
    private ObjectNode liveSearch(JsonNode q) {
        String query = q.path("query").asText("").trim().toLowerCase(Locale.US);
        int size = Math.max(1, q.path("countPerPage").asInt(10));
        int first = (Math.max(1, q.path("page").asInt(1)) - 1) * size;
        long now = System.currentTimeMillis();
        List<String[]> hits = new ArrayList<>();
        for (String[] l : LIVES) {
            if (!query.isEmpty() && matches(l[2], query)) {
                hits.add(l);
            }
        }
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode lives = body.putArray("liveList");
        // the start as the service writes it (Korean time), which the result's live card shows
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+9"));
        for (int i = first; i < Math.min(first + size, hits.size()); i++) {
            String[] l = hits.get(i);
            long start = now + Long.parseLong(l[3]) * 60000L;
            lives.addObject().put("liveNo", Integer.parseInt(l[0])).put("title", l[2]).put("thumbnailUrl", imageUrl("live" + l[0]))
                    .put("liveStatus", start <= now ? "LIVE" : "UPCOMING").put("playCount", String.valueOf(playCountOf(l[0])))
                    .put("liveStartDate", format.format(new java.util.Date(start)));
        }
        return body.put("total", hits.size());
    }

    /** The phone's station search (channel.StationHomeList): the stations whose name, or one of whose channels' names, holds every word. */
    private ObjectNode stationSearch(JsonNode q) {
        String query = q.path("query").asText("").trim().toLowerCase(Locale.US);
        ObjectNode body = leftList();
        ArrayNode found = MAPPER.createArrayNode();
        for (JsonNode station : body.path("stationHomeList")) {
            boolean match = !query.isEmpty() && matches(station.path("stationName").asText(), query);
            for (String[] c : CHANNELS) {
                match |= !query.isEmpty() && c[3].equals(station.path("stationId").asText()) && matches(c[1], query);
            }
            if (match) {
                found.add(station);
            }
        }
        body.set("stationHomeList", found);
        return body.put("total", found.size());
    }

    private Response clip(JsonNode q) {
        String[] c = findClip(q.path("clipNo").asText(""));
        if (c == null) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip not found");
        }
        ObjectNode body = clipItem(c);
        body.put("clipNo", c[0]);
        body.put("channelId", c[1]);
        body.put("likeCount", likes.getOrDefault(c[0], 0));
        body.put("playCount", playCountOf(c[0]));
        return ok(body);
    }

    /**
     * The clip end's top (clip.response.ChannelDetail): the clip, its channel's info (withInfo),
     * the channel's playlist (its clips, playListClipPerPage of them) as the clip's playlist, and
     * the channel's playlists, countPerPage a page.
     */
    private Response clipEndTop(JsonNode q) {
        String[] c = findClip(q.path("clipNo").asText(""));
        if (c == null) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip not found");
        }
        String[] ch = findChannel(c[1]);
        ObjectNode body = MAPPER.createObjectNode();
        body.set("currentClip", endClip(c));
        if (q.path("withInfo").asBoolean(false) || "true".equals(q.path("withInfo").asText())) {
            body.set("info", channelInfo(ch));
        }
        ObjectNode playlist = body.putObject("currentClipPlayList");
        playlistOf(playlist, ch);
        ArrayNode clips = playlist.putArray("clipList");
        int perPage = Math.max(1, q.path("playListClipPerPage").asInt(10));
        for (String[] other : CLIPS) {
            if (other[1].equals(ch[0]) && clips.size() < perPage) {
                clips.add(endClip(other));
            }
        }
        playlist.put("moreYn", clips.size() < playlist.path("clipCount").asInt());
        ObjectNode page = body.putObject("pagingThumbnailPlayList");
        playlistOf(page.putArray("playList").addObject(), ch).set("clip", endClip(firstClipOf(ch[0])));
        page.put("moreYn", false);
        return ok(body);
    }

    /**
     * Other viewers' comments, oldest first: object (clip or live number), viewer, text (or "stk:"
     * and a sticker id), minutes ago.
     */
    private static final String[][] COMMENTS = {
            {"1001", "Hana", "What a start to the series!", "300"},
            {"1001", "Leo", "stk:fan_3", "120"},
            {"1001", "Mai", "The theme song is stuck in my head", "45"},
            {"1002", "Leo", "Can't wait for the next one", "200"},
            {"2001", "Hana", "Best concert this year", "600"},
            {"501", "Sora", "Hello from Osaka!", "25"},
            {"501", "Mai", "stk:fan_5", "12"},
            {"501", "Leo", "The sound is great tonight", "4"},
            {"501", "Hana", "Encore please!", "3"},
            {"501", "Mai", "Who else is watching from home?", "2"},
    };
    /** Each object's comments, oldest first, from COMMENTS and the members' own. */
    private final Map<String, List<ObjectNode>> comments = new ConcurrentHashMap<>();
    private final AtomicInteger lastCommentNo = new AtomicInteger(COMMENTS.length);
    /** The reports made ("member:commentNo"). */
    private final Set<String> commentReports = ConcurrentHashMap.newKeySet();

    /** The comments of a clip or live of the data set (those of COMMENTS when first asked), or null for another object. */
    private List<ObjectNode> commentsOf(JsonNode q) {
        String objectId = q.path("objectId").asText("");
        if (findClip(objectId) == null && findLive(objectId) == null) {
            return null;
        }
        return comments.computeIfAbsent(objectId, id -> {
            List<ObjectNode> list = new ArrayList<>();
            for (int i = 0; i < COMMENTS.length; i++) {
                if (COMMENTS[i][0].equals(id)) {
                    String viewer = COMMENTS[i][1];
                    String text = COMMENTS[i][2];
                    list.add(comment(q, i + 1, viewer, String.valueOf(("viewer:" + viewer).hashCode() & 0x7fffffff),
                            text.startsWith("stk:") ? "stk" : "txt", text.startsWith("stk:") ? text.substring(4) : text,
                            new Date(System.currentTimeMillis() - Long.parseLong(COMMENTS[i][3]) * 60000L)));
                }
            }
            return list;
        });
    }

    /** A comment as d.comment.Comment reads it (its "mine" is set for each answer). */
    private static ObjectNode comment(JsonNode q, int commentNo, String userName, String userIdNo, String type, String value, Date at) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return MAPPER.createObjectNode().put("ticket", q.path("ticket").asText("linetv"))
                .put("objectId", q.path("objectId").asText("")).put("commentNo", commentNo).put("commentType", type)
                .put("contents", type.equals("stk") ? "" : value).put("stickerId", type.equals("stk") ? value : "")
                .put("userIdNo", userIdNo).put("userName", userName)
                .put("userProfileImage", "").put("modTime", format.format(at)).put("modTimeGmt", format.format(at))
                .put("lang", q.path("lang").asText("en")).put("country", countryOf(q)).put("expose", true).put("deleted", false)
                .put("status", 0).put("blind", false);
    }

    /** The signed-in member's id number (as the sign-in server gives it for the login cookie's id), or null. */
    private static String memberNo(JsonNode q) {
        String member = q.path("member").asText("");
        return member.isEmpty() ? null : String.valueOf(member.hashCode() & 0x7fffffff);
    }

    /** The comment service's envelope (d.comment.CommentResponse) with its code, and a result when given. */
    private static Response commentAnswer(JsonNode q, int code, String message, ObjectNode result) {
        ObjectNode answer = MAPPER.createObjectNode().put("success", code == 1000).put("code", String.valueOf(code))
                .put("message", message).put("lang", q.path("lang").asText("en")).put("country", countryOf(q));
        if (result != null) {
            answer.set("result", result);
        }
        return json(answer);
    }

    /** A result holding the object's counts. */
    private static ObjectNode commentCount(List<ObjectNode> list) {
        ObjectNode result = MAPPER.createObjectNode();
        result.putObject("count").put("total", list.size()).put("comment", list.size()).put("reply", 0).put("exposeCount", list.size());
        return result;
    }

    private static ObjectNode mine(ObjectNode c, String memberNo) {
        return c.deepCopy().put("mine", c.path("userIdNo").asText().equals(memberNo));
    }

    /**
     * A clip's or live's comments, newest first, with the counts: the page asked for
     * (page/pageSize, with the paging model), or the live's from a given comment on (current: the
     * pageSize comments before it, for the comments before those shown).
     */
    private Response commentList(JsonNode q) {
        List<ObjectNode> list = commentsOf(q);
        if (list == null) {
            return commentAnswer(q, 4002, "invalid objectId", null);
        }
        String memberNo = memberNo(q);
        int size = Math.max(1, q.path("pageSize").asInt(10));
        ObjectNode result;
        synchronized (list) {
            result = commentCount(list);
            ArrayNode page = result.putArray("commentList");
            if (q.has("current")) {
                int current = q.path("current").asInt();
                for (int i = list.size() - 1; i >= 0 && page.size() < size; i--) {
                    if (list.get(i).path("commentNo").asInt() < current) {
                        page.add(mine(list.get(i), memberNo));
                    }
                }
            } else {
                int no = Math.max(1, q.path("page").asInt(1));
                int pages = (list.size() + size - 1) / size;
                for (int i = list.size() - 1 - (no - 1) * size; i >= 0 && page.size() < size; i--) {
                    page.add(mine(list.get(i), memberNo));
                }
                result.putObject("pageModel").put("page", no).put("pageSize", size).put("indexSize", 10)
                        .put("startRow", (no - 1) * size + 1).put("endRow", (no - 1) * size + page.size())
                        .put("totalRows", list.size()).put("startIndex", (no - 1) * size).put("totalPages", pages)
                        .put("firstPage", 1).put("prevPage", Math.max(1, no - 1)).put("nextPage", Math.min(Math.max(1, pages), no + 1))
                        .put("lastPage", Math.max(1, pages));
            }
        }
        return commentAnswer(q, 1000, "success", result);
    }

    /** A signed-in member's comment, text (not blank) or sticker, on a clip or live; the answer holds it, as theirs, and the counts. */
    private Response commentCreate(JsonNode q) {
        String memberNo = memberNo(q);
        if (memberNo == null) {
            return commentAnswer(q, 3002, "not logged in", null);
        }
        List<ObjectNode> list = commentsOf(q);
        if (list == null) {
            return commentAnswer(q, 4002, "invalid objectId", null);
        }
        boolean sticker = "stk".equals(q.path("commentType").asText());
        String value = sticker ? q.path("stickerId").asText("") : q.path("contents").asText("");
        if (value.trim().isEmpty()) {
            return sticker ? commentAnswer(q, 2001, "no sticker", null) : commentAnswer(q, 5015, "no text", null);
        }
        ObjectNode c = comment(q, lastCommentNo.incrementAndGet(), "Viewer " + q.path("member").asText(), memberNo,
                sticker ? "stk" : "txt", value, new Date());
        ObjectNode result;
        synchronized (list) {
            list.add(c);
            result = commentCount(list);
        }
        result.set("comment", mine(c, memberNo));
        return commentAnswer(q, 1000, "success", result);
    }

    /** The comment of the request's commentNo on the object, or null. */
    private static ObjectNode findComment(List<ObjectNode> list, JsonNode q) {
        for (ObjectNode c : list) {
            if (c.path("commentNo").asInt() == q.path("commentNo").asInt(-1)) {
                return c;
            }
        }
        return null;
    }

    /**
     * A signed-in member deletes a comment of their own (report false), or reports another's, once
     * (REPORT_ALREADY after that); the answer holds the counts.
     */
    private Response commentOnOne(JsonNode q, boolean report) {
        String memberNo = memberNo(q);
        if (memberNo == null) {
            return commentAnswer(q, 3002, "not logged in", null);
        }
        List<ObjectNode> list = commentsOf(q);
        if (list == null) {
            return commentAnswer(q, 4002, "invalid objectId", null);
        }
        synchronized (list) {
            ObjectNode c = findComment(list, q);
            if (c == null) {
                return commentAnswer(q, 4004, "deleted comment", null);
            }
            boolean own = c.path("userIdNo").asText().equals(memberNo);
            if (!report && !own) {
                return commentAnswer(q, 3007, "writer only", null);
            }
            if (report && own) {
                return commentAnswer(q, 5002, "your own comment", null);
            }
            if (report && !commentReports.add(memberNo + ":" + c.path("commentNo").asInt())) {
                return commentAnswer(q, 5001, "already reported", commentCount(list));
            }
            if (!report) {
                list.remove(c);
            }
            return commentAnswer(q, 1000, "success", commentCount(list));
        }
    }

    /** The clip end's channel info (clip.response.ChannelInfo2) of the clip's channel. */
    private Response clipEndInfo(JsonNode q) {
        String[] c = findClip(q.path("clipNo").asText(""));
        if (c == null) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip not found");
        }
        return ok(channelInfo(findChannel(c[1])));
    }

    /** A clip as the clip end reads it (clipmodel.ClipInfo). */
    private ObjectNode endClip(String[] c) {
        return phoneClip(c).put("channelRepresentImageUrl", imageUrl(c[1]));
    }

    private ObjectNode channelInfo(String[] ch) {
        int clips = 0;
        for (String[] c : CLIPS) {
            clips += c[1].equals(ch[0]) ? 1 : 0;
        }
        return MAPPER.createObjectNode().put("channelId", ch[0]).put("channelName", ch[1]).put("categoryCode", ch[2])
                .put("stationName", stationName(ch[3])).put("channelRepresentImageUrl", imageUrl(ch[0]))
                .put("desc", ch[1] + ": " + clips + " clips on " + stationName(ch[3]));
    }

    /** A channel's one playlist, numbered from its id (ch100 is 100): all its clips. */
    private ObjectNode playlistOf(ObjectNode playlist, String[] ch) {
        int count = 0;
        for (String[] c : CLIPS) {
            count += c[1].equals(ch[0]) ? 1 : 0;
        }
        return playlist.put("playlistNo", Integer.parseInt(ch[0].substring(2))).put("title", ch[1] + " All Clips")
                .put("channelId", ch[0]).put("channelName", ch[1]).put("clipCount", count)
                .put("thumbnailUrl", imageUrl(ch[0]));
    }

    // ---- links into a clip, channel or station (deep links, scheme URLs, push) ----

    /** Whether a clip's end shows the music UI: the clips of a MUSIC channel. */
    private Response musicUi(JsonNode q) {
        String[] c = findClip(q.path("clipNo").asText(""));
        if (c == null) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip not found");
        }
        return ok(MAPPER.createObjectNode().put("musicUI", "MUSIC".equals(findChannel(c[1])[2])));
    }

    /**
     * The music UI's list (clip.response.TagResponse) of a clip (clipNo). Its tag is a channel
     * category, numbered from 1 in homeTags' order (tagId), else the category of the playlist's
     * channel. contentsType CLIP lists the tag's clips (tagClipList); otherwise (PLAYLIST) the list is
     * the playlist that playlistNo names (a channel's, as playlistOf numbers it), else the clip's
     * channel's, with its clips (currentPlayList), beside the tag's playlists (tagPlaylistList).
     */
    private Response musicUiInfo(JsonNode q) {
        String[] c = findClip(q.path("clipNo").asText(""));
        int playlistNo = q.path("playlistNo").asInt(0);
        String[] ch = playlistNo > 0 ? findChannel("ch" + playlistNo) : c == null ? null : findChannel(c[1]);
        int tagId = q.path("tagId").asInt(0);
        if (c == null || ch == null || tagId > CHANNELS.length) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip, playlist or tag not found");
        }
        String tag = tagId > 0 ? CHANNELS[tagId - 1][2] : ch[2];
        boolean clips = "CLIP".equals(q.path("contentsType").asText());
        ObjectNode body = MAPPER.createObjectNode().put("contentsType", clips ? "CLIP" : "PLAYLIST")
                .put("tagName", tag.charAt(0) + tag.substring(1).toLowerCase(Locale.US));
        body.set("currentClip", endClip(c));
        if (!clips) {
            musicPlaylist(body.putObject("currentPlayList"), ch);
        }
        ArrayNode list = body.putArray(clips ? "tagClipList" : "tagPlaylistList");
        for (int i = 0; i < CHANNELS.length; i++) {
            if (CHANNELS[i][2].equals(tag)) {
                body.put("tagId", body.path("tagId").asInt(i + 1));
                ObjectNode playlist = musicPlaylist(MAPPER.createObjectNode(), CHANNELS[i]);
                list.addAll(clips ? (ArrayNode) playlist.get("clipList") : MAPPER.createArrayNode().add(playlist));
            }
        }
        return ok(body);
    }

    /** A channel's playlist (playlistOf) with its clips. */
    private ObjectNode musicPlaylist(ObjectNode playlist, String[] ch) {
        ArrayNode clips = playlistOf(playlist, ch).putArray("clipList");
        for (String[] c : CLIPS) {
            if (c[1].equals(ch[0])) {
                clips.add(endClip(c));
            }
        }
        return playlist;
    }

    /** A clip's (or a live's, by liveNo) number, title and thumbnail. */
    private Response clipByNo(JsonNode q) {
        String no = q.path("clipNo").asText(q.path("liveNo").asText(""));
        String[] c = findClip(no);
        String title = c != null ? c[2] : null;
        for (String[] l : LIVES) {
            title = l[0].equals(no) ? l[2] : title;
        }
        if (title == null) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip not found");
        }
        return ok(MAPPER.createObjectNode().put("clipNo", Integer.parseInt(no)).put("clipTitle", title)
                .put("title", title).put("thumbnailUrl", imageUrl("clip" + no)));
    }

    /** A channel (by id or name) with its first clip. */
    private Response channelRepresentClip(JsonNode q) {
        String key = q.path("channelId").asText("");
        for (String[] ch : CHANNELS) {
            if (ch[0].equalsIgnoreCase(key) || ch[1].replace(" ", "").equalsIgnoreCase(key)) {
                ObjectNode body = MAPPER.createObjectNode().put("channelId", ch[0]).put("channelName", ch[1])
                        .put("channelRepresentImageUrl", imageUrl(ch[0]));
                for (String[] c : CLIPS) {
                    if (c[1].equals(ch[0])) {
                        body.put("clipNo", Integer.parseInt(c[0]));
                        break;
                    }
                }
                return ok(body);
            }
        }
        return envelopeError(CODE_CHANNEL_NOT_EXIST, "channel not found");
    }

    /** A station's home number (as in leftList.json) from its id. */
    private Response stationNo(JsonNode q) {
        String key = q.path("stationId").asText("");
        for (int i = 0; i < STATIONS.length; i++) {
            if (STATIONS[i][0].equalsIgnoreCase(key)) {
                return ok(MAPPER.createObjectNode().put("stationId", STATIONS[i][0]).put("stationName", STATIONS[i][1]).put("homeNo", i + 1));
            }
        }
        return ok(MAPPER.createObjectNode().put("homeNo", 0));
    }

    /**
     * The clip's play info (badge.PlayModel): one 16:9 quality per height of QUALITIES and one stream, all at the clip's
     * media file on this server, its runtime as duration, the stream with the key the player adds
     * to each quality's URL (without it a picked quality has no URL); the clip's ad tag (adTag) and captions.
     */
    private Response playModel(JsonNode q) {
        String[] c = findClip(q.path("clipNo").asText(""));
        if (c == null) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip not found");
        }
        String source = baseUrl() + "/media/" + c[0] + ".wav";
        ObjectNode body = MAPPER.createObjectNode().put("masterVideoId", "V" + c[0]);
        ArrayNode qualities = body.putArray("playInfoList");
        for (int height : QUALITIES) {
            ObjectNode quality = qualities.addObject().put("id", "V" + c[0] + "_" + height).put("source", source)
                    .put("width", height * 16 / 9).put("height", height).put("duration", Double.parseDouble(c[3]));
            quality.putObject("encodingOption").put("id", String.valueOf(height)).put("name", height + "P").put("profile", "BASE");
            quality.putObject("bitrate").put("video", height * 10 / 9.0).put("audio", 64.0);
        }
        body.putArray("streams").addObject().put("type", "HLS").put("source", source)
                .putObject("key").put("type", "param").put("name", "token").put("value", Integer.toHexString(source.hashCode()));
        body.put("dfpAdTagUrl", adTag(c[1], c[0]));
        countApi(body);
        captions(body.putArray("captionList"), c[0]);
        return ok(body);
    }

    /** A clip's play info meta: where the players post its play count (the conn info's play_count stat, which counts it). */
    private void countApi(ObjectNode body) {
        body.putObject("meta").putArray("apiList").addObject().put("name", "count").put("source", baseUrl() + "/stats/play_count");
    }

    /** Clips with captions: clipNo, then the language of each caption it has (a row of CAPTION_LANGUAGES). */
    private static final String[][] CAPTIONS = {{"1003", "en", "th"}, {"2003", "en"}};
    /** Caption languages: language, country, label, the word each cue says before its number. */
    private static final String[][] CAPTION_LANGUAGES = {{"en", "US", "English", "Scene"}, {"th", "TH", "Thai", "ฉาก"}};
    /** Seconds of one caption cue. */
    private static final int CAPTION_CUE = 10;

    /** The caption languages of a clip (rows of CAPTION_LANGUAGES); none for a clip without captions. */
    private static List<String[]> captionLanguages(String clipNo) {
        List<String[]> languages = new ArrayList<>();
        for (String[] clip : CAPTIONS) {
            for (int i = 1; clip[0].equals(clipNo) && i < clip.length; i++) {
                for (String[] language : CAPTION_LANGUAGES) {
                    if (language[0].equals(clip[i])) {
                        languages.add(language);
                    }
                }
            }
        }
        return languages;
    }

    /** The clip's captions (badge.SubtitleTrack, model.player.TVCaptionModel): each language's WebVTT file on this server. */
    private void captions(ArrayNode list, String clipNo) {
        for (String[] l : captionLanguages(clipNo)) {
            list.addObject().put("source", baseUrl() + "/captions/" + clipNo + "/" + l[0] + ".vtt").put("locale", l[0] + "_" + l[1])
                    .put("language", l[0]).put("country", l[1]).put("label", l[2]).put("subLabel", "").put("type", "CP");
        }
    }

    /** A caption file, /captions/<clipNo>/<language>.vtt: WebVTT, a numbered cue in the language every CAPTION_CUE seconds of the clip's runtime. */
    private Response captionFile(String path) {
        String[] parts = path.substring("/captions/".length()).split("/");
        String[] c = parts.length == 2 ? findClip(parts[0]) : null;
        for (String[] l : c == null ? new ArrayList<String[]>() : captionLanguages(c[0])) {
            if (parts[1].equals(l[0] + ".vtt")) {
                StringBuilder vtt = new StringBuilder("WEBVTT\n");
                for (int at = 0, n = 1; at < Integer.parseInt(c[3]); at += CAPTION_CUE, n++) {
                    vtt.append(String.format(Locale.US, "\n%02d:%02d:%02d.000 --> %02d:%02d:%02d.000\n%s %d\n", at / 3600, at / 60 % 60, at % 60,
                            (at + CAPTION_CUE) / 3600, (at + CAPTION_CUE) / 60 % 60, (at + CAPTION_CUE) % 60, l[3], n));
                }
                return newFixedLengthResponse(Response.Status.OK, "text/vtt; charset=utf-8", vtt.toString());
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such caption");
    }

    /** The category whose channels' clips open with a pre-roll. */
    private static final String PREROLL_CATEGORY = "VARIETY";

    /** The pre-roll ad tag of a clip: a VAST tag on the ad server (advertise.endpoint) for PREROLL_CATEGORY's channels, else empty. */
    private static String adTag(String channelId, String no) {
        String[] channel = findChannel(channelId);
        String ads = System.getProperty("advertise.endpoint");
        return ads != null && channel != null && PREROLL_CATEGORY.equals(channel[2]) ? ads + "/vast/preroll-" + no : "";
    }

    /** Qualities the HLS streams offer: height and bandwidth. */
    private static final int[][] HLS_QUALITIES = {{360, 800000}, {720, 2000000}};
    /** Seconds of one HLS segment. */
    private static final int HLS_SEGMENT = 4;

    /**
     * The TV player's play info (model.player.TVPlayModel) of a clip, or of a live (liveStatus and
     * its system id): one HLS stream at its master playlist on this server with the stream key it
     * takes, one play info per quality, the clip's runtime as duration, the channel's clips as
     * clipNos and the seek thumbnails' sprite sheet (one 16 px tile: the image host's pictures are
     * 16 px squares), and a clip's ad tag (adTag) and captions.
     */
    private Response tvPlayModel(String no, boolean live) {
        String[] c = live ? findLive(no) : findClip(no);
        if (c == null) {
            return envelopeError(live ? CODE_BAD_REQUEST : CODE_CLIP_NOT_EXIST, live ? "live not found" : "clip not found");
        }
        int runtime = live ? 0 : Integer.parseInt(c[3]);
        ObjectNode body = MAPPER.createObjectNode().put("masterVideoId", "V" + c[0]).put("encodingType", "HLS")
                .put("title", c[2]).put("channelId", c[1]).put("thumbnailImageUrl", imageUrl((live ? "live" : "clip") + c[0]));
        if (live) {
            body.put("liveStatus", "LIVE").put("liveManagerSystemId", "lms-" + c[0]);
        } else {
            ArrayNode clipNos = body.putArray("clipNos");
            for (String[] other : CLIPS) {
                if (other[1].equals(c[1])) {
                    clipNos.add(Long.parseLong(other[0]));
                }
            }
            body.putObject("previewThumbnail").put("previewThumbnailUrl", imageUrl("seek" + c[0]))
                    .put("thumbnailWidth", 16).put("thumbnailHeight", 16).put("thumbnailCount", 1).put("panelWidth", 16);
            body.put("dfpAdTagUrl", adTag(c[1], c[0]));
        }
        String master = baseUrl() + "/hls/" + c[0] + "/master.m3u8";
        ObjectNode stream = body.putArray("streams").addObject().put("type", "HLS").put("source", master)
                .put("duration", (double) runtime);
        stream.putObject("key").put("type", "param").put("name", "token").put("value", Integer.toHexString(master.hashCode()));
        ArrayNode qualities = body.putArray("playInfoList");
        for (int[] q : HLS_QUALITIES) {
            ObjectNode quality = qualities.addObject().put("id", "V" + c[0] + "_" + q[0]).put("source", master)
                    .put("width", q[0] * 16 / 9).put("height", q[0]).put("duration", (double) runtime);
            quality.putObject("encodingOption").put("id", String.valueOf(q[0])).put("name", q[0] + "P").put("profile", "BASE")
                    .put("width", q[0] * 16 / 9).put("height", q[0]);
            quality.putObject("bitrate").put("video", q[1] / 1000.0 - 64.0).put("audio", 64.0);
        }
        if (live) {
            body.putObject("meta").putArray("apiList");
        } else {
            countApi(body);
        }
        captions(body.putArray("captionList"), live ? "" : c[0]);
        return ok(body);
    }

    /** A live's detail (model.player.TVLIVEDetailModel). */
    private Response liveDetail(String liveNo) {
        String[] l = findLive(liveNo);
        if (l == null) {
            return envelopeError(CODE_BAD_REQUEST, "live not found");
        }
        long start = System.currentTimeMillis() + Long.parseLong(l[3]) * 60000L;
        return ok(MAPPER.createObjectNode().put("liveNo", Integer.parseInt(l[0])).put("title", l[2]).put("channelId", l[1])
                .put("liveStatus", start <= System.currentTimeMillis() ? "LIVE" : "UPCOMING")
                .put("thumbnailUrl", imageUrl("live" + l[0])).put("concurrent", String.valueOf(playCountOf(l[0]))));
    }

    /**
     * HLS of a clip or a live: /hls/<no>/master.m3u8 names one variant per quality,
     * /hls/<no>/<height>.m3u8 lists its segments (a clip's all, with its end; a live's last six
     * since it started, slid on by the clock), /hls/<no>/<height>/<n>.aac is a segment: ADTS frames
     * of AAC-LC, 8 kHz mono, each a silent block.
     */
    private Response hls(String path) {
        String[] parts = path.substring("/hls/".length()).split("/");
        String[] live = findLive(parts[0]);
        String[] clip = findClip(parts[0]);
        if (live == null && clip == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such stream");
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        if (parts.length == 2 && parts[1].equals("master.m3u8")) {
            for (int[] q : HLS_QUALITIES) {
                m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(q[1]).append(",RESOLUTION=").append(q[0] * 16 / 9)
                        .append('x').append(q[0]).append('\n').append(q[0]).append(".m3u8\n");
            }
        } else if (parts.length == 2 && parts[1].endsWith(".m3u8")) {
            String height = parts[1].substring(0, parts[1].length() - ".m3u8".length());
            long first = 0;
            long count;
            if (live != null) {
                long since = -Long.parseLong(live[3]) * 60L;
                long last = Math.max(0, since / HLS_SEGMENT);
                first = Math.max(0, last - 5);
                count = last - first + 1;
            } else {
                count = (Integer.parseInt(clip[3]) + HLS_SEGMENT - 1) / HLS_SEGMENT;
            }
            m3u8.append("#EXT-X-TARGETDURATION:").append(HLS_SEGMENT).append("\n#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
            for (long n = first; n < first + count; n++) {
                m3u8.append("#EXTINF:").append(HLS_SEGMENT).append(".0,\n").append(height).append('/').append(n).append(".aac\n");
            }
            if (live == null) {
                m3u8.append("#EXT-X-ENDLIST\n");
            }
        } else if (parts.length == 3 && parts[2].endsWith(".aac")) {
            int frames = HLS_SEGMENT * 8000 / 1024 + 1;
            byte[] block = {0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C};
            int length = 7 + block.length;
            byte[] segment = new byte[frames * length];
            for (int f = 0; f < frames; f++) {
                byte[] header = {(byte) 0xFF, (byte) 0xF1, 0x6C, (byte) (0x40 | (length >> 11)), (byte) (length >> 3),
                        (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC};
                System.arraycopy(header, 0, segment, f * length, 7);
                System.arraycopy(block, 0, segment, f * length + 7, block.length);
            }
            return newFixedLengthResponse(Response.Status.OK, "audio/aac", new ByteArrayInputStream(segment), segment.length);
        } else {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such stream part");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", m3u8.toString());
    }

    /** Clips related to a clip (clip.response.RecommendResponse): its channel's other clips first, then the rest, a page of recommendClipPerPage. */
    private Response recommend(JsonNode q) {
        String[] c = findClip(q.path("clipNo").asText(""));
        if (c == null) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip not found");
        }
        int size = Math.max(1, q.path("recommendClipPerPage").asInt(10));
        List<String[]> related = relatedClips(c);
        ObjectNode page = MAPPER.createObjectNode();
        ArrayNode clips = page.putArray("clipList");
        for (int i = 0; i < Math.min(size, related.size()); i++) {
            clips.add(phoneClip(related.get(i)));
        }
        page.put("moreYn", size < related.size()).put("timestamp", System.currentTimeMillis());
        ObjectNode body = MAPPER.createObjectNode();
        body.set("recommendClipList", page);
        return ok(body);
    }

    private static List<String[]> relatedClips(String[] c) {
        List<String[]> related = new ArrayList<>();
        for (String[] other : CLIPS) {
            if (other != c && other[1].equals(c[1])) {
                related.add(other);
            }
        }
        for (String[] other : CLIPS) {
            if (!other[1].equals(c[1])) {
                related.add(other);
            }
        }
        return related;
    }

    /** The clip end's related clips past the first (clipmodel.ClipPage): page `page` of recommendClipPerPage, in recommend's order. */
    private Response clipEndRelated(JsonNode q) {
        String[] c = findClip(q.path("clipNo").asText(""));
        if (c == null) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip not found");
        }
        int size = Math.max(1, q.path("recommendClipPerPage").asInt(10));
        int first = (Math.max(1, q.path("page").asInt(1)) - 1) * size;
        List<String[]> related = relatedClips(c);
        ObjectNode page = MAPPER.createObjectNode();
        ArrayNode clips = page.putArray("clipList");
        for (int i = first; i < Math.min(first + size, related.size()); i++) {
            clips.add(phoneClip(related.get(i)));
        }
        return ok(page.put("moreYn", first + size < related.size()).put("timestamp", System.currentTimeMillis()));
    }

    /**
     * Fan counts of the channels named in contentsIds and whether this device's user is a fan of each, with the token a
     * fan/unfan call hands back (like.response.LikeItContentsListResult; the TV's LikeItCountListResultModel).
     */
    private Response fanCounts(JsonNode q) {
        ObjectNode answer = MAPPER.createObjectNode().put("success", true).put("code", "0");
        long now = System.currentTimeMillis();
        ObjectNode result = answer.putObject("result").put("resultStatusCode", 0).put("timestamp", now).put("likeItToken", Long.toHexString(now));
        ArrayNode contents = result.putArray("contents");
        for (String id : q.path("contentsIds").asText("").split(",")) {
            if (findChannel(id) != null) {
                contents.addObject().put("contentsId", id).put("likeItCount", fans.contains(id) ? 1 : 0).put("likeItYn", fans.contains(id) ? "Y" : "N");
            }
        }
        return json(answer);
    }

    /** This device's user's fan status of the channel contentsId, no friends (like.response.LikeItUserStatusResult, in the like service's envelope). */
    private Response fanStatus(JsonNode q) {
        String id = q.path("contentsId").asText("");
        if (findChannel(id) == null) {
            return envelopeError(CODE_CHANNEL_NOT_EXIST, "channel not found");
        }
        boolean fan = fans.contains(id);
        ObjectNode answer = MAPPER.createObjectNode().put("success", true).put("code", "0");
        answer.putObject("result").put("resultStatusCode", 0).put("likeItUserStatus", fan ? "LIKEITALONE" : "NONE")
                .put("likeItContentsYn", fan ? "Y" : "N").put("likeItCount", fan ? 1 : 0).put("totalCount", 0)
                .putArray("likeItContentFriendList");
        return json(answer);
    }

    /** A clip's media: its runtime of silence as 8 kHz mono A-law WAV, made as it is read. */
    private Response media(String path) {
        String[] c = findClip(path.substring("/media/".length(), path.length() - ".wav".length()));
        if (c == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such media");
        }
        int samples = 8000 * Integer.parseInt(c[3]);
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 6)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        java.io.InputStream silence = new java.io.InputStream() {
            private int at;

            @Override
            public int read() {
                return at < 44 ? header.get(at++) & 0xFF : at++ < 44 + samples ? 0xD5 : -1;
            }
        };
        return newFixedLengthResponse(Response.Status.OK, "audio/wav", silence, 44 + samples);
    }

    private ObjectNode stations() {
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode items = body.putArray("items");
        for (String[] s : STATIONS) {
            ObjectNode st = items.addObject().put("stationId", s[0]).put("stationName", s[1]).put("imageUrl", imageUrl(s[0]));
            ArrayNode channels = st.putArray("channels");
            for (String[] c : CHANNELS) {
                if (c[3].equals(s[0])) {
                    channels.addObject().put("channelId", c[0]).put("channelName", c[1]);
                }
            }
        }
        return body;
    }

    /**
     * The phone's station home (channel.ChannelDetail) of homeNo (numbered as leftList.json numbers
     * them): the station, its channels as the popular channels and their clips, most played first,
     * cut to popularChannelCount/popularClipCount (an unknown number is answered not found).
     */
    private Response stationHome(JsonNode q) {
        ObjectNode body = MAPPER.createObjectNode();
        int homeNo = q.path("homeNo").asInt(0);
        if (homeNo < 1 || homeNo > STATIONS.length) {
            return envelopeError(CODE_CHANNEL_NOT_EXIST, "station not found");
        }
        String[] station = STATIONS[homeNo - 1];
        body.put("homeNo", homeNo).put("stationNo", homeNo).put("stationId", station[0]).put("stationName", station[1])
                .put("stationDesc", station[1]).put("logo", imageUrl(station[0])).put("bigBanner", imageUrl(station[0]));
        int channelCount = Math.max(1, q.path("popularChannelCount").asInt(10));
        int clipCount = Math.max(1, q.path("popularClipCount").asInt(10));
        ArrayNode channels = body.putObject("popularChannel").putArray("popularChannelList");
        List<String[]> clips = new ArrayList<>();
        int found = 0;
        long plays = 0;
        for (String[] ch : CHANNELS) {
            if (ch[3].equals(station[0])) {
                if (found++ < channelCount) {
                    channelItem(channels, ch);
                }
                for (String[] c : CLIPS) {
                    if (c[1].equals(ch[0])) {
                        clips.add(c);
                        plays += playCountOf(c[0]);
                    }
                }
            }
        }
        ((ObjectNode) body.get("popularChannel")).put("moreYn", found > channelCount);
        clips.sort((a, b) -> playCountOf(b[0]) - playCountOf(a[0]));
        ObjectNode popular = body.putObject("popularClip");
        ArrayNode list = popular.putArray("clipList");
        for (int i = 0; i < Math.min(clipCount, clips.size()); i++) {
            list.add(phoneClip(clips.get(i)));
        }
        popular.put("moreYn", clipCount < clips.size());
        body.put("playCount", plays);
        return ok(body);
    }

    /** A page of a station home's channels (channel.PopularChannelResponse), by homeNo and page/countPerPage. */
    private ObjectNode stationChannels(JsonNode q) {
        int homeNo = q.path("homeNo").asInt(0);
        String station = homeNo >= 1 && homeNo <= STATIONS.length ? STATIONS[homeNo - 1][0] : "";
        int size = Math.max(1, q.path("countPerPage").asInt(20));
        int first = (Math.max(1, q.path("page").asInt(1)) - 1) * size;
        ObjectNode body = MAPPER.createObjectNode();
        ObjectNode page = body.putObject("popularChannel");
        ArrayNode channels = page.putArray("popularChannelList");
        int found = 0;
        for (String[] ch : CHANNELS) {
            if (ch[3].equals(station) && found++ >= first && found <= first + size) {
                channelItem(channels, ch);
            }
        }
        page.put("moreYn", found > first + size);
        return body;
    }

    /** A page of a station home's clips, most played first (channel.PopularClipResponse), by homeNo and page/countPerPage. */
    private ObjectNode stationClips(JsonNode q) {
        int homeNo = q.path("homeNo").asInt(0);
        String station = homeNo >= 1 && homeNo <= STATIONS.length ? STATIONS[homeNo - 1][0] : "";
        List<String> clips = new ArrayList<>();
        for (String[] ch : CHANNELS) {
            for (String[] c : CLIPS) {
                if (ch[3].equals(station) && c[1].equals(ch[0])) {
                    clips.add(c[0]);
                }
            }
        }
        clips.sort((a, b) -> playCountOf(b) - playCountOf(a));
        ObjectNode body = MAPPER.createObjectNode();
        body.set("popularClip", clipPage(clips, q));
        return body;
    }

    /** The slide menu's stations (channel.StationHomeList): each with its home number and its counts. */
    private ObjectNode leftList() {
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode list = body.putArray("stationHomeList");
        for (int i = 0; i < STATIONS.length; i++) {
            int channels = 0;
            int clips = 0;
            for (String[] c : CHANNELS) {
                if (c[3].equals(STATIONS[i][0])) {
                    channels++;
                    for (String[] clip : CLIPS) {
                        clips += clip[1].equals(c[0]) ? 1 : 0;
                    }
                }
            }
            list.addObject().put("stationId", STATIONS[i][0]).put("stationName", STATIONS[i][1]).put("homeNo", i + 1)
                    .put("channelCount", channels).put("clipCount", clips).put("stationLogo", imageUrl(STATIONS[i][0]));
        }
        body.put("total", STATIONS.length);
        return body;
    }

    /** Lives ordered by start time; "from" (ms) leaves out those that started before it. */
    private ObjectNode schedule(JsonNode q) {
        long now = System.currentTimeMillis();
        long from = q.path("from").asLong(Long.MIN_VALUE);
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode items = body.putArray("items");
        for (String[] l : LIVES) {
            long start = now + Long.parseLong(l[3]) * 60000L;
            if (start < from) {
                continue;
            }
            items.addObject().put("liveNo", Long.parseLong(l[0])).put("channelId", l[1]).put("title", l[2])
                    .put("startTime", start).put("endTime", start + 3600000L)
                    .put("liveStatus", start <= now ? "LIVE" : "UPCOMING").put("thumbnailUrl", imageUrl("live" + l[0]));
        }
        // The phone's schedule page (schedule.LiveScheduleList): liveList and moreYn, paged by
        // page/countPerPage, the dates as the service writes them (Korean time).
        int size = Math.max(1, q.path("countPerPage").asInt(LIVES.length));
        int first = (Math.max(1, q.path("page").asInt(1)) - 1) * size;
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+9"));
        ArrayNode lives = body.putArray("liveList");
        for (int i = first; i < Math.min(first + size, LIVES.length); i++) {
            String[] l = LIVES[i];
            long start = now + Long.parseLong(l[3]) * 60000L;
            lives.addObject().put("liveNo", Integer.parseInt(l[0])).put("title", l[2])
                    .put("channelName", findChannel(l[1])[1]).put("thumbnailUrl", imageUrl("live" + l[0]))
                    .put("liveStatus", start <= now ? "LIVE" : "UPCOMING").put("playCount", String.valueOf(playCountOf(l[0])))
                    .put("liveStartDate", format.format(new java.util.Date(start)))
                    .put("liveEndDate", format.format(new java.util.Date(start + 3600000L)));
        }
        body.put("moreYn", first + size < LIVES.length);
        return body;
    }

    /**
     * The phone's live tab (main.response.BannerLiveResponse): its hot lives, those on air first, then by start, cut to
     * hotLiveCount, each with its dates as the service writes them (Korean time); and its recent lives, the ended
     * ones' replays, newest first (orderType RECENT) or most played first, a page of countPerPage.
     */
    private ObjectNode liveHome(JsonNode q) {
        long now = System.currentTimeMillis();
        List<String[]> lives = new ArrayList<>(Arrays.asList(LIVES));
        lives.sort((a, b) -> Long.compare(Long.parseLong(a[3]), Long.parseLong(b[3])));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+9"));
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode hot = body.putArray("hotLiveList");
        for (int i = 0; i < Math.min(Math.max(1, q.path("hotLiveCount").asInt(LIVES.length)), lives.size()); i++) {
            String[] l = lives.get(i);
            long start = now + Long.parseLong(l[3]) * 60000L;
            hot.addObject().put("contentType", "LIVE").put("contentNo", Integer.parseInt(l[0])).put("title", l[2])
                    .put("thumbnailUrl", imageUrl("live" + l[0])).put("liveStatus", start <= now ? "LIVE" : "UPCOMING")
                    .put("playCount", playCountOf(l[0])).put("liveStartDate", format.format(new java.util.Date(start)))
                    .put("liveEndDate", format.format(new java.util.Date(start + 3600000L)));
        }
        List<String[]> ended = new ArrayList<>(Arrays.asList(ENDED_LIVES));
        if (!"RECENT".equals(q.path("orderType").asText("RECENT"))) {
            ended.sort((a, b) -> playCountOf(b[0]) - playCountOf(a[0]));
        }
        int size = Math.max(1, q.path("countPerPage").asInt(10));
        int first = (Math.max(1, q.path("page").asInt(1)) - 1) * size;
        ObjectNode recent = body.putObject("recentLive").put("moreYn", first + size < ended.size())
                .put("orderType", q.path("orderType").asText("RECENT"));
        ArrayNode replays = recent.putArray("list");
        for (int i = first; i < Math.min(first + size, ended.size()); i++) {
            String[] c = findClip(ended.get(i)[0]);
            replays.addObject().put("clipNo", Integer.parseInt(c[0])).put("title", c[2]).put("thumbnailUrl", imageUrl("clip" + c[0]))
                    .put("playTime", Integer.parseInt(c[3]) * 1000).put("playCount", playCountOf(c[0]))
                    .put("startDate", format.format(new java.util.Date(now + Long.parseLong(ended.get(i)[1]) * 60000L)));
        }
        return body;
    }

    private Response liveStatus(JsonNode q) {
        String liveNo = q.path("liveNo").asText("");
        long now = System.currentTimeMillis();
        for (String[] l : LIVES) {
            if (l[0].equals(liveNo)) {
                long start = now + Long.parseLong(l[3]) * 60000L;
                ObjectNode status = MAPPER.createObjectNode().put("liveNo", Long.parseLong(l[0]))
                        .put("liveStatus", start <= now ? "LIVE" : "UPCOMING").put("timeStamp", now);
                if (start <= now) {
                    status.putObject("notice").put("messageId", Integer.parseInt(l[0])).put("message", l[2]);
                }
                return ok(status);
            }
        }
        return envelopeError(CODE_BAD_REQUEST, "live not found");
    }

    /**
     * The phone's live end (clip.response.LiveBroadcast): the live as its current clip, its times and
     * counts, its channel (and the channel's info, withInfo), the channel's clips as recommendations.
     */
    private Response onAirTop(JsonNode q) {
        String[] l = findLive(q.path("liveNo").asText(""));
        if (l == null) {
            return envelopeError(CODE_BAD_REQUEST, "live not found");
        }
        String[] ch = findChannel(l[1]);
        long now = System.currentTimeMillis();
        long start = now + Long.parseLong(l[3]) * 60000L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+9")); // as the service writes its dates (Korean time)
        ObjectNode body = MAPPER.createObjectNode().put("liveNo", Integer.parseInt(l[0])).put("title", l[2])
                .put("desc", l[2] + " on " + ch[1]).put("thumbnailUrl", imageUrl("live" + l[0]))
                .put("liveStatus", start <= now ? "LIVE" : "UPCOMING").put("liveStartDate", format.format(new Date(start)))
                .put("liveEndDate", format.format(new Date(start + 3600000L))).put("concurrent", String.valueOf(playCountOf(l[0])))
                .put("playCount", String.valueOf(playCountOf(l[0]))).put("channelId", ch[0]).put("channelName", ch[1])
                .put("channelRepresentImageUrl", imageUrl(ch[0])).put("stationName", stationName(ch[3]));
        if (q.path("withInfo").asBoolean(false) || "true".equals(q.path("withInfo").asText())) {
            body.set("info", channelInfo(ch));
        }
        body.set("recommendClipList", channelClipPage(ch[0], 1, q.path("recommendClipPerPage").asInt(10)));
        return ok(body);
    }

    /** A live's channel info (clip.response.ChannelInfo2), or its channel's clips a page at a time (clipmodel.ClipPage). */
    private Response onAirChannel(JsonNode q, boolean clips) {
        String[] l = findLive(q.path("liveNo").asText(""));
        if (l == null) {
            return envelopeError(CODE_BAD_REQUEST, "live not found");
        }
        return ok(clips ? channelClipPage(l[1], q.path("page").asInt(1), q.path("recommendClipPerPage").asInt(10)) : channelInfo(findChannel(l[1])));
    }

    private ObjectNode channelClipPage(String channelId, int page, int size) {
        size = Math.max(1, size);
        int first = (Math.max(1, page) - 1) * size;
        List<String[]> own = new ArrayList<>();
        for (String[] c : CLIPS) {
            if (c[1].equals(channelId)) {
                own.add(c);
            }
        }
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode list = body.putArray("clipList");
        for (int i = first; i < Math.min(first + size, own.size()); i++) {
            list.add(phoneClip(own.get(i)));
        }
        return body.put("moreYn", first + size < own.size()).put("timestamp", System.currentTimeMillis());
    }

    /**
     * The phone player's play info of a live (badge.PlayModel): its status and, once on air, its HLS
     * master on this server, one quality per HLS quality and its ad tag (adTag); an upcoming live has no
     * stream and no ad yet.
     */
    private Response livePlayModel(JsonNode q) {
        String[] l = findLive(q.path("liveNo").asText(""));
        if (l == null) {
            return envelopeError(CODE_BAD_REQUEST, "live not found");
        }
        boolean onAir = Long.parseLong(l[3]) <= 0;
        String master = baseUrl() + "/hls/" + l[0] + "/master.m3u8";
        ObjectNode body = MAPPER.createObjectNode().put("masterVideoId", "V" + l[0]).put("liveStatus", onAir ? "LIVE" : "UPCOMING");
        ArrayNode qualities = body.putArray("playInfoList");
        for (int[] hq : onAir ? HLS_QUALITIES : new int[0][]) {
            ObjectNode quality = qualities.addObject().put("id", "V" + l[0] + "_" + hq[0]).put("source", master)
                    .put("width", hq[0] * 16 / 9).put("height", hq[0]).put("duration", 0.0);
            quality.putObject("encodingOption").put("id", String.valueOf(hq[0])).put("name", hq[0] + "P").put("profile", "BASE");
            quality.putObject("bitrate").put("video", hq[1] / 1000.0 - 64.0).put("audio", 64.0);
        }
        body.putArray("streams").addObject().put("type", "HLS").put("source", master);
        body.put("dfpAdTagUrl", onAir ? adTag(l[1], l[0]) : "");
        body.putObject("meta").putArray("apiList");
        body.putArray("captionList");
        if (!onAir) {
            body.putArray("streams"); // no stream until it is on air
        }
        return ok(body);
    }

    // ---- my page, likes, stats ----

    private Response historyAdd(JsonNode q) {
        return historyAdd(q, watchHistory.computeIfAbsent(q.path("userId").asText("guest"), k -> new ArrayList<>()));
    }

    /** Puts the clip first in the list (watch history, watch later). */
    private Response historyAdd(JsonNode q, List<String> list) {
        String clipNo = q.path("clipNo").asText("");
        if (findClip(clipNo) == null) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip not found");
        }
        synchronized (list) {
            list.remove(clipNo);
            list.add(0, clipNo);
        }
        return ok(MAPPER.createObjectNode().put("count", list.size()));
    }

    private ObjectNode history(JsonNode q) {
        return clipPage(watchHistory.getOrDefault(q.path("userId").asText("guest"), new ArrayList<>()), q);
    }

    /** The player's watch mark: where the user left the clip (latestPlayTime, s); the clip goes first in their history. */
    private Response watchMark(JsonNode q) {
        String clipNo = q.path("clipNo").asText("");
        if (findClip(clipNo) != null && q.has("latestPlayTime")) {
            watchMarks.put(q.path("userId").asText("guest") + ":" + clipNo, q.path("latestPlayTime").asInt());
        }
        return historyAdd(q);
    }

    /** The user's watch history, newest first (a copy). */
    private List<String> watchedClips(JsonNode q) {
        List<String> list = watchHistory.getOrDefault(q.path("userId").asText("guest"), new ArrayList<>());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /**
     * Continue watching (main.response.WatchListResponse, whose body is the array of clips): the history's clips
     * that a watch mark left short of their end, newest first, `count` of them; each clip's timeStamp is where it
     * was left, in ms as its playTime.
     */
    private ArrayNode continueWatching(JsonNode q) {
        String user = q.path("userId").asText("guest");
        int count = Math.max(1, q.path("count").asInt(10));
        ArrayNode clips = MAPPER.createArrayNode();
        for (String clipNo : watchedClips(q)) {
            String[] c = findClip(clipNo);
            Integer left = watchMarks.get(user + ":" + clipNo);
            if (left != null && left < Integer.parseInt(c[3]) && clips.size() < count) {
                clips.add(phoneClip(c).put("timeStamp", left * 1000));
            }
        }
        return clips;
    }

    /** A page of a my-page list (badge.ClipListResponse): page from 1, countPerPage a page. */
    private ObjectNode clipPage(List<String> list, JsonNode q) {
        int size = Math.max(1, q.path("countPerPage").asInt(20));
        int first = (Math.max(1, q.path("page").asInt(1)) - 1) * size;
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode clips = body.putArray("clipList");
        synchronized (list) {
            for (int i = first; i < Math.min(first + size, list.size()); i++) {
                // registered an hour apart, the first newest (yyyyMMddHHmmss, the service's GMT+9)
                SimpleDateFormat reg = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                reg.setTimeZone(TimeZone.getTimeZone("GMT+9"));
                clips.add(phoneClip(findClip(list.get(i))).put("regDate", reg.format(new Date(System.currentTimeMillis() - (i + 1) * 3_600_000L))));
            }
            body.put("moreYn", first + size < list.size());
        }
        return body;
    }

    private Response myListRemove(List<String> list, JsonNode q) {
        synchronized (list) {
            list.remove(q.path("clipNo").asText(""));
        }
        return ok(MAPPER.createObjectNode());
    }

    /** The user becomes a fan of the channel (contentsId), or stops being one. */
    private Response fan(JsonNode q, boolean on) {
        String channelId = q.path("contentsId").asText("");
        if (findChannel(channelId) == null) {
            return envelopeError(CODE_CHANNEL_NOT_EXIST, "channel not found");
        }
        if (on) {
            fans.add(channelId);
        } else {
            fans.remove(channelId);
        }
        // the like-it service's answer (LikeItBodyResponse): success, code and the result
        ObjectNode answer = MAPPER.createObjectNode().put("success", true).put("code", "0").put("message", "");
        answer.putObject("result").put("likeItContentsYn", on ? "Y" : "N").put("likeItCount", fans.contains(channelId) ? 1 : 0);
        return json(answer);
    }

    /** The clips of the user's fan channels, newest (last listed) first: the my page's updated list. */
    private List<String> fanChannelClips() {
        List<String> clips = new ArrayList<>();
        for (String[] c : CLIPS) {
            if (fans.contains(c[1])) {
                clips.add(0, c[0]);
            }
        }
        return clips;
    }

    /** The user's fan channels (clip.response.ChannelListResponse; its totalCount is the fan channel count). */
    private ObjectNode fanChannels(JsonNode q) {
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode channels = body.putArray("channelList");
        for (String[] ch : CHANNELS) {
            if (fans.contains(ch[0])) {
                channelItem(channels, ch).put("channelEmblem", imageUrl(ch[0]));
            }
        }
        body.put("moreYn", false);
        body.put("totalCount", channels.size());
        return body;
    }

    private Response pushRegister(JsonNode q) {
        String token = q.path("token").asText("");
        String deviceId = q.path("deviceId").asText("");
        if (token.isEmpty() || deviceId.isEmpty()) {
            return envelopeError(CODE_BAD_REQUEST, "token and deviceId are needed");
        }
        pushTokens.put(deviceId, token);
        return ok(MAPPER.createObjectNode());
    }

    /** The ad-free campaigns, each for one device model, with its benefit page's logo, title and text. */
    private ObjectNode adfreeCampaigns() {
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode campaigns = body.putArray("campaigns");
        for (String[] c : ADFREE_CAMPAIGNS) {
            campaigns.addObject().put("campaignNo", Integer.parseInt(c[0])).put("modelName", c[1])
                    .put("logoImageUrl", imageUrl("adfree-" + c[0])).put("title", c[2])
                    .put("desc", "No ads for " + c[3] + " days on this TV");
        }
        return body;
    }

    /**
     * A device's state in an ad-free campaign (campaignNo, serialNo, modelName): INVALID for an unknown
     * campaign or another model, else REGISTERED or NOT_REGISTERED; registering (register true) a device
     * not yet registered answers REGISTER_SUCCESS and starts the user's ad-free period, else REGISTER_FAIL.
     */
    private Response adfreeDevice(JsonNode q, boolean register) {
        String campaignNo = q.path("campaignNo").asText("");
        String serialNo = q.path("serialNo").asText("");
        String[] campaign = null;
        for (String[] c : ADFREE_CAMPAIGNS) {
            if (c[0].equals(campaignNo) && c[1].equals(q.path("modelName").asText(""))) {
                campaign = c;
            }
        }
        String status;
        if (campaign == null || serialNo.isEmpty()) {
            status = "INVALID";
        } else if (register) {
            status = adfreeDevices.putIfAbsent(campaignNo + ":" + serialNo, new Date()) == null ? "REGISTER_SUCCESS" : "REGISTER_FAIL";
        } else {
            status = adfreeDevices.containsKey(campaignNo + ":" + serialNo) ? "REGISTERED" : "NOT_REGISTERED";
        }
        return ok(MAPPER.createObjectNode().put("status", status));
    }

    /** The signed-in user's ad-free key and period, from the latest device registered; none before one is. */
    private ObjectNode adfreeUserInfo() {
        ObjectNode body = MAPPER.createObjectNode();
        Map.Entry<String, Date> latest = null;
        for (Map.Entry<String, Date> e : adfreeDevices.entrySet()) {
            if (latest == null || e.getValue().after(latest.getValue())) {
                latest = e;
            }
        }
        if (latest != null) {
            int days = 0;
            for (String[] c : ADFREE_CAMPAIGNS) {
                if (latest.getKey().startsWith(c[0] + ":")) {
                    days = Integer.parseInt(c[3]);
                }
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT+9"));
            long start = latest.getValue().getTime();
            body.put("key", "adfree-" + latest.getKey());
            body.putObject("subscribe").put("startDate", format.format(new Date(start)))
                    .put("endDate", format.format(new Date(start + days * 24L * 60 * 60 * 1000)));
        }
        return body;
    }

    /** A schedule alarm on (push true) or off for a live (contentsNo, contentsType). */
    private Response schedulePush(JsonNode q) {
        String no = q.path("contentsNo").asText("");
        if (findLive(no) == null) {
            return envelopeError(CODE_BAD_REQUEST, "live not found");
        }
        String key = q.path("contentsType").asText("LIVE") + ":" + no;
        if (q.path("push").asBoolean(false) || "true".equals(q.path("push").asText())) {
            schedulePushes.add(key);
        } else {
            schedulePushes.remove(key);
        }
        return ok(MAPPER.createObjectNode());
    }

    /** The alarms of the lives asked for (schedule.LivePushList). */
    private ObjectNode mySchedulePush(JsonNode q) {
        ObjectNode body = MAPPER.createObjectNode();
        ArrayNode list = body.putArray("livePushList");
        for (JsonNode no : q.path("liveNoList")) {
            list.addObject().put("contentsNo", no.asInt()).put("contentsType", "LIVE").put("push", schedulePushes.contains("LIVE:" + no.asText()));
        }
        return body;
    }

    /** The channel's new clips pushed to this user (add) or no longer (remove). */
    private Response channelPush(JsonNode q, boolean on) {
        String channelId = q.path("channelId").asText("");
        if (findChannel(channelId) == null) {
            return envelopeError(CODE_CHANNEL_NOT_EXIST, "channel not found");
        }
        if (on) {
            channelPushes.add(channelId);
        } else {
            channelPushes.remove(channelId);
        }
        return ok(MAPPER.createObjectNode());
    }

    /** This device's user likes (delta 1) or stops liking a clip: its count, in the like service's envelope (like.response). */
    private Response like(JsonNode q, int delta) {
        String clipNo = q.path("contentsId").asText(q.path("clipNo").asText(""));
        if (findClip(clipNo) == null) {
            return envelopeError(CODE_CLIP_NOT_EXIST, "clip not found");
        }
        boolean changed = delta > 0 ? liked.add(clipNo) : liked.remove(clipNo);
        int count = changed ? likes.merge(clipNo, delta, (a, b) -> Math.max(0, a + b)) : likes.getOrDefault(clipNo, 0);
        ObjectNode answer = MAPPER.createObjectNode().put("success", true).put("code", "0");
        answer.putObject("result").put("likeItCount", count);
        return json(answer);
    }

    /** Like counts of the clips named in contentsIds and whether this device's user likes each (like.response.LikeItContentsListResult). */
    private Response likeCounts(JsonNode q) {
        ObjectNode answer = MAPPER.createObjectNode().put("success", true).put("code", "0");
        long now = System.currentTimeMillis();
        ObjectNode result = answer.putObject("result").put("timestamp", now).put("likeItToken", Long.toHexString(now));
        ArrayNode contents = result.putArray("contents");
        for (String id : q.path("contentsIds").asText("").split(",")) {
            if (findClip(id) != null) {
                contents.addObject().put("contentsId", id).put("likeItCount", likes.getOrDefault(id, 0))
                        .put("likeItYn", liked.contains(id) ? "Y" : "N");
            }
        }
        return json(answer);
    }

    private Response stat(String path, JsonNode q) throws IOException {
        statCounts.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        String clipNo = q.path("clipNo").asText(null);
        boolean playCount = path.contains("play_count") || path.endsWith("playCount.json");
        if (clipNo == null && playCount && q.has("p")) {
            // the players' play counts post a form field p, a JSON whose vid is the clip's masterVideoId ("V" + clip number)
            String vid = MAPPER.readTree(q.path("p").asText()).path("vid").asText("");
            clipNo = vid.startsWith("V") && findClip(vid.substring(1)) != null ? vid.substring(1) : null;
        }
        if (clipNo != null && playCount) {
            playCounts.merge(clipNo, 1, Integer::sum);
        }
        if (path.endsWith("ping.json")) {
            // the network check (heartbeat, captive-network test) takes only an empty body for a free network
            return newFixedLengthResponse(Response.Status.OK, "text/plain", "");
        }
        ObjectNode answer = MAPPER.createObjectNode();
        answer.putObject("header").put("code", 0).put("message", "SUCCESS");
        return json(answer);
    }

    // ---- images ----

    /** A small solid PNG whose colour comes from the requested name. */
    private Response image(String path) throws IOException {
        int rgb = path.hashCode() & 0xFFFFFF;
        byte[] png = solidPng(16, 16, rgb);
        return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png), png.length);
    }

    static byte[] solidPng(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write((rgb >> 16) & 0xFF);
                raw.write((rgb >> 8) & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---- helpers ----

    /** A channel as the lists read it: id, name, picture and the clip that represents it. */
    private ObjectNode channelItem(ArrayNode into, String[] ch) {
        return into.addObject().put("channelId", ch[0]).put("channelName", ch[1])
                .put("channelRepresentImageUrl", imageUrl(ch[0]))
                .put("representClipNo", Integer.parseInt(firstClipOf(ch[0])[0]));
    }

    private String imageUrl(String name) {
        return baseUrl() + "/img/" + name + ".png";
    }

    private ObjectNode clipItem(String[] c) {
        ObjectNode item = MAPPER.createObjectNode();
        item.put("contentType", "CLIP").put("contentId", c[0]).put("title", c[2]).put("clipTitle", c[2])
                .put("imageUrl", imageUrl("clip" + c[0])).put("runtime", Integer.parseInt(c[3]));
        return item;
    }

    private int playCountOf(String clipNo) {
        return playCounts.getOrDefault(clipNo, 0);
    }

    private static boolean matches(String title, String query) {
        String t = title.toLowerCase(Locale.US);
        for (String word : query.split("\\s+")) {
            if (!t.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static String[] findChannel(String id) {
        for (String[] c : CHANNELS) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static String[] findLive(String liveNo) {
        for (String[] l : LIVES) {
            if (l[0].equals(liveNo)) {
                return l;
            }
        }
        return null;
    }

    private static String[] findClip(String clipNo) {
        for (String[] c : CLIPS) {
            if (c[0].equals(clipNo)) {
                return c;
            }
        }
        return null;
    }

    private static String stationName(String id) {
        for (String[] s : STATIONS) {
            if (s[0].equals(id)) {
                return s[1];
            }
        }
        return id;
    }

    private static Response ok(JsonNode body) {
        ObjectNode answer = MAPPER.createObjectNode();
        answer.putObject("header").put("code", 0).put("message", "SUCCESS");
        answer.set("body", body);
        return json(answer);
    }

    private static Response envelopeError(int code, String message) {
        ObjectNode answer = MAPPER.createObjectNode();
        answer.putObject("header").put("code", code).put("message", message);
        return json(answer);
    }

    private static Response json(JsonNode node) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", node.toString());
    }
}
