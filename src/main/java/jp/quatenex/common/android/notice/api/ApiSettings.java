package jp.quatenex.common.android.notice.api;

import jp.quatenex.common.android.notice.support.AppInfo;

/**
 * HTTP settings of the notice requests: the User-Agent sent to the notice server.
 */
public final class ApiSettings {

    private ApiSettings() {
    }

    /** User-Agent of the notice client: module, app and platform version, device. */
    public static String getHttpSettings() {
        return "LineNotice/" + AppInfo.getModuleVersion() + " (Android " + AppInfo.getPlatformVersion()
                + "; " + AppInfo.getDevice() + ") app/" + AppInfo.getAppVersion();
    }
}
