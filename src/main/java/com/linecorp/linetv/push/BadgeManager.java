/*
 * Sets or clears the app icon badge. updateBadge picks a count of one or zero and records the
 * choice in badgeEnabled. sendBadgeCount then broadcasts that count with the package name and the
 * launcher activity name, which findLauncherClassName looks up through the package manager.
 */
package com.linecorp.linetv.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.setting.LineTvSettings;

import java.util.List;

public class BadgeManager {

    /**
     * Mirrors the last decision of updateBadge: true exactly when a count of 1 was sent.
     */
    public static boolean badgeEnabled;

    /** Badge 상태 업데이트. */
    public static void updateBadge(final Context context, boolean newPush) {

        if(context == null) {
            return;
        }

        int badgeCount = 0;
        // A badge appears only if push is enabled and there is a new push; otherwise the count 0
        // is sent, which clears it.
        final boolean enabled = LineTvSettings.isPushEnabled() && newPush;
        if (enabled) {
            badgeCount = 1;
            badgeEnabled = true;
        } else {
            badgeEnabled = false;
        }

        sendBadgeCount(context, badgeCount);
    }

    /** Badge 상태 업데이트. */
    private static void sendBadgeCount(final Context context, final int badgeCount) {

        final String className = findLauncherClassName(context);
        final Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(intent);
    }

    private static String findLauncherClassName(final Context applicationContext) {
        String className;
        try {
            className = null;
            final PackageManager pm = applicationContext.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Launcher activities of all installed apps come back, so the loop keeps the first
            // whose package equals this app's package, ignoring case; if none matches, className
            // stays null.
            final List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
            for (final ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(applicationContext.getPackageName())) {
                    className = resolveInfo.activityInfo.name;
                    break;
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);

            // On any failure the lookup falls back to this fixed activity name so the broadcast
            // still names a class.
            className = "com.linecorp.linetv.common.activity.SplashActivity";
        }

        return className;
    }
}
