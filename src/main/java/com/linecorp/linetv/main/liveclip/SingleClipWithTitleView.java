/*
 * A large card for a live item that the base class fills through the overridden getters: a
 * highlighted title, thumbnail, badge, date line, and like and play counts. Every value except the
 * title and thumbnail is chosen from the item's content type and live status. An upcoming live
 * shows no counts and a month-day-time start. Live, recorded and clip items show counts and a
 * formatted date. An unknown content type logs a warning and yields null or NONE. bindCounts
 * displays the two counts only as a pair.
 */
package com.linecorp.linetv.main.liveclip;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.badge.BannerType;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.PlayLikeCountEtcView;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.card.ClipLargeLiveItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.TextHighlightUtils;
import com.linecorp.linetv.common.util.TimeUtil;

public class SingleClipWithTitleView extends ClipLargeLiveItem<LiveItemModel> {
    private int highlightColor;
    private String searchKeyword;

    @Override
    public Spanned getSpannedTitle() {
        return buildHighlightedTitle();
    }

    public SingleClipWithTitleView(Context context) {
        super(context);
        highlightColor = context.getResources().getColor(R.color.SearchActivity_keyword_highlight_color);
    }

    public SpannableString buildHighlightedTitle() {
        // Unlike the small card, the title keeps its line breaks, and an unbound card yields an
        // empty span.
        if (getItem() == null) return new SpannableString("");

        return TextHighlightUtils.createHighlightedText(getItem().title, searchKeyword, highlightColor);
    }

    @Override
    public BadgeType.Labels.Label getLabelInfo() {
        // An unbound card gets NONE here, whereas the small card returns null.
        if (getItem() == null) return BadgeType.Labels.Label.NONE;

        BannerType know = getItem().contentType;
        LiveStatus liveStatus = getItem().liveStatus;

        // Live status only matters when contentType is LIVE. Any status other than LIVE or
        // UPCOMING, including null, counts as RECORDED.
        if (know == BannerType.LIVE) {
            if (liveStatus == LiveStatus.LIVE) {
                return BadgeType.Labels.Label.LIVE;
            } else if (liveStatus == LiveStatus.UPCOMING) {
                return BadgeType.Labels.Label.UPCOMING;
            } else {
                return BadgeType.Labels.Label.RECORDED;
            }
        } else if (know == BannerType.CLIP) {
            return BadgeType.Labels.Label.RECORDED;
        } else {
            LineLog.warnMessage("MAINUI_SingleClipWithTitleView", "resetUI() : getClip().contentType is wrong");
            return BadgeType.Labels.Label.NONE;
        }
    }

    @Override
    public Long getLikePoint() {
        if (getItem() == null) return null;

        BannerType contentType = getItem().contentType;
        LiveStatus liveStatus = getItem().liveStatus;

        // Every path except an upcoming live or an unknown type returns the converted like count.
        // A conversion failure is sent under the ETC category and reported as a release error,
        // then null is returned.
        try {
            if (contentType == BannerType.LIVE) {
                if (liveStatus == LiveStatus.LIVE) {
                    return Long.valueOf(getItem().likeitCount);
                } else if (liveStatus == LiveStatus.UPCOMING) {
                    return null;
                } else {
                    return Long.valueOf(getItem().likeitCount);
                }
            } else if (contentType == BannerType.CLIP) {
                return Long.valueOf(getItem().likeitCount);
            } else {
                LineLog.warnMessage("MAINUI_SingleClipWithTitleView", "resetUI() : getClip().contentType is wrong");
            }
        } catch (Throwable e) {
            LineLog.sendThrowable(LineLog.LogCategory.ETC, e);
            LineLog.releaseError("MAINUI_SingleClipWithTitleView", "", e);
        }

        return null;
    }

    @Override
    public Long getPlayCount() {
        if (getItem() == null) return null;

        BannerType contentType = getItem().contentType;
        LiveStatus liveStatus = getItem().liveStatus;

        // The branching matches getLikePoint, but a failure here is only reported as a release
        // error and is not also sent as a throwable.
        try {
            if (contentType == BannerType.LIVE) {
                if (liveStatus == LiveStatus.LIVE) {
                    return Long.valueOf(getItem().playCount);
                } else if (liveStatus == LiveStatus.UPCOMING) {
                    return null;
                } else {
                    return Long.valueOf(getItem().playCount);
                }
            } else if (contentType == BannerType.CLIP) {
                return Long.valueOf(getItem().playCount);
            } else {
                LineLog.warnMessage("MAINUI_SingleClipWithTitleView", "resetUI() : getClip().contentType is wrong");
            }
        } catch (Throwable e) {
            LineLog.releaseError("MAINUI_SingleClipWithTitleView", "", e);
        }
        return null;
    }

    @Override
    public String getDateText() {
        if (getItem() == null) return null;

        BannerType contentType = getItem().contentType;
        LiveStatus liveStatus = getItem().liveStatus;

        // An upcoming live gets month, day and time. Every other recognised case, clips included,
        // formats liveStartDate with formatDateString.
        if (contentType == BannerType.LIVE) {
            if (liveStatus == LiveStatus.LIVE) {
                return TimeUtil.formatDateString(context, getItem().liveStartDate);
            } else if (liveStatus == LiveStatus.UPCOMING) {
                return TimeUtil.formatStringAsMonthDayTime(context, getItem().liveStartDate);
            } else {
                return TimeUtil.formatDateString(context, getItem().liveStartDate);
            }
        } else if (contentType == BannerType.CLIP) {
            return TimeUtil.formatDateString(context, getItem().liveStartDate);
        } else {
            LineLog.warnMessage("MAINUI_SingleClipWithTitleView", "resetUI() : getClip().contentType is wrong");
        }
        return null;
    }

    @Override
    protected void bindCounts(PlayLikeCountEtcView plcev, Long likeit, Long play, String etc) {
        // The extra text is shown only when it is non-null and is hidden otherwise.
        if (etc != null) {
            plcev.setEtcVisible(true);
            plcev.setEtcText(etc);
        } else {
            plcev.setEtcVisible(false);
        }

        // counts are shown only when both values are present
        if (play == null || likeit == null) {
            // An upcoming live returns null for both counts and hides both. A single failed
            // conversion also hides the other count: play 1200 with a null likeit shows neither.
            plcev.setLikeVisible(false);
            plcev.setPlayVisible(false);
        } else {
            plcev.setLikeVisible(true);
            plcev.setPlayVisible(true);
            plcev.setPlayText(StringUtil.formatCount(play));
            plcev.setLikeText(StringUtil.formatCount(likeit));
        }
    }

    @Override
    public String getLabel() {
        return getItem() == null ? null : getItem().thumbnailUrl;
    }

    @Override
    protected void loadImage(ImageView imageView, String url) {
        // A null URL from an unbound card skips loading. This card requests the FULL image type,
        // while the small card uses HALF.
        if (url == null) return;

        ImageUtil.loadImage(context, url, imageView, R.drawable.clip_lg_default, R.drawable.clip_lg_default,
                ImageUtil.ImageType.FULL, true);
    }
}
