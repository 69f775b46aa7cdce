/*
 * Shows the slide menu's profile header: the user's picture and id when logged in, or a
 * placeholder and a login prompt otherwise, plus a new-item badge. setActivity must be called
 * first; it stores the activity and runs updateProfile, which also looks up the child views and
 * wires their clicks to this layout. Tapping the profile starts login when signed out, and tapping
 * settings opens the settings screen with a request code chosen from the activity's current
 * screen.
 */
package com.linecorp.linetv.main.slidemenu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.auth.AuthManager;
import com.linecorp.linetv.common.ui.ScreenType;
import com.linecorp.linetv.common.util.ImageLoader;
import com.linecorp.linetv.tracking.Tracker;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.main.slidemenu.SlideMenuCallback;
import com.linecorp.linetv.main.slidemenu.SlideMenuListener;
import com.linecorp.linetv.setting.SettingActivity;

public class SlideMenuProfileLayout extends RelativeLayout implements View.OnClickListener, SlideMenuCallback {
	private Activity					activity						= null;
	private View 						newBadge 						= null;
	/**
	 * Read by updateProfile when it sets the badge; setBadageUpdate changes the badge without
	 * changing this flag.
	 */
	public boolean		 				badgeVisible					= false;
	private ImageView					profileImage					= null;
	private TextView					userIdText						= null;
	private RelativeLayout 				settingLayout 					= null;
	private LinearLayout 				profileLayout 					= null;
	private SlideMenuListener			slideMenuListener;	

	public SlideMenuProfileLayout(Context context) {
		super(context);
	}
	
	public SlideMenuProfileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
		updateProfile(AuthManager.isLoggedIn());
	}

	/**
	 * Child views are looked up and click listeners reattached on every call, so it can run again
	 * after the login state changes.
	 */
	public void updateProfile(boolean isLogin) {
		
		profileLayout = (LinearLayout) findViewById(R.id.profile_layout);
		newBadge = findViewById(R.id.Slide_NewBadge);
		settingLayout = (RelativeLayout)findViewById(R.id.profile_setting_layout);
		settingLayout.setOnClickListener(this);
		profileLayout.setOnClickListener(this);
		profileImage = (ImageView)findViewById(R.id.profile_image_thumbnail);
		userIdText = (TextView)findViewById(R.id.profile_userid);
		
		// When logged out, the badge is hidden further down whatever badgeVisible says.
		newBadge.setVisibility(badgeVisible ? View.VISIBLE : View.GONE);		
		
		// Half the profile-image dimension, e.g. a dimension of 100px gives 50.
		int imageWidth = (int) (getResources().getDimension(R.dimen.mypage_profile_image_width) / 2);
		if(isLogin) {
			ImageLoader.display(AuthManager.getProfileImageUrl(), profileImage
					, R.drawable.linetv_my_profile_noimage, R.drawable.linetv_my_profile_noimage, imageWidth, ImageLoader.Round.NORMAL);
			userIdText.setText(AuthManager.getUserId());
		} else {
			profileImage.setImageResource(R.drawable.linetv_my_profile_noimage);
			userIdText.setText(activity.getResources().getString(R.string.Leftmenu_login));
			newBadge.setVisibility(View.GONE);
		}
	}

	public void setSlideMenuReceiveListener(SlideMenuListener slideMenuListener){
		this.slideMenuListener	= slideMenuListener;
	}
	
	/**
	 * Posts to the UI thread, so it can be called from any thread; it does nothing before
	 * setActivity and relies on updateProfile having found the badge view.
	 */
	public void setBadageUpdate(final boolean isNew) {
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					newBadge.setVisibility(isNew ? View.VISIBLE : View.GONE);
				}
			});
		}
	}
	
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

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.profile_layout:
			if(activity != null && !AuthManager.isLoggedIn()) {
				Tracker.INSTANCE.track("menu", "profile", "signin");
				// The completion callback is empty, so the header changes only when updateProfile
				// is called again.
				AuthManager.login((Context)activity, new Runnable() {
					
					@Override
					public void run() {
					}
				});
			}
			break;
		case R.id.profile_setting_layout:
			if(activity != null) {
				Tracker.INSTANCE.track("menu", "profile", "setting");
				Intent intent  = new Intent(activity, SettingActivity.class);
				// Passed as the request code: 1000 for the main screen, 2000 for hot channels,
				// 3000 for fan channels, 4000 for my page and 1000 for any other screen. The casts
				// require the activity to be a MainActivity.
				int resultCode = 1000;
				if(((MainActivity)activity).currentScreen == ScreenType.Screen.MAIN) {
					resultCode = 1000;
				} else if(((MainActivity)activity).currentScreen == ScreenType.Screen.FAN_CHANNELS) {
					resultCode = 3000;
				} else if(((MainActivity)activity).currentScreen == ScreenType.Screen.HOT_CHANNELS) {
					resultCode = 2000;
				} else if(((MainActivity)activity).currentScreen == ScreenType.Screen.MY_PAGE) {
					resultCode = 4000;
				} 
				activity.startActivityForResult(intent, resultCode);
			}
			break;
		}
		
	}
}
