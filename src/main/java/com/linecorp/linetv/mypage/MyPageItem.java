/*
 * A large clip card bound to a ClipInfo that derives its title, badge, channel text, duration,
 * thumbnail and flags from the bound clip. Each getter handles a missing item with an empty or
 * neutral value. A clip flagged notExposure is shown as closed: a fixed title, no badge or
 * channel, closed artwork, and neither live nor recorded. Subclasses only decide isPlayable, and
 * taps are passed to the listener given through setListener.
 */
package com.linecorp.linetv.mypage;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BadgeType.Labels.Label;
import com.linecorp.linetv.common.ui.item.card.ClipLargeItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.clipmodel.ClipInfo;

public abstract class MyPageItem extends ClipLargeItem<ClipInfo> {
    public MyPageItem(Context context) {
        super(context);
    }

    /**
     * Set through setListener; while it is null, taps do nothing.
     */
    private MyPageItemListener<ClipInfo> listener;

    @Override
    public Spanned getSpannedTitle() {

        if (getItem() == null) {
            return new SpannableString("");
        }

        // This is checked before the title, so a closed clip shows the closed-video text even when
        // clipTitle is present.
        if (getItem().notExposure) {
            return new SpannableString(context.getResources().getString(R.string.My_ClosedVideo));
        }

        if (getItem().clipTitle == null) {
            return new SpannableString("");
        }

        return new SpannableString(getItem().clipTitle);

    }

    @Override
    public Label getLabelInfo() {
        // Precedence is: no item or closed gives NONE, then hidden gives NEW, then fullYn gives
        // FULL, and anything else gives NONE.
        if (getItem() == null || getItem().notExposure) {
            return Label.NONE;
        }

        if (getItem().hidden) {
            //아직 안본영상 표시
            return Label.NEW;
        } else {
            //다본영상 표시
            if (getItem().fullYn) {
                return Label.FULL;
            } else {
                return Label.NONE;
            }
        }
    }

    @Override
    public Spanned getSpanned() {
        if (getItem() == null || getItem().channelName == null || getItem().notExposure) {
            return new SpannableString("");
        }

        return new SpannableString(getItem().channelName);
    }

    @Override
    public String getTimeText() {
        if (getItem() == null) {
            return "";
        }

        // playTime is formatted even for a closed clip, so duration text still appears for it.
        return StringUtil.formatTimeMillis(getItem().playTime);
    }

    /**
     * Returns null when no item is bound; loadImage then shows the default picture unless the clip is closed.
     */
    @Override
    public String getLabel() {
        if (getItem() == null) {
            return null;
        }
        return getItem().thumbnailUrl;
    }


    @Override
    protected void loadImage(ImageView targetView, String thumbnailUrl) {
        // Closed artwork takes precedence over any URL, so a closed clip never loads its
        // thumbnail.
        if(getItem() != null && getItem().notExposure) {
            ImageUtil.displayResource(targetView, R.drawable.clip_lg_closed);
            return;
        }

        if(thumbnailUrl == null) {
            ImageUtil.displayResource(targetView, R.drawable.clip_lg_default);
            return;
        }

        // The default drawable is passed for both image arguments of the loader.
        ImageUtil.loadImage(context, thumbnailUrl, targetView, R.drawable.clip_lg_default, R.drawable.clip_lg_default, ImageUtil.ImageType.FULL, true);

    }

    protected abstract boolean isPlayable();

    @Override
    public boolean isLive() {
        // Only a bound, open clip reaches the subclass: MyPageRecentItem then reports live and
        // MyPagePlainItem does not.
        if(getItem() != null && !getItem().notExposure) {
            return isPlayable();
        }
        return false;
    }

    /**
     * My page cards carry no rank.
     */
    @Override
    public boolean isRankVisible() {
        return false;
    }

    @Override
    public boolean isRecorded() {
        // True for any bound clip that is not closed.
        return getItem() != null && !getItem().notExposure;
    }


    @Override
    public void onBindAction(View ev) {
        // With no item bound, the tap is dropped, so the listener is never called with null.
        if (getItem() == null) {
            return;
        }
        if (listener != null)
            listener.onItemSelected(getItem());
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    public void setListener(MyPageItemListener<ClipInfo> l) {
        listener = l;
    }
}
