/*
 * Header entry that records a section's title, subtitle, tags, types and has-more flag at
 * construction and also keeps the section itself.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.page.SectionType;
import java.util.List;

public class LayoutSnapshot<T extends BaseData> extends BaseItem {

    public final ViewType sourceViewType;
    public final String title;
    public final String subtitle;
    public final List<String> tags;
    public final com.linecorp.linetv.ad.SectionType sectionType;
    public final SectionType layoutType;
    public final boolean hasMore;
    public final T data;

    public LayoutSnapshot(T layoutData) {
        // Always drawn as META_GROUP_TITLE; the section's own view type is kept in sourceViewType.
        super(ViewType.META_GROUP_TITLE);

        sourceViewType = layoutData.viewType;
        title = layoutData.title;
        subtitle = layoutData.subtitle;
        // Stores the same list reference, so later changes to the section's tags show here as
        // well.
        tags = layoutData.tags;
        sectionType = layoutData.sectionType;
        layoutType = layoutData.designType;
        hasMore = layoutData.hasMore;

        data = layoutData;
    }

}
