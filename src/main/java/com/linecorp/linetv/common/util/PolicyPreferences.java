/*
 * Reads and writes single values in the private SharedPreferences file named LineTV_Policy through
 * static methods that all lock on the class, so only one call runs at a time. Each write takes a
 * fresh editor, sets or removes one key and commits it synchronously before returning. A null
 * context makes the lookup throw a NullPointerException, which every method catches and logs under
 * the COOKIE category; getters then return the given default and writes store nothing.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linetv.common.log.LineLog;

public class PolicyPreferences {
    /**
     * NullPointerException is unchecked, so the throws clause only documents the null-context case
     * that the public methods catch.
     */
    private static synchronized SharedPreferences getPreferences(final Context ctx) throws NullPointerException {
        return ctx.getSharedPreferences("LineTV_Policy", Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences.Editor getEditor(final Context ctx) throws NullPointerException {
        return getPreferences(ctx).edit();
    }

    /**
     * Catches any Throwable, not only NullPointerException, and answers false, so a failed lookup
     * reads the same as a missing key.
     */
    public static synchronized boolean contains(final Context ctx, final String key) {
        try {
            return getPreferences(ctx).contains(key);
        } catch (Throwable t) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, t);
            LineLog.debug("LineTV_Policy", String.format("contains('%s') method has failed", key));
            return false;
        }
    }

    public static synchronized void putBoolean(final Context ctx, final String key, final boolean value) {
        try {
            final SharedPreferences.Editor editor = getEditor(ctx);
            editor.putBoolean(key, value);
            // commit writes synchronously, so a read made after this call returns, from any
            // thread, sees the new value.
            editor.commit();
        } catch (NullPointerException npe) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, npe);
        }
    }

    public static synchronized void remove(final Context ctx, final String key) {
        try {
            final SharedPreferences.Editor editor = getEditor(ctx);
            // Removing a key that is not present still commits and leaves the stored values
            // unchanged.
            editor.remove(key);
            editor.commit();
        } catch (NullPointerException npe) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, npe);
        }
    }

    public static synchronized void putInt(final Context ctx, final String key, final int value) {
        try {
            final SharedPreferences.Editor editor = getEditor(ctx);
            editor.putInt(key, value);
            editor.commit();
        } catch (NullPointerException npe) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, npe);
        }
    }

    public static synchronized void putString(final Context ctx, final String key, final String value) {
        try {
            final SharedPreferences.Editor editor = getEditor(ctx);
            editor.putString(key, value);
            editor.commit();
        } catch (NullPointerException npe) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, npe);
        }
    }

    public static synchronized void putLong(final Context ctx, final String key, final long value) {
        try {
            final SharedPreferences.Editor editor = getEditor(ctx);
            editor.putLong(key, value);
            editor.commit();
        } catch (NullPointerException npe) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, npe);
        }
    }

    public static synchronized boolean getBoolean(final Context ctx, final String key, final boolean defValue) {
        try {
            // Only NullPointerException is caught here; a ClassCastException that
            // SharedPreferences throws when the key holds a value of another type reaches the
            // caller, and the same holds for the other getters.
            return getPreferences(ctx).getBoolean(key, defValue);
        } catch (NullPointerException npe) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, npe);
            return defValue;
        }
    }

    public static synchronized int getInt(final Context ctx, final String key, final int defValue) {
        try {
            return getPreferences(ctx).getInt(key, defValue);
        } catch (NullPointerException npe) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, npe);
            return defValue;
        }
    }

    public static synchronized long getLong(final Context ctx, final String key, final long defValue) {
        try {
            return getPreferences(ctx).getLong(key, defValue);
        } catch (NullPointerException npe) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, npe);
            return defValue;
        }
    }

    public static synchronized String getString(final Context ctx, final String key, final String defValue) {
        try {
            // SharedPreferences treats putString with a null value as removing the key, so a
            // getString after such a write returns defValue.
            return getPreferences(ctx).getString(key, defValue);
        } catch (NullPointerException npe) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, npe);
            return defValue;
        }
    }

    /**
     * Like the other writers, a null context is logged and nothing is stored.
     */
    public static synchronized void putFloat(final Context context, final String key, final float value) {
        try {
            final SharedPreferences.Editor editor = getEditor(context);
            editor.putFloat(key, value);
            editor.commit();

        } catch (NullPointerException npe) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.COOKIE, npe);
        }
    }
}
