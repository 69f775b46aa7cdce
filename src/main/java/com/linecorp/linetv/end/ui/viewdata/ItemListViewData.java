/*
 * Wraps a list of CastMember entries for a section, with a flag for whether more can be loaded.
 * duplicate and copyWithItemAt return copies with their own list.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.clip.response.CastMember;
import com.linecorp.linetv.model.JsonModelList;

public class ItemListViewData extends BaseViewData {

    public JsonModelList<CastMember> items;
    public boolean canLoadMore;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    @Override
    public BaseViewData copy() {
        return duplicate();
    }

    @Override
    public BaseItem shallowCopy() {
        return duplicate();
    }

    public ItemListViewData(ViewType viewType, JsonModelList<CastMember> items) {
        super(viewType);
        this.canLoadMore = false;
        this.items = items;
    }

    /**
     * True only when canLoadMore is false and there are more than 3 items; for example, 4 items
     * with canLoadMore false gives true. Unlike size, this requires items to be non-null.
     */
    public boolean showsMoreButton() {
        return !canLoadMore && items.size() > 3;
    }

    public int size() {
        return items != null ? items.size() : 0;
    }

    public ItemListViewData duplicate() {
        ItemListViewData newInstance = (ItemListViewData)super.copy();
        newInstance.items = new JsonModelList<>(items);
        newInstance.canLoadMore = this.canLoadMore;
        return newInstance;
    }

    /**
     * Returns a copy holding just the item at itemIndex. A bad index or null items is logged and
     * returns null.
     */
    public ItemListViewData copyWithItemAt(int itemIndex) {
        try {
            ItemListViewData newInstance = this.duplicate();
            newInstance.items.clear();
            CastMember item = this.items.get(itemIndex);
            newInstance.items.add(item);
            return newInstance;
        } catch (Throwable t) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, t);
            return null;
        }
    }

}
