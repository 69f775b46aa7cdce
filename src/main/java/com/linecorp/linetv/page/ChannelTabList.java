package com.linecorp.linetv.page;

import java.util.ArrayList;

/**
 * The ordered tabs of a paged screen (main, hot channels, clip end), one Section a tab.
 */
public class ChannelTabList {

    public final ArrayList<Section> sections = new ArrayList<>();

    public Section getSection(int index) {
        return sections.get(index);
    }
}
