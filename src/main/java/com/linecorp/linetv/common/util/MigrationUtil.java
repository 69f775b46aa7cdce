/*
 * Tracks the app's version code across launches. migrate reads the code saved under
 * "appVersionCode" in PolicyPreferences and the installed package's code, logs when the installed
 * one is higher, then saves the installed one.
 */
package com.linecorp.linetv.common.util;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;

public class MigrationUtil {
    public static void migrate() {
        int oldVersionCode = getSavedVersionCode();
        int newVersionCode = getCurrentVersionCode();

        // On a first run the saved value defaults to 0, so any positive installed code logs as an
        // upgrade; a downgrade isn't logged.
        if (oldVersionCode < newVersionCode) {
            // upgrade
            logUpgrade(oldVersionCode, newVersionCode);
        }
        // Saved whether or not it changed, so the next launch compares against this run.
        saveVersionCode(newVersionCode);
    }

    private static void logUpgrade(int oldVersionCode, int newVersionCode) {
        LineLog.debug("COMMON_MigrationUtil", "MigrationUtil.onUpgrade - oldVersionCode: " + oldVersionCode + ", newVersionCode: " + newVersionCode);
    }

    private static int getCurrentVersionCode() {
        // Stays 0 if the package lookup throws; migrate then logs nothing and saves 0.
        int versionCode = 0;
        try {
            versionCode = LineTvApplication.getAppContext().getPackageManager().getPackageInfo(LineTvApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            LineLog.error("COMMON_MigrationUtil", "MigrationUtil.getCurrentAppVersionCode - Failed to get PackageInfo.versionCode!",null);
        }
        return versionCode;
    }

    private static int getSavedVersionCode() {
        return PolicyPreferences.getInt(LineTvApplication.getAppContext(), "appVersionCode", 0);
    }

    private static void saveVersionCode(int versionCode) {
        PolicyPreferences.putInt(LineTvApplication.getAppContext(), "appVersionCode", versionCode);
    }
}
