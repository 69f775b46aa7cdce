/*
 * Adapts an AdvertiseInfo to the image-flow card. Its title and subtitle become spanned strings,
 * which are empty when the item or the field is null. No badge label is shown, and getLabel hands
 * back the image URL, which loadImage fetches at full size with the no-image drawable as both
 * placeholder and error image.
 */
package com.linecorp.linetv.main.imageFlow;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.AdvertiseInfo;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem;
import com.linecorp.linetv.common.util.ImageUtil;

public class ImageFlowAdvertiseItem extends ClipImageFlowItem<AdvertiseInfo> {

    public ImageFlowAdvertiseItem(Context context, boolean showBadges) {
        super(context, showBadges);
    }

    @Override
    public Spanned getSpannedTitle() {
        if (getItem() == null || getItem().getTitle() == null) {
            return new SpannableString("");
        }

        return new SpannableString(getItem().getTitle());
    }

    @Override
    public Spanned getSpannedText() {
        if (getItem() == null || getItem().getSubtitle() == null) {
            return new SpannableString("");
        }

        return new SpannableString(getItem().getSubtitle());
    }

    @Override
    public BadgeType.Labels.Label getLabelInfo() {
        return BadgeType.Labels.Label.NONE;
    }

    @Override
    public String getLabel() {
        // getLabel carries the image URL, not caption text, and is null when nothing is bound,
        // which loadImage then skips.
        if (getItem() == null)
            return null;

        return getItem().getImageUrl();
    }

    @Override
    public boolean isPremium() {
        // With no advertisement bound this reports premium; otherwise it passes through the item's
        // own flag.
        if (getItem() == null)
            return true;

        return getItem().isPremium();
    }

    @Override
    protected void loadImage(ImageView imageView, String label) {
        if (label == null)
            return;

        ImageUtil.loadImage(context, label, imageView, R.drawable.no_image_background, R.drawable.no_image_background,
                ImageUtil.ImageType.FULL, true);
    }
}
