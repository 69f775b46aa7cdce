package com.linecorp.linetv.network.api;

import com.linecorp.linetv.network.NetworkManager.Code;
import com.linecorp.linetv.network.NetworkManager.Node;

/**
 * The click codes of the player's play list (clip click and play, current play list,
 * recommendations), in the shape of NetworkManager's tree: place, action, send.
 */
public final class NetworkAPI {
    private static final NetworkAPI INSTANCE = new NetworkAPI();

    private NetworkAPI() {
    }

    public static NetworkAPI getInstance() {
        return INSTANCE;
    }

    public PlaylistTracker getTracker() {
        return new PlaylistTracker();
    }

    public static class PlaylistTracker extends Node {
        PlaylistTracker() { super("player.playlist"); }
        public class ClipClickEvent extends Code { public ClipClickEvent(Object... values) { super(PlaylistTracker.this, "clip_click", values); } }
        public class ClipPlayEvent extends Code { public ClipPlayEvent(Object... values) { super(PlaylistTracker.this, "clip_play", values); } }
        public class CurrentPlaylistEvent extends Code { public CurrentPlaylistEvent(Object... values) { super(PlaylistTracker.this, "current_playlist", values); } }
        public class RecommendEvent extends Code { public RecommendEvent(Object... values) { super(PlaylistTracker.this, "recommend", values); } }
    }
}
