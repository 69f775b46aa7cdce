/*
 * Adapts a ClipInfo to the shared social clip card: each getter reads one field of the bound clip
 * for the card layout to show. Rank is always shown, while author, like and share state and date
 * are fixed values. Each getter that reads the clip first handles an unbound item, returning an
 * empty value, null or the NONE label.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;

public class ClipListSocialItem extends com.linecorp.linetv.common.ui.item.card.ClipListSocialItem<ClipInfo> {

    /**
     * Set by the owner through setHighlighted; it is what canComment returns.
     */
    private boolean highlighted = false;

    public ClipListSocialItem(Context context) {
        super(context);
    }

    @Override
    public boolean isRankVisible() {
        return true;
    }

    @Override
    public String getTimeText() {
        if (getItem() == null) {
            return "";
        }
        // playTime is treated as milliseconds and formatted by StringUtil.
        return StringUtil.formatTimeMillis(getItem().playTime);
    }

    @Override
    public String getAuthor() {
        return "";
    }

    @Override
    public Long getLikePoint() {
        if (getItem() == null) {
            return null;
        }
        return getItem().likeitPoint;
    }

    @Override
    public boolean isLiked() {
        return false;
    }

    @Override
    public boolean isShared() {
        return false;
    }

    @Override
    public Long getPlayCount() {
        if (getItem() == null) {
            return null;
        }
        return getItem().playCount;
    }

    @Override
    public BadgeType.Labels.Label getLabelInfo() {
        if (getItem() == null) {
            return BadgeType.Labels.Label.NONE;
        }
        // A clip with fullYn set gets the FULL label; any other gets none.
        return getItem().fullYn ? BadgeType.Labels.Label.FULL : BadgeType.Labels.Label.NONE;
    }

    @Override
    public Spanned getSpannedTitle() {
        if (getItem() == null) {
            return new SpannableString("");
        }
        return new SpannableString(getItem().clipTitle);
    }

    @Override
    public String getLabel() {
        if (getItem() == null) {
            return null;
        }
        // Returns the clip's thumbnail URL.
        return getItem().thumbnailUrl;
    }


    @Override
    protected void loadImage(ImageView imageView, String imageUrl) {
        // A null URL skips loading, so the view keeps the image it last showed; the default clip
        // drawable serves as both placeholder and error image.
        if (imageUrl != null) {
            ImageUtil.loadImage(context, imageUrl, imageView, R.drawable.clip_list_default, R.drawable.clip_list_default, ImageUtil.ImageType.HALF, true);
        }
    }

    @Override
    public boolean canComment() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_clip_list_social_dark;
    }

    @Override
    public String getDateText() {
        return null;
    }
}
