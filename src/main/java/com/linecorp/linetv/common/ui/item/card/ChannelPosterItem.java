/*
 * Abstract view model for the common_channel_poster layout; getBadge from BadgeProvider stays
 * abstract, and by default the styled title is empty and hasBadge answers false until a subclass
 * overrides them.
 */
package com.linecorp.linetv.common.ui.item.card;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BaseItem;

public abstract class ChannelPosterItem<T extends ChannelPosterItem.ChannelPosterModel> extends BaseItem<T> implements BadgeProvider, Flagged {

    protected ChannelPosterItem(Context context) {
        super(context);
    }

    public Spannable getStyledTitle() {
        return new SpannableString("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_channel_poster;
    }

    public boolean hasBadge() {
        return false;
    }

    public interface ChannelPosterModel extends BaseItem.ItemModel {
    }
}
