/*
 * Adapts a ClipInfo to the ClipListItem card used by the my-page lists. Each getter reads the
 * bound item and falls back to empty text, null, false or NONE while no item is bound. Clips
 * flagged notExposure show a closed-video title, no channel name, no rank and a closed-video
 * thumbnail. A tap forwards the item to the listener given through setListener.
 */
package com.linecorp.linetv.mypage;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.BadgeType;
import com.linecorp.linetv.common.ui.item.card.ClipListItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.clipmodel.ClipInfo;

public class MyPageClipItemView extends ClipListItem<ClipInfo>{

	private MyPageItemListener<ClipInfo> listener;

	public MyPageClipItemView(Context context) {
		super(context);
	}

	/**
	 * Closed clips get the localized closed-video string instead of their own title, and a null
	 * clipTitle becomes empty text.
	 */
	public SpannableString getTitle() {
		if (getItem() == null) return new SpannableString(""); 
		if(getItem().notExposure) {
			return new SpannableString(context.getResources().getString(R.string.My_ClosedVideo));
		}
		return  (getItem().clipTitle != null) ? new SpannableString(getItem().clipTitle) : new SpannableString(""); 
	}
	
	@Override
	public Spanned getSpannedTitle() {
		return getTitle();
	}

	@Override
	public Spanned getSpanned() {
		if (getItem() == null) return new SpannableString(""); 
		if(getItem().notExposure) {
			return new SpannableString("");
		}
		return  (getItem().channelName != null) ? new SpannableString(getItem().channelName) : new SpannableString(""); 
	}

	@Override
	public String getTimeText() {
		if (getItem() == null) return "";
		// playTime is turned into display text by StringUtil.formatTimeMillis.
		return StringUtil.formatTimeMillis(getItem().playTime);
	}

	@Override
	public boolean isRankVisible() {
		if (getItem() == null) return false;
		return !getItem().notExposure;
	}

	@Override
	public boolean isPlayable() {
		return true;
	}

	/**
	 * Returns the clip's thumbnail URL, not text.
	 */
	@Override
	public String getLabel() {
		if (getItem() == null) return null;
		return getItem().thumbnailUrl;
	}
	

	@Override
	public BadgeType.Labels.Label getLabelInfo() {
		if (getItem() == null) return BadgeType.Labels.Label.NONE;
		// The FULL badge shows only when fullYn is true; every other clip, including an unbound
		// one, gets NONE.
		return getItem().fullYn ? BadgeType.Labels.Label.FULL : BadgeType.Labels.Label.NONE;
	}

	@Override
	public void onBindAction(View view) {
		if (getItem() == null) return;
		// Without a listener the tap does nothing.
		if ( listener != null ) listener.onItemSelected(getItem());
	}

	public void setListener(
			MyPageItemListener<ClipInfo> listener) {
		this.listener = listener;
	}

	@Override
	protected void loadImage(ImageView imageView, String imageUrl) {
		if (getItem() == null) return;
		// The closed check runs before the URL check, so a closed clip never loads its remote
		// image, even when it has a URL.
		if (getItem().notExposure) {
			ImageUtil.displayResource(imageView, R.drawable.clip_list_closed);
			return;
		}
		// A missing URL shows the default placeholder.
		if ( imageUrl == null ) {
			ImageUtil.displayResource(imageView, R.drawable.clip_list_default);
			return;
		}
		// The default drawable goes in both drawable arguments, so it also shows while the remote
		// image is loading.
		ImageUtil.loadImage(context, imageUrl, imageView, R.drawable.clip_list_default, R.drawable.clip_list_default, ImageUtil.ImageType.HALF, true);
	}

}
