/*
 * Writes and removes string values in the private "STATS_LOG" SharedPreferences file through
 * synchronized static helpers. Each write opens a fresh editor and commits it. A null Context
 * raises a NullPointerException, which the writers catch and log under the COOKIE category instead
 * of passing on to the caller.
 */
package com.linecorp.linetv.network.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linetv.common.log.LineLog;

public class StatsLogPrefs {

    public static synchronized SharedPreferences getPrefs(Context context) throws NullPointerException {
        return context.getSharedPreferences("STATS_LOG", Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences.Editor getEditor(Context context) throws NullPointerException {
        return getPrefs(context).edit();
    }

    public static synchronized void removeValue(Context context, String key) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.remove(key);
            // commit writes before it returns, so the next read in this process sees the change,
            // and its boolean result is ignored.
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

}
