/*
 * A paging clip holder filled once at construction and marked ended and not refreshing; copies and
 * sub-views keep the subclass type by casting the parent's results.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clipmodel.ClipPage;

public class SinglePageClipViewData extends PagingClipViewData {

    public SinglePageClipViewData(ViewType viewType, int clipNo, ClipPage brickItems, boolean hasMore) {
        super(viewType);
        setClipNo(clipNo);
        // Stores the page under request index 2, taking hasMore from the page itself.
        appendPagingClipList(2, brickItems);
        this.refreshing = false;
        this.ended = true;
    }

    @Override
    public PagingClipViewData subView(int from, int count) {
        return subViewAsSinglePage(from, count);
    }

    @Override
    public PagingClipViewData copyState() {
        return copyAsSinglePage();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyAsSinglePage();
    }

    @Override
    public BaseViewData copy() {
        return copyAsSinglePage();
    }

    @Override
    public BaseItem shallowCopy() {
        return copyAsSinglePage();
    }

    public SinglePageClipViewData copyAsSinglePage() {
        return (SinglePageClipViewData)super.copyState();
    }

    public SinglePageClipViewData subViewAsSinglePage(int from, int count) {
        // The parent's subView calls copyState, which dispatches back to copyAsSinglePage, so the
        // parent's copy logic runs once per sub-view.
        return (SinglePageClipViewData)super.subView(from, count);
    }
}
