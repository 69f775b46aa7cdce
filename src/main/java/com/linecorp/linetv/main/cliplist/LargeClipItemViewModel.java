/*
 * Adapts a ClipInfo to ClipLargeSpecialItem for a large card with a title, subtitle, duration and
 * a full-width image. The title and subtitle fall back to empty spans when either the item or the
 * field is missing. The time text and the label fall back to null instead.
 */
package com.linecorp.linetv.main.cliplist;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.common.ui.item.card.ClipLargeSpecialItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;

public class LargeClipItemViewModel extends ClipLargeSpecialItem<ClipInfo> {

	public LargeClipItemViewModel(Context context) {
		super(context);
	}

	public SpannableString getTitleText() {
		if (getItem() == null || getItem().title == null) {
			return new SpannableString("");
		}
		return new SpannableString(getItem().title);
	}

	@Override
	public Spanned getSpannedText() {
		// The card's spanned text slot shows the clip subtitle.
		return getSubtitleText();
	}

	public SpannableString getSubtitleText() {
		if (getItem() == null || getItem().clipSubtitle == null) {
			return new SpannableString("");
		}
		return new SpannableString(getItem().clipSubtitle);
	}

	@Override
	public String getTimeText() {
		if (getItem() == null) {
			// Returns null rather than empty text when no item is bound.
			return null;
		}
		return StringUtil.formatTimeMillis(getItem().playTime);
	}

	@Override
	public String getLabel() {
		if (getItem() == null)
			return null;
		return getItem().thumbnailUrl;
	}

	@Override
	protected void loadImage(ImageView image, String imageUrl) {
		if (imageUrl != null) {
			// Uses the large default drawable and the FULL image type, where the list cells use
			// HALF.
			ImageUtil.loadImage(context, imageUrl, image, R.drawable.clip_lg_default, R.drawable.clip_lg_default, ImageUtil.ImageType.FULL, true);
		}
	}

	@Override
	public boolean isRankVisible() {
		// With no item bound, the rank is reported hidden.
		if (getItem() == null)
			return false;

		// the play time is hidden for on-air top items
		return getItem().navigation != NavigationType.ON_AIR_TOP;
	}

	@Override
	public Spanned getSpannedTitle() {
		return getTitleText();
	}

}
