/*
 * Adapts a ClipInfo to the image-flow card by turning the clip title and subtitle into spanned
 * strings, which are empty when missing. It picks a single badge by a fixed priority and exposes
 * the thumbnail URL as the label that loadImage fetches at full size with a no-image fallback.
 */
package com.linecorp.linetv.main.imageFlow;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem;
import com.linecorp.linetv.common.util.ImageUtil;

public class ImageFlowClipItem extends ClipImageFlowItem<ClipInfo> {

    public ImageFlowClipItem(Context context, boolean showBadges) {
        super(context, showBadges);
    }

    @Override
    public Spanned getSpannedTitle() {
        if (getItem() == null || getItem().clipTitle == null) {
            return new SpannableString("");
        }

        return new SpannableString(getItem().clipTitle);
    }

    @Override
    public Spanned getSpannedText() {
        if (getItem() == null || getItem().clipSubtitle == null) {
            return new SpannableString("");
        }

        return new SpannableString(getItem().clipSubtitle);
    }

    @Override
    public BadgeType.Labels.Label getLabelInfo() {
        // Badges are tried in order and the first match wins: nothing for premium clips, then
        // LIVE, LINE_MADE, EXCLUSIVE, and SPECIAL for event clips. A non-premium clip that is both
        // live and exclusive therefore shows LIVE.
        if (getItem() == null)
            return BadgeType.Labels.Label.NONE;

        if (isPremium())
            return BadgeType.Labels.Label.NONE;

        if (getItem().live)
            return BadgeType.Labels.Label.LIVE;

        if (getItem().lineMade)
            return BadgeType.Labels.Label.LINE_MADE;

        if (getItem().exclusive)
            return BadgeType.Labels.Label.EXCLUSIVE;

        if (getItem().event)
            return BadgeType.Labels.Label.SPECIAL;

        return BadgeType.Labels.Label.NONE;
    }

    @Override
    public String getLabel() {
        if (getItem() == null)
            return null;

        return getItem().thumbnailUrl;
    }

    @Override
    protected void loadImage(ImageView imageView, String label) {
        // A null thumbnail URL, from an unbound item or a clip without one, leaves the ImageView
        // untouched.
        if (label == null)
            return;

        ImageUtil.loadImage(context, label, imageView, R.drawable.no_image_background, R.drawable.no_image_background,
                ImageUtil.ImageType.FULL, true);
    }

}
