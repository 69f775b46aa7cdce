/*
 * Builds log codes for the end screens, the end page lists, the clip and on-air pages and the log
 * API by chaining nodes. A static factory makes a root node, and each accessor wraps a new child
 * whose path is the parent's path plus "." and a name. An action class is then created on that
 * node with ".new". The action copies the node's path as category and its own name as action, so
 * clipEnd().top().new Tag(2) sends category "clipend.top", action "tag" and label "2". No node is
 * cached, so each accessor call builds a fresh object.
 */
package com.linecorp.linetv.network;

/**
 * Click and event logs of the clip and live end screens, in the same tree form as
 * {@link NetworkManager}: a screen, an area in it, then an action made there and sent, e.g.
 * {@code ClickLogger.clipEnd().player().new Retry().send()}. Each action goes out through
 * {@link NetworkManager.Code#send()} with the place's path as category.
 */
public final class ClickLogger {

    /**
     * The constructor is private, so the class is never instantiated and is used through its
     * static factories and nested types.
     */
    private ClickLogger() {
    }

    /**
     * Each root factory wraps a throwaway Node just for its path. ClipEnd copies "clipend" through
     * the Node(String) constructor and keeps no parent link.
     */
    public static ClipEnd clipEnd() { return new ClipEnd(new NetworkManager.Node("clipend")); }
    public static ClipEndFull clipEndFull() { return new ClipEndFull(new NetworkManager.Node("clipend_full")); }
    public static LiveEnd liveEnd() { return new LiveEnd(new NetworkManager.Node("liveend")); }
    public static LiveEndFull liveEndFull() { return new LiveEndFull(new NetworkManager.Node("liveend_full")); }
    public static EndPage endPage() { return new EndPage(new NetworkManager.Node("endpage")); }
    /**
     * onAirPage reuses the EndPage type with the root "onairpage". It offers the same lists,
     * comment and more button, but its categories read "onairpage.cliplist" and so on instead of
     * "endpage.cliplist".
     */
    public static EndPage onAirPage() { return new EndPage(new NetworkManager.Node("onairpage")); }

    /** An action of a place: its name, and the item position where one is given. */
    public static class Action extends NetworkManager.Code {
        /**
         * The constructor is protected, so actions come from the nested subclasses, and each
         * subclass fixes its own action name. An action made with no values sends an empty label.
         */
        protected Action(NetworkManager.Node place, String action, Object... values) {
            super(place, action, values);
        }
    }

    // ---- player areas of the four end screens ---------------------------------------------------

    public static class PlayerArea extends NetworkManager.Node {
        /**
         * The constructor takes the parent, so a player area sits below a screen node, and its
         * path is the parent's path plus ".player", for example "liveend_full.player".
         */
        PlayerArea(NetworkManager.Node parent) { super(parent, "player"); }
        /**
         * These are inner classes, not static ones, so an action needs its area instance, written
         * as area.new Retry(). PlayerArea.this passes that area's path as the category.
         */
        public class Retry extends Action { public Retry() { super(PlayerArea.this, "retry"); } }
        public class Report extends Action { public Report() { super(PlayerArea.this, "report"); } }
        public class Rotate extends Action { public Rotate() { super(PlayerArea.this, "rotate"); } }
        public class Back extends Action { public Back() { super(PlayerArea.this, "back"); } }
        public class CastConnecting extends Action { public CastConnecting() { super(PlayerArea.this, "cast_connecting"); } }
        public class CastConnected extends Action { public CastConnected() { super(PlayerArea.this, "cast_connected"); } }
    }

    /** The clip information at the top of an end page. */
    public static class TopArea extends NetworkManager.Node {
        /**
         * TopArea is shared by ClipEnd and LiveEnd. So top().new Like() sends "clipend.top" with
         * "like" on one screen and "liveend.top" with "like" on the other.
         */
        TopArea(NetworkManager.Node parent) { super(parent, "top"); }
        public class Like extends Action { public Like() { super(TopArea.this, "like"); } }
        public class Unlike extends Action { public Unlike() { super(TopArea.this, "unlike"); } }
        public class AutoPlayOn extends Action { public AutoPlayOn() { super(TopArea.this, "autoplay_on"); } }
        public class AutoPlayOff extends Action { public AutoPlayOff() { super(TopArea.this, "autoplay_off"); } }
        public class Share extends Action { public Share() { super(TopArea.this, "share"); } }
        public class Comment extends Action { public Comment() { super(TopArea.this, "comment"); } }
        /**
         * The position is the only value, so Tag(4) gives the label "4". The other top actions
         * send an empty label.
         */
        public class Tag extends Action { public Tag(int position) { super(TopArea.this, "tag", position); } }
        public class Back extends Action { public Back() { super(TopArea.this, "back"); } }
    }

    /** The channel information panel of an end page. */
    public static class ChannelInfoArea extends NetworkManager.Node {
        /**
         * ChannelInfoArea is shared by ClipEnd and LiveEnd. Close is its one action, with category
         * "clipend.channelinfo" or "liveend.channelinfo".
         */
        ChannelInfoArea(NetworkManager.Node parent) { super(parent, "channelinfo"); }
        public class Close extends Action { public Close() { super(ChannelInfoArea.this, "close"); } }
    }

    public static class ClipEnd extends NetworkManager.Node {
        /**
         * The constructor copies the given node's path rather than appending to it, so the
         * screen's own path stays "clipend". The accessors below then add their names to it.
         */
        ClipEnd(NetworkManager.Node n) { super(n.path); }
        /**
         * Each accessor builds a new child of this screen: player() gives "clipend.player", pip()
         * gives "clipend.pip" and popup() gives "clipend.popup".
         */
        public Player player() { return new Player(this); }
        public ChannelInfoArea channelInfo() { return new ChannelInfoArea(this); }
        public Pager pager() { return new Pager(this); }
        public Pip pip() { return new Pip(this); }
        public Popup popup() { return new Popup(this); }
        public TopArea top() { return new TopArea(this); }

        /**
         * Player is an empty subclass of PlayerArea with the same six actions. It exists as a
         * separate type per screen, so callers write ClipEnd.Player, ClipEndFull.Player and so on.
         */
        public static class Player extends PlayerArea {
            Player(NetworkManager.Node parent) { super(parent); }
        }

        public static class Pager extends NetworkManager.Node {
            Pager(NetworkManager.Node parent) { super(parent, "pager"); }
            public class Show extends Action { public Show() { super(Pager.this, "show"); } }
            public class Hide extends Action { public Hide() { super(Pager.this, "hide"); } }
        }

        public static class Pip extends NetworkManager.Node {
            Pip(NetworkManager.Node parent) { super(parent, "pip"); }
            public class Enter extends Action { public Enter() { super(Pip.this, "enter"); } }
        }

        public static class Popup extends NetworkManager.Node {
            Popup(NetworkManager.Node parent) { super(parent, "popup"); }
            public class Confirm extends Action { public Confirm() { super(Popup.this, "confirm"); } }
            public class Cancel extends Action { public Cancel() { super(Popup.this, "cancel"); } }
            public class OpenLink extends Action { public OpenLink() { super(Popup.this, "openlink"); } }
        }

    }

    /**
     * The full-screen clip screen has just the player area, whose codes read
     * "clipend_full.player".
     */
    public static class ClipEndFull extends NetworkManager.Node {
        ClipEndFull(NetworkManager.Node n) { super(n.path); }
        public Player player() { return new Player(this); }

        public static class Player extends PlayerArea {
            Player(NetworkManager.Node parent) { super(parent); }
        }
    }

    public static class LiveEnd extends NetworkManager.Node {
        LiveEnd(NetworkManager.Node n) { super(n.path); }
        public Player player() { return new Player(this); }
        /**
         * LiveEnd.Tag is a node, not TopArea's Tag action. Its Click logs "liveend.tag" with
         * "click" and no position, while top().new Tag(n) logs "liveend.top" with "tag" and label
         * n.
         */
        public Tag tag() { return new Tag(this); }
        public TopArea top() { return new TopArea(this); }
        public ChannelInfoArea channelInfo() { return new ChannelInfoArea(this); }

        public static class Player extends PlayerArea {
            Player(NetworkManager.Node parent) { super(parent); }
        }

        public static class Tag extends NetworkManager.Node {
            Tag(NetworkManager.Node parent) { super(parent, "tag"); }
            public class Click extends Action { public Click() { super(Tag.this, "click"); } }
        }
    }

    public static class LiveEndFull extends NetworkManager.Node {
        LiveEndFull(NetworkManager.Node n) { super(n.path); }
        public Player player() { return new Player(this); }

        public static class Player extends PlayerArea {
            Player(NetworkManager.Node parent) { super(parent); }
        }
    }

    // ---- the end page's lists, comments and more button ------------------------------------------

    public static class EndPage extends NetworkManager.Node {
        EndPage(NetworkManager.Node n) { super(n.path); }
        /**
         * clipList and relatedList build the same ClipList type under different names. So
         * ClipItem(0) sends "endpage.cliplist" or "endpage.relatedlist", with label "0".
         */
        public ClipList clipList() { return new ClipList(new NetworkManager.Node(this, "cliplist")); }
        public ClipList relatedList() { return new ClipList(new NetworkManager.Node(this, "relatedlist")); }
        public Comment comment() { return new Comment(this); }
        public MoreButton moreButton() { return new MoreButton(this); }

        public static class ClipList extends NetworkManager.Node {
            ClipList(NetworkManager.Node n) { super(n.path); }
            /**
             * The four item actions differ only by their names: "clip", "channelclip", "playlist"
             * and "recommend". pos is the whole label.
             */
            public class ClipItem extends Action { public ClipItem(int pos) { super(ClipList.this, "clip", pos); } }
            public class ChannelClipItem extends Action { public ChannelClipItem(int pos) { super(ClipList.this, "channelclip", pos); } }
            public class PlaylistItem extends Action { public PlaylistItem(int pos) { super(ClipList.this, "playlist", pos); } }
            public class RecommendItem extends Action { public RecommendItem(int pos) { super(ClipList.this, "recommend", pos); } }
        }

        public static class Comment extends NetworkManager.Node {
            Comment(NetworkManager.Node parent) { super(parent, "comment"); }
            public class Send extends Action { public Send() { super(Comment.this, "send"); } }
            public class Login extends Action { public Login() { super(Comment.this, "login"); } }
        }

        public static class MoreButton extends NetworkManager.Node {
            MoreButton(NetworkManager.Node parent) { super(parent, "morebutton"); }
            public class More extends Action { public More() { super(MoreButton.this, "more"); } }
        }
    }

    // ---- the pages of a clip and of a live broadcast ---------------------------------------------

    public static class Pages {
        /**
         * Pages holds no state. clip() and onAir() give PageLogs roots "clip" and "onair", so
         * End's channel click goes out as "clip.end" or "onair.end" with action "channel".
         */
        public static PageLogs clip() { return new PageLogs(new NetworkManager.Node("clip")); }
        public static PageLogs onAir() { return new PageLogs(new NetworkManager.Node("onair")); }
    }

    public static class PageLogs extends NetworkManager.Node {
        PageLogs(NetworkManager.Node n) { super(n.path); }
        public End end() { return new End(this); }
        public Info info() { return new Info(this); }
        public ShareTimeline shareTimeline() { return new ShareTimeline(this); }

        public static class End extends NetworkManager.Node {
            End(NetworkManager.Node parent) { super(parent, "end"); }
            /**
             * End and Info both define FanAddEvent and FanRemoveEvent. They are separate classes
             * that send the same action names under "clip.end" or "clip.info" (or the "onair"
             * forms).
             */
            public class ChannelClickEvent extends Action { public ChannelClickEvent() { super(End.this, "channel"); } }
            public class CommentClickEvent extends Action { public CommentClickEvent() { super(End.this, "comment"); } }
            public class FanAddEvent extends Action { public FanAddEvent() { super(End.this, "fan_add"); } }
            public class FanRemoveEvent extends Action { public FanRemoveEvent() { super(End.this, "fan_remove"); } }
            public class WatchLaterAddEvent extends Action { public WatchLaterAddEvent() { super(End.this, "watchlater_add"); } }
            public class WatchLaterRemoveEvent extends Action { public WatchLaterRemoveEvent() { super(End.this, "watchlater_remove"); } }
        }

        public static class Info extends NetworkManager.Node {
            Info(NetworkManager.Node parent) { super(parent, "info"); }
            public class CastSearchEvent extends Action { public CastSearchEvent() { super(Info.this, "cast_search"); } }
            public class FanAddEvent extends Action { public FanAddEvent() { super(Info.this, "fan_add"); } }
            public class FanRemoveEvent extends Action { public FanRemoveEvent() { super(Info.this, "fan_remove"); } }
            public class FanPopupEvent extends Action { public FanPopupEvent() { super(Info.this, "fan_popup"); } }
            public class PushOnEvent extends Action { public PushOnEvent() { super(Info.this, "push_on"); } }
            public class PushOffEvent extends Action { public PushOffEvent() { super(Info.this, "push_off"); } }
            public class StickerClickEvent extends Action { public StickerClickEvent() { super(Info.this, "sticker"); } }
        }

        public static class ShareTimeline extends NetworkManager.Node {
            ShareTimeline(NetworkManager.Node parent) { super(parent, "sharetimeline"); }
            /**
             * The three share outcomes differ only by action name: "confirm", "cancel" or "error",
             * all under the page's ".sharetimeline" path.
             */
            public class ShareTimelineConfirmEvent extends Action { public ShareTimelineConfirmEvent() { super(ShareTimeline.this, "confirm"); } }
            public class ShareTimelineCancelEvent extends Action { public ShareTimelineCancelEvent() { super(ShareTimeline.this, "cancel"); } }
            public class ShareTimelineErrorEvent extends Action { public ShareTimelineErrorEvent() { super(ShareTimeline.this, "error"); } }
        }
    }

    // ---- the clip, event and view logs sent through the log API -----------------------------------

    public static class NetworkApi extends NetworkManager.Node {
        /**
         * Inside ClickLogger, the simple name NetworkApi means this nested class, not the
         * package's top-level NetworkApi. Its root path is "api".
         */
        NetworkApi(NetworkManager.Node n) { super(n.path); }

        /**
         * get() builds a fresh root on each call. getClipApi() then gives "api.clip", which
         * deliver sends as screen "api" and area "clip".
         */
        public static NetworkApi get() { return new NetworkApi(new NetworkManager.Node("api")); }

        public ClipApi getClipApi() { return new ClipApi(new NetworkManager.Node(this, "clip")); }
        public EventApi getEventApi() { return new EventApi(new NetworkManager.Node(this, "event")); }
        public ViewApi getViewApi() { return new ViewApi(new NetworkManager.Node(this, "view")); }

        public static class ClipApi extends NetworkManager.Node {
            ClipApi(NetworkManager.Node n) { super(n.path); }
            public class LikeEvent extends Action { public LikeEvent() { super(ClipApi.this, "like"); } }
            public class UnlikeEvent extends Action { public UnlikeEvent() { super(ClipApi.this, "unlike"); } }
            public class ShareEvent extends Action { public ShareEvent() { super(ClipApi.this, "share"); } }
            public class CommentEvent extends Action { public CommentEvent() { super(ClipApi.this, "comment"); } }
        }

        public static class EventApi extends NetworkManager.Node {
            EventApi(NetworkManager.Node n) { super(n.path); }
            public class ClickEvent extends Action { public ClickEvent() { super(EventApi.this, "click"); } }
            public class ToggleEvent extends Action { public ToggleEvent() { super(EventApi.this, "toggle"); } }
            public class OptionOneRequest extends Action { public OptionOneRequest() { super(EventApi.this, "option_one"); } }
            public class OptionTwoRequest extends Action { public OptionTwoRequest() { super(EventApi.this, "option_two"); } }
            public class ShareRequest extends Action { public ShareRequest() { super(EventApi.this, "share"); } }
        }

        public static class ViewApi extends NetworkManager.Node {
            ViewApi(NetworkManager.Node n) { super(n.path); }
            /**
             * ItemClickEvent and ItemViewEvent share the category "api.view". The int becomes the
             * label, so ItemViewEvent(7) sends "7".
             */
            public class ItemClickEvent extends Action { public ItemClickEvent(int position) { super(ViewApi.this, "item_click", position); } }
            public class ItemViewEvent extends Action { public ItemViewEvent(int index) { super(ViewApi.this, "item_view", index); } }
        }
    }
}
