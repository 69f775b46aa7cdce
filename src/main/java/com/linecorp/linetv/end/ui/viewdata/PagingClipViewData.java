/*
 * Holds a growing list of clips fetched page by page, with the request index that produced the
 * latest page. appendPagingClipList adds a fetched page to the held list and setPagingClipList
 * replaces it; both create pagingInfo on first use and record requestIndex in this object and in
 * pagingInfo.listState. hasMore and getClipCount read the held list back, and copyState and
 * subView give copies with their own clip list.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clipmodel.ClipPage;
import com.linecorp.linetv.model.JsonModelList;

public class PagingClipViewData extends BaseViewData {

    public boolean ended;
    public boolean refreshing;

    public ClipPage pagingInfo;
    public int requestIndex = 0;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyState();
    }

    @Override
    public BaseViewData copy() {
        return copyState();
    }

    @Override
    public BaseItem shallowCopy() {
        return copyState();
    }

    public PagingClipViewData(ViewType viewType) {
        super(viewType);
    }

    public void setClipNo(int clipNo) {
        LineLog.debug("END_PagingClipViewData", "setClipNo no:" + String.valueOf(clipNo));
        this.clipNo = clipNo;
    }

    public boolean hasMore() {
        return pagingInfo != null && pagingInfo.hasMore;
    }

    public int getClipCount() {
        if (pagingInfo != null && pagingInfo.clipList != null) {
            return pagingInfo.clipList.size();
        }
        return 0;
    }

    public PagingClipViewData subView(int from, int count) {
        PagingClipViewData copy = null;
        try {
            copy = copyState();
            // Example: with 25 clips, from 20 and count 10 keeps 20 through 24; a null pagingInfo
            // or a bad range is logged and gives null.
            copy.pagingInfo.clipList =
                    new JsonModelList<>(copy.pagingInfo.clipList.subList(from, Math.min(copy.pagingInfo.clipList.size(), from + count)));
        } catch (Throwable t) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, t);
            copy = null;
        }
        return copy;
    }

    public void appendPagingClipList(int requestIndex, ClipPage clipList) {
        LineLog.debug("END_PagingClipViewData", "applyPagingClipListModel reqIndex:" + String.valueOf(clipList.listState));
        if (this.pagingInfo == null) {
            this.pagingInfo = new ClipPage();
            this.pagingInfo.clipList = new JsonModelList<>();
        }
        this.pagingInfo.clipList.addAll(clipList.clipList);
        this.pagingInfo.hasMore = clipList.hasMore;
        // The incoming page's own listState is not kept; the caller's requestIndex is stored
        // instead.
        this.pagingInfo.listState = requestIndex;
        this.requestIndex = requestIndex;
    }

    public void setPagingClipList(int requestIndex, ClipPage clipList) {
        LineLog.debug("END_PagingClipViewData", "setPagingClipListModel reqIndex:" + String.valueOf(clipList.listState));
        if (this.pagingInfo == null) {
            this.pagingInfo = new ClipPage();
            this.pagingInfo.clipList = new JsonModelList<>();
        } else {
            // Clears the existing list in place; copies made earlier own separate lists, so they
            // keep their items.
            this.pagingInfo.clipList.clear();
        }
        this.pagingInfo.clipList.addAll(clipList.clipList);
        this.pagingInfo.hasMore = clipList.hasMore;
        this.pagingInfo.listState = requestIndex;
        this.requestIndex = requestIndex;
    }

    public PagingClipViewData copyState() {
        PagingClipViewData copy = null;
        copy = (PagingClipViewData)super.copy();
        copy.clipNo = clipNo;
        copy.ended = ended;
        copy.refreshing = refreshing;
        copy.requestIndex = requestIndex;
        // A fresh ClipPage with a new list of the same clips lets subView shorten the copy freely;
        // only the paging fields below are carried over.
        if (pagingInfo != null) {
            copy.pagingInfo = new ClipPage();
            copy.pagingInfo.clipList = new JsonModelList<>(pagingInfo.clipList);
            copy.pagingInfo.hasMore = pagingInfo.hasMore;
            copy.pagingInfo.listState = pagingInfo.listState;
            copy.pagingInfo.timestamp = pagingInfo.timestamp;
        }

        return copy;
    }

    /**
     * Set through setClipNo, which logs the value, and carried over by copyState.
     */
    public int clipNo;
}
