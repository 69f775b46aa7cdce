/*
 * Holds a list of playlist items and the visibility, loading, enabled and expanded flags for one
 * list row; only visible is set by the constructor.
 */
package com.linecorp.linetv.end.ui.viewdata;

import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

public class ItemListViewData2 extends BaseViewData {

    /**
     * The reference is final, so callers fill and clear this list in place.
     */
    public final List<PlaylistItem> items = new ArrayList<>();

    public boolean visible = true;
    public boolean loading = false;
    public boolean enabled = true;
    public boolean expanded = false;

    public ItemListViewData2(ViewType viewType, boolean visible) {
        super(viewType);
        this.visible = visible;
    }

    public boolean isVisible() {

        return visible;
    }
}
