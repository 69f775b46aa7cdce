/*
 * A small card for a live item, whose base class fills it in through the overridden getters. The
 * title has the search keyword highlighted, and the image is the thumbnail URL. The badge comes
 * from content type and live status, a start date appears only for upcoming lives, and like and
 * play counts are withheld for upcoming items. setSearchKeyword must run before the title is built
 * for the highlight to apply.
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
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.card.ClipSmallItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.TextHighlightUtils;
import com.linecorp.linetv.common.util.TimeUtil;

import java.util.Locale;

public class LiveClipItemView extends ClipSmallItem<LiveItemModel> {
    private int highlightColor;
    private String searchKeyword;
    private boolean enabled = false;

    @Override
    public Spanned getSpannedTitle() {
        return buildHighlightedText();
    }

    public LiveClipItemView(Context context, boolean live) {
        super(context);
        loadHighlightColor();
        // The live flag given here becomes the result of isFlagged().
        this.enabled = live;
    }

    private void loadHighlightColor() {
        highlightColor = context.getResources().getColor(R.color.SearchActivity_keyword_highlight_color);
    }

    public SpannableString buildHighlightedText() {
        // Line breaks are removed, so "Live\nShow" becomes "LiveShow". A missing item or title
        // gives an empty string to highlight.
        String text = getItem() != null && getItem().title != null ? getItem().title.replace("\n", "") : "";
        return TextHighlightUtils.createHighlightedText(text, searchKeyword, highlightColor);
    }

    @Override
    public String getLabel() {
        return getItem() == null ? null : getItem().thumbnailUrl;
    }

    @Override
    protected void loadImage(ImageView imageView, String url) {
        // A null URL, as getLabel returns for an unbound card, leaves the image view as it is.
        if (url == null) return;

        ImageUtil.loadImage(imageView.getContext(), url, imageView,
                R.drawable.clip_small_default, R.drawable.clip_small_default,
                ImageUtil.ImageType.HALF, true);
    }

    @Override
    public String getTimeText() {
        return "";
    }

    @Override
    public boolean isRankVisible() {
        return false;
    }

    @Override
    public String getDateText() {
        // Only an upcoming live item shows its start as month, day and time. Every other case
        // returns null.
        if (getItem() != null && getItem().contentType == BannerType.LIVE && getItem().liveStatus == LiveStatus.UPCOMING) {
            return TimeUtil.formatStringAsMonthDayTime(context, getItem().liveStartDate);
        }
        return null;
    }

    @Override
    public Long getLikePoint() {
        if (getItem() != null && getItem().liveStatus != LiveStatus.UPCOMING) {
            // If converting likeitCount throws, the error is logged under DATA_PARSE and null is
            // returned, so a bad count hides the value instead of failing the card.
            try {
                return Long.valueOf(getItem().likeitCount);
            } catch (Throwable e) {
                LineLog.sendThrowable(LineLog.LogCategory.DATA_PARSE, e);
            }
        }
        return null;
    }

    @Override
    public Long getPlayCount() {
        if (getItem() != null && getItem().liveStatus != LiveStatus.UPCOMING) {
            try {
                return Long.valueOf(getItem().playCount);
            } catch (Throwable e) {
                LineLog.sendThrowable(LineLog.LogCategory.DATA_PARSE, e);
            }
        }
        return null;
    }

    @Override
    public BadgeType.Labels.Label getLabelInfo() {
        if (getItem() == null) return null;

        LiveItemModel liveClip = getItem();

        // A live item maps LIVE and UPCOMING to their own badges, and any other status, including
        // null, to RECORDED. Clips are always RECORDED, and any other content type is logged and
        // gets NONE.
        if (liveClip.contentType == BannerType.LIVE) {
            if (liveClip.liveStatus == LiveStatus.LIVE) {
                return BadgeType.Labels.Label.LIVE;
            } else if (liveClip.liveStatus == LiveStatus.UPCOMING) {
                return BadgeType.Labels.Label.UPCOMING;
            } else {
                return BadgeType.Labels.Label.RECORDED;
            }
        } else if (liveClip.contentType == BannerType.CLIP) {
            return BadgeType.Labels.Label.RECORDED;
        } else {
            LineLog.warnMessage("MainUI_LiveClipItemView", "resetUI() : getClip() contentType is wrong");
            return BadgeType.Labels.Label.NONE;
        }
    }

    public void setSearchKeyword(String searchKeyword) {
        // The keyword is stored lower-cased in the English locale and is replaced only when it
        // differs ignoring case. A null argument keeps the previous keyword, so it cannot be
        // cleared here.
        if ((searchKeyword != null) && ((this.searchKeyword == null) || !(this.searchKeyword.equalsIgnoreCase(searchKeyword)))) {
            this.searchKeyword = searchKeyword.toLowerCase(Locale.ENGLISH);
        }
    }

    @Override
    public boolean isFlagged() {
        return enabled;
    }
}
