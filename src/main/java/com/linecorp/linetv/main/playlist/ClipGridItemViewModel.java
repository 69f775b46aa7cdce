/*
 * Adapts a ClipSummary to ClipSmallPlaylistItem for a playlist grid cell. The title comes from the
 * playlist title, the label from the thumbnail URL, and the playlist name slot from the clip
 * count. The cell is never flagged.
 */
package com.linecorp.linetv.main.playlist;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;

import com.linecorp.linetv.clipmodel.ClipSummary;
import com.linecorp.linetv.common.ui.item.card.ClipSmallPlaylistItem;
import com.linecorp.linetv.common.util.StringUtil;

public class ClipGridItemViewModel extends ClipSmallPlaylistItem<ClipSummary> {

	public ClipGridItemViewModel(Context context) {
		super(context);
	}

	public SpannableString getTitleText() {
		if (getItem() == null) {
			return new SpannableString("");
		}
		return new SpannableString(getItem().playlistTitle);
	}

	@Override
	public String getLabel() {
		if (getItem() == null)
			return null;
		return getItem().thumbnailUrl;
	}

	@Override
	public String getPlaylistName() {
		if (getItem() == null) {
			return "";
		}
		// The name slot carries clipCount, formatted by StringUtil.formatNumberWithComma.
		return StringUtil.formatNumberWithComma(getItem().clipCount);
	}

	@Override
	public Spanned getSpannedTitle() {
		return getTitleText();
	}

	@Override
	public boolean isFlagged() {
		return false;
	}
}
