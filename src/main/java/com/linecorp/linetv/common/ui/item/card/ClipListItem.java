/*
 * Abstract view model for the common_clip_list layout; subclasses bind the action view and say
 * whether the clip is playable, in addition to the SpannedProvider, Labeled and Ranked members.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ClipListItem<T extends ClipListItem.ClipListModel> extends BaseItem<T> implements SpannedProvider, Labeled, Ranked {

    public ClipListItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_list;
    }

    public abstract void onBindAction(View v);

    public abstract boolean isPlayable();

    public interface ClipListModel extends BaseItem.ItemModel {
    }
}
