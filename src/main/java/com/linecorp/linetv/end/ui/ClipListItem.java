/*
 * Adapts a ClipInfo to the card contract of ClipListSocialItem. Each getter pulls one field from
 * the bound item and falls back to an empty or null value when no item is bound, which is the
 * state ClipListGridSingleRowView leaves in empty columns. Like, share, live and upcoming are
 * fixed to false, and the rank is always shown. canComment reports the highlight flag set by the
 * row, and taps go to the ClipItemListener along with the card's position.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.card.ClipListSocialItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.end.common.BaseEventListener;

public class ClipListItem extends ClipListSocialItem<ClipInfo> {
    public interface ClipItemListener extends BaseEventListener {
        void onItemClicked(int position, ClipInfo item);
    }

    private boolean highlighted = false;
    private ClipItemListener listener;

    public ClipListItem(Context context) {
        super(context);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setListener(ClipItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void loadImage(ImageView imageView, String url) {
        // A null url loads nothing, so the view keeps its current image. Otherwise
        // clip_list_default is passed in both drawable slots with the HALF image type.
        if (url != null) {
            ImageUtil.loadImage(context, url, imageView, R.drawable.clip_list_default, R.drawable.clip_list_default, ImageUtil.ImageType.HALF, true);
        }
    }

    @Override
    public boolean isRankVisible() {
        return true;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public String getDateText() {
        return "";
    }

    @Override
    public String getTimeText() {
        if (getItem() == null) {
            return "";
        } else {
            return StringUtil.formatTimeMillis(getItem().playTime);
        }
    }

    @Override
    public Long getLikePoint() {
        if (getItem() == null) {
            return null;
        } else {
            return getItem().likeitPoint;
        }
    }

    @Override
    public Long getPlayCount() {
        if (getItem() == null) {
            return null;
        } else {
            return getItem().playCount;
        }
    }

    @Override
    public BadgeType.Labels.Label getLabelInfo() {
        if (getItem() == null) {
            return BadgeType.Labels.Label.NONE;
        } else {
            // Exclusive clips get the FULL label. All other clips, and an unbound card, get NONE.
            return getItem().exclusive ? BadgeType.Labels.Label.FULL : BadgeType.Labels.Label.NONE;
        }
    }

    @Override
    public Spanned getSpannedTitle() {
        if (getItem() == null) {
            return new SpannableString("");
        } else {
            return new SpannableString(getItem().clipTitle);
        }
    }

    /**
     * Returns the clip's thumbnail url, or null when no item is bound.
     */
    @Override
    public String getLabel() {
        if (getItem() == null) {
            return null;
        } else {
            return getItem().thumbnailUrl;
        }
    }

    @Override
    public boolean isLiked() {
        return false;
    }

    @Override
    public boolean isShared() {
        return false;
    }

    public boolean isLive() {
        return false;
    }

    public boolean isUpcoming() {
        return false;
    }

    /**
     * Whether the card can be commented on follows the highlight flag set from isCommentTarget,
     * not any field of the clip.
     */
    @Override
    public boolean canComment() {
        return highlighted;
    }

    /**
     * Sends the card's position and its clip to the listener. Nothing happens when no listener is
     * set.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClicked(getPosition(), getItem());
        }
    }
}
