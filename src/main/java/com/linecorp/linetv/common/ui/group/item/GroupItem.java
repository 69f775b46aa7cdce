/*
 * List entry for a titled group of SingleItem subclasses, together with its layout type, group
 * number and clip style. It always reports GROUP_ITEM_TYPE as its view type. The item list starts
 * as the shared immutable empty list. It becomes a fresh ArrayList on the first addItems() call
 * while still empty, and further calls append to it.
 */
package com.linecorp.linetv.common.ui.group.item;

import com.linecorp.linetv.common.ui.recycler.GroupStyle;
import com.linecorp.linetv.common.ui.recycler.ItemViewType;
import com.linecorp.linetv.common.ui.recycler.LayoutType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A titled group of single items.
 *
 * @param <T> item type
 */

public class GroupItem<T extends SingleItem> extends ListItem {
    private int spanCount;
    private int groupNo;
    private String title;
    private String subtitle;

    /**
     * The initial empty list rejects changes, which is why addItems swaps it out before adding.
     */
    private List<T> items = Collections.emptyList();
    private LayoutType layoutType;
    private GroupStyle clipStyle;

    public GroupItem(String title, String subTitle, LayoutType layoutType, int groupNo) {
        this.spanCount = 1;
        this.title = title;
        this.subtitle = subTitle;
        // This default is overwritten three lines below by the constructor argument.
        this.layoutType = LayoutType.LINEAR;
        this.clipStyle = GroupStyle.CLIP_GROUP;

        this.layoutType = layoutType;
        this.groupNo = groupNo;
    }

    public void addItems(List<T> items) {
        // Any empty list, not only the initial one, is replaced before appending. Passing a null
        // list throws from addAll.
        if (this.items.isEmpty())
            this.items = new ArrayList<>();

        this.items.addAll(items);
    }

    public int getCount() {
        return !this.items.isEmpty() ? this.items.size() : 0;
    }

    public T getItem(int position) {
        // A position at or past the count returns null. For example, with 3 items getItem(3) is
        // null, while a negative position reaches list.get and throws IndexOutOfBoundsException.
        if (getCount() > position) {
            return items.get(position);
        } else
            return null;
    }

    public String getTitle() {
        return this.title;
    }

    public List<T> getItems() {
        // Returns the held list itself, so callers see later additions. Before the first add, this
        // is the immutable empty list.
        return this.items;
    }

    public void setClipStyle(GroupStyle clipStyle) {
        this.clipStyle = clipStyle;
    }

    @Override
    public ItemViewType getViewType() {
        return ItemViewType.GROUP_ITEM_TYPE;
    }

}
