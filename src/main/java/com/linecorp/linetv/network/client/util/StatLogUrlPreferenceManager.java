/*
 * Keeps statistics-log URLs in the private SharedPreferences file "STATS_LOG_URL", with the same
 * contains, set and remove helpers as StatLogPreferenceManager plus a string read. All methods are
 * static synchronized on this class, so reads and writes within the process never overlap.
 */
package com.linecorp.linetv.network.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linetv.common.logging.AppLogManager;

public class StatLogUrlPreferenceManager {

    private static final String PREFERENCE_NAME = "STATS_LOG_URL";

    public static synchronized SharedPreferences getSharedPreferences(Context context) throws NullPointerException {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences.Editor getEditor(Context context) throws NullPointerException {
        return getSharedPreferences(context).edit();
    }

    public static synchronized boolean contains(Context context, String key) {
        try {
            // Any Throwable is logged and reported as the key being absent.
            return getSharedPreferences(context).contains(key);
        } catch (Throwable e) {
            AppLogManager.e(AppLogManager.ErrorType.COOKIE, String.format("contains('%s') method has failed", key), e);
            return false;
        }
    }

    public static synchronized void removeString(Context context, String key) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.remove(key);
            // commit() blocks until the removal is persisted. A null context is logged and
            // ignored.
            editor.commit();
        } catch (NullPointerException e) {
            AppLogManager.e(AppLogManager.ErrorType.COOKIE, e);
        }
    }

    public static synchronized void setString(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            // A synchronous commit replaces any existing value under key.
            editor.putString(key, value);
            editor.commit();
        } catch (NullPointerException e) {
            AppLogManager.e(AppLogManager.ErrorType.COOKIE, e);
        }
    }

    public static synchronized String getString(Context context, String key) {
        try {
            // A missing key yields "", the same as the null-context path below, so callers cannot
            // tell the two apart.
            return getSharedPreferences(context).getString(key, "");
        } catch (NullPointerException e) {
            AppLogManager.e(AppLogManager.ErrorType.COOKIE, e);
        }
        return "";
    }

}
