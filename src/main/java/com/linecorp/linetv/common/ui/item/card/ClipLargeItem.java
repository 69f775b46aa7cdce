/*
 * Abstract view model for the common_clip_large layout; subclasses must bind the action view and
 * report the subtitle, the live state and the recorded state, while the description defaults to
 * empty and compact mode to off.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ClipLargeItem<M extends ClipLargeItem.ClipLargeModel> extends BaseItem<M> implements SpannedProvider, Shareable {

    public ClipLargeItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_large;
    }

    public abstract void onBindAction(View v);

    @Override
    public abstract boolean isRecorded();

    public String getDescription() {
        return "";
    }

    public abstract String getSubtitle();

    public abstract boolean isLive();

    public boolean isCompact() {
        return false;
    }

    public interface ClipLargeModel extends BaseItem.ItemModel {
    }
}
