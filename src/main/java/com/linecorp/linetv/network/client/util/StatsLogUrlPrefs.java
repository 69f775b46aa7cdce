/*
 * Reads, writes and removes string values in the private "STATS_LOG_URL" SharedPreferences file
 * through synchronized static helpers. Each write opens a fresh editor and commits it, while reads
 * go straight to the preferences. A NullPointerException, for example from a null Context, is
 * caught and logged under the COOKIE category instead of being thrown to the caller.
 */
package com.linecorp.linetv.network.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linetv.common.log.LineLog;

public class StatsLogUrlPrefs {

    public static synchronized SharedPreferences getPrefs(Context context) throws NullPointerException {
        return context.getSharedPreferences("STATS_LOG_URL", Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences.Editor getEditor(Context context) throws NullPointerException {
        return getPrefs(context).edit();
    }

    public static synchronized void removeValue(Context context, String key) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.remove(key);
            editor.commit();
        } catch (NullPointerException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, e);
        }
    }

    public static synchronized void putValue(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putString(key, value);
            editor.commit();
        } catch (NullPointerException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, e);
        }
    }

    /**
     * Returns an empty string both when the key is absent and when the lookup throws, so a caller
     * cannot tell a missing key from a failed read.
     */
    public static synchronized String getValue(Context context, String key) {
        try {
            SharedPreferences pref = getPrefs(context);
            return pref.getString(key, "");
        } catch (NullPointerException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, e);
        }
        return "";
    }

}
