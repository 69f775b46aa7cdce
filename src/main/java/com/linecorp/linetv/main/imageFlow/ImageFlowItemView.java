/*
 * Adapts a PlaylistItemModel to the image-flow card. Title and subtitle become Spanned text, and a
 * missing item or field gives an empty string instead of null. A LIVE badge appears only for
 * non-premium items whose contentType is LIVE. The thumbnail URL is passed back as the label and
 * then loaded into the card's ImageView.
 */
package com.linecorp.linetv.main.imageFlow;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.clipmodel.PlaylistItemModel;
import com.linecorp.linetv.badge.BannerType;

public class ImageFlowItemView extends ClipImageFlowItem<PlaylistItemModel> {
    public ImageFlowItemView(Context context, boolean isPurchased) {
        super(context, isPurchased);
    }

    @Override
    public Spanned getSpannedTitle() {
        if(this.getItem() == null || this.getItem().title == null) {
            return new SpannableString("");
        }
        return new SpannableString(this.getItem().title);
    }

    @Override
    public Spanned getSpannedText() {
        if(this.getItem() == null || this.getItem().subTitle == null) {
            return new SpannableString("");
        }
        return new SpannableString(this.getItem().subTitle);
    }

    @Override
    public BadgeType.Labels.Label getLabelInfo() {
        if(this.getItem() == null) {
            return BadgeType.Labels.Label.NONE;
        }
        // Premium is checked before content type, so a premium LIVE item still gets no badge.
        if (this.isPremium() == true) {
            return BadgeType.Labels.Label.NONE;
        }
        if(this.getItem().contentType == BannerType.LIVE) {
            return BadgeType.Labels.Label.LIVE;
        }
        return BadgeType.Labels.Label.NONE;
    }

    @Override
    public String getLabel() {
        if(this.getItem() == null) {
            return null;
        }
        return this.getItem().thumbnailUrl;
    }

    @Override
    protected void loadImage(ImageView iv, String thumbnail) {
        // With a null thumbnail the ImageView is left as it is, and no placeholder is applied.
        if(thumbnail == null) {
            return;
        }

        // The same no_image_background drawable is passed for both drawable arguments.
        ImageUtil.loadImage(context, thumbnail, iv, R.drawable.no_image_background, R.drawable.no_image_background, ImageUtil.ImageType.FULL, true);
    }
}
