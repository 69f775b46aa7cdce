/*
 * Entry that takes its view type from the caller and copies a section's title, subtitle, types and
 * has-more flag, adding a label and an extra container.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.page.SectionType;

public class LayoutWrapper extends BaseItem {

    public final ViewType sourceViewType;
    public final CharSequence title;
    public final String label;
    public final CharSequence subtitle;
    public final com.linecorp.linetv.ad.SectionType sectionType;
    public final SectionType layoutType;
    public final boolean hasMore;
    public final ContainerData extra;

    public LayoutWrapper(ViewType viewType, BaseData layoutData, ContainerData extra,
            String label) {
        super(viewType);

        // Values are read once here, so later edits to the section are not reflected, and the
        // section object itself is not kept.
        this.sourceViewType = layoutData.viewType;
        this.title = layoutData.title;
        this.label = label;
        this.subtitle = layoutData.subtitle;
        this.sectionType = layoutData.sectionType;
        this.layoutType = layoutData.designType;
        this.hasMore = layoutData.hasMore;

        this.extra = extra;
    }
}
