/*
 * Adapts a ChannelInfo to the fan channel card item by choosing the title, label, fan-count text
 * and thumbnail, and by deciding whether the card is clickable or checked. A card whose channel
 * has notExposure set is shown as closed: fixed strings and a closed-channel image replace its own
 * data, it is never checked and it is not clickable. The three listeners set through setListeners
 * are each optional. onClick, onAction and onBindView call them with the item and its position.
 */
package com.linecorp.linetv.main.fanchannel;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.common.ui.item.BaseItem;
import com.linecorp.linetv.common.ui.item.card.ChannelListFanItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.main.ItemActionListener;
import com.linecorp.linetv.main.ItemStateListener;
import com.linecorp.linetv.main.ItemViewListener;

public class FanChannelViewHolder extends ChannelListFanItem<ChannelInfo> {
    /**
     * Called from onAction. It is set together with the other two listeners by setListeners, and
     * any of the three may be null to turn that callback off.
     */
    private ItemStateListener toggleListener = null;
    private ItemViewListener checkListener = null;
    private ItemActionListener actionListener = null;

    public FanChannelViewHolder(Context ctx) {
        super(ctx);
    }

    @Override
    public Spanned getSpannedTitle() {
        if (this.getItem() == null) {
            return new SpannableString("");
        }
        if (this.getItem().notExposure) {
            return new SpannableString(this.context.getResources().getString(R.string.My_ClosedChannel));
        }
        if (this.getItem().channelName == null) {
            return new SpannableString("");
        }
        return new SpannableString(this.getItem().channelName);
    }

    @Override
    public String getLabel() {
        if (this.getItem() == null) {
            return null;
        }
        // An emblem takes precedence; otherwise the representative image URL is used, which may
        // itself be null.
        if (!TextUtils.isEmpty(this.getItem().channelEmblem)) {
            return this.getItem().channelEmblem;
        }
        return this.getItem().channelRepresentImageUrl;
    }

    @Override
    public String getName() {
        if (this.getItem() == null) {
            return "";
        }
        if (this.getItem().notExposure) {
            return this.context.getResources().getString(R.string.My_Fanchannel_Closed_del);
        }
        if (this.getItem().channelName == null) {
            return "";
        }
        // Joins the Fan string and the comma-formatted likeItCount with a space.
        return this.context.getResources().getString(R.string.Fan) + " " + StringUtil.formatNumberWithComma(this.getItem().likeItCount);
    }

    @Override
    public void onBindView(View view) {
        if (this.checkListener != null) {
            // Reports the state the view would take next, the inverse of its current selection,
            // without changing the view itself.
            final boolean selected = !view.isSelected();
            this.checkListener.onItemViewChanged(view, this.getItem(), this.getPosition(), selected);
        }
    }

    @Override
    public boolean isChecked() {
        // With no item bound the card counts as checked; a closed channel never does.
        BaseItem.ItemModel model = this.getItem();
        if (model == null) {
            return true;
        }
        if (this.getItem().notExposure) {
            return false;
        }
        return this.selected;
    }

    @Override
    public boolean isClickable() {
        if (this.getItem() == null) {
            return true;
        }
        return !this.getItem().notExposure;
    }

    @Override
    public void onAction(View view) {
        if (this.toggleListener != null) {
            final boolean nextSelected = !view.isSelected();
            // Passes false for anim and true for center to onItemStateChanged.
            this.toggleListener.onItemStateChanged(this.getItem(), this.getPosition(), nextSelected, false, true);
        }
    }

    @Override
    protected void loadImage(ImageView imageView, String url) {
        // Resource ID 0 is used both for an unbound card and for a null URL. Otherwise a closed
        // channel gets its fixed image, and any other channel is loaded with the default image as
        // placeholder and error image.
        if (this.getItem() == null) {
            ImageUtil.displayResource(imageView, 0);
        } else if (this.getItem().notExposure) {
            ImageUtil.displayResource(imageView, R.drawable.channel_small_closed);
        } else if (url == null){
            ImageUtil.displayResource(imageView, 0);
        } else {
            ImageUtil.loadImage(imageView.getContext(),
                    url,
                    imageView,
                    R.drawable.channel_small_default,
                    R.drawable.channel_small_default,
                    ImageUtil.ImageType.QUARTER, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onTypedItemAction(ViewType.FAN_CHANNEL_GRID, this.getItem(), this.getPosition());
        }
    }

    public void setListeners(ItemActionListener clickListener, ItemStateListener toggleListener, ItemViewListener checkListener) {
        // FanChannelGridRowView passes null for all three when it clears an empty cell.
        this.actionListener = clickListener;
        this.toggleListener = toggleListener;
        this.checkListener = checkListener;
    }
}
