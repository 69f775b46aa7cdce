/*
 * Binds a ChannelInfo to a channel poster card by supplying its title, label URL, a single badge
 * and the poster image, and forwards clicks to an ItemActionListener together with the list type
 * set through setListType. A channel marked notExposure shows a closed-channel string as its title
 * and a fixed placeholder poster instead of its own image. Both the listener and the list type are
 * assigned from outside after construction; until the listener is set, clicks do nothing, and
 * until the type is set, the card is not flagged.
 */
package com.linecorp.linetv.main.gridview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.card.ChannelPosterItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.main.ItemActionListener;

public class ChannelGridItemHolder extends ChannelPosterItem<ChannelInfo> {
    private ItemActionListener listener;
    private ViewType listType = null;

    public ChannelGridItemHolder(Context context) {
        super(context);
    }

    @Override
    public Spanned getSpannedTitle() {
        if(getItem() == null)
            return new SpannableString("");

        if (getItem().notExposure)
            return new SpannableString(context.getResources().getText(R.string.My_ClosedChannel));

        if (getItem().channelName == null)
            return new SpannableString("");

        return new SpannableString(getItem().channelName);
    }

    @Override
    public String getLabel() {
        if(getItem() == null)
            return null;

        return getItem().channelRepresentImageUrl;
    }

    @Override
    public BadgeType.ItemBadges.ItemBadge getBadge() {
        // Badges are checked in priority order: exclusive before new, and new before update. For
        // example, a channel that is both new and updated gets NEW.
        if (getItem() != null) {
            if (getItem().exclusive) {
                return BadgeType.ItemBadges.ItemBadge.EXCLUSIVE;
            } else if (getItem().isNew) {
                return BadgeType.ItemBadges.ItemBadge.NEW;
            } else if (getItem().update) {
                return BadgeType.ItemBadges.ItemBadge.UPDATE;
            }
        }
        return BadgeType.ItemBadges.ItemBadge.NONE;
    }

    @Override
    protected void loadImage(final ImageView view, String url) {
        // The closed-channel check runs before the null-URL check, so a hidden channel gets the
        // placeholder even when it has no URL.
        if(getItem() != null && getItem().notExposure){
            ImageUtil.displayResource(view, R.drawable.default_poster_delete);
            return;
        }
        if(url == null) return;

        ImageUtil.loadImage(view.getContext(), url, view, R.drawable.channel_poster_default,
                R.drawable.channel_poster_default, ImageUtil.ImageType.VHALF, true);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // listType is still null here if setListType was never called.
            listener.onTypedItemAction(listType, getItem(), getPosition());
        }
    }

    public void setListener(ItemActionListener listener){
        this.listener =  listener;
    }

    public void setListType(ViewType type){
        this.listType = type;
    }

    @Override
    public boolean isFlagged() {
        // Only the hot-channel scroll list flags its cards.
        return listType == ViewType.HOT_CHANNEL_SCROLL;
    }
}
