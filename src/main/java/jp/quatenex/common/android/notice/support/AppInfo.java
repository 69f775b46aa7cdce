package jp.quatenex.common.android.notice.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import jp.quatenex.common.android.notice.NoticeConfig;
import jp.quatenex.common.android.notice.NoticeLogs;
import jp.quatenex.common.android.notice.http.StringUtils;
import jp.quatenex.common.android.notice.http.TagLogger;

public class AppInfo {
    /**
     * An empty string means not loaded yet; each getter checks for it to decide whether to load.
     */
    private static volatile String device = "";
    private static volatile String platformVersion = "";
    private static volatile String appVersion = "";
    private static volatile String moduleVersion = "";

    private static final TagLogger log = NoticeLogs.NoticeLog;

    public static void init() {
        initAppVersion();
        initPlatformVersion();
        initDevice();
        initModuleVersion();
    }

    public static String getAppVersion() {
        if (StringUtils.isEmpty(appVersion) || appVersion.equals("0.0.0.0")) {
            initAppVersion();
        }
        return appVersion;
    }

    private static void initAppVersion() {
        Context applicationContext = null;
        try {
            // Kept in its own try so that a missing Context is logged and falls back before the
            // package lookup below is attempted.
            applicationContext = NoticeConfig.getContext();
        } catch (Exception e) {
            setAppVersion("0.0.0.0");
            log.error("setAppVer", e);
            return;
        }

        try {
            PackageManager packageManager = applicationContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), 0);
            setAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            setAppVersion("0.0.0.0");
            log.error("setAppVer", e);
        } catch (Exception e) {
            setAppVersion("0.0.0.0");
            log.error("setAppVer", e);
        }
    }

    public static void setAppVersion(String version) {
        appVersion = version;
        log.debug("setAppVer : " + appVersion);
    }

    public static String getModuleVersion() {
        if (StringUtils.isEmpty(moduleVersion)) {
            initModuleVersion();
        }
        return moduleVersion;
    }

    public static void initModuleVersion() {
        moduleVersion = "1.3.2";
    }

    public static String getPlatformVersion() {
        if (StringUtils.isEmpty(platformVersion)) {
            initPlatformVersion();
        }
        return platformVersion;
    }

    private static void initPlatformVersion() {
        setPlatformVersion(Build.VERSION.RELEASE);
    }

    public static void setPlatformVersion(String version) {
        platformVersion = version;
        log.debug("setPlatfromVer : " + platformVersion);
    }

    public static String getDevice() {
        if (StringUtils.isEmpty(device)) {
            initDevice();
        }
        return device;
    }

    private static void initDevice() {
        device = Build.MODEL;
        log.debug("setDevice : " + device);
    }

}
