package com.linecorp.linetv.model.clip.response;

import com.linecorp.linetv.clip.response.ClipGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended clips of the clip end screen, one group per page that came in (each with the
 * sequence its exposure and clicks are reported under).
 */
public class RecommendClipGroupResponse {
    private final List<ClipGroup> groups = new ArrayList<>();
    private boolean complete = false;

    public List<ClipGroup> getGroups() {
        return groups;
    }

    /** True once no more recommendations are to be reported for this response. */
    public boolean isComplete() {
        return complete;
    }
}
