package com.linecorp.linetv.network.stats;

import com.linecorp.linetv.network.NetworkManager.Code;
import com.linecorp.linetv.network.NetworkManager.Node;

/**
 * The click codes of the player's recommendation panel (close, item), in the shape of
 * NetworkManager's tree: place, action, send.
 */
public final class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();

    private StatsManager() {
    }

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public RecommendStats getRecommendStats() {
        return new RecommendStats();
    }

    public static class RecommendStats extends Node {
        RecommendStats() { super("player.recommend"); }
        public class CloseClick extends Code { public CloseClick(Object... values) { super(RecommendStats.this, "close", values); } }
        public class ItemClick extends Code { public ItemClick(Object... values) { super(RecommendStats.this, "item", values); } }
    }
}
