/*
 * Builds player and end-popup log codes from NetworkManager nodes. Static factories start roots
 * such as "live_player" or "vod_landscape", and accessors add one named child. The inner Code
 * classes send that child's path as category, with their own action name. Unlike ClickLogger's
 * Action, these take any number of values, so the label is whatever the caller passes, joined with
 * commas.
 */
package com.linecorp.linetv.network;

import com.linecorp.linetv.network.NetworkManager.Code;
import com.linecorp.linetv.network.NetworkManager.Node;

/**
 * The click and event log codes of the player screens and the clip end popups, in the shape of
 * NetworkManager's tree (place, then action with its values, then send): the live player's
 * comment, notice, lock, more and volume logs, the player's portrait more log, the zoom and
 * play-list clicks per orientation, and the end popup's option and share requests.
 */
public final class NetworkApi extends Node {
    /**
     * The constructor is private, so this field is the one instance. Its root is "end_popup".
     */
    public static final NetworkApi instance = new NetworkApi(new Node("end_popup"));

    private NetworkApi(Node n) { super(n.path); }

    /**
     * getApi builds a new child on each call. getApi().getEventService() has the path
     * "end_popup.api.event", which deliver splits into screen "end_popup" and area "api.event".
     */
    public Api getApi() { return new Api(new Node(this, "api")); }

    /**
     * The live service is "live_player.controller". For example, CommentOnLog(1) sends action
     * "comment_on" with label "1" there.
     */
    public static LiveApi getLiveApi() { return new LiveApi(new Node("live_player")); }
    public static PlayerApi getPlayerApi() { return new PlayerApi(new Node("player")); }
    /**
     * The four orientation roots share PlayerScreen, so vodPortrait().controller().new ZoomClick()
     * and livePortrait().controller().new ZoomClick() differ only in the screen name.
     */
    public static PlayerScreen vodLandscape() { return new PlayerScreen(new Node("vod_landscape")); }
    public static PlayerScreen vodPortrait() { return new PlayerScreen(new Node("vod_portrait")); }
    public static PlayerScreen liveLandscape() { return new PlayerScreen(new Node("live_landscape")); }
    public static PlayerScreen livePortrait() { return new PlayerScreen(new Node("live_portrait")); }

    public static class Api extends Node {
        Api(Node n) { super(n.path); }
        public EventService getEventService() { return new EventService(new Node(this, "event")); }
    }

    public static class EventService extends Node {
        EventService(Node n) { super(n.path); }
        /**
         * Option and share requests take free values. OptionOneRequest(3, "x") gives the label
         * "3,x", and a call with no values gives "".
         */
        public class OptionOneRequest extends Code { public OptionOneRequest(Object... values) { super(EventService.this, "option_one", values); } }
        public class OptionTwoRequest extends Code { public OptionTwoRequest(Object... values) { super(EventService.this, "option_two", values); } }
        public class ShareRequest extends Code { public ShareRequest(Object... values) { super(EventService.this, "share", values); } }
    }

    public static class LiveApi extends Node {
        LiveApi(Node n) { super(n.path); }
        public LiveService getService() { return new LiveService(new Node(this, "controller")); }
    }

    public static class LiveService extends Node {
        LiveService(Node n) { super(n.path); }
        public class CommentOnLog extends Code { public CommentOnLog(Object... values) { super(LiveService.this, "comment_on", values); } }
        public class CommentOffLog extends Code { public CommentOffLog(Object... values) { super(LiveService.this, "comment_off", values); } }
        public class NoticeOnLog extends Code { public NoticeOnLog(Object... values) { super(LiveService.this, "notice_on", values); } }
        public class NoticeOffLog extends Code { public NoticeOffLog(Object... values) { super(LiveService.this, "notice_off", values); } }
        public class UnlockLog extends Code { public UnlockLog(Object... values) { super(LiveService.this, "unlock", values); } }
        public class MoreViewLog extends Code { public MoreViewLog(Object... values) { super(LiveService.this, "more_view", values); } }
        public class VolumeEndLog extends Code { public VolumeEndLog(Object... values) { super(LiveService.this, "volume_end", values); } }
    }

    public static class PlayerApi extends Node {
        PlayerApi(Node n) { super(n.path); }
        /**
         * PlayerLogger's path is "player.portrait", so PortraitMoreLog sends action "more" in area
         * "portrait".
         */
        public PlayerLogger getLogger() { return new PlayerLogger(new Node(this, "portrait")); }
    }

    public static class PlayerLogger extends Node {
        PlayerLogger(Node n) { super(n.path); }
        public class PortraitMoreLog extends Code { public PortraitMoreLog(Object... values) { super(PlayerLogger.this, "more", values); } }
    }

    public static class PlayerScreen extends Node {
        PlayerScreen(Node n) { super(n.path); }
        /**
         * playList and controller build the same PlayerArea, so CloseClick and ZoomClick exist in
         * both. For example, CloseClick under vodLandscape().playList() sends category
         * "vod_landscape.playlist".
         */
        public PlayerArea playList() { return new PlayerArea(new Node(this, "playlist")); }
        public PlayerArea controller() { return new PlayerArea(new Node(this, "controller")); }
    }

    public static class PlayerArea extends Node {
        PlayerArea(Node n) { super(n.path); }
        public class CloseClick extends Code { public CloseClick(Object... values) { super(PlayerArea.this, "close", values); } }
        public class ZoomClick extends Code { public ZoomClick(Object... values) { super(PlayerArea.this, "zoom", values); } }
    }
}
