/*
 * Root type for list entries; each subclass reports which view type displays it.
 */
package com.linecorp.linetv.common.ui.group.item;

import com.linecorp.linetv.common.ui.recycler.ItemViewType;

public abstract class ListItem {
    public abstract ItemViewType getViewType();

}
