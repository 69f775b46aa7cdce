/*
 * Abstract view model that only fixes the common_clip_large_special layout; all content comes from
 * subclasses through BaseItem and the Ranked and Playable members.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ClipLargeSpecialItem<M extends ClipLargeSpecialItem.ClipLargeSpecialModel> extends BaseItem<M> implements Ranked, Playable {

    public ClipLargeSpecialItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_large_special;
    }

    public interface ClipLargeSpecialModel extends BaseItem.ItemModel {
    }
}
