/*
 * Adapts a ClipInfo into the upcoming-clip card base. It turns the clip's live start date into
 * schedule text and its title into a spanned title, and supplies its thumbnailUrl as the label. It
 * loads the image with a default drawable and forwards clicks, with the card's position, to a
 * listener set through setListener.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.ui.item.card.ClipListUpcomingItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.TimeUtil;

public class ClipItemViewModel extends ClipListUpcomingItem<ClipInfo> {

    /**
     * Optional; clicks are dropped while it is null.
     */
    private ClipListItem.ClipItemListener listener;

    public ClipItemViewModel(Context context) {
        super(context);
    }

    @Override
    public String getScheduleText() {
        // With no item or no live start date, the result is an empty string rather than null.
        if(getItem() == null || getItem().liveStartDate == null) return "";
        return TimeUtil.formatStringAsMonthDayTime(context, getItem().liveStartDate);
    }

    @Override
    public Spanned getSpannedTitle() {
        if(getItem() == null || getItem().clipTitle == null) return new SpannedString("");
        return new SpannableString(getItem().clipTitle);
    }

    @Override
    public String getLabel() {
        if(getItem() == null) return null;
        return getItem().thumbnailUrl;
    }

    @Override
    protected void loadImage(ImageView contentsImage, String imageUrl) {
        if(imageUrl == null) {
            ImageUtil.displayResource(contentsImage, R.drawable.clip_list_default);
        }

        // The same default drawable serves as both placeholder and error image for this half-size
        // load.
        ImageUtil.loadImage(context, imageUrl, contentsImage, R.drawable.clip_list_default, R.drawable.clip_list_default, ImageUtil.ImageType.HALF, true);
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            listener.onItemClicked(getPosition(), getItem());
        }
    }

    public void setListener(ClipListItem.ClipItemListener listener) {
        this.listener = listener;
    }
}
