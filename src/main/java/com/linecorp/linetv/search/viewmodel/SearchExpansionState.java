/*
 * Adds one expanded flag, starting false, to a BaseItem; the ViewType constructor hands the view
 * type to BaseItem, and the no-argument one leaves it unset here.
 */
package com.linecorp.linetv.search.viewmodel;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;

public class SearchExpansionState extends BaseItem {

    boolean expanded = false;

    public SearchExpansionState() {
    }

    public SearchExpansionState(ViewType viewType) {
        super(viewType);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
