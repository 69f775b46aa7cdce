/*
 * Adds paging state to a section: a page number, a cursor, and loading and refreshed flags.
 * appendPage adds each fetched batch to items and updates hasMore. Every copy path (copy, clone,
 * shallowCopy, sliceItems, pickItem) is redirected to the paged versions, so copies come back
 * typed as PagedData.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.page.SectionType;
import java.util.ArrayList;
import java.util.List;

public class PagedData<E extends JsonModel> extends BaseData<E> {

    public boolean loading = false;
    public boolean refreshed = false;
    public int page = 0;
    public String cursor = null;

    @Override
    public BaseData pickItem(int index) {
        return pickPagedItem(index);
    }

    @Override
    public BaseData sliceItems(int fromIndex, int size) {
        return slicePagedItems(fromIndex, size);
    }

    @Override
    public BaseData copy() {
        return copyPagedData();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyPagedData();
    }

    @Override
    public BaseItem shallowCopy() {
        return copyPagedData();
    }

    public PagedData() {
        super();
    }

    public PagedData(ViewType viewType, SectionType layoutType) {
        super(viewType);

        this.designType = layoutType;
        // The title comes from the layout type's text, so layoutType must not be null here.
        this.title = layoutType.getText();
    }

    public void appendPage(int page, boolean requestMore, List<E> items) {
        // keeps the first loaded page number unless the list is still empty
        this.page = this.items == null || this.items.size() == 0 ? page : this.page;
        this.items.addAll(items);
        // hasMore reflects only the latest batch's requestMore value.
        this.hasMore = requestMore;
    }

    public PagedData copyPagedData() {
        PagedData cloned = (PagedData) super.copy();
        // The BaseData copy already carries every field through Object.clone, so page, cursor and
        // the flags already match; this line sets page again to the same value.
        cloned.page = this.page;

        return cloned;
    }

    public PagedData slicePagedItems(int fromIndex, int size) {
        try {
            PagedData cloned = copyPagedData();
            cloned.items = new ArrayList<>(
                    cloned.items.subList(fromIndex, Math.min(cloned.items.size(), size + fromIndex)));
            return cloned;
        } catch (Throwable th) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, th);
            return null;
        }
    }

    public PagedData pickPagedItem(int index) {
        try {
            PagedData cloned = copyPagedData();
            cloned.items.clear();
            cloned.items.add(items.get(index));
            return cloned;
        } catch (Throwable th) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, th);
            return null;
        }
    }
}
