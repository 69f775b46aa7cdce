/*
 * Callback contract that receives one BaseItem per event through onEvent.
 */
package com.linecorp.linetv.end.common;

import com.linecorp.linetv.ad.BaseItem;

public interface BaseEventListener {
    public void onEvent(BaseItem itemData);
}
