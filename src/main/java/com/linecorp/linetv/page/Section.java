/*
 * Mutable holder for one page section: a SectionType, an optional header item kept apart from the
 * ordered list of BaseItem rows, and view flags and a column count. PageBuilder clears and refills
 * the rows through the add and clear methods.
 */
package com.linecorp.linetv.page;

import com.linecorp.linetv.ad.BaseItem;

import java.util.ArrayList;

/**
 * A model of a section of objects on a page.
 */
public class Section
{
    /**
     * A Section made with the no-argument constructor is typed SPOTLIGHT and has a null title.
     */
    public SectionType type = SectionType.SPOTLIGHT;
    public String title = null;
    public boolean hidden;
    public boolean expanded;
    public ArrayList<BaseItem> items = new ArrayList<>();
    public BaseItem header;
    public boolean loading = false;
    public boolean loaded;
    public int columnCount;

    public Section() {
    }

    public Section(SectionType type) {
        this.type = type;
        // The title copies the type's name, for example "PLAYLIST".
        this.title = type.name;
    }

    public void reset(SectionType type, int columnCount, ArrayList<BaseItem> items) {
        this.type = type;
        // The caller's list is stored itself, not copied, so later changes through either
        // reference affect both. Title and header are left unchanged.
        this.items = items;
        this.columnCount = columnCount;
    }

    public void setHeader(SectionType type, BaseItem header) {
        this.type = type;
        this.header = header;
    }

    public void addItem(BaseItem item) {
        this.items.add(item);
    }

    public void insertItem(int index, BaseItem item) {
        this.items.add(index, item);
    }

    public void removeItem(int index) {
        this.items.remove(index);
    }

    public void clearItems() {
        this.items.clear();
    }
}
