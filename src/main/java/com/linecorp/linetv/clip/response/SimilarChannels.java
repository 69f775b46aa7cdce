package com.linecorp.linetv.clip.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels recommended beside a clip, with the server's timestamp for their statistics and
 * whether their display has been reported yet.
 */
public class SimilarChannels {
    private long timestamp;
    private final List<RecommendChannelModel> channels = new ArrayList<>();
    private boolean tracked;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<RecommendChannelModel> getChannels() {
        return channels;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }
}
