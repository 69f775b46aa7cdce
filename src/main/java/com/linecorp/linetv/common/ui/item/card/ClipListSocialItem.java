/*
 * Abstract view model for the common_clip_list_social layout; subclasses report the liked and
 * shared states and the author, and commenting is off unless canComment is overridden.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ClipListSocialItem<T extends ClipListSocialItem.ClipListSocialModel> extends BaseItem<T> implements Shareable, Dated {

    public ClipListSocialItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_list_social;
    }

    public abstract boolean isLiked();

    public abstract boolean isShared();

    public abstract String getAuthor();

    public boolean canComment() {
        return false;
    }

    public interface ClipListSocialModel extends BaseItem.ItemModel {
    }
}
