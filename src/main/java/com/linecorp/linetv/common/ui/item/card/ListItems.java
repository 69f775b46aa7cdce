/*
 * Abstract base for list rows whose model must be a SelectableItem; it fixes the layout to the
 * common station list and leaves selectability, title and subtitle to each subclass.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ListItems<M extends ListItems.SelectableItem> extends BaseItem<M> {
    abstract public boolean isSelectable();

    public ListItems(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_station_list;
    }

    abstract public String getTitle();
    abstract public String getSubtitle();

    public interface SelectableItem extends BaseItem.ItemModel {};
}
