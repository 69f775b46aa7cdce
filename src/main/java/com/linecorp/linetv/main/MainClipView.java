/*
 * Linear layout that carries one clip cell's data: its index, its section type and fields for a
 * clip, a hot live clip and a live banner entry. The click listeners read these through the
 * getters to build their callbacks.
 */
package com.linecorp.linetv.main;

import android.content.Context;
import android.widget.LinearLayout;

import com.linecorp.linetv.ad.SectionType;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.LiveItemModel;
import com.linecorp.linetv.clipmodel.PlaylistItemModel;

public class MainClipView extends LinearLayout {
	private int index;
	private SectionType mainViewGroupType;
	private ClipInfo clip;
	private LiveItemModel hotLiveClip;
	private PlaylistItemModel liveBannerClip;

	/**
	 * Protected, so only subclasses or classes in this package can create it.
	 */
	protected MainClipView(Context context) {
		super(context);
	}

    public void setMainViewGroupType(SectionType mainViewGroupType) {
		this.mainViewGroupType = mainViewGroupType;
	}

	public SectionType getMainViewGroupType() {
		return mainViewGroupType;
	}

	/**
	 * Reported as the index by ClipClickListener and LiveBannerClickListener.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public ClipInfo getClip() {
		return clip;
	}

	public LiveItemModel getHotLiveClip() {
		return hotLiveClip;
	}

	public PlaylistItemModel getLiveBannerClip() {
		return liveBannerClip;
	}
}
