/*
 * Builds click codes for two end screens that share one layout: clipEnd and onAirEnd differ only
 * in the root name, and each call returns a new screen object with no caching. channelInfo and top
 * each build a child area from that screen. Each inner code class passes its enclosing area as its
 * parent, so Java can create a code only through an area instance, e.g. clipEnd().top().new
 * Like(...) puts "like" under "top" under "clip_end".
 */
package com.linecorp.linetv.network.stats;

import com.linecorp.linetv.network.NetworkManager.Code;
import com.linecorp.linetv.network.NetworkManager.Node;

/**
 * The click codes of the clip end and on-air end screens' top area (like, share, comment, tags,
 * autoplay) and channel info, in the shape of NetworkManager's tree: place, action, send.
 */
public final class StatsLogger {
    /**
     * The class cannot be created; all use goes through clipEnd and onAirEnd.
     */
    private StatsLogger() {
    }

    public static EndScreen clipEnd() { return new EndScreen("clip_end"); }
    public static EndScreen onAirEnd() { return new EndScreen("onair_end"); }

    public static class EndScreen extends Node {
        /**
         * This constructor is package-private, so outside this package a screen comes only from
         * the two factories.
         */
        EndScreen(String path) { super(path); }
        public ChannelInfoArea channelInfo() { return new ChannelInfoArea(this); }
        public TopArea top() { return new TopArea(this); }
    }

    public static class ChannelInfoArea extends Node {
        ChannelInfoArea(Node screen) { super(screen, "channel_info"); }
        /**
         * The values are handed to Code as given; Close takes its parent from the enclosing
         * ChannelInfoArea instance.
         */
        public class Close extends Code { public Close(Object... values) { super(ChannelInfoArea.this, "close", values); } }
    }

    public static class TopArea extends Node {
        TopArea(Node screen) { super(screen, "top"); }
        /**
         * Like and Unlike are separate codes rather than one toggle with a value, and so are the
         * autoplay pair.
         */
        public class Like extends Code { public Like(Object... values) { super(TopArea.this, "like", values); } }
        public class Unlike extends Code { public Unlike(Object... values) { super(TopArea.this, "unlike", values); } }
        public class AutoPlayOn extends Code { public AutoPlayOn(Object... values) { super(TopArea.this, "autoplay_on", values); } }
        public class AutoPlayOff extends Code { public AutoPlayOff(Object... values) { super(TopArea.this, "autoplay_off", values); } }
        public class Share extends Code { public Share(Object... values) { super(TopArea.this, "share", values); } }
        public class Comment extends Code { public Comment(Object... values) { super(TopArea.this, "comment", values); } }
        public class Tag extends Code { public Tag(Object... values) { super(TopArea.this, "tag", values); } }
    }
}
