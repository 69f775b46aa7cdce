package com.linecorp.linetv.clip.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended-clip pages of one end screen, one group per page in the order they were
 * appended, each with the sequence the server stamped on it.
 */
public class RecommendClipGroupResponse {
    private final List<ClipGroup> groups = new ArrayList<>();

    public List<ClipGroup> getGroups() {
        return groups;
    }

    /** True once the groups have been reported; nothing in this version closes a response. */
    public boolean isComplete() {
        return false;
    }
}
