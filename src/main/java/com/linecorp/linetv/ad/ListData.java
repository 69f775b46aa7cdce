/*
 * Section of live items with a SPOTLIGHT layout type, show-more and hide-title flags, and an
 * orientation choosing vertical or horizontal placement.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.page.SectionType;

public class ListData extends BaseData<LiveItemModel> {

    public SectionType layoutType = SectionType.SPOTLIGHT;

    public boolean showMore = false;
    public boolean hideTitle = false;

    public Orientation orientation = Orientation.VERTICAL;

    //세로배치 / 가로배치
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
}
