/*
 * Maps a ClipInfo model onto the small clip card's getters: title, formatted play time, a FULL or
 * NONE badge, thumbnail URL, like and play counters, and a watched percentage. Each getter that
 * reads the model first checks getItem() for null and then returns an empty string, NONE, null or
 * 0, so none throws before a clip is set. The date text is always empty, the card is never flagged
 * and the rank is always visible.
 */
package com.linecorp.linetv.common.ui.item.card.clip;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BadgeType.Labels.Label;
import com.linecorp.linetv.common.ui.item.card.ClipSmallItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.clipmodel.ClipInfo;

public abstract class BaseItemView extends ClipSmallItem<ClipInfo> {

    @Override
    public Spanned getSpannedTitle() {
        return buildSpannedTitle();
    }

    public BaseItemView(Context context) {
        super(context);
    }

    public SpannableString buildSpannedTitle() {
        if (getItem() == null) return new SpannableString("");

        String title = getItem().clipTitle;
        return title == null ? new SpannableString("") : new SpannableString(title);
    }

    @Override
    public String getTimeText() {
        if (getItem() == null) return "";
        return StringUtil.formatTimeMillis(getItem().playTime);
    }

    @Override
    public Label getLabelInfo() {
        if (getItem() == null) return Label.NONE;
        return getItem().fullYn ? Label.FULL : Label.NONE;
    }

    @Override
    public String getDateText() {
        return "";
    }

    @Override
    public String getLabel() {
        if (getItem() == null) return null;
        return getItem().thumbnailUrl;
    }


    @Override
    public Long getLikePoint() {
        if (getItem() == null ) return null;
        return getItem().likeitPoint;
    }

    @Override
    public Long getPlayCount() {
        if (getItem() == null ) return null;
        return getItem().playCount;
    }

    @Override
    public int getCount() {
        if (getItem() == null ) return 0;

        // Watched share as a whole percent, truncated toward zero: timeStamp 45000 against
        // playTime 180000 gives 25.0, returned as 25. A playTime of 0 makes the double division
        // NaN or infinite, which the int cast turns into 0 or an int extreme.
        double percent = ((double)(getItem().timeStamp)) / ((double) getItem().playTime ) * 100;
        return (int) percent;
    }

    @Override
    protected void loadImage(ImageView view, String url) {
        // A null url returns before any load, so the view keeps whatever image it already holds.
        if (url == null) return;
        ImageUtil.loadImage(view.getContext(), url, view, R.drawable.clip_small_default, R.drawable.clip_small_default, ImageUtil.ImageType.HALF, true);
    }

    @Override
    public boolean isFlagged() {
        return false;
    }

    @Override
    public boolean isRankVisible() {
        return true;
    }
}
