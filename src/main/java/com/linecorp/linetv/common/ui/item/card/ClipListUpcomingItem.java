/*
 * Abstract view model for the common_clip_list_upcomming layout, where subclasses supply the
 * schedule text shown for the upcoming clip.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ClipListUpcomingItem<M extends ClipListUpcomingItem.ClipListUpcomingModel> extends BaseItem<M> {
    public ClipListUpcomingItem(Context context) {
        super(context);
    }

    public abstract String getScheduleText();

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_list_upcomming;
    }

    public interface ClipListUpcomingModel extends BaseItem.ItemModel {
    }
}
