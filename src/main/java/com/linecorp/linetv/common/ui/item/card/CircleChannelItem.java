/*
 * Abstract view model for the common_channel_circle layout that reports its image as round;
 * subclasses still supply the title, label and image loading that BaseItem requires.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class CircleChannelItem<T extends CircleChannelItem.CircleChannelModel> extends BaseItem<T> implements Flagged {

    protected CircleChannelItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_channel_circle;
    }

    @Override
    public boolean isCircle() {
        return true;
    }

    public interface CircleChannelModel extends BaseItem.ItemModel {
    }
}
