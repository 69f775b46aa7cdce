package com.linecorp.linetv.sdk.logging.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import d.f.b.l;
import d.m;

@m(a = {1, 1, 13}, b = "\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0007\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\t\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0016\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0004J\u001e\u0010\n\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\u0006J\u0010\u0010\f\u001a\u00020\r2\u0006\u0010\u0007\u001a\u00020\bH\u0002J\u001e\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\u000fJ\u001e\u0010\u0010\u001a\u00020\u00112\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\u0011J\u001e\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\u000b\u001a\u00020\u0013J\u0010\u0010\u0014\u001a\u00020\u00152\u0006\u0010\u0007\u001a\u00020\bH\u0002J\"\u0010\u0016\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\b\u0010\u000b\u001a\u0004\u0018\u00010\u0004J\u0016\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0004J\u0016\u0010\u0019\u001a\u00020\u00182\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0004J\u0016\u0010\u001a\u001a\u00020\u00182\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0004J\u001e\u0010\u001b\u001a\u00020\u00182\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\u001c\u001a\u00020\u0006J\u001e\u0010\u001d\u001a\u00020\u00182\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\u001c\u001a\u00020\u000fJ\u001e\u0010\u001e\u001a\u00020\u00182\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\u001c\u001a\u00020\u0011J\u001e\u0010\u001f\u001a\u00020\u00182\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\u001c\u001a\u00020\u0013J\u001e\u0010 \u001a\u00020\u00182\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u00042\u0006\u0010\u001c\u001a\u00020\u0004R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006!", c = {"Lcom/linecorp/linetv/sdk/logging/util/PreferenceUtil;",
        "", "()V", "PREFERENCE_NAME", "", "contains", "", "context", "Landroid/content/Context;", "key", "getBoolean",
        "defaultValue", "getEditor", "Landroid/content/SharedPreferences$Editor;", "getFloat", "", "getInt", "",
        "getLong", "", "getSharedPreferences", "Landroid/content/SharedPreferences;", "getString", "removeBoolean", "",
        "removeInteger", "removeString", "setBoolean", "value", "setFloat", "setInteger", "setLong", "setString",
        "lvplayer-logging_release"})
public final class PreferenceManager2 {
    private static String preferenceName;
    public static final PreferenceManager2 INSTANCE;

    static {
        preferenceName = "SDK_PreferenceManager";
        INSTANCE = new PreferenceManager2();
        preferenceName = "SDK_PreferenceManager";
    }

    private PreferenceManager2() {
    }

    private final synchronized SharedPreferences getSharedPreferences(Context context) throws NullPointerException {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceName, 0);
        l.a((Object) sharedPreferences, "context.getSharedPrefere…ME, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }

    private final synchronized SharedPreferences.Editor getEditor(Context context) throws NullPointerException {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        l.a((Object) edit, "preferences.edit()");
        return edit;
    }

    public final synchronized void setBoolean(Context context, String key, boolean value) {
        l.b(context, "context");
        l.b(key, "key");
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putBoolean(key, value);
            editor.commit();
        } catch (NullPointerException e) {
            Log.e(preferenceName, String.valueOf(e));
        }
    }

    public final synchronized void setInteger(Context context, String key, int value) {
        l.b(context, "context");
        l.b(key, "key");
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putInt(key, value);
            editor.commit();
        } catch (NullPointerException e) {
            Log.e(preferenceName, String.valueOf(e));
        }
    }

    public final synchronized void setString(Context context, String key, String value) {
        l.b(context, "context");
        l.b(key, "key");
        l.b(value, "value");
        try {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putString(key, value);
            editor.commit();
        } catch (NullPointerException e) {
            Log.e(preferenceName, String.valueOf(e));
        }
    }

    public final synchronized boolean getBoolean(Context context, String key, boolean defaultValue) {
        l.b(context, "context");
        l.b(key, "key");
        try {
            return getSharedPreferences(context).getBoolean(key, defaultValue);
        } catch (NullPointerException e) {
            Log.e(preferenceName, String.valueOf(e));
            return defaultValue;
        }
    }

    public final synchronized int getInteger(Context context, String key, int defaultValue) {
        l.b(context, "context");
        l.b(key, "key");
        try {
            return getSharedPreferences(context).getInt(key, defaultValue);
        } catch (NullPointerException e) {
            Log.e(preferenceName, String.valueOf(e));
            return defaultValue;
        }
    }
}
