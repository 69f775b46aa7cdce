/*
 * Adapts a ClipInfo to the display getters of ClipListItem for one cell of a ranked clip grid.
 * Each getter reads one field of the bound item. When no item is bound, most getters fall back to
 * empty text, null or NONE, so a cleared cell renders blank. The rank is always reported visible
 * and the cell always reports itself as not playable.
 */
package com.linecorp.linetv.main.cliplist;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.common.ui.item.BadgeType.Labels;
import com.linecorp.linetv.common.ui.item.card.ClipListItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.end.ui.ClipListItem.ClipItemListener;

public class ClipGridRankingItemViewModel extends ClipListItem<ClipInfo> {

	public ClipGridRankingItemViewModel(Context context) {
		super(context);
	}

	public SpannableString getTitleText() {
		if (getItem() == null) {
			return new SpannableString("");
		}
		return new SpannableString(getItem().title);
	}

	@Override
	public Spanned getSpanned() {
		if (getItem() == null || getItem().channelName == null) {
			return new SpannableString("");
		}
		return new SpannableString(getItem().channelName);
	}

	@Override
	public String getTimeText() {
		if (getItem() == null) {
			return "";
		}
		// playTime is in milliseconds and is turned into display text by
		// StringUtil.formatTimeMillis.
		return StringUtil.formatTimeMillis(getItem().playTime);
	}

	@Override
	protected void loadImage(ImageView image, String imageUrl) {
		// If no item is bound or no URL is given, nothing is loaded and the ImageView keeps its
		// current drawable. The default drawable serves as both the placeholder and the error
		// image.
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

	@Override
	public boolean isRankVisible() {
		return true;
	}

	@Override
	public void onBindAction(View view) {

	}

	@Override
	public boolean isPlayable() {
		return false;
	}

	/**
	 * Adds a callback that carries the selected position to the ClipItemListener contract.
	 */
	public interface OnRankingItemSelectedListener extends ClipItemListener {
		public void onItemSelected(int position);
	}
}
