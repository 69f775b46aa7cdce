/*
 * Callback contract for play, add and remove actions on a single BaseItem.
 */
package com.linecorp.linetv.end.common;

import com.linecorp.linetv.ad.BaseItem;

public interface ItemActionListener {
    public void onItemPlay(BaseItem item);

    public void onItemAdd(BaseItem item);

    public void onItemRemove(BaseItem item);
}
