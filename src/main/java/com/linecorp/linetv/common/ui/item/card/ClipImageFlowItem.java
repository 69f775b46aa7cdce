/*
 * Abstract view model for the common_clip_image_flow layout; subclasses supply the remaining
 * BaseItem members, and premium status defaults to false.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ClipImageFlowItem<M extends ClipImageFlowItem.ClipImageFlowModel> extends BaseItem<M> implements Labeled, Playable {
    /**
     * Fixed at construction with no setter, so a different flag needs a new item.
     */
    private boolean flagged = false;

    public ClipImageFlowItem(Context context, boolean flagged) {
        super(context);
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return flagged;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_image_flow;
    }

    public boolean isPremium() {
        return false;
    }

    public interface ClipImageFlowModel extends BaseItem.ItemModel {
    }
}
