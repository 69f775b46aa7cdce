/*
 * A small row showing a promotion banner's image and name, inflated from its own layout on
 * construction.
 */
package com.linecorp.linetv.end.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.clip.response.PromoLinkBanner;

public class StickerUnitView extends LinearLayout {
	private ImageView imageView;
	private TextView nameView;

	public StickerUnitView(Context context, AttributeSet set) {
		super(context, set);
		initView(context);
	}

	private void initView(final Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.view_end_sticker_unit_view, this);
		imageView = (ImageView) v.findViewById(R.id.StickerUnitView_image);
		nameView = (TextView) v.findViewById(R.id.StickerUnitView_name);
	}

	public void setSticker(final PromoLinkBanner model) {
		if (model == null) {
			// A null model throws, unlike the other views' setters, which ignore null.
			throw new IllegalArgumentException("StickerModel is null");
		}

		nameView.setText(model.name);
		// Both placeholder and error resources are passed as 0, unlike the channel views, which
		// pass the default channel drawable.
		ImageUtil.loadImage(getContext(), model.imgUrl, imageView, 0, 0, ImageUtil.ImageType.QUARTER, true);
	}
}
