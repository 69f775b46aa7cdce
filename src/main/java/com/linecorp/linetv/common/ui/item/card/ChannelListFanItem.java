/*
 * Abstract view model for rows in the common_channel_list_fan layout that keeps selected and
 * highlighted flags beside the bound model; subclasses supply the name, the view setup and the
 * action handler.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;
import android.view.View;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ChannelListFanItem<T extends ChannelListFanItem.ChannelListFanModel> extends BaseItem<T> {
    protected boolean selected = false;
    protected boolean highlighted = false;

    public ChannelListFanItem(Context context) {
        super(context);
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return selected;
    }

    /**
     * Only sets the field and sends no change notification, so call it before bind, which
     * refreshes every property; otherwise the row keeps showing the old state.
     */
    public void setSelectedFlag(boolean selected) {
        this.selected = selected;
    }

    public void setHighlightedFlag(boolean highlighted) {
        // Same rule as setSelectedFlag: no notification is sent.
        this.highlighted = highlighted;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_channel_list_fan;
    }

    public abstract void onBindView(View view);

    public boolean isBadgeVisible() {
        return false;
    }

    public abstract String getName();

    public abstract void onAction(View v);

    public boolean isClickable() {
        return true;
    }

    public interface ChannelListFanModel extends BaseItem.ItemModel {
    }
}
