/*
 * Abstract view model that only fixes the common_clip_large_live layout; all content comes from
 * subclasses through BaseItem and the Labeled and Dated members.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ClipLargeLiveItem<T extends ClipLargeLiveItem.ClipLargeLiveModel> extends BaseItem<T> implements Labeled, Dated {

    public ClipLargeLiveItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_large_live;
    }

    public interface ClipLargeLiveModel extends BaseItem.ItemModel {
    }
}
