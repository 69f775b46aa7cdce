/*
 * Base activity that wraps each screen in a drawer layout holding a title bar area and a main
 * content area. Subclasses call setupScreen with a ScreenType, which runs onCreate. It then
 * inflates the matching title bar, wires the title-bar buttons to one click listener that forwards
 * a TitleBarButton to the MenuClickListener, and registers the cast button. The setContentView
 * overrides add views into the main area instead of replacing the window content, so they only
 * work after setupScreen. onDestroy drops the listeners and unregisters the cast button.
 */
package com.linecorp.linetv.common.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.linecorp.linetv.R;
import com.linecorp.linetv.cast.CastManager;
import com.linecorp.linetv.common.activity.BaseActivity;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.network.AceClientManager;

public class TitleBarBaseActivity extends BaseActivity {

	/**
	 * This is the container that every setContentView override adds to. It is null until
	 * setupScreen runs.
	 */
	protected android.view.ViewGroup mainLayout;
	protected LineTVDrawLayout drawerLayout;
	private FrameLayout titleBarArea;
    protected View slideUpdatedBadge;
    private View settingsBadge;
    private View myPageButton;
    private View searchButton;
    private View backButton;

    protected View slideMenuButton;
    private MediaRouteButton castButton;

    protected boolean titleBarEnabled = false;
    private MenuClickListener menuClickListener = null;

    /**
     * Each view id maps to a button type, and unmapped ids are ignored. Only the slide-menu button
     * also sends a "menu" page view before the listener is called.
     */
    private View.OnClickListener titleBarClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			TitleBarButton type = null;
			switch (v.getId()) {

			case R.id.TitleBar_SearchButton:
				type = TitleBarButton.SEARCH;
				break;
			case R.id.TitleBar_BackButton:
				type = TitleBarButton.BACK;
				break;
			case R.id.TitleBar_SlideMenu:
				type = TitleBarButton.SLIDEMENU;
				AceClientManager.INSTANCE.sendScreenPageView("menu");
				break;
			}

			if (menuClickListener != null && type != null)
				menuClickListener.onMenuClick(type);
		}
	};

    /**
     * This calls super.onCreate itself, so a subclass calls it from its own onCreate instead of
     * super.onCreate. The frame layout goes through super.setContentView because this class's
     * override would add it to mainLayout, which is still null at that point.
     */
    protected void setupScreen(Bundle savedInstanceState, ScreenType screenType ) {
        super.onCreate(savedInstanceState);
		super.setContentView(R.layout.titlebar_base_activity);
		
		mainLayout = (ViewGroup)findViewById(R.id.TitleBarBaseActivity_MainLayout);
        titleBarArea = (FrameLayout) findViewById(R.id.TitleBarBaseActivity_TitleBarArea);

        drawerLayout = ((LineTVDrawLayout)findViewById(R.id.layout_drawer));
        // The drawer can only be opened on the MAIN screen; every other screen locks it closed.
        if (screenType != ScreenType.MAIN)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		inflateTitleBar(screenType);

        // This needs drawerLayout, which is found above, because setStatusBarColor does nothing
        // while it is null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setStatusBarColor(Color.parseColor("#f3f3f3"));
        }

        // These lookups follow inflateTitleBar because the buttons live in the inflated title bar.
        // A given title bar may lack some of them, hence the null checks.
        slideMenuButton = findViewById(R.id.TitleBar_SlideMenu);
        searchButton = findViewById(R.id.TitleBar_SearchButton);
        backButton = findViewById(R.id.TitleBar_BackButton);
        slideUpdatedBadge = findViewById(R.id.slide_updated_badge);

        if (slideMenuButton != null) {
            slideMenuButton.setOnClickListener(titleBarClickListener);
        }
        if (myPageButton != null) {
            myPageButton.setOnClickListener(titleBarClickListener);
            myPageButton.setClickable(true);
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(titleBarClickListener);
            searchButton.setClickable(true);
        }
        if (backButton != null) {
            backButton.setOnClickListener(titleBarClickListener);
            backButton.setClickable(true);
        }

        castButton = findViewById(R.id.Main_media_route_button);
        if (castButton != null) {
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), castButton);
            // This registration is paired with the unregistration in onDestroy.
            CastManager.INSTANCE.registCastButton(castButton);
        }

        // Failures here are logged rather than thrown, so a layout without these views does not
        // stop the screen from opening.
        try {
	        if ( screenType != ScreenType.MAIN && findViewById(R.id.superadmin_menu) != null )
		        findViewById(R.id.superadmin_menu).setVisibility(View.GONE);

            ViewUtil.expandTouchArea(slideMenuButton, searchButton);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
	}

    @Override
    protected void onDestroy() {
        // Dropping the listeners stops clicks that arrive after destruction from reaching the
        // screen's handler.
        menuClickListener = null;
        titleBarClickListener = null;
        if (castButton != null) CastManager.INSTANCE.unregistCastButton(castButton);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public enum ScreenType {
		MAIN,
		MY_PAGE,
		SETTING,
		ABOUT,
		MY_ACCOUNT,
		LEGAL_NOTICES,
		NOTICE,
		HOT_CHANNELS,
		SCHEDULE,
	}
	
	public enum TitleBarButton {
		MY,
		SEARCH,
		BACK,
		SETTING,
		SLIDEMENU,
	}

    /**
     * Settings-style screens share one title bar layout and differ only in their title text.
     * MY_PAGE has no case, so it gets no title bar.
     */
    private void inflateTitleBar(ScreenType screenType) {
		switch (screenType) {
		case LEGAL_NOTICES:
			View.inflate(this, R.layout.titlebar_setting, titleBarArea);
			((TextView) findViewById(R.id.TitleBar_TitleTextView)).setText(R.string.Setting_LegalNotices);
			break;
            case SCHEDULE:
                View.inflate(this, R.layout.titlebar_schedule, titleBarArea);
                break;
			case MAIN:
				View.inflate(this, R.layout.titlebar_main, titleBarArea);
				break;
            case NOTICE:
                View.inflate(this, R.layout.titlebar_setting, titleBarArea);
                ((TextView) findViewById(R.id.TitleBar_TitleTextView)).setText(R.string.Setting_Notices);
                break;
            case SETTING:
				View.inflate(this, R.layout.titlebar_setting, titleBarArea);
				((TextView) findViewById(R.id.TitleBar_TitleTextView)).setText(R.string.Menu_Settings);
				break;
            case ABOUT:
                View.inflate(this, R.layout.titlebar_setting, titleBarArea);
				((TextView) findViewById(R.id.TitleBar_TitleTextView)).setText(R.string.Setting_About);
				break;
            case MY_ACCOUNT:
                View.inflate(this, R.layout.titlebar_setting, titleBarArea);
				((TextView) findViewById(R.id.TitleBar_TitleTextView)).setText(R.string.Setting_MyAccount);
				break;
            case HOT_CHANNELS:
                View.inflate(this, R.layout.titlebar_setting, titleBarArea);
                ((TextView) findViewById(R.id.TitleBar_TitleTextView)).setText(R.string.Leftmenu_channels);
                break;
		}
	}

    /**
     * Only four screen types change the title; for the others the text is left as is. A title bar
     * with a TitleBar_TitleTextView must already be inflated.
     */
    protected void setTitleForScreen(ScreenType screenType) {

        switch (screenType) {
            case HOT_CHANNELS:
                ((TextView) findViewById(R.id.TitleBar_TitleTextView)).setText(R.string.Leftmenu_channels);
                break;
            case LEGAL_NOTICES:
                ((TextView) findViewById(R.id.TitleBar_TitleTextView)).setText(R.string.Setting_LegalNotices);
                break;
            case SETTING:
                ((TextView) findViewById(R.id.TitleBar_TitleTextView)).setText(R.string.Menu_Settings);
                break;
            case ABOUT:
                ((TextView) findViewById(R.id.TitleBar_TitleTextView)).setText(R.string.Setting_About);
                break;
        }
    }

    @Override
    public void setContentView(int layoutId) {
		// Inflating with a null parent drops the layout root's own layout params, so mainLayout's
		// defaults apply.
		setContentView(View.inflate(this, layoutId, null));
	}
	
	/**
	 * Use this form when the content needs explicit layout params, since the single-argument form
	 * loses them.
	 */
	public void setContentLayout(int layoutId, ViewGroup.LayoutParams params) {
		setContentView(View.inflate(this, layoutId, null), params);
	}
	
	@Override
	public void setContentView(View view) {
		// Views are appended, not swapped, so a second call stacks a second content view in
		// mainLayout.
		mainLayout.addView(view);
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mainLayout.addView(view, params);
	}
	
	
	public interface MenuClickListener {
		public void onMenuClick(TitleBarButton type);
	}

	public void setMenuClickListener(MenuClickListener menuClickListener) {
		this.menuClickListener = menuClickListener;
	}
	
	/**
	 * BACK and SEARCH throw. MY shows its badge when either flag is true, so (false, true) makes
	 * it visible. SETTING looks only at showSettingUpdate. SLIDEMENU and any other type change
	 * nothing.
	 */
	public void setNewBadgeVisible(TitleBarButton type, boolean showMyBadge, boolean showSettingUpdate) {
		switch (type) {
		case BACK:
		case SEARCH:
			throw new IllegalArgumentException(type + " button do not support New Badge.");
		case MY:
            if (slideUpdatedBadge != null) {
                slideUpdatedBadge.setVisibility(showMyBadge || showSettingUpdate ? View.VISIBLE : View.GONE);
            }
			break;
		case SETTING:
            if (settingsBadge != null) {
                settingsBadge.setVisibility(showSettingUpdate ? View.VISIBLE : View.GONE);
            }
			break;
		default:
			break;
		}
	}

    protected void setContentForScreen(ScreenType screenType) {
        switch (screenType) {
        case MAIN:
            // Inflation failures on the main screen, including Errors, are logged and swallowed,
            // leaving the content area empty instead of crashing.
            try {
                setContentView(R.layout.activity_main);
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            } catch (Throwable throwable) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, throwable);
            }
            break;
        case HOT_CHANNELS:
            setContentView(R.layout.activity_hot_channels);
            break;
        case SCHEDULE:
            setContentView(R.layout.activity_schedule);
            break;
        }

    }

    /**
     * Nothing happens before drawerLayout is found. After that, the colour goes both to the window
     * and to the drawer's status bar background.
     */
    @Override
    public void setStatusBarColor(int color) {
        if (drawerLayout != null) {
            super.setStatusBarColor(color);
            drawerLayout.setStatusBarBackgroundColor(color);
        }
    }
}
