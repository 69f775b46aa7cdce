package com.linecorp.linetv.search.viewmodel;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;

/**
 * The title row of a search result group (SEARCH_TITLE): the title's string resource, the group's
 * total count and whether the "see all" link shows. SearchResultAdapter2 fills it with setData and
 * binds it into a SearchTitleView.
 */
public class TitleItem extends BaseItem {

    private int titleRes;
    private int totalCount;
    private boolean seeAllVisible;

    public TitleItem() {
        super(ViewType.SEARCH_TITLE);
    }

    public void setData(int titleRes, int totalCount, boolean seeAllVisible) {
        this.titleRes = titleRes;
        this.totalCount = totalCount;
        this.seeAllVisible = seeAllVisible;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isSeeAllVisible() {
        return seeAllVisible;
    }
}
