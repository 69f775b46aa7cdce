/*
 * Stores statistics-log strings in the private SharedPreferences file "STATS_LOG". Every method is
 * static synchronized, so calls within the process run one at a time on the class lock.
 */
package com.linecorp.linetv.network.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linetv.common.logging.AppLogManager;

public class StatLogPreferenceManager {

    private static final String PREFERENCE_NAME = "STATS_LOG";

    /**
     * A null context leads to a NullPointerException here, which callers inside this class catch.
     */
    public static synchronized SharedPreferences getSharedPreferences(
            Context context) throws NullPointerException {
        return context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences.Editor getEditor(
            Context context) throws NullPointerException {
        return getSharedPreferences(context).edit();
    }

    public static synchronized boolean contains(Context context, String key) {
        try {
            // Any Throwable, not only a NullPointerException, is logged and answered with false.
            return getSharedPreferences(context).contains(key);
        } catch (Throwable e) {
            AppLogManager.e(AppLogManager.ErrorType.COOKIE, String.format("contains('%s') method has failed", key), e);
            return false;
        }
    }

    public static synchronized void removeString(Context context, String key) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            // commit() writes synchronously, so the change is on disk when the call returns. Only
            // NullPointerException is caught.
            editor.remove(key);
            editor.commit();
        } catch (NullPointerException e) {
            AppLogManager.e(AppLogManager.ErrorType.COOKIE, e);
        }
    }

    public static synchronized void setString(Context context, String key,
            String value) {
        try {
            SharedPreferences.Editor editor = getEditor(context);
            // Overwrites any earlier value for the key.
            editor.putString(key, value);
            editor.commit();
        } catch (NullPointerException e) {
            AppLogManager.e(AppLogManager.ErrorType.COOKIE, e);
        }
    }

}
