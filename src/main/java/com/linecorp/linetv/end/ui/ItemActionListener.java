/*
 * Callbacks for a LikeViewData row: toggled with its checked state, removed, selected, and
 * long-pressed.
 */
package com.linecorp.linetv.end.ui;

import com.linecorp.linetv.end.ui.viewdata.LikeViewData;

public interface ItemActionListener {
    void onItemToggled(LikeViewData item, boolean checked);
    void onItemRemoved(LikeViewData item);
    void onItemSelected(LikeViewData item);
    void onItemLongClick(LikeViewData item);
}
