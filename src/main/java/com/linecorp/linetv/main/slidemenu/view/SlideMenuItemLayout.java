/*
 * A single slide menu row: it inflates slidemenu_single_item_view into itself and caches its root,
 * content, title, more, thumbnail and badge views so the menu sections can style them and attach
 * click listeners. Clicks go through ItemClickListener, which passes on the clicked view's tag, so
 * callers set the tag on the same view they attach the listener to. When the row leaves the window
 * it detaches listeners and drops most cached references, after which the getters for those views
 * return null.
 */
package com.linecorp.linetv.main.slidemenu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.linecorp.linetv.R;
import com.linecorp.linetv.StyleableRes;

public class SlideMenuItemLayout extends RelativeLayout {

	// attrs
	private int titleResId							= -1;
	/**
	 * Holds a color resource id while attributes are read and the resolved color afterwards; left
	 * at -1 when unset, which as an ARGB value is opaque white.
	 */
	private int titleColor							= -1;
	/**
	 * Applied with TextView.setTextSize, so it is in scaled pixels.
	 */
	private int titleSize							= 17;
	private String titleText						= null;
	
	// view
	private RelativeLayout rootView 				= null;
	private RelativeLayout contentView				= null;	
	private LinearLayout moreView 					= null;	
	private LinearLayout titleLayout				= null;
	private TextView titleView						= null;
	private String subtitle							 = null;
	
	private ImageView imageView 					= null;
	private NetworkImageView rectImageView 			= null;
	private TextView badgeView 						= null;

	public SlideMenuItemLayout(Context context) {
		super(context);
		// This constructor, used from code, swallows inflation and lookup errors and leaves the
		// fields null; setTitle, setTextColor and setContentHeight check for that.
		try {
			// inflate
			inflate(context.getApplicationContext(), R.layout.slidemenu_single_item_view, this);
		
			rootView = (RelativeLayout)findViewById(R.id.SlideMenuItem_RootView);	
			titleLayout = (LinearLayout)findViewById(R.id.SlideMenuItem_TitleTextViewLayout);
			titleView = (TextView)findViewById(R.id.SlideMenuItem_TitleTextView);
			contentView = (RelativeLayout)findViewById(R.id.SlideMenuItem_ContentView);
			moreView = (LinearLayout)findViewById(R.id.SlideMenuItem_MoreView);
			imageView = (ImageView)findViewById(R.id.image_thumbnail);
			rectImageView = (NetworkImageView)findViewById(R.id.Networkimage_thumbnail);
			badgeView = (TextView)findViewById(R.id.my_updated_badge);
		} catch(Exception e) {
		}
	}

	public SlideMenuItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attributes are read before inflation, so titleText, titleColor and titleSize are ready
		// once the title view exists.
		readAttributes(context, attrs);
		
		// inflate
		inflate(context.getApplicationContext(), R.layout.slidemenu_single_item_view, this);
		
		rootView = (RelativeLayout)findViewById(R.id.SlideMenuItem_RootView);
		contentView = (RelativeLayout)findViewById(R.id.SlideMenuItem_ContentView);
		titleLayout = (LinearLayout)findViewById(R.id.SlideMenuItem_TitleTextViewLayout);
		titleView = (TextView)findViewById(R.id.SlideMenuItem_TitleTextView);
		
		moreView = (LinearLayout)findViewById(R.id.SlideMenuItem_MoreView);
		imageView = (ImageView)findViewById(R.id.image_thumbnail);
		rectImageView = (NetworkImageView)findViewById(R.id.Networkimage_thumbnail);
		badgeView = (TextView)findViewById(R.id.my_updated_badge);
				
		// A missing title resource leaves titleText null, which TextView shows as empty text.
		titleView.setText(titleText);
		titleView.setTextColor(titleColor);
		titleView.setTextSize(titleSize);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Clears click listeners on the views that receive them and drops cached references, so
		// the detached row keeps no hold on its children.
		if (rootView != null)
		{
			rootView.setOnClickListener(null);
			rootView = null;
		}
		if (contentView != null)
		{
			contentView = null;
		}
		if (titleView != null)
		{
			titleView = null;
		}
		if (moreView != null)
		{
			moreView.setOnClickListener(null);
			moreView = null;
		}	
		if (imageView != null)
		{
			imageView.setOnClickListener(null);
			imageView = null;
		}
		if (rectImageView != null)
		{
			rectImageView = null;
		}
		if (titleView != null)
		{
			titleView = null;
		}
	}

	public RelativeLayout getContentView() {
		return contentView;
	}
	
	public LinearLayout getSlideMenuItemTitleTextViewLayout() {
		return titleLayout;
	}
 
	public RelativeLayout getMainRootView() {
		return rootView;
	}

	public ImageView getImageView() {
		return imageView;
	}
	
	public NetworkImageView getRectImageView() {
		return rectImageView;
	}
	
	
	public LinearLayout getSlideMenuItemMoreView() {
		return moreView;
	}
	
	public TextView getBadgeView() {
		return badgeView;
	}
	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * Listens on the root view, so ItemClickListener reports the root's tag; callers set that tag
	 * with getMainRootView().setTag.
	 */
	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		rootView.setOnClickListener(itemClickListener);
	}
	
	public void setOnMoreClickListener(ItemClickListener itemClickListener){
		moreView.setOnClickListener(itemClickListener);
	}
	
	/**
	 * Listens on the thumbnail image, so the reported tag is the image view's own.
	 */
	public void setOnNoFanMoreClickListener(ItemClickListener itemClickListener) {
		imageView.setOnClickListener(itemClickListener);
	}
		
	public void setTitle(String text, int textColor, float textSize, int gravity) {
		if(titleView != null) {
			titleView.setText(text);
			titleView.setTextColor(textColor);
			titleView.setTextSize(textSize);
			titleView.setGravity(gravity);
		}
	}
	
	public void setTextColor(int textColor) {
		if(titleView != null) {
			titleView.setTextColor(textColor);
		}
	}
	
	/**
	 * Replaces the content view's layout params entirely with full width, the given height and
	 * only a left margin, e.g. WRAP_CONTENT height with 15dp converted to pixels.
	 */
	public void setContentHeight(int height, int leftMargin) {
		if(contentView != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			layoutParams.setMargins(leftMargin, 0, 0, 0);
			contentView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * read attributes from xml
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if(attrs != null) {
			// Indices 0, 1 and 2 read the title string resource, color resource and size. When
			// attrs are given but the size is absent, titleSize keeps its default.
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.PlayerControllerStyleable.SlideMenuItemView);
			titleResId = a.getResourceId(0, -1);
			titleColor = a.getResourceId(1, -1);
			titleSize  = a.getInt(2, titleSize);
			a.recycle();
		}
		
		// Resources are resolved only when an id was found; -1 marks its absence.
		if(titleResId != -1) {
			titleText = getResources().getString(titleResId);
		}
		
		if(titleColor != -1) {
			titleColor = getResources().getColor(titleColor);
		}
	}
	
	/**
	 * Adapts View.OnClickListener so handlers receive the clicked view's tag directly, letting one
	 * listener serve many rows that differ only by tag.
	 */
	public static abstract class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onItemClick(v, v.getTag());
		}
		public abstract void onItemClick(View v, Object tag);
	}
}
