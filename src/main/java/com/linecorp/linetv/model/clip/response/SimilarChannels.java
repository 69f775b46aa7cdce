package com.linecorp.linetv.model.clip.response;

import com.linecorp.linetv.clip.response.RecommendChannelModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The similar channels shown on the clip end screen, with the time stamp their exposure, swipes
 * and clicks are reported under, and whether their exposure was reported already.
 */
public class SimilarChannels {
    private final List<RecommendChannelModel> channels = new ArrayList<>();
    private long timestamp;
    private boolean tracked;

    public List<RecommendChannelModel> getChannels() {
        return channels;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }
}
