/*
 * One entry inside a group, carrying an ad ViewType, a selection flag that starts false, and a
 * model supplied by subclasses. Every instance reports SINGLE_ITEM_TYPE as its view type.
 */
package com.linecorp.linetv.common.ui.group.item;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.common.ui.recycler.ItemViewType;
import com.linecorp.linetv.model.BaseModel;

public abstract class SingleItem extends ListItem {
    private ViewType type;
    private boolean selected;

    public SingleItem(ViewType type) {
        // The VIEWTYPE_MAX default is replaced two lines below, so a null argument leaves the type
        // null.
        this.type = ViewType.VIEWTYPE_MAX;
        this.selected = false;
        this.type = type;
    }

    public ViewType getType() {
        return this.type;
    }

    public abstract BaseModel getModel();

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public ItemViewType getViewType() {
        return ItemViewType.SINGLE_ITEM_TYPE;
    }
}
