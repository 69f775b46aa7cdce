/*
 * Builds the slide menu's fan-channel section: a title row with a "more" button, then either one
 * tappable row per fan channel or, when there are none, a browse row and a message with an inline
 * star image. init must run first with the hosting activity, because it caches the child views
 * that refreshList later shows, hides and fills. setFanChannelList only stores the list, so the
 * section changes only when refreshList runs. A row click opens that channel's link, "more" asks
 * the slide menu listener to switch to the fan-channels screen, and the browse image starts the
 * hot-channels activity; each also sends a tracking event.
 */
package com.linecorp.linetv.main.slidemenu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.menu.MenuTabKey;
import com.linecorp.linetv.common.ui.ScreenType;
import com.linecorp.linetv.common.util.DimenUtil;
import com.linecorp.linetv.common.util.ImageLoader;
import com.linecorp.linetv.common.util.ActivityNavigator;
import com.linecorp.linetv.tracking.Tracker;
import com.linecorp.linetv.end.common.ActivityTarget;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.main.hotchannel.HotChannelsActivity;
import com.linecorp.linetv.main.slidemenu.SlideMenuCallback;
import com.linecorp.linetv.main.slidemenu.SlideMenuListener;
import com.linecorp.linetv.main.slidemenu.view.SlideMenuItemLayout.ItemClickListener;
import com.linecorp.linetv.model.linetv.channel.FanChannel;

import java.util.ArrayList;

public class SlideFanChannelsLayout extends LinearLayout implements SlideMenuCallback{
	
	/**
	 * Set through setSlideMenuReceiveListener; while it is null, the "more" click still tracks but
	 * neither flags the menu state nor changes screen.
	 */
	SlideMenuListener slideMenuListener 		= null;
	Activity				activity				= null;
	SlideMenuItemLayout 		titleLayout 		= null;
	LinearLayout 		moreView 				= null;
	/**
	 * Stored by setFanChannelList and read only by refreshList; null and empty lists both produce
	 * the browse layout.
	 */
	ArrayList<FanChannel> 	fanChannels 		= null;
	TextView				noFanText				= null;
	LinearLayout			browseView				= null;
	LinearLayout			listLayout				= null;
	LinearLayout			contentView				= null;
	
	/**
	 * Attached to each channel row's root view so the shared click listener can recover which
	 * channel, and at which index, was tapped.
	 */
	class FanChannelTag {
		public boolean selected = false;
		public int position;
		public FanChannel fanChannel;
		public FanChannelTag (int position, FanChannel fanChannel){
			this.position = position;
			this.fanChannel = fanChannel;
		}
	}
	
	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View v, Object tag) {
			// The tag comes from the row's root view through ItemClickListener.onClick; a null tag
			// makes the click do nothing.
			FanChannelTag fanChannelTag = (FanChannelTag)tag;
			
			MainActivity mainActivity = null;
			if(activity instanceof MainActivity) {
				mainActivity = (MainActivity)activity;
			}

			if(fanChannelTag != null) {
				// The label carries the zero-based row index, e.g. tapping the third row sends
				// "fanchannels_2"; navigation then follows the channel's own link.
				Tracker.INSTANCE.track("menu", "all", "fanchannels_" + fanChannelTag.position);
				ActivityNavigator.start(mainActivity, fanChannelTag.fanChannel.getLink(), ActivityTarget.MAIN_ACTIVITY, 1000);
			}
		}
	};
	
	private ItemClickListener moreClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(View v, Object tag) {
			if(activity != null) {
				if(slideMenuListener != null) {
					((MainActivity)activity).menuState.fanChannelMenuClicked.put(MenuTabKey.FAN_CHANNELS.getKey(), true);
					slideMenuListener.moveToScreen(ScreenType.Screen.FAN_CHANNELS, 0, 0, false, 100);
				}
				Tracker.INSTANCE.track("menu", "all", "more");
			}
		}
		
	};
	
	private ItemClickListener browseClickListener = new ItemClickListener() {
		
		@Override
		public void onItemClick(View v, Object tag) {
			if(activity != null) {
				Intent intent = new Intent(activity, HotChannelsActivity.class);
				// Request code 3000 identifies this launch when its result comes back to the
				// activity.
				activity.startActivityForResult(intent, 3000);
				if(activity instanceof MainActivity) {
					((MainActivity)activity).menuState.homeMenuClicked.put(MenuTabKey.HOT_CHANNELS.getKey(), true);
				}

				Tracker.INSTANCE.track("menu", "all", "browse");
			}
		}
	};
	
	public SlideFanChannelsLayout(Context context) {
		super(context);
	}

	public SlideFanChannelsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The order matters: findViews fills the cached view fields that setupTitle uses here and
	 * refreshList uses later.
	 */
	public void init(Activity _activity) {
		activity = _activity;
		findViews();
		setupTitle();
	}
	
	private void findViews() {
		// The more view belongs to the title row, so the title row must be found before it is
		// read.
		titleLayout = (SlideMenuItemLayout)findViewById(R.id.fanchannel_title);
		moreView = titleLayout.getSlideMenuItemMoreView();
		browseView = (LinearLayout)findViewById(R.id.fanchannel_browse);
		noFanText = (TextView)findViewById(R.id.fanchannel_string);
		contentView = (LinearLayout)findViewById(R.id.SlideMenu_FanChannel_ContentView);
		listLayout = (LinearLayout)findViewById(R.id.SlideMenu_FanChannel_List);
	}
	
	private void setupTitle() {
		if(titleLayout != null) {
			// Clears the title row's own background and gives its content a 15dp left margin and
			// 12dp vertical padding, replacing the content view's earlier layout params.
			titleLayout.getMainRootView().setBackgroundResource(0);
			RelativeLayout.LayoutParams contentViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			contentViewParam.leftMargin = DimenUtil.toPx(15.0F);
			titleLayout.getContentView().setPadding(0, DimenUtil.toPx(12.0F), 0, DimenUtil.toPx(12.0F));
			titleLayout.getContentView().setLayoutParams(contentViewParam);
			// The activity must be a MainActivity here, since the cast resets the fan-channels tab
			// to "not opened" in its menu state.
			titleLayout.setOnMoreClickListener(moreClickListener);
			((MainActivity)activity).menuState.fanChannelMenuClicked.put(MenuTabKey.FAN_CHANNELS.getKey(), false);
		}
		
	}
	
	/**
	 * Rebuilds the section from fanChannels and needs init to have run, because both branches use
	 * the cached views. Old rows are removed before new ones are added, so repeated calls do not
	 * stack rows.
	 */
	public void refreshList() {
		if(fanChannels != null && fanChannels.size() > 0) {
			setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.VISIBLE);
			browseView.setVisibility(View.GONE);
			moreView.setVisibility(View.VISIBLE);
			
			int size = fanChannels.size();
			if(listLayout != null) {
				listLayout.removeAllViews();
			}
			
			for(int i = 0; i< size; i++) {
				SlideMenuItemLayout fanChannelLayout = new SlideMenuItemLayout(activity);
				// This local named titleLayout is a layout-params object that shadows the field
				// inside the loop; it makes the title 45dp tall, places it right of the thumbnail
				// and adds 12dp and 15dp side margins.
				RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.toPx(45.0F));
				titleLayout.setMargins(DimenUtil.toPx(12.0F), 0, DimenUtil.toPx(15.0F), 0);
				titleLayout.addRule(RelativeLayout.RIGHT_OF, R.id.image_thumbnail);
				fanChannelLayout.getSlideMenuItemTitleTextViewLayout().setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				fanChannelLayout.getSlideMenuItemTitleTextViewLayout().setLayoutParams(titleLayout);
				
				fanChannelLayout.setContentHeight(LayoutParams.WRAP_CONTENT, DimenUtil.toPx(15.0F));
				fanChannelLayout.setTitle(fanChannels.get(i).name, Color.WHITE, 17f, Gravity.CENTER);
				fanChannelLayout.getContentView().setGravity(Gravity.CENTER);
				
				int DefaultImageSizdeDivisibleValue = 2;

				// The thumbnail is loaded at half the profile-image dimension, e.g. a dimension
				// resolving to 100px gives a 50px load width; the same placeholder is shown while
				// loading and on error.
				int loadImageWidth = (int) (getResources().getDimension(R.dimen.mypage_profile_image_width) / DefaultImageSizdeDivisibleValue);	
				fanChannelLayout.getImageView().setVisibility(View.VISIBLE);

				ImageLoader.display(fanChannels.get(i).thumbnailUrl, fanChannelLayout.getImageView()
						, R.drawable.linetv_my_profile_noimage, R.drawable.linetv_my_profile_noimage, loadImageWidth, ImageLoader.Round.QUARTER);				
				
				// The tag goes on the root view because setOnItemClickListener listens there and
				// ItemClickListener passes that view's tag on.
				fanChannelLayout.getMainRootView().setTag(new FanChannelTag(i, fanChannels.get(i)));
				fanChannelLayout.setOnItemClickListener(itemClickListener);
				listLayout.addView(fanChannelLayout);
			}
		} else {
			// Null or empty list: the list is cleared and hidden, the browse row is shown and the
			// title's more button is hidden.
			if(listLayout != null) {
				listLayout.removeAllViews();
			}
			listLayout.setVisibility(View.GONE);
			browseView.setVisibility(View.VISIBLE);
			if(titleLayout != null) {
				moreView.setVisibility(View.GONE);
			}

			// The browse title row comes from the inflated layout rather than being created, so
			// its styling is applied again on each refresh.
			SlideMenuItemLayout browseTitleView = (SlideMenuItemLayout)findViewById(R.id.fanchannel_browse_title);
			browseTitleView.getContentView().setPadding(DimenUtil.toPx(15.0F), DimenUtil.toPx(13.0F), DimenUtil.toPx(15.0F), DimenUtil.toPx(13.0F));
			RelativeLayout.LayoutParams browseTitlelLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			browseTitlelLayout.setMargins(DimenUtil.toPx(12.0F), 0, DimenUtil.toPx(15.0F), 0);
			browseTitlelLayout.addRule(RelativeLayout.RIGHT_OF, R.id.image_thumbnail);
			browseTitlelLayout.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
			browseTitleView.getSlideMenuItemTitleTextViewLayout().setLayoutParams(browseTitlelLayout);
			
			browseTitleView.getImageView().setVisibility(View.VISIBLE);
			browseTitleView.getImageView().setImageResource(R.drawable.slidemenu_all_fan_channels_selector);
			browseTitleView.getMainRootView().setBackgroundResource(0);
			// The listener sits on the row's image, not its root, so only a tap on that image
			// opens the hot-channels screen.
			browseTitleView.setOnNoFanMoreClickListener(browseClickListener);
			
			// A null result, when the activity is missing or the string lacks its marker, leaves
			// the text as it was.
			if(buildNoFanMessage() != null) {
				noFanText.setText(buildNoFanMessage());
			}
		}
	}
	
	public void setSlideMenuReceiveListener(SlideMenuListener listener) {
		slideMenuListener = listener;
	}
	
	public void setFanChannelList(ArrayList<FanChannel> _fanChannels) {
		fanChannels = _fanChannels;
	}

	/**
	 * Takes the no-fan-channels string, greys everything before the "[[" marker and draws the star
	 * drawable over the span from "[[" through "]]". For "Tap [[x]] now", first is 4 and last is
	 * 7, so grey covers indices 0 to 4 and the image covers 4 to 9, all of "[[x]]".
	 */
	public SpannableString buildNoFanMessage() {
		
		String message = null;
		SpannableString spannableString = null;
		try {
			if(activity != null) {
				message = activity.getResources().getString(R.string.Leftmenu_nofanchannels1);
				int first = message.indexOf("[[");
				int last = message.indexOf("]]");
				// The prefix has length first, so startIndex equals first; a missing "[[" gives
				// -1, and substring then throws, which the catch turns into null.
				int startIndex = (new StringBuilder()).append(message.substring(0, first)).length();
				
				// applying color
				spannableString = new SpannableString(message);
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#737373")), 0, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// applying image over the [[...]] marker

				Drawable mImageStar = getResources().getDrawable(R.drawable.line_tv_leftmenu_img_star);
				// ImageSpan needs explicit bounds; using the intrinsic size draws the star at its
				// natural size.
				mImageStar.setBounds(
						0,
						0,
						mImageStar.getIntrinsicWidth(),
						mImageStar.getIntrinsicHeight());
				spannableString.setSpan(new ImageSpan(mImageStar,ImageSpan.ALIGN_BOTTOM), first, last + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				return spannableString;
			}
		}catch(Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * The SlideMenuCallback hooks do nothing for this section.
	 */
	@Override
	public void onMenuOpen() {
		
	}

	@Override
	public void onMenuClose() {
		
	}

	@Override
	public void onMenuRefresh() {		
	}

	@Override
	public void onMenuReset() {
		
	}
}
