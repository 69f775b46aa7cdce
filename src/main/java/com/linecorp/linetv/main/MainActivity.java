/*
 * Hosts the home screen. onCreate sets the title bar layout, asks MainPageFactory for the
 * MainViewData that drives the tab pager, shows the slide menu fragment in the drawer and then
 * reads the launching intent. A custom scheme URI, from the first intent or from onNewIntent, goes
 * through CustomSchemeUtil and either moves the pager or starts another screen, leaving
 * customSchemeHandled and customSchemeParam set for MainViewData. Taps in the title bar and the
 * slide menu arrive through onMenuClick and setSlideMenuData. Each lifecycle callback is forwarded
 * to the presenter while it exists, and onDestroy releases it.
 */
package com.linecorp.linetv.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.linecorp.linetv.R;
import com.linecorp.linetv.analytics.AnalyticsConfig;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.main.home.MainPageFactory;
import com.linecorp.linetv.main.home.MainViewData;
import com.linecorp.linetv.main.slidemenu.SlideMenuItem;
import com.linecorp.linetv.main.slidemenu.SlideMenuManager;
import com.linecorp.linetv.main.slidemenu2.SlideMenuFragment;
import com.linecorp.linetv.mypage.MyPageTab;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.setting.SettingActivity;
import com.linecorp.linetv.superadmin.SuperAdminSettingsActivity;

/**
 * The main screen that the start flow ends on: the title bar, the pager of home tabs (one page a
 * registered section type, run by MainViewData) and the slide menu in the drawer. A custom scheme
 * URI comes as the extra "com.linecorp.linetv.extra_custom_scheme_uri", or through
 * ActivityLaunchUtil when this screen is already open.
 */
public class MainActivity extends TitleBarBaseActivity implements TitleBarBaseActivity.MenuClickListener {

    private static final String TAG = "MAINUI_MainActivity";
    /**
     * Package-private, so code in this package can put the URI on the intent that opens this
     * screen; handleIntent reads it back.
     */
    static final String EXTRA_CUSTOM_SCHEME_URI = "com.linecorp.linetv.extra_custom_scheme_uri";

    /**
     * Null until onCreate builds it and again after onDestroy, which is why every lifecycle
     * forward, handleCustomSchemeUri and setSlideMenuData check it first.
     */
    public MainViewData presenter = null;

    /** Set while a custom scheme is being applied; MainViewData clears it once handled. */
    public boolean customSchemeHandled = false;
    /**
     * The keyword of the last handled scheme, or an empty string when that scheme had none; null
     * until the first scheme arrives.
     */
    public String customSchemeParam = null;
    public int unusedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set first, because findViewById below only finds the admin entry
        // once setContentForScreen has run.
        setupScreen(savedInstanceState, ScreenType.MAIN);
        setContentForScreen(ScreenType.MAIN);
        setMenuClickListener(this);

        // The factory's page is cast to MainViewData, so any other page type would throw
        // ClassCastException here.
        presenter = (MainViewData) new MainPageFactory(this).createPage(ScreenType.MAIN);
        presenter.initViews();
        presenter.bindTabClickListener();

        SlideMenuManager.INSTANCE.showSlideMenu(this, R.id.slide_menu_root);

        // The admin entry of the title bar shows only for a super admin.
        View adminMenu = findViewById(R.id.superadmin_menu);
        if (adminMenu != null && AnalyticsConfig.INSTANCE.getAppInfo() != null && AnalyticsConfig.INSTANCE.getAppInfo().superAdmin) {
            adminMenu.setVisibility(View.VISIBLE);
            adminMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, SuperAdminSettingsActivity.class));
                }
            });
        }

        // This is the last step, so a scheme that moves the pager finds the presenter already
        // built.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first started the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing or empty extra does nothing, so a plain launch only shows the home tabs.
        String uri = intent.getStringExtra(EXTRA_CUSTOM_SCHEME_URI);
        if (!TextUtils.isEmpty(uri)) {
            handleCustomSchemeUri(Uri.parse(uri));
        }
    }

    /**
     * "main" moves the pager to the tab the URI names; any other scheme opens the screen that
     * CustomSchemeUtil builds for it.
     */
    public void handleCustomSchemeUri(Uri uri) {
        if (uri == null) {
            return;
        }
        CustomSchemeUtil.SchemeResult result = CustomSchemeUtil.handleUri(this, uri);
        LineLog.debug(TAG, "handleCustomSchemeUri(" + uri + ") : " + result.code);

        // Both values are set before any navigation, and a scheme without a keyword stores an
        // empty string, so a reader never sees null after a handled scheme.
        customSchemeHandled = true;
        customSchemeParam = result.keyword != null ? result.keyword : "";

        // Nothing moves if the result names neither a tab nor a tab path, and for other codes
        // nothing opens when the result carries no intent.
        if (result.code == CustomSchemeUtil.ResultCode.SUCCESS_NEED_NOT_PROCESS) {
            if (presenter != null && (result.tab != null || result.tabPath != null)) {
                presenter.setCurrentPage(presenter.indexOfTab(result.tabPath, result.tab), false);
            }
        } else if (result.intent != null) {
            startActivity(result.intent);
        }
    }

    @Override
    public void onMenuClick(TitleBarButton type) {
        switch (type) {
            case SLIDEMENU:
                // The slide menu fragment, found by its tag, is told it opens before the drawer
                // does; without a drawer the tap does nothing.
                if (drawerLayout != null) {
                    SlideMenuFragment menu = SlideMenuManager.INSTANCE.findSlideMenu(this, "SlideMenuFragment");
                    if (menu != null) {
                        menu.onMenuOpen();
                    }
                    drawerLayout.openDrawer(GravityCompat.START);
                }
                break;
            case SEARCH:
                ActivityLaunchUtil.startSearchActivity(this, ScreenType.MAIN);
                break;
            // Other title bar buttons are ignored here.
            default:
                break;
        }
    }

    /**
     * A slide menu row was tapped. The adapter stores the id of the tapped view as the item's
     * sort order, which tells the profile area and the settings icon from a list row.
     */
    public void setSlideMenuData(SlideMenuItem item) {
        // The drawer closes on every tap, a null item included, before anything is opened.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        if (item == null) {
            return;
        }
        String name = item.getMenuType().name;

        // The settings icon is matched by view id before any name check, so it wins over whatever
        // menu type its item carries.
        if (item.getSortOrder() == R.id.slide_menu_setting_icon) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (SectionType.PROFILE.name.equals(name)) {
            // When signed out, the profile area starts the login flow instead of the my page.
            if (LoginManager.isLoggedIn()) {
                ActivityLaunchUtil.startMyPageActivity(this, null);
            } else {
                LoginManager.loginAccount(this);
            }
        } else if (SectionType.INFO.name.equals(name)) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (SectionType.UPDATED.name.equals(name)
                || SectionType.WATCH_LATER.name.equals(name)
                || SectionType.HISTORY.name.equals(name)) {
            // These three open the my page with the section name as the tab to show.
            ActivityLaunchUtil.startMyPageActivity(this, name);
        } else if (SectionType.FAN_CHANNELS.name.equals(name)) {
            ActivityLaunchUtil.startMyPageActivity(this, MyPageTab.FAN_CHANNEL.name());
        } else if (SectionType.RIGHT_MENU_CHANNEL_ALL.name.equals(name)) {
            ActivityLaunchUtil.startHotChannelsActivity(this, false, 2000);
        } else if (SectionType.STATION_LIST.name.equals(name)) {
            try {
                // The station row's link holds the station number: a link of "12" opens station
                // 12, while a null or non-numeric link throws NumberFormatException, which is
                // logged and opens nothing.
                int stationNo = Integer.parseInt(item.getLinkUrl());
                ActivityLaunchUtil.startStationHomeActivity(this, stationNo, null, EntryPoint.MAIN_ACTIVITY, 1000);
            } catch (NumberFormatException e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            }
        } else if (presenter != null) {
            // A home tab row: the pager goes to the tab of the same section type.
            com.linecorp.linetv.page.ChannelTabList tabs = presenter.getChannelTabList();
            if (tabs != null) {
                // The first tab whose section type name equals the row's wins; if none matches,
                // the pager stays where it is.
                for (int i = 0; i < tabs.sections.size(); i++) {
                    if (tabs.getSection(i).type.name.equals(name)) {
                        presenter.setCurrentPage(i, false);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and resume reach the presenter after the activity's own step, while pause and stop
        // reach it before, so the presenter's work stays inside the activity's active span.
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The slide menu is told before the presenter goes, and the presenter is then set to null
        // so any later call skips it.
        SlideMenuFragment menu = SlideMenuManager.INSTANCE.findSlideMenu(this, "SlideMenuFragment");
        if (menu != null) {
            menu.onMenuDestroy();
        }
        if (presenter != null) {
            presenter.onDestroyView();
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and only closes, so back leaves the screen only once
        // the drawer is shut.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }
}
