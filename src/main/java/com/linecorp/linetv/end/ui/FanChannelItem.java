/*
 * Binds a channel to a fan-list card row and supplies the title, image, fan count text and flags
 * that ChannelListFanItem asks for. The channel comes from getItem. The like data from
 * setChannelData drives the selected and highlighted flags, the fan count and clickability. Taps
 * and actions go to FanListener, and push toggles go to ChannelPushListener.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.item.card.ChannelListFanItem;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.end.ui.viewdata.LikeViewData;
import com.linecorp.linetv.clip.response.ChannelInfo2;

public class FanChannelItem extends ChannelListFanItem<ChannelInfo2> {
	protected FanListener actionListener;
	protected ChannelInfoView2.ChannelPushListener fanListener;
	private LikeViewData channelData;

	public FanChannelItem(Context context) {
		super(context);
	}

	/**
	 * Selected follows isLikeChecked and highlighted follows getLiked; a null channelData clears
	 * both.
	 */
	public void setChannelData(LikeViewData channelData) {
		this.channelData = channelData;

		if (channelData != null)
			this.selected = channelData.isLikeChecked();
		else
			this.selected = false;

		this.highlighted = channelData != null && channelData.getLiked();
	}

	@Override
	public Spanned getSpannedTitle() {

		if(getItem() == null)
			return new SpannableString("");

		if(getItem().channelName == null)
			return new SpannableString("");

		return new SpannableString(getItem().channelName);
	}

	@Override
	public String getLabel() {
		if(getItem() == null)
			return null;

		// The emblem is preferred, and the channel image URL is the fallback when the emblem is
		// null or empty. Without an item the result is null.
		if(!TextUtils.isEmpty(getItem().channelEmblem))
			return getItem().channelEmblem;
		else
			return getItem().channelImageUrl;
	}

	@Override
	public String getName() {
		String fanString = "";

		// Empty until the item, channelData and likeInfo are all present; then it is the Fan
		// label, a space and the formatted like count.
		if(getItem() != null && channelData != null && channelData.likeInfo != null){
			fanString = context.getResources().getString(R.string.Fan) ;

			fanString += " "+StringUtil.formatNumberWithComma(channelData.likeInfo.likeItCount);
		}

		return fanString;
	}

	@Override
	public boolean isClickable() {
		// Rows are clickable only once like info is present.
		if(channelData != null && channelData.likeInfo != null)
			return true;
		else
			return false;
	}



	public void setActionListener(FanListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setFanListener(ChannelInfoView2.ChannelPushListener fanListener) {
		this.fanListener = fanListener;
	}

	@Override
	public void onBindView(View view) {
		ChannelInfo2 channelInfoModel = getItem();
		// Sends the opposite of the view's current selected state as the requested push setting.
		if(fanListener != null && channelInfoModel != null)
			fanListener.onPushToggled(channelInfoModel.channelId, !view.isSelected());
	}

	@Override
	public void onAction(View view) {
		if (actionListener != null && channelData != null)
			actionListener.onShowFanPopup(channelData);
	}

	@Override
	public void onClick(View view) {

		if (actionListener != null && channelData != null) {
			actionListener.onChannelClick(channelData);
		}
	}

	@Override
	public boolean isBadgeVisible() {
		return true;
	}

	@Override
	protected void loadImage(ImageView imageView, String url) {
		// With no item or no URL, resource 0 is displayed instead of a network image.
		if(getItem() == null ){
			ImageUtil.displayResource(imageView, 0);
			return;
		}

		if(url == null) {
			ImageUtil.displayResource(imageView, 0);
			return;
		}

		ImageUtil.loadImage(imageView.getContext(), url, imageView, R.drawable.channel_small_default, R.drawable.channel_small_default, ImageUtil.ImageType.QUARTER, true);
	}

	@Override
	public boolean isChecked() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.clip_end_channel_list_fan;
	}
}
