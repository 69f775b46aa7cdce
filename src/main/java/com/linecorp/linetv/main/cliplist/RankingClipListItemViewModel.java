/*
 * Adapts a ClipInfo to ClipListSocialItem for a ranked list cell. The author slot shows the
 * two-digit rank, and the cell reports liked only for the first three positions. Shared is always
 * reported on, and the rank is always visible. The remaining getters read the bound item and fall
 * back to empty text, null or NONE when no item is bound.
 */
package com.linecorp.linetv.main.cliplist;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.ui.item.BadgeType.Labels;
import com.linecorp.linetv.common.ui.item.card.ClipListSocialItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;

public class RankingClipListItemViewModel extends ClipListSocialItem<ClipInfo> {

	public RankingClipListItemViewModel(Context context) {
		super(context);
	}

	public SpannableString getTitleText() {
		if (getItem() == null) {
			return new SpannableString("");
		}
		return new SpannableString(getItem().title);
	}

	@Override
	public String getAuthor() {
		if (getItem() == null) {
			return "";
		}
		// The rank is the zero-based position plus one, padded to two digits. Position 0 shows
		// "01" and position 9 shows "10".
		return String.format("%02d", getPosition() + 1);
	}

	@Override
	public String getDateText() {
		return "";
	}

	@Override
	public boolean isLiked() {
		if (getItem() == null) {
			return false;
		}
		// Positions 0, 1 and 2, shown as ranks "01" to "03", report liked. Position 3 does not.
		return (getPosition() < 3);
	}

	@Override
	public boolean isRankVisible() {
		return true;
	}

	@Override
	public boolean isShared() {
		// Shared is true even when no item is bound.
		return true;
	}

	@Override
	public Long getLikePoint() {
		if (getItem() == null) {
			return null;
		}
		return getItem().likeitPoint;
	}

	@Override
	public Long getPlayCount() {
		if (getItem() == null) {
			return null;
		}
		return getItem().playCount;
	}

	@Override
	public String getTimeText() {
		if (getItem() == null) {
			return "";
		}
		// playTime in milliseconds is formatted by StringUtil.formatTimeMillis.
		return StringUtil.formatTimeMillis(getItem().playTime);
	}

	@Override
	protected void loadImage(ImageView image, String imageUrl) {
		// The image loads only when an item is bound and a URL is given. It loads through the
		// ImageView's own context, with the default drawable as both placeholder and error image.
		if (getItem() != null && imageUrl != null) {
			ImageUtil.loadImage(image.getContext(), imageUrl, image, R.drawable.clip_list_default, R.drawable.clip_list_default, ImageUtil.ImageType.HALF, true);
		}
	}

	@Override
	public String getLabel() {
		if (getItem() == null)
			return null;
		return getItem().thumbnailUrl;
	}

	@Override
	public Labels.Label getLabelInfo() {
		if (getItem() == null)
			return Labels.Label.NONE;
		// A set fullYn flag gives the FULL badge; otherwise no badge is shown.
		return getItem().fullYn ? Labels.Label.FULL : Labels.Label.NONE;
	}

	@Override
	public Spanned getSpannedTitle() {
		return getTitleText();
	}
}
