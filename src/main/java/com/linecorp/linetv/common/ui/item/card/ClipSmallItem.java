/*
 * Abstract view model for the common_clip_small layout; by default the count is 0, the item is not
 * bookmarked and it stays clickable, and subclasses override these as needed.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ClipSmallItem<M extends ClipSmallItem.ClipSmallModel> extends BaseItem<M> implements Flagged, Countable, Shareable, Dated {

    protected ClipSmallItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_small;
    }

    public int getCount() {
        return 0;
    }

    public boolean isBookmarked() {
        return false;
    }

    public boolean isClickable() {
        return true;
    }

    public interface ClipSmallModel extends BaseItem.ItemModel {
    }
}
