/*
 * Circular channel clip view used by ChannelListAdapter; it reports isClickable as false whatever
 * listener the adapter attaches.
 */
package com.linecorp.linetv.main.home.adapter;

import android.content.Context;

import com.linecorp.linetv.common.ui.item.card.clip.BaseItemView;

public class ChannelItemView extends BaseItemView {

    public ChannelItemView(Context context) {
        super(context);
    }

    @Override
    public boolean isCircle() {
        return true;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

}
