/*
 * Binds a RecommendChannelModel to a small circular channel card by supplying its title, label
 * image and default placeholder. Clicks are reported as a RECOMMEND_CHANNEL_SCROLL_A action to the
 * listener set through setListener. A channel marked notExposure shows a fixed closed-channel
 * string as its title, while its image is still loaded normally.
 */
package com.linecorp.linetv.main.gridview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clip.response.RecommendChannelModel;
import com.linecorp.linetv.common.ui.item.card.CircleChannelItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.main.ItemActionListener;

public class ChannelSmallPresenter extends CircleChannelItem<RecommendChannelModel> {
    private ItemActionListener listener;

    public ChannelSmallPresenter(Context context) {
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

        // The emblem is preferred. The representative image URL is used only when the emblem is
        // null or empty.
        if (!TextUtils.isEmpty(getItem().channelEmblem)) {
            return getItem().channelEmblem;
        } else {
            return getItem().channelRepresentImageUrl;
        }
    }

    @Override
    protected void loadImage(final ImageView view, String url) {
        // A null URL returns before any loading. There is no closed-channel placeholder in this
        // presenter, unlike the poster holder.
        if(url == null) return;
        ImageUtil.loadImage(view.getContext(), url, view, R.drawable.channel_small_default,
                R.drawable.channel_small_default, ImageUtil.ImageType.VHALF, true);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Without a listener the click is ignored.
            listener.onTypedItemAction(ViewType.RECOMMEND_CHANNEL_SCROLL_A, getItem(), getPosition());
        }
    }

    /**
     * The small card keeps its own width.
     */
    @Override
    public boolean isFlagged() {
        return true;
    }

    public void setListener(ItemActionListener listener){
        this.listener =  listener;
    }

}
