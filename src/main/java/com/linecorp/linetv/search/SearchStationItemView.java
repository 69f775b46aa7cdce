/*
 * Supplies the display text, image and selectability of one station search result for the shared
 * list-item view, all built from its StationInfo. The title and subtitle pair a localized label
 * with the channel and clip counts, both passed through formatCount. getSpannedTitle highlights
 * the keyword inside the station name. The highlight colour and the digit-grouping choice are
 * fixed once at construction.
 */
package com.linecorp.linetv.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.channel.StationInfo;
import com.linecorp.linetv.common.ui.item.card.ListItems;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.TextHighlightUtils;

import java.text.DecimalFormat;

public class SearchStationItemView extends ListItems<StationInfo> {
    private String keyword;
    private int highlightColor;
    private boolean groupDigits;

	public SearchStationItemView(Context context) {
		super(context);
		initFromContext(context);
	}

    /**
     * Runs once from the constructor. groupDigits is set true here and is not changed elsewhere in
     * this class, so counts take the grouped branch of formatCount.
     */
    private void initFromContext(Context context) {
        highlightColor = context.getResources().getColor(R.color.SearchActivity_keyword_highlight_color);
        groupDigits = true;
    }

	@Override
	public String getTitle() {
		if (getItem() == null)
			return "";

        return String.format("%s %s", context.getResources().getString(R.string.Search_Channel), formatCount(getItem().channelCount));
	}

	@Override
	public String getSubtitle() {
		if (getItem() == null)
			return "";

        return String.format("%s %s", context.getResources().getString(R.string.Search_Video), formatCount(getItem().clipCount));
	}

    @Override
    public boolean isSelectable() {
        if (getItem() == null) {
            return false;
        }
        // A negative channel count makes the item not selectable; the same value makes formatCount
        // return an empty count in the title.
        return getItem().channelCount >= 0;
    }

	@Override
	protected void loadImage(ImageView imageView, String label) {
		if(label == null) {
			return;
		}
		ImageUtil.loadImage(imageView.getContext(), label, imageView, 0, 0, ImageUtil.ImageType.QUARTER, true);
	}

	@Override
	public Spanned getSpannedTitle() {
		if (getItem() == null || getItem().stationName == null) {
			return new SpannableString("");
		}

        return TextHighlightUtils.createHighlightedText(getItem().stationName, keyword, highlightColor);
	}

    @Override
    public String getLabel() {
        return getItem() == null ? null : getItem().stationLogo;
    }

    /**
     * Negative counts give an empty string and large counts are capped. With grouping, 1234567
     * becomes "1,234,567", which is 9 characters and is kept. 100000000 becomes "100,000,000",
     * which is 11 characters, over 10, so it is replaced by "99,999,999+". Without grouping, the
     * cap starts at nine digits.
     */
    private String formatCount(int count) {
        if (count < 0)
            return "";

        String countRes = String.valueOf(count);
        if (groupDigits) {
            countRes = new DecimalFormat("#,###").format(count);
            if (countRes.length() > 10) {
                countRes = "99,999,999+";
            }
        } else {
            if (countRes.length() > 8) {
                countRes = "99999999+";
            }
        }
        return countRes;
    }
}
