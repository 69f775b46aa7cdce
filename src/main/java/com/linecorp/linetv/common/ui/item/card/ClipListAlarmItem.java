/*
 * Abstract view model for the common_clip_list_alarm layout; subclasses provide the progress
 * value, the time and date texts, the alarm and repeat states, and the binding of the action view.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ClipListAlarmItem<M extends ClipListAlarmItem.ClipListAlarmModel> extends BaseItem<M> implements Labeled {

    public ClipListAlarmItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_list_alarm;
    }

    public abstract float getProgress();

    public abstract String getTimeText();

    public abstract String getDateText();

    public abstract boolean isAlarmOn();

    public abstract void onBindAction(View v);

    public abstract boolean isRepeat();

    public interface ClipListAlarmModel extends BaseItem.ItemModel {
    }
}
