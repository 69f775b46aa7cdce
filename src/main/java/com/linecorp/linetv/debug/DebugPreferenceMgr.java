/*
 * Static accessors for typed key/value settings, each synchronized on the class. Every get method
 * returns the caller's default unchanged, and every set method returns without storing anything,
 * so a value set here is never read back. The two private helpers enter and leave an empty lock on
 * the class and then return null.
 */
package com.linecorp.linetv.debug;

import android.content.Context;
import android.content.SharedPreferences;

public class DebugPreferenceMgr {
    private static final String PREFERENCE_NAME = "DPMgr";

    private static SharedPreferences getSharedPreferences(final Context context) throws NullPointerException {
        synchronized (DebugPreferenceMgr.class) {
        }
        return null;
    }

    private static SharedPreferences.Editor getEditor(final Context context) throws NullPointerException {
        synchronized (DebugPreferenceMgr.class) {
        }
        return null;
    }

    public static synchronized void setBoolean(final Context context, final String key, final boolean value) {
    }

    public static synchronized void setInteger(final Context context, final String key, final int value) {
    }

    public static synchronized void setString(final Context context, final String key, final String value) {
    }

    public static synchronized void setLong(final Context context, final String key, final long value) {
    }

    /**
     * Returns defValue for any key; e.g. getBoolean(ctx, "k", true) yields true even right after
     * setBoolean(ctx, "k", false).
     */
    public static synchronized boolean getBoolean(final Context context, final String key, final boolean defValue) {
        return defValue;
    }

    public static synchronized int getInt(final Context context, final String key, final int defValue) {
        return defValue;
    }

    public static synchronized long getLong(final Context context, final String key, final long defValue) {
        return defValue;
    }

    public static synchronized String getString(final Context context, final String key, final String defValue) {
        return defValue;
    }

}
