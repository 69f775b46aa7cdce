/*
 * Adds one selected flag, starting false, to a BaseItem; the ViewType constructor hands the view
 * type to BaseItem, and the no-argument one leaves it unset here.
 */
package com.linecorp.linetv.search.viewmodel;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.ad.ViewType;

public class SearchSelectionState extends BaseItem {

    boolean selected = false;

    public SearchSelectionState() {
    }

    public SearchSelectionState(ViewType viewType) {
        super(viewType);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
