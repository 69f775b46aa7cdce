/*
 * Adapts a ClipInfo to ClipListSocialItem for a list cell that shows a rank number in the author
 * slot, plus like points, play count, duration and a FULL badge. The getters read the bound item
 * and fall back to empty text, null or NONE when no item is bound. Date text is always empty,
 * liked and shared are always off, and the rank is always visible.
 */
package com.linecorp.linetv.main.cliplist;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.ad.ViewType;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.ui.item.BadgeType.Labels;
import com.linecorp.linetv.common.ui.item.card.ClipListSocialItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;

public class ClipListItemViewModel extends ClipListSocialItem<ClipInfo> {
	
	private ViewType viewType = ViewType.SINGLE_CLIP_LIST_GROUP;

	public ClipListItemViewModel(Context context) {
		super(context);
	}

	public SpannableString getTitleText() {
		// Both a missing item and a null title give an empty span.
		if (getItem() == null || getItem().title == null) {
			return new SpannableString("");
		}
		return new SpannableString(getItem().title);
	}

	@Override
	public String getAuthor() {
		if (getItem() == null) {
			return "";
		}
		// The author slot carries the rank, which is the zero-based position plus one, padded to
		// two digits. Position 0 shows "01" and position 11 shows "12".
		return String.format("%02d", getPosition() + 1);
	}

	@Override
	public String getDateText() {
		return "";
	}

	@Override
	public boolean isLiked() {
		return false;
	}

	@Override
	public boolean isRankVisible() {
		return true;
	}

	@Override
	public boolean isShared() {
		return false;
	}

	@Override
	public Long getLikePoint() {
		// Returns null for an empty cell; otherwise returns the item's likeitPoint.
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
		// Only the URL is checked here, not whether an item is bound. The image loads through the
		// context field, with the default drawable as both placeholder and error image.
		if (imageUrl != null) {
			ImageUtil.loadImage(context, imageUrl, image, R.drawable.clip_list_default, R.drawable.clip_list_default, ImageUtil.ImageType.HALF, true);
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

	/**
	 * Replaces the SINGLE_CLIP_LIST_GROUP default.
	 */
	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}

	@Override
	public Spanned getSpannedTitle() {
		return getTitleText();
	}
}
