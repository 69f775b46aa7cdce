/*
 * Models log codes as a tree of Node objects whose dotted path names a screen and its areas, with
 * Code subclasses as the actions sent from them. A caller gets a root from a static field, a
 * static factory or a method of the singleton, and steps down through accessors that append
 * ".name". It then creates an inner Code on the last node with ".new" and calls send or one of its
 * aliases. A Code fixes its category, action and label when it is built, so later changes to the
 * values passed in do not alter it. send passes the three strings to deliver, which logs them and
 * forwards them split at the first dot.
 */
package com.linecorp.linetv.network;

import com.linecorp.linetv.common.log.LineLog;

/**
 * The app's click/event log tree (missing from the first commit; written from its 35 callers, with
 * only the members they call). Each caller names a code by a path, screen -> area -> action, e.g.
 * {@code NetworkManager.ClickLog.search().allTab().new VideoClick(pos).send()}; the action is sent
 * as category (the screen/area path), action (its own name) and label (the values it was made with).
 * It is the same shape as {@link NClicksCode} (the TV screens' codes), with the mobile screens'
 * names; both are sent as click codes through AceClientManager: {@link #deliver} hands the path's
 * first name as the screen, the rest as the area, the action, and the label as the action's postfix.
 */
public class NetworkManager {

    /**
     * The log tag for the debug line that deliver writes before each hit.
     */
    private static final String TAG = "NetworkManager";

    /**
     * INSTANCE is built during static initialization, before api, companion, events and search are
     * set. The constructor only builds the stats node, which needs none of them. The alias below
     * is read after INSTANCE is set, so both names hold one object.
     */
    public static final NetworkManager INSTANCE = new NetworkManager();
    /** Same object; some callers read it under this name. */
    public static final NetworkManager instance = INSTANCE;

    /**
     * getInstance returns the same object as INSTANCE and instance, so all three ways in share one
     * stats node.
     */
    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * deliver is package-private, so codes in this package reach it through Code.send. The
     * category's first dot splits screen from area: "search.all" gives "search" and "all",
     * "api.vod_portrait.more" gives "api" and "vod_portrait.more", and the root "live_log" gives
     * "live_log" with an empty area.
     */
    static void deliver(String category, String action, String label) {
        // The full triple is logged before the split, joined by "|", for example
        // "search.all|video_click|3", so the debug log shows the whole path.
        LineLog.debugTagged(TAG, "send", category + "|" + action + "|" + label);
        // indexOf finds the first dot, unlike Node.getAreaName, which uses the last one. A dot
        // inside a joined-in value is split the same way: getCategoryEvents("a.b") makes
        // "category_a.b", sent as screen "category_a" and area "b".
        int dot = category.indexOf('.');
        // The label is passed on unchanged as the fourth argument, so an action built with no
        // values sends "".
        AceClientManager.INSTANCE.sendNClicks(dot < 0 ? category : category.substring(0, dot),
                dot < 0 ? "" : category.substring(dot + 1), action, label);
    }

    // ------------------------------------------------------------------ base classes

    /** A screen or an area: a named place in the tree. */
    public static class Node {
        /**
         * The path is final and set in the constructor, so a code built on a node later copies the
         * same text.
         */
        final String path;

        /**
         * This constructor takes a ready path. Root factories use it, and so do the typed nodes'
         * constructors (super(n.path)) to reuse a path built by a throwaway Node.
         */
        protected Node(String path) {
            this.path = path;
        }

        /**
         * The name is appended after a dot, so parent "search" and name "all" give "search.all". A
         * null parent throws NullPointerException when its path is read.
         */
        protected Node(Node parent, String name) {
            this.path = parent.path + "." + name;
        }

        /**
         * Returns the full dotted path, as getPageName does, not just the first segment that
         * deliver sends as the screen.
         */
        public String getScreenName() {
            return path;
        }

        public String getPageName() {
            return path;
        }

        /**
         * Returns the last segment: "api.vod_portrait.more" gives "more", and the root "search"
         * gives "search". For three or more segments this differs from deliver's area, which is
         * "vod_portrait.more" in the first case.
         */
        public String getAreaName() {
            int dot = path.lastIndexOf('.');
            return dot < 0 ? path : path.substring(dot + 1);
        }
    }

    /** An action (click, event, ping, tracking, request log) made in a place with its values. */
    public static class Code {
        /**
         * Category, action and label are final and set in the constructor. The getters return
         * them, and send hands them on unchanged.
         */
        private final String category;
        private final String action;
        private final String label;

        /**
         * The constructor is protected, so codes are made through the nested subclasses, which fix
         * the action name and pass their enclosing node as the place.
         */
        protected Code(Node place, String action, Object... values) {
            // Only the path string is copied, so the code keeps no reference to the node.
            this.category = place.path;
            this.action = action;
            StringBuilder sb = new StringBuilder();
            // A null varargs array, such as a caller passing (Object[]) null, leaves the label
            // empty instead of failing in the loop.
            if (values != null) {
                for (Object v : values) {
                    // Commas go only between values: (3, "abc") becomes "3,abc" and (5) becomes
                    // "5". Values are joined as they are, so (1, 2) and ("1,2") give the same
                    // label.
                    if (sb.length() > 0) sb.append(',');
                    // StringBuilder.append(Object) writes String.valueOf(v), so a null value
                    // becomes "null" and a number becomes its decimal text.
                    sb.append(v);
                }
            }
            this.label = sb.toString();
        }

        public String getCategory() {
            return category;
        }

        public String getAction() {
            return action;
        }

        public String getLabel() {
            return label;
        }

        /**
         * send calls deliver with no check, so a code sent twice goes out as two hits.
         */
        public void send() {
            deliver(category, action, label);
        }

        /** Callers name the same sending execute, load, init or collect. */
        public void execute() {
            // The aliases add nothing to send, so a subclass that overrides send changes them too.
            send();
        }

        public void load() {
            send();
        }

        public void init() {
            send();
        }

        public void collect() {
            send();
        }
    }

    // ------------------------------------------------------------------ instance members

    /** The start flow's logs (push, scheme, landing, start type). */
    public StartLogs getApi() {
        // Builds a new "start" node on each call. Its actions, such as Push, send category "start"
        // with an empty area.
        return new StartLogs(new Node("start"));
    }

    /**
     * Unlike the getters, this Stats node is built once with the singleton and reused. AbiReport
     * sends category "stats".
     */
    public final Stats stats = new Stats(new Node("stats"));

    /**
     * Returns a new "tracker" node on each call. The refresh actions sit at that root, while
     * getImpressionLogger and getSwipeLogger add a level below it.
     */
    public Tracker getTracker() {
        return new Tracker(new Node("tracker"));
    }

    /**
     * Each of these roots wraps a fresh one-segment Node, so its actions go out with the root as
     * the screen and an empty area.
     */
    public EmptyPageLog emptyPageLog() { return new EmptyPageLog(new Node("empty_page")); }
    public AccountLog getAccountLog() { return new AccountLog(new Node("account")); }
    public ActionEvents getActionEvents() { return new ActionEvents(new Node("action")); }
    public AdvertisementEvents getAdvertisementEvents() { return new AdvertisementEvents(new Node("advertisement")); }
    public AllChannelsEvents getAllChannelsEvents() { return new AllChannelsEvents(new Node("all_channels")); }
    public AuthPing getAuthPing() { return new AuthPing(new Node("auth_ping")); }
    public AuthTracker getAuthTracker() { return new AuthTracker(new Node("auth")); }
    public BackTracker getBackTracker() { return new BackTracker(new Node("back")); }
    public Bridge getBridge() { return new Bridge(new Node("bridge")); }
    /**
     * The argument is added by string concatenation, so getCategoryEvents(12) gives "category_12"
     * and a null argument gives "category_null".
     */
    public CategoryEvents getCategoryEvents(Object category) { return new CategoryEvents(new Node("category_" + category)); }
    public ChannelEvents getChannelEvents() { return new ChannelEvents(new Node("channel")); }
    /**
     * getClickTracker and getScreenTracker build the same ScreenTracker type under "click" and
     * "screen". So ClickEvent and PageViewEvent can be sent under either screen name.
     */
    public ScreenTracker getClickTracker() { return new ScreenTracker(new Node("click")); }
    public ScreenTracker getScreenTracker() { return new ScreenTracker(new Node("screen")); }
    public ClipEvents getClipEvents() { return new ClipEvents(new Node("clip")); }
    public InfoLog getInfoLog() { return new InfoLog(new Node("info")); }
    public LinePing getLinePing() { return new LinePing(new Node("line_ping")); }
    public LiveEvents getLiveEvents() { return new LiveEvents(new Node("live")); }
    /**
     * getMyListTracker and getRecommendTracker share FanTracker, so FanOnEvent goes out as
     * "mylist" or "recommend" with action "fan_on_event".
     */
    public FanTracker getMyListTracker() { return new FanTracker(new Node("mylist")); }
    public FanTracker getRecommendTracker() { return new FanTracker(new Node("recommend")); }
    public PageSelectEvents getPageSelectEvents() { return new PageSelectEvents(new Node("page_select")); }
    public PipLog getPipLog() { return new PipLog(new Node("pip")); }
    public PushTracker getPushTracker() { return new PushTracker(new Node("push")); }
    public StartupLogger getStartupLogger() { return new StartupLogger(new Node("startup")); }
    public StationEvents getStationEvents() { return new StationEvents(new Node("station")); }
    public TabSelectEvents getTabSelectEvents() { return new TabSelectEvents(new Node("tab_select")); }
    /**
     * UpdateTracker is nested in the holder class Tracking, so callers write
     * Tracking.UpdateTracker. Its path is "update".
     */
    public Tracking.UpdateTracker getUpdateTracker() { return new Tracking.UpdateTracker(new Node("update")); }
    /**
     * history, updated and watchLater share MyListLog, so Close, Delete, Select, Share and View
     * exist under "history", "updated" and "watch_later".
     */
    public MyListLog history() { return new MyListLog(new Node("history")); }
    public MyListLog updated() { return new MyListLog(new Node("updated")); }
    public MyListLog watchLater() { return new MyListLog(new Node("watch_later")); }
    /**
     * liveLog gives the same path as the static LiveLog.getInstance(), so either way in produces
     * "live_log" codes.
     */
    public LiveLog liveLog() { return new LiveLog(new Node("live_log")); }
    public ScheduleLog scheduleLog() { return new ScheduleLog(new Node("schedule")); }
    /**
     * The path "mylist_request" differs from "mylist" in getMyListTracker, so delete requests and
     * fan events arrive under different screens.
     */
    public Requests.MyListRequests myListRequests() { return new Requests.MyListRequests(new Node("mylist_request")); }
    /**
     * The injector sits at "log.playlist", so FullPlayListLog goes out with screen "log" and area
     * "playlist".
     */
    public LogManager getLogManager() { return new LogManager(new Node("log")); }

    // ------------------------------------------------------------------ static members

    public static final Api api = new Api(new Node("api"));
    /**
     * These static nodes are built once when the class initializes and are shared by all callers,
     * unlike the factory methods. Each node holds only its final path. companion's root is "main".
     */
    public static final Companion companion = new Companion(new Node("main"));
    /**
     * events uses the root "search_events", while search and ClickLog.search() use "search".
     * Search events and search clicks therefore report different screens.
     */
    public static final Events events = new Events(new Node("search_events"));
    /**
     * SearchScreens offers plain Nodes, "search.home" and "search.result", with no action classes
     * of their own. Callers read their names through the Node getters.
     */
    public static final SearchScreens search = new SearchScreens(new Node("search"));

    /**
     * Unlike the static fields above, these static factories return a new node on each call.
     */
    public static Shared getShared() { return new Shared(new Node("shared")); }
    public static ShareLogs getShareLogs() { return new ShareLogs(new Node("share")); }
    public static MyPageLogs logs() { return new MyPageLogs(new Node("mypage")); }
    public static AccountService getAccountService() { return new AccountService(new Node("account_service")); }
    public static ChannelApi getChannelApi() { return new ChannelApi(new Node("channel_api")); }
    public static LanguageService getLanguageService() { return new LanguageService(new Node("language_service")); }
    public static ProgramApi getProgramApi() { return new ProgramApi(new Node("program_api")); }
    /**
     * These five return untyped Nodes with no action classes. The "mypage" path matches logs(),
     * but this node has no tab or title bar accessors.
     */
    public static Node myPageScreen() { return new Node("mypage"); }
    public static Node settingScreen() { return new Node("setting"); }
    public static Node channelsScreen() { return new Node("channels"); }
    public static Node stationScreen() { return new Node("station"); }
    public static Node scheduleScreen() { return new Node("schedule"); }

    // ------------------------------------------------------------------ screens and areas

    public static class ClickLog {
        /**
         * search and tagSearch return the same SearchScreen type under the roots "search" and
         * "tag_search". So allTab().new VideoClick(pos) sends "search.all" or "tag_search.all".
         */
        public static SearchScreen search() { return new SearchScreen(new Node("search")); }
        public static SearchScreen tagSearch() { return new SearchScreen(new Node("tag_search")); }
    }

    public static class SearchScreen extends Node {
        SearchScreen(Node n) { super(n.path); }
        /**
         * The channel, video and playlist tabs share SearchItemTab. Its Click is told apart only
         * by category, for example "search.video".
         */
        public SearchAllTab allTab() { return new SearchAllTab(new Node(this, "all")); }
        public SearchItemTab channelTab() { return new SearchItemTab(new Node(this, "channel")); }
        public SearchItemTab videoTab() { return new SearchItemTab(new Node(this, "video")); }
        public SearchItemTab playlistTab() { return new SearchItemTab(new Node(this, "playlist")); }
        /**
         * pageTabs and extraPageTabs share SearchPageTabs, so FirstTab is sent under "search.tabs"
         * or "search.extra_tabs".
         */
        public SearchPageTabs pageTabs() { return new SearchPageTabs(new Node(this, "tabs")); }
        public SearchPageTabs extraPageTabs() { return new SearchPageTabs(new Node(this, "extra_tabs")); }
    }

    public static class EventTracker {
        /**
         * EventTracker holds only static factories. Each player root's moreMenu gives a path such
         * as "vod_portrait.more" for QualityEvent, sent as screen "vod_portrait" and area "more".
         */
        public static PlayerScreenEvents vodPortrait() { return new PlayerScreenEvents(new Node("vod_portrait")); }
        public static PlayerScreenEvents vodLandscape() { return new PlayerScreenEvents(new Node("vod_landscape")); }
        public static PlayerScreenEvents livePortrait() { return new PlayerScreenEvents(new Node("live_portrait")); }
        public static PlayerScreenEvents liveLandscape() { return new PlayerScreenEvents(new Node("live_landscape")); }
    }

    public static class PlayerScreenEvents extends Node {
        PlayerScreenEvents(Node n) { super(n.path); }
        public MoreMenuEvents moreMenu() { return new MoreMenuEvents(new Node(this, "more")); }
    }

    /**
     * Api is reached through the static field api, and its player screens add a level. So
     * moreMenu() here is "api.vod_portrait.more", which deliver sends as screen "api" and area
     * "vod_portrait.more".
     */
    public static class Api extends Node {
        Api(Node n) { super(n.path); }
        public PlayerScreenClicks vodPortrait() { return new PlayerScreenClicks(new Node(this, "vod_portrait")); }
        public PlayerScreenClicks vodLandscape() { return new PlayerScreenClicks(new Node(this, "vod_landscape")); }
        public PlayerScreenClicks livePortrait() { return new PlayerScreenClicks(new Node(this, "live_portrait")); }
        public PlayerScreenClicks liveLandscape() { return new PlayerScreenClicks(new Node(this, "live_landscape")); }
        /**
         * The label is joined into the node name: channel(42) gives "api.channel_42", and
         * clipApi() then gives "api.channel_42.clip".
         */
        public ChannelScreen channel(Object label) { return new ChannelScreen(new Node(this, "channel_" + label)); }
        public PlaylistScreen playlist() { return new PlaylistScreen(new Node(this, "playlist")); }
    }

    public static class PlayerScreenClicks extends Node {
        PlayerScreenClicks(Node n) { super(n.path); }
        public MoreMenuClicks moreMenu() { return new MoreMenuClicks(new Node(this, "more")); }
    }

    public static class ChannelScreen extends Node {
        ChannelScreen(Node n) { super(n.path); }
        public ChannelClipApi clipApi() { return new ChannelClipApi(new Node(this, "clip")); }
    }

    public static class PlaylistScreen extends Node {
        PlaylistScreen(Node n) { super(n.path); }
        /**
         * requestList gives "api.playlist.list" for the rank and recent requests.
         */
        public PlaylistRequests requestList() { return new PlaylistRequests(new Node(this, "list")); }
    }

    public static class LiveLog extends Node {
        LiveLog(Node n) { super(n.path); }
        /**
         * A static factory that gives a fresh "live_log" node, the same path that liveLog() gives
         * on the singleton.
         */
        public static LiveLog getInstance() { return new LiveLog(new Node("live_log")); }
        /**
         * The comment logger's path is "live_log.comment", so CommentSendLog is sent with screen
         * "live_log" and area "comment".
         */
        public LiveLogger getLogger() { return new LiveLogger(new Node(this, "comment")); }
        /**
         * LiveClick sits on the root itself, so its area is empty.
         */
        public class LiveClick extends Code { public LiveClick(Object... values) { super(LiveLog.this, "live_click", values); } }
    }

    /**
     * Inside NetworkManager, the name NetworkApi means this nested type, not the package's
     * top-level NetworkApi class.
     */
    public static class NetworkApi extends Node {
        NetworkApi(Node n) { super(n.path); }
        /**
         * getInstance builds a new "player" root on each call. Its instance accessors give
         * "player.clip", "player.tracking" and "player.repeat".
         */
        public static NetworkApi getInstance() { return new NetworkApi(new Node("player")); }
        /**
         * The static factories here make separate roots ("player_api", "landscape", "end" and
         * others). Only the three instance accessors extend "player".
         */
        public static PlayerApi getPlayerApi() { return new PlayerApi(new Node("player_api")); }
        public static Orientation landscape() { return new Orientation(new Node("landscape")); }
        public static Orientation portrait() { return new Orientation(new Node("portrait")); }
        /**
         * The end page and full-screen roots each have one area: ReplayClick is sent as
         * "end.player", and ReplayButtonClick as "fullscreen.controller".
         */
        public static EndPage endPage() { return new EndPage(new Node("end")); }
        public static FullScreenPage fullScreenPage() { return new FullScreenPage(new Node("fullscreen")); }
        /**
         * clipEndEvents and playlistEndEvents share EndEvents, so a comment close is sent as
         * "clip_end.comment" or "playlist_end.comment".
         */
        public static EndEvents clipEndEvents() { return new EndEvents(new Node("clip_end")); }
        public static EndEvents playlistEndEvents() { return new EndEvents(new Node("playlist_end")); }
        public ClipApi getClipApi() { return new ClipApi(new Node(this, "clip")); }
        public TrackingApi getTrackingApi() { return new TrackingApi(new Node(this, "tracking")); }
        /**
         * RepeatRequest is nested two levels down, inside CommentCloseRequest. The node returned
         * here has the path "player.repeat".
         */
        public CommentCloseRequest.RepeatRequest getRepeatRequest() { return new CommentCloseRequest.RepeatRequest(new Node(this, "repeat")); }

        /**
         * CommentCloseRequest has no members besides the nested RepeatRequest type and is not
         * instantiated in this class.
         */
        public static class CommentCloseRequest {
            public static class RepeatRequest extends Node {
                RepeatRequest(Node n) { super(n.path); }
        /**
         * The repeat, shuffle and navigation requests differ only by action name. For example,
         * NextRequest(3) sends "player.repeat", "next_request" and "3".
         */
        public class RepeatOffRequest extends Code { public RepeatOffRequest(Object... values) { super(RepeatRequest.this, "repeat_off_request", values); } }
        public class RepeatAllRequest extends Code { public RepeatAllRequest(Object... values) { super(RepeatRequest.this, "repeat_all_request", values); } }
        public class RepeatOneRequest extends Code { public RepeatOneRequest(Object... values) { super(RepeatRequest.this, "repeat_one_request", values); } }
        public class ShuffleOnRequest extends Code { public ShuffleOnRequest(Object... values) { super(RepeatRequest.this, "shuffle_on_request", values); } }
        public class ShuffleOffRequest extends Code { public ShuffleOffRequest(Object... values) { super(RepeatRequest.this, "shuffle_off_request", values); } }
        public class NextRequest extends Code { public NextRequest(Object... values) { super(RepeatRequest.this, "next_request", values); } }
        public class PrevRequest extends Code { public PrevRequest(Object... values) { super(RepeatRequest.this, "prev_request", values); } }
        public class ClipClickRequest extends Code { public ClipClickRequest(Object... values) { super(RepeatRequest.this, "clip_click_request", values); } }
        public class PlaylistItemClickRequest extends Code { public PlaylistItemClickRequest(Object... values) { super(RepeatRequest.this, "playlist_item_click_request", values); } }
            }
        }
    }

    public static class PlayerApi extends Node {
        PlayerApi(Node n) { super(n.path); }
        /**
         * getLogApi gives "player_api.log", whose ClickTracker is sent with screen "player_api"
         * and area "log".
         */
        public LogApi getLogApi() { return new LogApi(new Node(this, "log")); }
    }

    public static class Orientation extends Node {
        Orientation(Node n) { super(n.path); }
        /**
         * Both orientations give PlayerControls at "landscape.player" or "portrait.player", and
         * tutorial() gives "landscape.tutorial" or "portrait.tutorial".
         */
        public PlayerControls player() { return new PlayerControls(new Node(this, "player")); }
        public TutorialArea tutorial() { return new TutorialArea(new Node(this, "tutorial")); }
    }

    public static class EndPage extends Node {
        EndPage(Node n) { super(n.path); }
        public PlayerArea playerArea() { return new PlayerArea(new Node(this, "player")); }
    }

    public static class FullScreenPage extends Node {
        FullScreenPage(Node n) { super(n.path); }
        public ControllerArea controllerArea() { return new ControllerArea(new Node(this, "controller")); }
    }

    public static class EndEvents extends Node {
        EndEvents(Node n) { super(n.path); }
        /**
         * comment and commentHeader share CommentArea, so both close actions exist in both areas.
         * For example, CommentHeaderCloseClick can be sent on "clip_end.comment".
         */
        public CommentArea comment() { return new CommentArea(new Node(this, "comment")); }
        public CommentArea commentHeader() { return new CommentArea(new Node(this, "comment_header")); }
        public DescriptionArea description() { return new DescriptionArea(new Node(this, "description")); }
    }

    public static class Companion extends Node {
        Companion(Node n) { super(n.path); }
        /**
         * Companion's tabs hang under "main", so mainTab gives "main.main_tab" and liveTab gives
         * "main.live_tab".
         */
        public TabScreen mainTab() { return new TabScreen(new Node(this, "main_tab")); }
        public TabScreen liveTab() { return new TabScreen(new Node(this, "live_tab")); }
        /**
         * The name is concatenated into the node: categoryTab("news") gives
         * "main.category_tab_news", and a null name gives "main.category_tab_null".
         */
        public TabScreen categoryTab(Object name) { return new TabScreen(new Node(this, "category_tab_" + name)); }
        public TabScreen tagTab(Object name) { return new TabScreen(new Node(this, "tag_tab_" + name)); }
    }

    public static class TabScreen extends Node {
        TabScreen(Node n) { super(n.path); }
        /**
         * clickEvent and selectEvent share TabEvents. CategoryEvent under "main.live_tab.click" is
         * sent as screen "main" and area "live_tab.click".
         */
        public TabEvents clickEvent() { return new TabEvents(new Node(this, "click")); }
        public TabEvents selectEvent() { return new TabEvents(new Node(this, "select")); }
    }

    public static class Events extends Node {
        Events(Node n) { super(n.path); }
        /**
         * The search event screens are "search_events.input", "search_events.result" and
         * "search_events.tag". Each offers banner, header, input and tabs areas, for example
         * "search_events.result.banner".
         */
        public SearchEventScreen inputScreen() { return new SearchEventScreen(new Node(this, "input")); }
        public SearchEventScreen resultScreen() { return new SearchEventScreen(new Node(this, "result")); }
        public SearchEventScreen tagScreen() { return new SearchEventScreen(new Node(this, "tag")); }
    }

    public static class SearchEventScreen extends Node {
        SearchEventScreen(Node n) { super(n.path); }
        public BannerArea banner() { return new BannerArea(new Node(this, "banner")); }
        public HeaderArea header() { return new HeaderArea(new Node(this, "header")); }
        public InputArea inputArea() { return new InputArea(new Node(this, "input")); }
        public ResultTabs tabs() { return new ResultTabs(new Node(this, "tabs")); }
    }

    public static class SearchScreens extends Node {
        SearchScreens(Node n) { super(n.path); }
        public Node home() { return new Node(this, "home"); }
        public Node result() { return new Node(this, "result"); }
    }

    public static class Shared extends Node {
        Shared(Node n) { super(n.path); }
        /**
         * tracker() gives AdTracker the path "shared.ad", so its pings go out with screen "shared"
         * and area "ad".
         */
        public AdTracker tracker() { return new AdTracker(new Node(this, "ad")); }
    }

    public static class ShareLogs extends Node {
        ShareLogs(Node n) { super(n.path); }
        /**
         * Clip and live share logs sit under "share.clip" and "share.live", each area with its own
         * action names.
         */
        public ClipLogs getClipLogs() { return new ClipLogs(new Node(this, "clip")); }
        public LiveLogs getLiveLogs() { return new LiveLogs(new Node(this, "live")); }

        public static class ClipLogs extends Node {
            ClipLogs(Node n) { super(n.path); }
        public class ClipEndShareLog extends Code { public ClipEndShareLog(Object... values) { super(ClipLogs.this, "clip_end_share_log", values); } }
        }

        public static class LiveLogs extends Node {
            LiveLogs(Node n) { super(n.path); }
        public class LiveEndShareLog extends Code { public LiveEndShareLog(Object... values) { super(LiveLogs.this, "live_end_share_log", values); } }
        public class StationShareLog extends Code { public StationShareLog(Object... values) { super(LiveLogs.this, "station_share_log", values); } }
        }
    }

    public static class MyPageLogs extends Node {
        MyPageLogs(Node n) { super(n.path); }
        /**
         * tabClick and tabView share MyPageTabs, so History is logged as "mypage.tab_click" or
         * "mypage.tab_view".
         */
        public MyPageTabs tabClick() { return new MyPageTabs(new Node(this, "tab_click")); }
        public MyPageTabs tabView() { return new MyPageTabs(new Node(this, "tab_view")); }
        public TitleBar titleBar() { return new TitleBar(new Node(this, "title_bar")); }
    }

    public static class AccountService extends Node {
        AccountService(Node n) { super(n.path); }
        /**
         * The account node is "account_service.account", separate from getAccountLog's "account"
         * root.
         */
        public Account getAccount() { return new Account(new Node(this, "account")); }
    }

    public static class ChannelApi extends Node {
        ChannelApi(Node n) { super(n.path); }
        public AboutApi getAboutApi() { return new AboutApi(new Node(this, "about")); }
    }

    public static class LanguageService extends Node {
        LanguageService(Node n) { super(n.path); }
        public Language getLanguage() { return new Language(new Node(this, "language")); }
    }

    public static class ProgramApi extends Node {
        ProgramApi(Node n) { super(n.path); }
        public LinkApi getLinkApi() { return new LinkApi(new Node(this, "link")); }
    }

    public static class LogManager extends Node {
        LogManager(Node n) { super(n.path); }
        public LogInjector getLogInjector() { return new LogInjector(new Node(this, "playlist")); }
    }

    /** Login refresh trackers; also holds the impression and swipe loggers. */
    public static class Tracker extends Node {
        /**
         * The impression and swipe loggers are new nodes on each call, at "tracker.impression" and
         * "tracker.swipe".
         */
        Tracker(Node n) { super(n.path); }
        public ImpressionLogger getImpressionLogger() { return new ImpressionLogger(new Node(this, "impression")); }
        public SwipeLogger getSwipeLogger() { return new SwipeLogger(new Node(this, "swipe")); }
        /**
         * The refresh and Facebook error trackers sit on the "tracker" root, so they are sent with
         * an empty area.
         */
        public class RefreshStartTracker extends Code { public RefreshStartTracker(Object... values) { super(Tracker.this, "refresh_start_tracker", values); } }
        public class RefreshSuccessTracker extends Code { public RefreshSuccessTracker(Object... values) { super(Tracker.this, "refresh_success_tracker", values); } }
        public class RefreshErrorTracker extends Code { public RefreshErrorTracker(Object... values) { super(Tracker.this, "refresh_error_tracker", values); } }
        public class FacebookErrorTracker extends Code { public FacebookErrorTracker(Object... values) { super(Tracker.this, "facebook_error_tracker", values); } }
    }

    /**
     * Tracking, like Requests and CommentCloseRequest, only groups a nested type and has no
     * members of its own.
     */
    public static class Tracking {
        public static class UpdateTracker extends Node {
            UpdateTracker(Node n) { super(n.path); }
        public class FacebookUpdateTracking extends Code { public FacebookUpdateTracking(Object... values) { super(UpdateTracker.this, "facebook_update_tracking", values); } }
        public class LineUpdateTracking extends Code { public LineUpdateTracking(Object... values) { super(UpdateTracker.this, "line_update_tracking", values); } }
        public class UpdateSuccessNoChangeTracking extends Code { public UpdateSuccessNoChangeTracking(Object... values) { super(UpdateTracker.this, "update_success_no_change_tracking", values); } }
        public class UpdateSuccessTracking extends Code { public UpdateSuccessTracking(Object... values) { super(UpdateTracker.this, "update_success_tracking", values); } }
        public class VidLoginFailTracking extends Code { public VidLoginFailTracking(Object... values) { super(UpdateTracker.this, "vid_login_fail_tracking", values); } }
        public class VidUpdateFailTracking extends Code { public VidUpdateFailTracking(Object... values) { super(UpdateTracker.this, "vid_update_fail_tracking", values); } }
        public class UnknownUpdateFailTracking extends Code { public UnknownUpdateFailTracking(Object... values) { super(UpdateTracker.this, "unknown_update_fail_tracking", values); } }
        public class LineUpdateFailTracking extends Code { public LineUpdateFailTracking(Object... values) { super(UpdateTracker.this, "line_update_fail_tracking", values); } }
        public class FacebookUpdateFailTracking extends Code { public FacebookUpdateFailTracking(Object... values) { super(UpdateTracker.this, "facebook_update_fail_tracking", values); } }
        }
    }

    public static class Requests {
        /**
         * MyListRequests is reached as Requests.MyListRequests. Its delete actions go out under
         * "mylist_request".
         */
        public static class MyListRequests extends Node {
            MyListRequests(Node n) { super(n.path); }
        public class DeleteHistory extends Code { public DeleteHistory(Object... values) { super(MyListRequests.this, "delete_history", values); } }
        public class DeleteUpdated extends Code { public DeleteUpdated(Object... values) { super(MyListRequests.this, "delete_updated", values); } }
        public class DeleteWatchLater extends Code { public DeleteWatchLater(Object... values) { super(MyListRequests.this, "delete_watch_later", values); } }
        }
    }

    // ------------------------------------------------------------------ areas holding only actions
    public static class SearchAllTab extends Node {
        SearchAllTab(Node n) { super(n.path); }
        /**
         * The all tab has five click kinds, told apart by action name. For example,
         * ChannelClick(2, "x") sends "search.all", "channel_click" and "2,x".
         */
        public class ChannelClick extends Code { public ChannelClick(Object... values) { super(SearchAllTab.this, "channel_click", values); } }
        public class ItemClick extends Code { public ItemClick(Object... values) { super(SearchAllTab.this, "item_click", values); } }
        public class StationClick extends Code { public StationClick(Object... values) { super(SearchAllTab.this, "station_click", values); } }
        public class VideoClick extends Code { public VideoClick(Object... values) { super(SearchAllTab.this, "video_click", values); } }
        public class TagVideoClick extends Code { public TagVideoClick(Object... values) { super(SearchAllTab.this, "tag_video_click", values); } }
    }

    public static class SearchItemTab extends Node {
        SearchItemTab(Node n) { super(n.path); }
        public class Click extends Code { public Click(Object... values) { super(SearchItemTab.this, "click", values); } }
    }

    public static class SearchPageTabs extends Node {
        SearchPageTabs(Node n) { super(n.path); }
        /**
         * Tab positions are separate actions, not values, so the second tab is logged by SecondTab
         * rather than by a number in the label.
         */
        public class FirstTab extends Code { public FirstTab(Object... values) { super(SearchPageTabs.this, "first_tab", values); } }
        public class SecondTab extends Code { public SecondTab(Object... values) { super(SearchPageTabs.this, "second_tab", values); } }
        public class ThirdTab extends Code { public ThirdTab(Object... values) { super(SearchPageTabs.this, "third_tab", values); } }
        public class FourthTab extends Code { public FourthTab(Object... values) { super(SearchPageTabs.this, "fourth_tab", values); } }
        public class VideoTab extends Code { public VideoTab(Object... values) { super(SearchPageTabs.this, "video_tab", values); } }
    }

    public static class MoreMenuEvents extends Node {
        MoreMenuEvents(Node n) { super(n.path); }
        /**
         * The three more-menu events go out under a player root's ".more" path, for example
         * "live_landscape.more".
         */
        public class QualityEvent extends Code { public QualityEvent(Object... values) { super(MoreMenuEvents.this, "quality_event", values); } }
        public class SubtitleEvent extends Code { public SubtitleEvent(Object... values) { super(MoreMenuEvents.this, "subtitle_event", values); } }
        public class SpeedEvent extends Code { public SpeedEvent(Object... values) { super(MoreMenuEvents.this, "speed_event", values); } }
    }

    public static class ImpressionLogger extends Node {
        ImpressionLogger(Node n) { super(n.path); }
        /**
         * Content and advertisement impressions share the category "tracker.impression" and differ
         * only by action name.
         */
        public class ContentImpression extends Code { public ContentImpression(Object... values) { super(ImpressionLogger.this, "content_impression", values); } }
        public class AdvertiseImpression extends Code { public AdvertiseImpression(Object... values) { super(ImpressionLogger.this, "advertise_impression", values); } }
    }

    public static class SwipeLogger extends Node {
        SwipeLogger(Node n) { super(n.path); }
        public class SwipeEvent extends Code { public SwipeEvent(Object... values) { super(SwipeLogger.this, "swipe_event", values); } }
    }

    public static class LiveLogger extends Node {
        LiveLogger(Node n) { super(n.path); }
        /**
         * The four comment and sticker logs go out under "live_log.comment".
         */
        public class CommentCloseLog extends Code { public CommentCloseLog(Object... values) { super(LiveLogger.this, "comment_close_log", values); } }
        public class CommentInputOpenLog extends Code { public CommentInputOpenLog(Object... values) { super(LiveLogger.this, "comment_input_open_log", values); } }
        public class CommentSendLog extends Code { public CommentSendLog(Object... values) { super(LiveLogger.this, "comment_send_log", values); } }
        public class StickerSendLog extends Code { public StickerSendLog(Object... values) { super(LiveLogger.this, "sticker_send_log", values); } }
    }

    public static class CommentArea extends Node {
        CommentArea(Node n) { super(n.path); }
        /**
         * Both close actions are defined on every CommentArea node, so callers choose the one that
         * matches the area they built.
         */
        public class CommentCloseClick extends Code { public CommentCloseClick(Object... values) { super(CommentArea.this, "comment_close_click", values); } }
        public class CommentHeaderCloseClick extends Code { public CommentHeaderCloseClick(Object... values) { super(CommentArea.this, "comment_header_close_click", values); } }
    }

    public static class DescriptionArea extends Node {
        DescriptionArea(Node n) { super(n.path); }
        public class DescriptionCloseClick extends Code { public DescriptionCloseClick(Object... values) { super(DescriptionArea.this, "description_close_click", values); } }
        public class DescriptionOpenClick extends Code { public DescriptionOpenClick(Object... values) { super(DescriptionArea.this, "description_open_click", values); } }
        public class DescriptionFoldClick extends Code { public DescriptionFoldClick(Object... values) { super(DescriptionArea.this, "description_fold_click", values); } }
        public class DescriptionUnfoldClick extends Code { public DescriptionUnfoldClick(Object... values) { super(DescriptionArea.this, "description_unfold_click", values); } }
    }

    public static class PlayerArea extends Node {
        PlayerArea(Node n) { super(n.path); }
        /**
         * This PlayerArea is NetworkManager's own type, distinct from the PlayerArea classes of
         * ClickLogger and NetworkApi. ReplayClick is its one action, on "end.player".
         */
        public class ReplayClick extends Code { public ReplayClick(Object... values) { super(PlayerArea.this, "replay_click", values); } }
    }

    public static class ControllerArea extends Node {
        ControllerArea(Node n) { super(n.path); }
        public class ReplayButtonClick extends Code { public ReplayButtonClick(Object... values) { super(ControllerArea.this, "replay_button_click", values); } }
    }

    public static class ClipApi extends Node {
        ClipApi(Node n) { super(n.path); }
        /**
         * ViewTracker is sent on "player.clip".
         */
        public class ViewTracker extends Code { public ViewTracker(Object... values) { super(ClipApi.this, "view_tracker", values); } }
    }

    public static class TrackingApi extends Node {
        TrackingApi(Node n) { super(n.path); }
        /**
         * The action name "ping_sender" is also used by LinePing and AdTracker. Here it is told
         * apart by the category "player.tracking".
         */
        public class PingSender extends Code { public PingSender(Object... values) { super(TrackingApi.this, "ping_sender", values); } }
    }

    public static class LogApi extends Node {
        LogApi(Node n) { super(n.path); }
        public class ClickTracker extends Code { public ClickTracker(Object... values) { super(LogApi.this, "click_tracker", values); } }
    }

    public static class PlayerControls extends Node {
        PlayerControls(Node n) { super(n.path); }
        /**
         * The ten controls differ only by action name. They are sent on "landscape.player" or
         * "portrait.player".
         */
        public class BrightnessChange extends Code { public BrightnessChange(Object... values) { super(PlayerControls.this, "brightness_change", values); } }
        public class DoubleTapNext extends Code { public DoubleTapNext(Object... values) { super(PlayerControls.this, "double_tap_next", values); } }
        public class DoubleTapPrev extends Code { public DoubleTapPrev(Object... values) { super(PlayerControls.this, "double_tap_prev", values); } }
        public class LockToggle extends Code { public LockToggle(Object... values) { super(PlayerControls.this, "lock_toggle", values); } }
        public class MoreClick extends Code { public MoreClick(Object... values) { super(PlayerControls.this, "more_click", values); } }
        public class NextClick extends Code { public NextClick(Object... values) { super(PlayerControls.this, "next_click", values); } }
        public class PauseClick extends Code { public PauseClick(Object... values) { super(PlayerControls.this, "pause_click", values); } }
        public class PlayClick extends Code { public PlayClick(Object... values) { super(PlayerControls.this, "play_click", values); } }
        public class PrevClick extends Code { public PrevClick(Object... values) { super(PlayerControls.this, "prev_click", values); } }
        public class VolumeChange extends Code { public VolumeChange(Object... values) { super(PlayerControls.this, "volume_change", values); } }
    }

    public static class TutorialArea extends Node {
        TutorialArea(Node n) { super(n.path); }
        public class TutorialShow extends Code { public TutorialShow(Object... values) { super(TutorialArea.this, "tutorial_show", values); } }
    }

    public static class ChannelClipApi extends Node {
        ChannelClipApi(Node n) { super(n.path); }
        public class ChannelsRequest extends Code { public ChannelsRequest(Object... values) { super(ChannelClipApi.this, "channels_request", values); } }
        public class RankRequest extends Code { public RankRequest(Object... values) { super(ChannelClipApi.this, "rank_request", values); } }
    }

    public static class MoreMenuClicks extends Node {
        MoreMenuClicks(Node n) { super(n.path); }
        /**
         * The four clicks go out under "api.<screen>.more". RatioClick has no counterpart in
         * MoreMenuEvents.
         */
        public class QualityClick extends Code { public QualityClick(Object... values) { super(MoreMenuClicks.this, "quality_click", values); } }
        public class RatioClick extends Code { public RatioClick(Object... values) { super(MoreMenuClicks.this, "ratio_click", values); } }
        public class SubtitleClick extends Code { public SubtitleClick(Object... values) { super(MoreMenuClicks.this, "subtitle_click", values); } }
        public class SpeedClick extends Code { public SpeedClick(Object... values) { super(MoreMenuClicks.this, "speed_click", values); } }
    }

    public static class PlaylistRequests extends Node {
        PlaylistRequests(Node n) { super(n.path); }
        public class PlaylistRankRequest extends Code { public PlaylistRankRequest(Object... values) { super(PlaylistRequests.this, "playlist_rank_request", values); } }
        public class RecentRequest extends Code { public RecentRequest(Object... values) { super(PlaylistRequests.this, "recent_request", values); } }
    }

    public static class BannerArea extends Node {
        BannerArea(Node n) { super(n.path); }
        /**
         * The banner's request, empty and failure actions are sent under a search event screen,
         * for example "search_events.input.banner".
         */
        public class AdEmpty extends Code { public AdEmpty(Object... values) { super(BannerArea.this, "ad_empty", values); } }
        public class AdFailure extends Code { public AdFailure(Object... values) { super(BannerArea.this, "ad_failure", values); } }
        public class AdRequest extends Code { public AdRequest(Object... values) { super(BannerArea.this, "ad_request", values); } }
    }

    public static class HeaderArea extends Node {
        HeaderArea(Node n) { super(n.path); }
        public class BackClick extends Code { public BackClick(Object... values) { super(HeaderArea.this, "back_click", values); } }
    }

    public static class InputArea extends Node {
        InputArea(Node n) { super(n.path); }
        /**
         * The input area's four clicks are sent on "search_events.<screen>.input", for example
         * "search_events.input.input".
         */
        public class AutoCompleteClick extends Code { public AutoCompleteClick(Object... values) { super(InputArea.this, "auto_complete_click", values); } }
        public class ClearClick extends Code { public ClearClick(Object... values) { super(InputArea.this, "clear_click", values); } }
        public class InputClick extends Code { public InputClick(Object... values) { super(InputArea.this, "input_click", values); } }
        public class SearchClick extends Code { public SearchClick(Object... values) { super(InputArea.this, "search_click", values); } }
    }

    public static class ResultTabs extends Node {
        ResultTabs(Node n) { super(n.path); }
        public class ChannelTabClick extends Code { public ChannelTabClick(Object... values) { super(ResultTabs.this, "channel_tab_click", values); } }
        public class VideoTabClick extends Code { public VideoTabClick(Object... values) { super(ResultTabs.this, "video_tab_click", values); } }
        public class PlaylistTabClick extends Code { public PlaylistTabClick(Object... values) { super(ResultTabs.this, "playlist_tab_click", values); } }
        public class TagClick extends Code { public TagClick(Object... values) { super(ResultTabs.this, "tag_click", values); } }
    }

    public static class Account extends Node {
        Account(Node n) { super(n.path); }
        /**
         * LogoutRequest is sent on "account_service.account", as screen "account_service" and area
         * "account".
         */
        public class LogoutRequest extends Code { public LogoutRequest(Object... values) { super(Account.this, "logout_request", values); } }
    }

    public static class AboutApi extends Node {
        AboutApi(Node n) { super(n.path); }
        public class ProgramLinkRequest extends Code { public ProgramLinkRequest(Object... values) { super(AboutApi.this, "program_link_request", values); } }
    }

    public static class EmptyPageLog extends Node {
        EmptyPageLog(Node n) { super(n.path); }
        /**
         * EmptyPageView is sent on the "empty_page" root, so its area is empty.
         */
        public class EmptyPageView extends Code { public EmptyPageView(Object... values) { super(EmptyPageLog.this, "empty_page_view", values); } }
    }

    public static class AccountLog extends Node {
        AccountLog(Node n) { super(n.path); }
        public class LoginClick extends Code { public LoginClick(Object... values) { super(AccountLog.this, "login_click", values); } }
        public class LogoutCancel extends Code { public LogoutCancel(Object... values) { super(AccountLog.this, "logout_cancel", values); } }
        public class LogoutClick extends Code { public LogoutClick(Object... values) { super(AccountLog.this, "logout_click", values); } }
        public class LogoutConfirm extends Code { public LogoutConfirm(Object... values) { super(AccountLog.this, "logout_confirm", values); } }
    }

    public static class ActionEvents extends Node {
        ActionEvents(Node n) { super(n.path); }
        public class ChannelsMoreEvent extends Code { public ChannelsMoreEvent(Object... values) { super(ActionEvents.this, "channels_more_event", values); } }
        public class ShareEvent extends Code { public ShareEvent(Object... values) { super(ActionEvents.this, "share_event", values); } }
        public class StationInfoCloseEvent extends Code { public StationInfoCloseEvent(Object... values) { super(ActionEvents.this, "station_info_close_event", values); } }
        public class StationInfoMoreEvent extends Code { public StationInfoMoreEvent(Object... values) { super(ActionEvents.this, "station_info_more_event", values); } }
        public class VideosMoreEvent extends Code { public VideosMoreEvent(Object... values) { super(ActionEvents.this, "videos_more_event", values); } }
    }

    public static class AdvertisementEvents extends Node {
        AdvertisementEvents(Node n) { super(n.path); }
        public class AdvertisementEvent extends Code { public AdvertisementEvent(Object... values) { super(AdvertisementEvents.this, "advertisement_event", values); } }
    }

    public static class AllChannelsEvents extends Node {
        AllChannelsEvents(Node n) { super(n.path); }
        /**
         * ChannelClick here is sent with category "all_channels" and an empty area. The same
         * action name under "search.all" comes from SearchAllTab.
         */
        public class ChannelClick extends Code { public ChannelClick(Object... values) { super(AllChannelsEvents.this, "channel_click", values); } }
    }

    public static class AuthPing extends Node {
        AuthPing(Node n) { super(n.path); }
        public class AgentErrorPing extends Code { public AgentErrorPing(Object... values) { super(AuthPing.this, "agent_error_ping", values); } }
    }

    public static class AuthTracker extends Node {
        AuthTracker(Node n) { super(n.path); }
        public class LoginSuccessTracking extends Code { public LoginSuccessTracking(Object... values) { super(AuthTracker.this, "login_success_tracking", values); } }
        public class LoginTracking extends Code { public LoginTracking(Object... values) { super(AuthTracker.this, "login_tracking", values); } }
    }

    public static class BackTracker extends Node {
        BackTracker(Node n) { super(n.path); }
        /**
         * BackTracker and ScreenTracker both send "click_event". They are told apart by the
         * categories "back", "click" and "screen".
         */
        public class ClickEvent extends Code { public ClickEvent(Object... values) { super(BackTracker.this, "click_event", values); } }
    }

    public static class Bridge extends Node {
        Bridge(Node n) { super(n.path); }
        public class Initializer extends Code { public Initializer(Object... values) { super(Bridge.this, "initializer", values); } }
    }

    public static class CategoryEvents extends Node {
        CategoryEvents(Node n) { super(n.path); }
        public class CategoryChannelClick extends Code { public CategoryChannelClick(Object... values) { super(CategoryEvents.this, "category_channel_click", values); } }
    }

    public static class ChannelEvents extends Node {
        ChannelEvents(Node n) { super(n.path); }
        public class ChannelsChannelEvent extends Code { public ChannelsChannelEvent(Object... values) { super(ChannelEvents.this, "channels_channel_event", values); } }
        public class HomeChannelEvent extends Code { public HomeChannelEvent(Object... values) { super(ChannelEvents.this, "home_channel_event", values); } }
    }

    public static class ScreenTracker extends Node {
        ScreenTracker(Node n) { super(n.path); }
        /**
         * PageViewEvent and ClickEvent are available on both ScreenTracker roots, "click" and
         * "screen".
         */
        public class ClickEvent extends Code { public ClickEvent(Object... values) { super(ScreenTracker.this, "click_event", values); } }
        public class PageViewEvent extends Code { public PageViewEvent(Object... values) { super(ScreenTracker.this, "page_view_event", values); } }
    }

    public static class ClipEvents extends Node {
        ClipEvents(Node n) { super(n.path); }
        public class HomeClipEvent extends Code { public HomeClipEvent(Object... values) { super(ClipEvents.this, "home_clip_event", values); } }
        public class VideosClipEvent extends Code { public VideosClipEvent(Object... values) { super(ClipEvents.this, "videos_clip_event", values); } }
    }

    public static class InfoLog extends Node {
        InfoLog(Node n) { super(n.path); }
        public class AboutClick extends Code { public AboutClick(Object... values) { super(InfoLog.this, "about_click", values); } }
        public class HelpClick extends Code { public HelpClick(Object... values) { super(InfoLog.this, "help_click", values); } }
        public class NoticesClick extends Code { public NoticesClick(Object... values) { super(InfoLog.this, "notices_click", values); } }
    }

    public static class LinePing extends Node {
        LinePing(Node n) { super(n.path); }
        public class LoginFailedPing extends Code { public LoginFailedPing(Object... values) { super(LinePing.this, "login_failed_ping", values); } }
        /**
         * The six pings all go out on the "line_ping" root, with an empty area, and differ by
         * action name.
         */
        public class PingSender extends Code { public PingSender(Object... values) { super(LinePing.this, "ping_sender", values); } }
        public class ProfileUpdatedPing extends Code { public ProfileUpdatedPing(Object... values) { super(LinePing.this, "profile_updated_ping", values); } }
        public class TokenRefreshFailedPing extends Code { public TokenRefreshFailedPing(Object... values) { super(LinePing.this, "token_refresh_failed_ping", values); } }
        public class TokenRefreshedPing extends Code { public TokenRefreshedPing(Object... values) { super(LinePing.this, "token_refreshed_ping", values); } }
        public class TokenVerifyFailedPing extends Code { public TokenVerifyFailedPing(Object... values) { super(LinePing.this, "token_verify_failed_ping", values); } }
    }

    public static class LiveEvents extends Node {
        LiveEvents(Node n) { super(n.path); }
        public class LiveClipEvent extends Code { public LiveClipEvent(Object... values) { super(LiveEvents.this, "live_clip_event", values); } }
    }

    public static class FanTracker extends Node {
        FanTracker(Node n) { super(n.path); }
        public class ChannelClickEvent extends Code { public ChannelClickEvent(Object... values) { super(FanTracker.this, "channel_click_event", values); } }
        public class FanOffEvent extends Code { public FanOffEvent(Object... values) { super(FanTracker.this, "fan_off_event", values); } }
        public class FanOnEvent extends Code { public FanOnEvent(Object... values) { super(FanTracker.this, "fan_on_event", values); } }
    }

    public static class PageSelectEvents extends Node {
        PageSelectEvents(Node n) { super(n.path); }
        public class ChannelsPageSelectEvent extends Code { public ChannelsPageSelectEvent(Object... values) { super(PageSelectEvents.this, "channels_page_select_event", values); } }
        public class HomePageSelectEvent extends Code { public HomePageSelectEvent(Object... values) { super(PageSelectEvents.this, "home_page_select_event", values); } }
        public class VideosPageSelectEvent extends Code { public VideosPageSelectEvent(Object... values) { super(PageSelectEvents.this, "videos_page_select_event", values); } }
    }

    public static class PipLog extends Node {
        PipLog(Node n) { super(n.path); }
        public class PipSettingClick extends Code { public PipSettingClick(Object... values) { super(PipLog.this, "pip_setting_click", values); } }
    }

    public static class PushTracker extends Node {
        PushTracker(Node n) { super(n.path); }
        public class PushOffEvent extends Code { public PushOffEvent(Object... values) { super(PushTracker.this, "push_off_event", values); } }
        public class PushOnEvent extends Code { public PushOnEvent(Object... values) { super(PushTracker.this, "push_on_event", values); } }
    }

    public static class StartupLogger extends Node {
        StartupLogger(Node n) { super(n.path); }
        public class AbTestTask extends Code { public AbTestTask(Object... values) { super(StartupLogger.this, "ab_test_task", values); } }
        public class InitTask extends Code { public InitTask(Object... values) { super(StartupLogger.this, "init_task", values); } }
    }

    public static class StationEvents extends Node {
        StationEvents(Node n) { super(n.path); }
        public class BackClickEvent extends Code { public BackClickEvent(Object... values) { super(StationEvents.this, "back_click_event", values); } }
    }

    public static class TabSelectEvents extends Node {
        TabSelectEvents(Node n) { super(n.path); }
        public class ChannelsTabSelectEvent extends Code { public ChannelsTabSelectEvent(Object... values) { super(TabSelectEvents.this, "channels_tab_select_event", values); } }
        public class HomeTabSelectEvent extends Code { public HomeTabSelectEvent(Object... values) { super(TabSelectEvents.this, "home_tab_select_event", values); } }
        public class VideosTabSelectEvent extends Code { public VideosTabSelectEvent(Object... values) { super(TabSelectEvents.this, "videos_tab_select_event", values); } }
    }

    public static class MyListLog extends Node {
        MyListLog(Node n) { super(n.path); }
        /**
         * The five list actions are sent on the list's root ("history", "updated" or
         * "watch_later") with an empty area.
         */
        public class Close extends Code { public Close(Object... values) { super(MyListLog.this, "close", values); } }
        public class Delete extends Code { public Delete(Object... values) { super(MyListLog.this, "delete", values); } }
        public class Select extends Code { public Select(Object... values) { super(MyListLog.this, "select", values); } }
        public class Share extends Code { public Share(Object... values) { super(MyListLog.this, "share", values); } }
        public class View extends Code { public View(Object... values) { super(MyListLog.this, "view", values); } }
    }

    public static class ScheduleLog extends Node {
        ScheduleLog(Node n) { super(n.path); }
        /**
         * The "schedule" path matches scheduleScreen(), but that plain Node has no actions. These
         * three clicks come from scheduleLog().
         */
        public class CloseClick extends Code { public CloseClick(Object... values) { super(ScheduleLog.this, "close_click", values); } }
        public class PushOffClick extends Code { public PushOffClick(Object... values) { super(ScheduleLog.this, "push_off_click", values); } }
        public class PushOnClick extends Code { public PushOnClick(Object... values) { super(ScheduleLog.this, "push_on_click", values); } }
    }

    public static class Language extends Node {
        Language(Node n) { super(n.path); }
        public class SetLanguageRequest extends Code { public SetLanguageRequest(Object... values) { super(Language.this, "set_language_request", values); } }
    }

    public static class LinkApi extends Node {
        LinkApi(Node n) { super(n.path); }
        public class ChannelLinkRequest extends Code { public ChannelLinkRequest(Object... values) { super(LinkApi.this, "channel_link_request", values); } }
    }

    public static class LogInjector extends Node {
        LogInjector(Node n) { super(n.path); }
        public class FullPlayListLog extends Code { public FullPlayListLog(Object... values) { super(LogInjector.this, "full_play_list_log", values); } }
    }

    public static class MyPageTabs extends Node {
        MyPageTabs(Node n) { super(n.path); }
        public class FanChannel extends Code { public FanChannel(Object... values) { super(MyPageTabs.this, "fan_channel", values); } }
        public class History extends Code { public History(Object... values) { super(MyPageTabs.this, "history", values); } }
        public class Updated extends Code { public Updated(Object... values) { super(MyPageTabs.this, "updated", values); } }
        public class WatchLater extends Code { public WatchLater(Object... values) { super(MyPageTabs.this, "watch_later", values); } }
    }

    public static class TitleBar extends Node {
        TitleBar(Node n) { super(n.path); }
        public class Back extends Code { public Back(Object... values) { super(TitleBar.this, "back", values); } }
    }

    public static class AdTracker extends Node {
        AdTracker(Node n) { super(n.path); }
        public class PingSender extends Code { public PingSender(Object... values) { super(AdTracker.this, "ping_sender", values); } }
        public class ListLoadedPing extends Code { public ListLoadedPing(Object... values) { super(AdTracker.this, "list_loaded_ping", values); } }
        public class FailPing extends Code { public FailPing(Object... values) { super(AdTracker.this, "fail_ping", values); } }
        public class EmptyPing extends Code { public EmptyPing(Object... values) { super(AdTracker.this, "empty_ping", values); } }
    }

    public static class Stats extends Node {
        Stats(Node n) { super(n.path); }
        /**
         * AbiReport is built on the shared stats node, as INSTANCE.stats.new AbiReport(...), and a
         * new code is made for each report.
         */
        public class AbiReport extends Code { public AbiReport(Object... values) { super(Stats.this, "abi_report", values); } }
    }

    public static class StartLogs extends Node {
        StartLogs(Node n) { super(n.path); }
        /**
         * The nine start actions share the category "start". For example, Push(1) sends "start",
         * "push" and "1", with an empty area.
         */
        public class ViewLog extends Code { public ViewLog(Object... values) { super(StartLogs.this, "view_log", values); } }
        public class ClickLog extends Code { public ClickLog(Object... values) { super(StartLogs.this, "click_log", values); } }
        public class LandingLog extends Code { public LandingLog(Object... values) { super(StartLogs.this, "landing_log", values); } }
        public class Notification extends Code { public Notification(Object... values) { super(StartLogs.this, "notification", values); } }
        public class Push extends Code { public Push(Object... values) { super(StartLogs.this, "push", values); } }
        public class Live extends Code { public Live(Object... values) { super(StartLogs.this, "live", values); } }
        public class Search extends Code { public Search(Object... values) { super(StartLogs.this, "search", values); } }
        public class Home extends Code { public Home(Object... values) { super(StartLogs.this, "home", values); } }
        public class Common extends Code { public Common(Object... values) { super(StartLogs.this, "common", values); } }
    }

    public static class TabEvents extends Node {
        TabEvents(Node n) { super(n.path); }
        /**
         * The two tab events go out under the tab's ".click" or ".select" path, for example
         * "main.main_tab.select".
         */
        public class CategoryEvent extends Code { public CategoryEvent(Object... values) { super(TabEvents.this, "category_event", values); } }
        public class PageEvent extends Code { public PageEvent(Object... values) { super(TabEvents.this, "page_event", values); } }
    }

}
