/*
 * Shared base for the app's screens that ties lifecycle callbacks to app-wide state. onCreate
 * either finishes an instance restored from saved state (sending MainActivity back to the splash
 * screen) or registers for an exit broadcast. onResume re-attaches the notice listener, requests
 * notices and refreshes account and settings state. onUserLeaveHint posts a foreground check: if
 * another package is now in front, it marks this screen backgrounded and schedules an app-wide
 * exit 30 minutes later. The next onResume of any subclass cancels that exit through the static
 * handler and runnable.
 */
package com.linecorp.linetv.common.activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.login.AppStateBroadcasts;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.common.customscheme.CustomSchemeUtil;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.FileLogger;
import com.linecorp.linetv.common.util.ImageUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.common.util.WindowHelper;
import com.linecorp.linetv.main.MainActivity;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.client.facade.PlaybackStateStore;
import com.linecorp.linetv.setting.LanguageManager;
import com.linecorp.linetv.setting.LineTvSettings;

import java.util.List;

import jp.quatenex.common.android.notice.NoticeContext;
import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.model.NotificationTypeFilter;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created only on a fresh onCreate, so it stays null for an instance restored from saved
     * state; onDestroy checks for that.
     */
    private BroadcastReceiver programExitReceiver;
    /**
     * Set by userLeaveCheckRunnable when another package takes the foreground and cleared at the
     * end of onResume. It gates account refreshes in onResume and in AppStateReceiver.
     */
    private boolean backgrounded = false;
    /**
     * Static, so it is shared by every screen in the process. The first logged-in onResume
     * performs a full account update and clears it. Until then AppStateReceiver ignores every
     * broadcast.
     */
    protected static boolean initialLoginRequest = true;
    protected boolean trackingEnabled = true;
    protected int pageType = 0;

    /**
     * Set when a notice request starts and reset only in onStop, so each visible period issues at
     * most one request.
     */
    private boolean noticeRequesting = false;
    private boolean noticeEnabled = true;

    /**
     * Replaced in initNoticeState, where MainActivity gets ALL and every other screen keeps
     * APP_BLOCKERS.
     */
    private NoticeScope noticeScope = NoticeScope.APP_BLOCKERS;

    /**
     * Whether the activity was recreated from a saved instance state.
     */
    protected boolean restoredInstance;

    static boolean pendingFlag = false;
    private AppStateReceiver appStateReceiver = null;

    /**
     * Static so that resuming any screen can cancel an exit timer scheduled by a different screen.
     */
    static private Handler userLeaveHandler;
    static private Runnable finishAllRunnable;

    /**
     * loadNotices maps each scope to notice types. APP_BLOCKERS gives forceupdate and maintenance;
     * NORMAL_NOTICES gives system, undefined and update; EVENTS gives page and banner; ALL gives
     * all seven.
     */
    public enum NoticeScope {
        ALL, APP_BLOCKERS, NORMAL_NOTICES, EVENTS
    }

    /**
     * Listener handed to the notice library on every resume. Non-empty scheme strings are opened
     * through ActivityLaunchUtil with this activity as context.
     */
    private jp.quatenex.common.android.notice.NoticeListener mNoticeListener = new jp.quatenex.common.android.notice.NoticeListener() {

        @Override
        public void onSchemeReceived(final String data) {
            LineLog.debug("COMMON_BaseActivity", "AbstractLineNoticeListener.onReceiveAppLink() : string=" + data);
            if (StringUtil.isEmpty(data)) {
                return;
            }

            ActivityLaunchUtil.startSchemeActivity(BaseActivity.this, data);
        }

        @Override
        public void onFinishShowNotifications() {
            LineLog.debug("COMMON_BaseActivity", "AbstractLineNoticeListener.onFinishShowNotifications() ");

            // Clears the library-wide listener once notifications have been shown, which is why
            // registerNoticeListener sets it again on every resume.
            NoticeApi.setListener((jp.quatenex.common.android.notice.NoticeListener) null);
            super.onFinishShowNotifications();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        LineLog.debug("COMMON_BaseActivity", "onCreate:" + this.getClass().getSimpleName() + " bundle:" + savedInstanceState);

        // Splash and login screens never register the app-state receiver, so only later screens
        // react to app-state broadcasts.
        if (!isStartupActivity()) {
            registerAppStateReceiver();
        }

        // A restored instance is finished at once, and restoredInstance makes onResume return
        // early. MainActivity additionally relaunches the splash screen with CLEAR_TOP, SINGLE_TOP
        // and NEW_TASK and a fade transition.
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
            restoredInstance = true;

            if (this.getClass().equals(MainActivity.class)) {
                final Intent intent = new Intent(this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            finish();
            return;
        }

        initNoticeState();
        super.onCreate(savedInstanceState);

        // Below API 25 the locale is also pushed into the resources here and in
        // onConfigurationChanged, in addition to the context wrapped in attachBaseContext.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            LanguageManager.applyLocaleToResources(this);
        }

        // Each freshly created instance listens for the exit action, so one broadcast finishes
        // every live screen. The isFinishing check avoids calling finish twice.
        programExitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                LineLog.debug("COMMON_BaseActivity", "mProgramExitReceiver onReceive:ACTION_EXIT_PROGRAM");
                if (!isFinishing()) {
                    LineLog.debug("COMMON_BaseActivity", "mProgramExitReceiver - finish");
                    BaseActivity.this.finish();
                } else {
                    LineLog.debug("COMMON_BaseActivity", "mProgramExitReceiver - already finishing");
                }
            }

        };
        registerReceiver(programExitReceiver, new IntentFilter("com.linecorp.linetv.exit_program"));
    }

    @Override
    protected void onResume() {
        LineLog.debug("COMMON_BaseActivity", "onResume - " + this.getClass().getSimpleName());

        super.onResume();

        if (restoredInstance) {
            return;
        }

        // Returning before the 30-minute timer fires cancels the pending exit and drops the static
        // references, so a later leave schedules a fresh timer.
        if (userLeaveHandler != null && finishAllRunnable != null) {
            userLeaveHandler.removeCallbacks(finishAllRunnable);
            userLeaveHandler = null;
            finishAllRunnable = null;
        }

        if (isFinishing()) {
            return;
        }

        // Failures while registering or requesting notices are logged and swallowed, so the rest
        // of onResume still runs.
        try {
            registerNoticeListener();

            if (noticeEnabled && !CustomSchemeUtil.hasSchemeUri(getIntent())) {
                loadNotices(noticeScope);
            }
        } catch (final Exception e) {
            LineLog.error(LineLog.Category.ETC, e);
            LineLog.error("LAN_ERROR", e.getMessage(), e);
        }

        LineTvApplication.setActive(true);
        if (!(this instanceof SplashActivity)) {
            LineTvApplication.logActiveUserIfDue();
        }
        NetworkUtil.resetDCHPromotionTimer();

        // Example: on launch while logged in, the first resume updates the account and clears the
        // static flag. Moving to another screen of the app updates nothing. Going home and coming
        // back with a connection sets backgrounded, so the account is updated again.
        if (LoginManager.isLoggedIn()) {
            if (initialLoginRequest) {
                LineLog.debug("COMMON_BaseActivity", "onResume - update by mInitialLoginRequest");
                LoginManager.updateAccount(this);
                initialLoginRequest = false;
            } else if (backgrounded && NetworkUtil.isConnected()) {
                LoginManager.updateAccount(this);
            }
        }

        // Cleared after the check, so only the first resume after returning from the background
        // triggers the refresh.
        backgrounded = false;

        LineTvSettings.updateUserSettings(LoginManager.isLoggedIn());

        // The disk image cache is cleared on every resume, while onPause clears the memory cache.
        ImageUtil.clearDiskCache(this);
    }

    @Override
    protected void onPause() {
        LineLog.debug("COMMON_BaseActivity", "onPause - " + this.getClass().getSimpleName());
        LineTvApplication.setActive(false);
        super.onPause();
        AceClientManager.INSTANCE.onActivityPause(this);
        ImageUtil.clearMemoryCache(this);
    }

    @Override
    protected void onStop() {
        LineLog.debug("COMMON_BaseActivity", "onStop - " + this.getClass().getSimpleName());
        super.onStop();
        // Resetting here lets the next visible period start a new notice request.
        noticeRequesting = false;
    }

    @Override
    protected void onDestroy() {
        LineLog.debug("COMMON_BaseActivity", "onDestroy - " + this.getClass().getSimpleName());

        unregisterAppStateReceiver();

        // Unregister failures are logged rather than thrown, so super.onDestroy always runs.
        try {

            if (programExitReceiver != null) {
                unregisterReceiver(programExitReceiver);
            }
        } catch (final Exception e) {
            LineLog.error(LineLog.Category.ETC, e);
            LineLog.error("COMMON_BaseActivity", "unRegisterReceiver error", e);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            LanguageManager.applyLocaleToResources(this);
        }
    }

    /**
     * Called when the user explicitly leaves the application; schedules a check whether the app went to the background.
     */
    @Override
    protected void onUserLeaveHint() {
        LineLog.debug("COMMON_BaseActivity", "onUserLeaveHint");
        super.onUserLeaveHint();
        // Posted so the foreground check runs on the UI thread after this callback has returned.
        getWindow().getDecorView().post(userLeaveCheckRunnable);
    }

    /**
     * The scope and enabled flag are fixed here, before any onResume reads them. The notice
     * library is also switched to its retry policy.
     */
    private final void initNoticeState() {
        noticeScope = this instanceof MainActivity ? NoticeScope.ALL : NoticeScope.APP_BLOCKERS;
        noticeEnabled = shouldShowNotices();
        NoticeContext.setUseRetryPolicy(true);
    }

    /**
     * AppLink 를 처리하기위해 Notification 의 Listener 를 재등록한다.
     */
    private void registerNoticeListener() {
        NoticeApi.setListener(mNoticeListener);
    }

    /**
     * Requests the notices of the given scope. Returns true if a request is already running.
     */
    protected boolean loadNotices(final NoticeScope scope) {

        // Returning true tells callers an earlier request is still counted. A false return means a
        // new request was sent.
        if (noticeRequesting == true) {
            return true;
        }

        noticeRequesting = true;

        final NotificationTypeFilter typeFilter = new NotificationTypeFilter();

        if (scope == NoticeScope.ALL || scope == NoticeScope.APP_BLOCKERS) {
            typeFilter.addType(jp.quatenex.common.android.notice.notification.model.NoticeType.forceupdate);
            typeFilter.addType(jp.quatenex.common.android.notice.notification.model.NoticeType.maintenance);
        }
        if (scope == NoticeScope.ALL || scope == NoticeScope.NORMAL_NOTICES) {
            typeFilter.addType(jp.quatenex.common.android.notice.notification.model.NoticeType.system);
            typeFilter.addType(jp.quatenex.common.android.notice.notification.model.NoticeType.undefined);
            typeFilter.addType(jp.quatenex.common.android.notice.notification.model.NoticeType.update);
        }
        if (scope == NoticeScope.ALL || scope == NoticeScope.EVENTS) {
            typeFilter.addType(jp.quatenex.common.android.notice.notification.model.NoticeType.page);
            typeFilter.addType(jp.quatenex.common.android.notice.notification.model.NoticeType.banner);
        }

        NoticeApi.requestNotices(true, typeFilter, new jp.quatenex.common.android.notice.NoticeCallback<jp.quatenex.common.android.notice.notification.model.NoticeResponse>() {
            @Override
            public void onResult(final boolean isSuccess, final jp.quatenex.common.android.notice.model.NoticeCallbackResult<jp.quatenex.common.android.notice.notification.model.NoticeResponse> noticeCallbackResult) {

                // Subtitle code and update URL are stored only when isSuccess is set, getError() is null
                // and converter.version is non-empty. Otherwise null is passed to setListener, which is why
                // registerNoticeListener passes the listener again on every resume.
                if (isSuccess && noticeCallbackResult.getError() == null) {
                    if (noticeCallbackResult != null) {
                        final jp.quatenex.common.android.notice.appinfo.model.AppConverter converter = noticeCallbackResult.getData().app;
                        if (converter != null && StringUtil.isNotEmpty(converter.version)) {
                            LineTvSettings.defaultSubtitleCode = converter.version;
                            PolicyPreferences.putString(BaseActivity.this, "LASTEST_APP_UPDATE_URL", converter.marketBrowserLink);
                        }
                    }
                } else {
                    NoticeApi.setListener((jp.quatenex.common.android.notice.NoticeListener) null);
                }
            }
        });

        return false;
    }

    /**
     * Does nothing if this app is still in the foreground, for example when the user only moved to
     * another of its screens. Otherwise it marks the screen as backgrounded and inactive and posts
     * the exit broadcast on the main looper after 1,800,000 ms, which is 30 minutes.
     */
    final protected Runnable userLeaveCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAppForeground()) {
                LineLog.debug("COMMON_BaseActivity", "mUserLeaveCheckRunnable - background");
                backgrounded = true;
                LineTvApplication.setActive(false);

                userLeaveHandler = new Handler(Looper.getMainLooper());
                finishAllRunnable = new Runnable() {
                    @Override
                    public void run() {
                        FileLogger.log(FileLogger.LogType.PLAYER_LOG, "BaseActivity", "finishAllActivities", "30분이 지나 모든 액티비티 종료", null);
                        LineTvApplication.sendExitBroadcast();
                    }
                };
                userLeaveHandler.postDelayed(finishAllRunnable, 1800000L);
            }
        }
    };

    /**
     * Matches only when the foreground process name or top task package equals
     * AppConfig.packageName. A null or empty name counts as background.
     */
    public boolean isAppForeground() {
        final String currentPkg = getForegroundPackageName();
        if (TextUtils.isEmpty(currentPkg)) {
            return false;
        }
        if (AppConfig.packageName.equals(currentPkg)) {
            return true;
        }
        return false;
    }

    /**
     * On API 21 and above, returns the name of the first running process with foreground
     * importance. Below that, it returns the package of the top activity of the single most recent
     * task. Returns null when the service, list or task is unavailable.
     */
    private String getForegroundPackageName() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (processInfos == null || processInfos.size() <= 0) {
                return null;
            }

            for (final ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
                try {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return info.processName;
                    }
                } catch (Exception e) {
                    LineLog.error(LineLog.Category.ETC, e);
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> runningTask = null;
            try {
                runningTask = activityManager.getRunningTasks(1);
            } catch (NullPointerException e) {
                LineLog.error(LineLog.Category.ETC, e);
            }

            if (runningTask != null && runningTask.size() > 0) {
                final ActivityManager.RunningTaskInfo task = runningTask.get(0);
                return task.topActivity.getPackageName();
            }
        }

        return null;
    }

    /**
     * Splash and login are the only screens treated as startup screens. shouldShowNotices below is
     * the exact negation of this check.
     */
    private boolean isStartupActivity() {
        return this instanceof SplashActivity || this instanceof LoginActivity;
    }

    private boolean shouldShowNotices() {
        return !(this instanceof SplashActivity) && !(this instanceof LoginActivity);
    }

    /**
     * Does nothing here.
     */
    public void onActiveChanged(final boolean activeChanged) {

    }

    /**
     * A null or empty URL shows a one-button invalid-URL dialog; a failure to show it is only
     * logged. Otherwise the URL is opened with ACTION_VIEW, and a toast is shown when no app can
     * handle it.
     */
    public void launchWebBrowser(final String url) {
        LineLog.debug("COMMON_BaseActivity", "launch3rdPartyWebBrowser url:" + url);

        if (TextUtils.isEmpty(url)) {
            final CustomAlertDialog dialog = new CustomAlertDialog(this, CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE);
            dialog.setMessage(R.string.Common_InvalidURL);
            dialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.cancel();
                    dialog.dismiss();
                }
            });

            try {
                dialog.show();
            } catch (final Exception e) {
                LineLog.error(LineLog.Category.ETC, e);
            }

            return;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            LineLog.error(LineLog.Category.ETC, e);
            Toast.makeText(this, R.string.webViewActivity_no_program, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers at most once per instance, on the application context rather than on the activity.
     */
    private void registerAppStateReceiver() {
        if (appStateReceiver == null) {
            appStateReceiver = new AppStateReceiver();
            AppStateBroadcasts.register(LineTvApplication.getAppContext(), appStateReceiver);
        }
    }

    /**
     * Unregisters from the same application context used for registration.
     */
    private void unregisterAppStateReceiver() {
        if (appStateReceiver != null) {
            AppStateBroadcasts.unregister(LineTvApplication.getAppContext(), appStateReceiver);
        }
    }

    /**
     * Ignores every broadcast while initialLoginRequest is still true, which covers the case where
     * no logged-in resume has happened yet. App-started broadcasts are always ignored. Both
     * activated and deactivated broadcasts send the last access date with false.
     */
    class AppStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (initialLoginRequest) {
                return;
            }

            if (AppStateBroadcasts.isAppStartedIntent(intent)) {
                return;
            } else if (AppStateBroadcasts.isAppActivatedIntent(intent)) {
                updateSettingFlag(false);
                if (AppStateBroadcasts.isScreenOnActivatedIntent(intent)) {
                    LoginManager.isLoggedIn();
                } else if (!AppStateBroadcasts.isUserBroadcastIntent(intent)) {
                    if (!backgrounded) {
                        LoginManager.isLoggedIn();
                    }
                }
            } else if (AppStateBroadcasts.isAppDeactivatedIntent(intent)) {
                updateSettingFlag(false);
                AppStateBroadcasts.isScreenOnDeactivatedIntent(intent);
            }
        }
    }

    /**
     * The flag is forwarded unchanged to PlaybackStateStore.sendLastAccessDate. Every call in this
     * class passes false.
     */
    public void updateSettingFlag(final boolean isChange) {
        PlaybackStateStore.INSTANCE.sendLastAccessDate(isChange);

    }

    @Override
    protected void attachBaseContext(final Context baseContext) {
        // Wraps the base context with the chosen language. If wrapping throws anything, the raw
        // context is attached instead and the error is logged, so the activity always gets a base
        // context.
        try {
            super.attachBaseContext(LanguageManager.wrapContext(baseContext));
        } catch (Throwable t) {
            super.attachBaseContext(baseContext);
            LineLog.logCategory(LineLog.Category.INIT_CONTEXT, "Cannot attachBaseContext in BaseActivity.", t);
        }
    }

    /**
     * The bar itself is made transparent. The color argument only chooses the icon style: a light
     * color gives dark icons, and any other color leaves the light icons.
     */
    public void setStatusBarColor(int color) {
        WindowHelper.INSTANCE.setLightStatusBar(this, false);
        WindowHelper.INSTANCE.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.transparent));
        WindowHelper.INSTANCE.setLightStatusBar(this, WindowHelper.isLightColor(color));
    }

    @Override
    protected void onActivityResult(
            final int requestCode,
            final int resultCode,
            final Intent data) {

        // LoginManager gets the first chance at every result. The superclass only sees results it
        // did not handle.
        final boolean handled = LoginManager.handleActivityResult(requestCode, resultCode, data);

        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Whatever the key, every event is passed on to the superclass unchanged.
        if (null != event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
