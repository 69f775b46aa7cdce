/*
 * Shows one link banner advertisement as an image inside a centred, clickable layout. Both
 * constructors inflate the layout and look up the two child views before anything else.
 * setAdvertisement can then load the banner image into the image view and tint the main area with
 * the banner's background colour. A null banner is only logged.
 */
package com.linecorp.linetv.main.adbanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.clipmodel.LinkBanner;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.main.AdvertisementView;

public class AdvertisementBannerView extends AdvertisementView {

	public AdvertisementBannerView(Context context) {
		super(context);
		
		initView();
	}

	public AdvertisementBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}
	
	private ViewGroup mainArea;
	private ImageView imageView;

	/**
	 * Must run once per instance before setAdvertisement, because that method uses the mainArea
	 * and imageView found here.
	 */
	private void initView() {
		inflate(getContext(), R.layout.main_advertisement_banner_view, this);
		
		setGravity(Gravity.CENTER);
		setClickable(true);
		
		mainArea = (ViewGroup)findViewById(R.id.AdvertisementBannerView_MainArea);
		imageView = (ImageView)findViewById(R.id.AdvertisementBannerView_ImageView);
	}
	
    @Override
	public void setAdvertisement(LinkBanner advertisement) {
		super.setAdvertisement(advertisement);
		
		if(advertisement != null) {
			ImageUtil.loadImage(getContext(), 
					advertisement.imgUrl, 
					imageView, 
					R.drawable.no_image_background, 
					R.drawable.no_image_background,
					ImageUtil.ImageType.NORMAL,
					true);
			
			if(StringUtil.isNotEmpty(advertisement.bgColor)) {
				String bgColor = advertisement.bgColor;
				// Adds a missing hash so that a value such as FF8800 becomes #FF8800, the form
				// Color.parseColor reads.
				if(!bgColor.startsWith("#")) {
					bgColor = "#" + bgColor;
				}
				mainArea.setBackgroundColor(Color.parseColor(bgColor));
			}
		}
		else {
			LineLog.warnMessage("MAINUI_AdvertisementBannerView", "setAdvertisement() : advertisement is null");
		}
    }
}
