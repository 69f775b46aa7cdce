/*
 * Holds one titled section of list items along with layout hints: grid columns and rows, section
 * and design types, and a has-more flag. It also produces copies of itself. copy() builds on
 * BaseItem's field copy and gives the copy its own tags and items lists. sliceItems and pickItem
 * start from such a copy and cut it down to a subset of items.
 */
package com.linecorp.linetv.ad;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.page.SectionType;
import java.util.ArrayList;
import java.util.List;

public class BaseData<E extends JsonModel> extends BaseItem {

    public String title = "";
    public String subtitle = "";
    public List<String> tags = new ArrayList<>();

    /**
     * The grid defaults to four columns by one row until a caller sets other values.
     */
    public int columns = 4;
    public int rows = 1;

    public com.linecorp.linetv.ad.SectionType sectionType = null;

    public boolean hasMore = false;
    public ArrayList<E> items = new ArrayList<E>();

    //디자인별타입
    public SectionType designType = SectionType.SPOTLIGHT;

    public BaseData() {
        super();
    }

    public BaseData(ViewType viewType) {
        super(viewType);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public BaseItem shallowCopy() {
        return copy();
    }

    public BaseData<E> copy() {
        // Calls BaseItem's version directly, because calling the overriding shallowCopy here would
        // route back into copy and recurse without end.
        BaseData<E> cloned = (BaseData<E>) super.shallowCopy();
        cloned.title = this.title;
        cloned.subtitle = this.subtitle;
        // Each list is rebuilt, so adding or removing entries in the copy leaves this section's
        // lists unchanged, while the elements themselves stay shared.
        cloned.tags = new ArrayList<>(this.tags);
        cloned.columns = this.columns;
        cloned.rows = this.rows;
        cloned.sectionType = this.sectionType;
        cloned.hasMore = this.hasMore;
        cloned.items = new ArrayList<>(this.items);
        cloned.designType = this.designType;

        return cloned;
    }

    public BaseData<E> sliceItems(int fromIndex, int size) {
        try {
            BaseData<E> cloned = copy();
            // Example: with 10 items, sliceItems(8, 5) keeps subList(8, 10), which is two items; a
            // fromIndex past the end throws, and the exception is logged and null returned.
            cloned.items = new ArrayList<>(
                    cloned.items.subList(fromIndex, Math.min(cloned.items.size(), size + fromIndex)));
            return cloned;
        } catch (Throwable th) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, th);
            return null;
        }
    }

    public BaseData<E> pickItem(int index) {
        try {
            BaseData<E> cloned = copy();
            cloned.items.clear();
            // Reads from this section's list, since the copy's list was just cleared; an
            // out-of-range index ends in the logged null result.
            cloned.items.add(items.get(index));
            return cloned;
        } catch (Throwable th) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, th);
            return null;
        }
    }
}
