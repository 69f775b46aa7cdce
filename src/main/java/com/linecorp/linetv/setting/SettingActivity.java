/*
 * Hosts the settings screens in one container and keeps the title bar matched to them. onCreate
 * adds the root SettingFragment with the EXTRA_SCHEME flag. onSettingItemHandled swaps in the
 * about or legal-notices screen and pushes a back-stack entry named after the screen being left.
 * onBackPressed reads that name to restore the matching title, and the title-bar back button sends
 * a logout request and finishes once no entry is left.
 */
package com.linecorp.linetv.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.FragmentTransaction;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.TitleBarBaseActivity;
import com.linecorp.linetv.end.common.LVProgressBar;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.NetworkManager;
import com.linecorp.linetv.setting.view.SettingItemView;

public class SettingActivity extends TitleBarBaseActivity implements SettingFragment.SettingCallback {

    private LVProgressBar progressBar = null;
    /**
     * Only BACK is handled; other title-bar buttons do nothing here.
     */
    private MenuClickListener backListener = new MenuClickListener() {
        @Override
        public void onMenuClick(TitleBarButton button) {
            switch (button) {
                case BACK:
                    if (isRootScreen()) {
                        NetworkManager.getAccountService().getAccount().new LogoutRequest().execute();
                        finish();
                    } else {
                        onBackPressed();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupScreen(savedInstanceState, ScreenType.SETTING);

        setContentView(R.layout.activity_setting);
        setMenuClickListener(backListener);

        if (getSupportFragmentManager() != null) {
            FragmentTransaction p = getSupportFragmentManager().beginTransaction();
            // Added without a back-stack entry, so isRootScreen stays true while only this
            // fragment is shown.
            p.add(R.id.Setting_Fragment, SettingFragment.newInstance(getIntent().getBooleanExtra("EXTRA_SCHEME", false)), SettingFragment.class.getSimpleName());
            p.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every onResume, so each return to this activity counts as a new settings view.
        AnalyticsTracker.INSTANCE.track(new AnalyticsTracker.ScreenEvent(AnalyticsTracker.Screen.SETTINGS));
    }

    @Override
    protected void onDestroy() {

        setMenuClickListener((MenuClickListener) null);
        backListener = null;

        progressBar = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 백스택 최상단 프래그먼트의 태그에 따라 타이틀을 직접 갱신한다.
        if (!isRootScreen()) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            // The tag is read before popping and names the screen being returned to; "setting" and
            // "about" must match the names passed to transaction.addToBackStack in onSettingItemHandled.
            // Unknown tags fall back to the settings title.
            String fragmentTag = fragmentManager.getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            switch (fragmentTag) {
                case "setting":
                    super.onBackPressed();
                    setTitleForScreen(ScreenType.SETTING);
                    break;
                case "about":
                    super.onBackPressed();
                    setTitleForScreen(ScreenType.ABOUT);
                    break;
                default:
                    super.onBackPressed();
                    setTitleForScreen(ScreenType.SETTING);
                    break;
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Root means an empty back stack; the first SettingFragment is never pushed onto it.
     */
    private boolean isRootScreen() {
        return (getSupportFragmentManager().getBackStackEntryCount() <= 0);
    }

    @Override
    public void onSettingItemHandled(SettingItemView.ItemType type) {
        FragmentTransaction transaction;
        switch (type) {
            // Trace: Settings to About pushes "setting", and About to legal notices pushes
            // "about". Back from legal notices reads "about" and sets the ABOUT title, and a
            // second back reads "setting".
            case LEGAL_NOTICES:
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.Setting_Fragment, LegalNoticesFragment.newInstance(), LegalNoticesFragment.class.getSimpleName());
                transaction.addToBackStack("about");
                transaction.setTransitionStyle(R.anim.fade_in);
                transaction.commit();

                setTitleForScreen(ScreenType.LEGAL_NOTICES);
                break;

            case ABOUT:
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.Setting_Fragment, AboutFragment.newInstance(), AboutFragment.class.getSimpleName());
                transaction.addToBackStack("setting");
                transaction.setTransitionStyle(R.anim.fade_in);
                transaction.commit();

                setTitleForScreen(ScreenType.ABOUT);
                break;
        }
    }

    /**
     * Inflates the ViewStub on first use and reuses progressBar afterwards; vis takes View
     * visibility constants such as View.VISIBLE or View.GONE.
     */
    public void setProgressVisibility(int vis) {

        if (progressBar == null) {
            ViewStub stub = findViewById(R.id.Setting_ProgressBarViewStub);
            View inflated = stub.inflate();
            progressBar = inflated.findViewById(R.id.Setting_ProgressBarViewStub_inflatedId);
        }

        progressBar.setVisibility(vis);
    }
}
