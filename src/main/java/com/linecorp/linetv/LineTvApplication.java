package com.linecorp.linetv;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;

import com.cyvevik.log.HttpsConnectorFactory;
import com.google.android.gms.analytics.Tracker;
import com.linecorp.linetv.sdk.logging.util.StoreData;
import com.cyvevik.log.NeloLog;
import com.linecorp.advertise.family.core.AdvertiseSdk;
import com.linecorp.linetv.cast.CastManager;
import com.linecorp.linetv.analytics.AnalyticsConfig;
import com.linecorp.linetv.analytics.container.AppInfo;
import com.linecorp.linetv.analytics.listener.AnalyticsSender;
import com.linecorp.linetv.login.AppStateBroadcasts;
import com.linecorp.linetv.lvplayer.util.VideoResolutionUtil;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.policy.AppPolicy;
import com.linecorp.linetv.setting.LanguageManager;
import com.naver.vid.NaverVIdSdkManager;

import jp.quatenex.common.android.notice.api.NoticeApi;
import jp.quatenex.common.android.notice.util.NoticeConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The application: holds the process-wide context, resources and app state that the screens,
 * players and loggers read statically, and starts the parts that run for the whole process.
 */
public class LineTvApplication extends Application {
    private static final String TAG = "LineTvApplication";
    /** The broadcast that BaseActivity's program-exit receiver finishes every activity on. */
    public static final String ACTION_EXIT_PROGRAM = "com.linecorp.linetv.exit_program";
    private static final int MAX_SCREEN_HISTORY = 20;
    private static final String PREFS = "LineTvApplication";
    private static final String PREF_ACTIVE_USER_DATE = "activeUserLoggedDate";

    private static LineTvApplication instance;
    /** The application context, for the callers that read it as a property. */
    public static Context context;
    private static Resources appResources;
    private static final long startMills = SystemClock.elapsedRealtime();
    private static final LinkedList<String> screenHistory = new LinkedList<>();
    private static final HashMap<Enum<?>, Tracker> trackers = new HashMap<>();

    /** Set from the screen size when the application is created. */
    public static boolean isTablet;
    /** Image url to the request url that loaded it. */
    public static final HashMap<String, String> cacheMap = new HashMap<>();
    /** The home numbers of the stations that the slide menu lists. */
    public static final ArrayList<Integer> playerIds = new ArrayList<>();
    public static boolean testMode;
    /** A super admin: the build's SUPER_ADMIN_ENABLE or the app's setting "super.admin" (a system property, off unless "true"). */
    public static boolean superAdmin;
    public static boolean mIsAdultOnlyDialogShown;
    public static boolean hideThumbnail;

    /** True while an end (player) screen is in the foreground; its players log and render only then. */
    private static volatile boolean endForeground;
    private static volatile boolean active;
    private static volatile boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        // Sets the language up as each screen's attachBaseContext does (the application keeps its own
        // configuration): an entry that is no BaseActivity (a web link, a push) reads the settings first.
        LanguageManager.wrapContext(this);
        printMills("onCreate");
        isTablet = computeIsTablet(getResources());
        cacheResources();
        initLogs();
        initNotices();
        superAdmin = BuildConfig.SUPER_ADMIN_ENABLE || Boolean.getBoolean("super.admin");
        initAnalytics();
        // The player SDK reads its preferences and the quality names through the application it is handed.
        StoreData.INSTANCE.setApplication(this);
        // Tracks the activities for the app's started/activated/deactivated broadcasts that every
        // screen (BaseActivity) registers for.
        AppStateBroadcasts.initialize(this);
        // The ad SDK: the lists' and search's ad slots (support.AdLoader) refuse to load until it is set up.
        AdvertiseSdk.initialize(this, null, null, null, null, null, null);
        // The VID sign-in SDK: the signed-in state (login.NaverVidManager) reads its context and service name.
        NaverVIdSdkManager.init(this, AppPolicy.NaverVidPolicy.SVCNAME, false);
        // The log client of the screen views and clicks (nclicks), on the host of the connection settings.
        AceClientManager.INSTANCE.init(this);
        // Cast: the screens' cast buttons and the end screen's cast listeners register with it.
        CastManager.init();
        initialized = true;
    }

    /**
     * Sets up the log library as its callers use it: the default log (project "LineVOD", that
     * LineLog, AppLogManager and the error reports write to) and "quality_android" (the battery
     * quality reports). The collector's address is the app's setting "nelo.collector" (a system
     * property; the start and the tests point it at the stand-in collector on this machine); without
     * it the log library stays off and its calls do nothing.
     */
    private void initLogs() {
        String collector = System.getProperty("nelo.collector");
        if (collector == null || collector.isEmpty()) {
            return;
        }
        String version = "unknown";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.w(TAG, "no version name", e);
        }
        String appName = String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
        NeloLog.init(this, "LineVOD", new HttpsConnectorFactory(), version, appName, collector);
        NeloLog.init("quality_android", this, "quality_android", new HttpsConnectorFactory(), version, appName, collector);
    }

    /**
     * Sets up the notice library that every screen (BaseActivity), the notices board and the about
     * and setting screens call: the application, its settings file, and the notice server's address,
     * the app's setting "notice.server" (a system property; the start and the tests point it at a
     * stand-in on this machine). Without an address the library's requests answer an error.
     */
    private void initNotices() {
        NoticeApi.init(this);
        NoticeConfig.loadConfig();
        NoticeApi.setServerUrl(System.getProperty("notice.server"));
    }

    /**
     * Starts the analytics receivers for the whole process (AnalyticsConfig's receiver on the
     * analytics broadcasts, the connection receiver on network changes) and sends the app info that
     * they keep for the main screen's admin entry and the admin settings; superAdmin marks a super
     * admin.
     */
    private void initAnalytics() {
        AnalyticsConfig.INSTANCE.initAnalyticsConfig(this, null);
        AnalyticsConfig.INSTANCE.registerTracking();
        String appName = String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
        String versionName = null;
        int versionCode = 0;
        try {
            android.content.pm.PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            Log.w(TAG, "no version", e);
        }
        AnalyticsSender.INSTANCE.analyticsAppInfoNotify(this, new AppInfo(appName, versionName, versionCode, superAdmin));
    }

    private static boolean computeIsTablet(Resources res) {
        Configuration config = res.getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    public static LineTvApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isTablet() {
        return isTablet;
    }

    /**
     * The resources cached by {@link #cacheResources()}; before that the application's own. The
     * splash screen caches them again after the language is applied.
     */
    public static Resources getAppResources() {
        if (appResources == null && context != null) {
            appResources = context.getResources();
        }
        return appResources;
    }

    public static void cacheResources() {
        if (context != null) {
            appResources = context.getResources();
        }
    }

    public static void setLoggingEnabled(boolean enabled) {
        endForeground = enabled;
    }

    public static boolean isLoggingEnabled() {
        return endForeground;
    }

    public static boolean isEndForeground() {
        return endForeground;
    }

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Logs the milliseconds since the process started, with the given step. */
    public static void printMills(String step) {
        Log.d(TAG, step + " : " + (SystemClock.elapsedRealtime() - startMills) + "ms");
    }

    /** The last screens and actions, oldest first, for error reports. */
    public static List<String> getScreenHistory() {
        return screenHistory;
    }

    public static void addScreen(String screen) {
        synchronized (screenHistory) {
            screenHistory.add(screen);
            while (screenHistory.size() > MAX_SCREEN_HISTORY) {
                screenHistory.removeFirst();
            }
        }
    }

    public static String buildScreenHistoryString() {
        StringBuilder sb = new StringBuilder();
        synchronized (screenHistory) {
            for (String screen : screenHistory) {
                if (sb.length() > 0) {
                    sb.append(" > ");
                }
                sb.append(screen);
            }
        }
        return sb.toString();
    }

    /** Finishes every activity (each BaseActivity listens for this broadcast). */
    public static void sendExitBroadcast() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_EXIT_PROGRAM);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Closes every screen and starts the app again from its launcher activity (on a TV, the leanback launcher's). */
    public static void restartApp() {
        if (context == null) {
            return;
        }
        sendExitBroadcast();
        boolean tv = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
        Intent launch = tv ? context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName())
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }

    /** Logs the active user once a day, on the first resumed screen of the day. */
    public static void logActiveUserIfDue() {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(prefs.getString(PREF_ACTIVE_USER_DATE, null))) {
            return;
        }
        prefs.edit().putString(PREF_ACTIVE_USER_DATE, today).apply();
        printMills("active user logged " + today);
    }

    /** A new login counts as a new active user: the next resumed screen logs it again. */
    public static void onLoginSucceeded() {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(PREF_ACTIVE_USER_DATE).apply();
    }

    /**
     * The analytics tracker of a tracker type (GASender's full-rate and sampled trackers), one per
     * type for the process; the type's hits go through it.
     */
    public static synchronized <T extends Enum<T>> Tracker getTracker(T trackerType) {
        Tracker tracker = trackers.get(trackerType);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(trackerType, tracker);
        }
        return tracker;
    }

    /** The player qualities that the init info lists. */
    public void initPlayer(ArrayList<Integer> qualityList) {
        VideoResolutionUtil.initResolutions(qualityList);
    }

    /** Called when the logged-in account changed. */
    public void registerAccountListener() {
        onLoginSucceeded();
    }
}
