/*
 * Wraps one private SharedPreferences store with typed get, set and remove helpers that log
 * failures instead of throwing them. Every method is synchronized on the object, so calls from
 * different threads run one at a time. Each setter or remover opens a fresh editor and commits a
 * single key. Getters fall back to the caller's default only on a NullPointerException. Other
 * exceptions still reach the caller, such as the ClassCastException SharedPreferences throws when
 * a key holds a value of another type.
 */
package com.linecorp.linetv.sdk.logging.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

object PreferenceUtil {
    /**
     * Every helper reads and writes this single store, so keys from all callers share one
     * namespace.
     */
    private val PREFERENCE_NAME = "SDK_PreferenceManager"
    @Synchronized
    private fun getEditor(context: Context): SharedPreferences.Editor {
        return getSharedPreferences(context).edit()
    }

    @Synchronized
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Unlike the getters, this catches any Throwable, so any failure reads as the key being
     * absent.
     */
    @Synchronized
    fun contains(context: Context, key: String): Boolean {
        return try {
            getSharedPreferences(context).contains(key)
        } catch (e: Throwable) {
            Log.e(PREFERENCE_NAME, String.format("contains('%s') method has failed", key))
            false
        }

    }

    /**
     * Returns defaultValue both when the key is missing and when the lookup hits a
     * NullPointerException, so the caller cannot tell the two cases apart.
     */
    @Synchronized
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        return try {
            getSharedPreferences(context).getBoolean(key, defaultValue)
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
            defaultValue
        }

    }

    @Synchronized
    fun getFloat(context: Context, key: String, defaultValue: Float): Float {
        return try {
            getSharedPreferences(context).getFloat(key, defaultValue)
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
            defaultValue
        }

    }

    @Synchronized
    fun getInt(context: Context, key: String, defaultValue: Int): Int {
        return try {
            getSharedPreferences(context).getInt(key, defaultValue)
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
            defaultValue
        }

    }

    @Synchronized
    fun getLong(context: Context, key: String, defaultValue: Long): Long {
        return try {
            getSharedPreferences(context).getLong(key, defaultValue)
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
            defaultValue
        }

    }

    @Synchronized
    fun getString(context: Context, key: String, defaultValue: String?): String? {
        return try {
            // A missing key returns defaultValue, which may be null.
            getSharedPreferences(context).getString(key, defaultValue)
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
            defaultValue
        }
    }

    /**
     * The type in the method name is not checked: this, removeInteger and removeString all delete
     * whatever value is stored under key.
     */
    @Synchronized
    fun removeBoolean(context: Context, key: String) {
        try {
            val editor = getEditor(context)
            editor.remove(key)
            // commit writes to disk before returning, so the caller blocks while holding the
            // object lock.
            editor.commit()
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
        }

    }

    @Synchronized
    fun removeInteger(context: Context, key: String) {
        try {
            val editor = getEditor(context)
            editor.remove(key)
            editor.commit()
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
        }

    }

    @Synchronized
    fun removeString(context: Context, key: String) {
        try {
            val editor = getEditor(context)
            editor.remove(key)
            editor.commit()
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
        }

    }

    /**
     * Replaces any existing value under key, even one of another type. After that, the other
     * type's getter throws ClassCastException on that key.
     */
    @Synchronized
    fun setBoolean(context: Context, key: String, value: Boolean) {
        try {
            val editor = getEditor(context)
            editor.putBoolean(key, value)
            editor.commit()
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
        }

    }

    @Synchronized
    fun setFloat(context: Context, key: String, value: Float) {
        try {
            val editor = getEditor(context)
            editor.putFloat(key, value)
            editor.commit()
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
        }

    }

    @Synchronized
    fun setInteger(context: Context, key: String, value: Int) {
        try {
            val editor = getEditor(context)
            editor.putInt(key, value)
            editor.commit()
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
        }

    }

    @Synchronized
    fun setLong(context: Context, key: String, value: Long) {
        try {
            val editor = getEditor(context)
            editor.putLong(key, value)
            editor.commit()
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
        }

    }

    /**
     * value is non-null, so a key cannot be cleared by setting it here; removeString does that.
     */
    @Synchronized
    fun setString(context: Context, key: String, value: String) {
        try {
            val editor = getEditor(context)
            editor.putString(key, value)
            editor.commit()
        } catch (e: NullPointerException) {
            Log.e(PREFERENCE_NAME, e.toString())
        }

    }
}
