/*
 * Adapts a ScheduleModel to the ClipListAlarmItem card used in schedule rows. Each getter reads
 * the bound item and returns a neutral value (0, empty text, false, NONE or null) when nothing is
 * bound, which is how ScheduleClipRowView blanks its unused slots. The alarm state and the live
 * badge are recomputed against the current clock on every call, so they change over time without
 * rebinding. Taps on the card's action are passed to pushToggleListener together with the bound
 * item.
 */
package com.linecorp.linetv.main.schedule;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.card.ClipListAlarmItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.TimeUtil;
import com.linecorp.linetv.schedule.ScheduleModel;
import com.linecorp.linetv.setting.LineTvSettings;

import java.util.Date;

public class ScheduleClipViewModel extends ClipListAlarmItem<ScheduleModel> {

    /**
     * Set through setClickListener; onBindAction calls it directly, so it must be set before an
     * action fires on a bound item.
     */
    ScheduleListAdapter.OnPushToggleListener pushToggleListener;

    public ScheduleClipViewModel(Context context) {
        super(context);
    }

    @Override
    public float getProgress() {
        if (getItem() == null) {
            return 0;
        }

        // Yields 1 when push notifications are enabled in settings and 0.3 when they are not, and
        // 0 when no item is bound.
        return LineTvSettings.isPushEnabled() ? 1f : 0.3f;
    }

    @Override
    public String getTimeText() {
        if (getItem() == null) {
            return "";
        }

        // The time-text slot of the card shows the channel name, and the start time is supplied
        // through getDateText instead.
        return getItem().channelName;
    }

    @Override
    public String getDateText() {
        if (getItem() == null) {
            return "";
        }

        return TimeUtil.formatHourMinuteAmPm(context, getItem().liveStartDate);
    }

    @Override
    public boolean isAlarmOn() {
        if (getItem() == null) {
            return false;
        }

        Date currentDate = new Date();
        // True only while the live start lies in the future; once the start time passes, this
        // returns false.
        return getItem().liveStartDate.compareTo(currentDate) > 0;
    }

    @Override
    public BadgeType.Labels.Label getLabelInfo() {
        if (getItem() == null) {
            return BadgeType.Labels.Label.NONE;
        }
        Date currentDate = new Date();

        // Before the start the badge is NONE, from the start (inclusive) until the end (exclusive)
        // it is LIVE, and after that NONE again. For a 20:00–21:00 item, 20:30 gives LIVE and
        // 21:00 gives NONE.
        if (getItem().liveStartDate.compareTo(currentDate) > 0) {
            return BadgeType.Labels.Label.NONE;
        } else if (getItem().liveStartDate.compareTo(currentDate) <= 0 && getItem().liveEndDate.compareTo(currentDate) > 0) {
            return BadgeType.Labels.Label.LIVE;
        } else {
            return BadgeType.Labels.Label.NONE;
        }
    }

    @Override
    public Spanned getSpannedTitle() {
        if (getItem() == null || getItem().title == null) {
            return new SpannableString("");
        }
        return new SpannableString(getItem().title);
    }

    @Override
    public String getLabel() {
        if (getItem() == null) {
            return null;
        }
        // The label is the thumbnail URL, which then reaches loadImage as labelText.
        return getItem().thumbnailUrl;
    }

    @Override
    protected void loadImage(ImageView clipThumbnail, String labelText) {
        // A null URL, as from an unbound item, skips loading and leaves the image view unchanged.
        if (labelText == null) {
            return;
        }

        // The same default drawable serves as both the placeholder and the error image.
        ImageUtil.loadImage(LineTvApplication.getAppContext(), labelText, clipThumbnail, R.drawable.clip_list_default,
                R.drawable.clip_list_default, ImageUtil.ImageType.HALF, true);
    }

    @Override
    public void onBindAction(View root) {

        if (getItem() == null) {
            return;
        }

        pushToggleListener.onPushToggle(root, getItem());

    }

    @Override
    public boolean isRepeat() {
        if (getItem() == null) {
            return false;
        }

        // The repeat flag mirrors the item's selected field.
        return getItem().selected;
    }

    public void setClickListener(ScheduleListAdapter.OnPushToggleListener pushToggleListener) {
        this.pushToggleListener = pushToggleListener;
    }

}
