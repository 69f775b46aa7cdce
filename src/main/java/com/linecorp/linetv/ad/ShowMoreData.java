/*
 * Show-more entry, always of view type META_SHOW_MORE, recording the source section's view type,
 * section type and design type at construction.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.page.SectionType;

public class ShowMoreData extends BaseItem {

    public final ViewType sourceViewType;
    public final com.linecorp.linetv.ad.SectionType sectionType;
    public final SectionType layoutType;

    public ShowMoreData(BaseData layoutData) {
        super(ViewType.META_SHOW_MORE);

        this.sourceViewType = layoutData.viewType;
        this.sectionType = layoutData.sectionType;
        this.layoutType = layoutData.designType;
    }

}
