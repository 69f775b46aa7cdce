/*
 * Provides string-only SharedPreferences access where the caller names the store on every call.
 * Methods are synchronized on the object and log failures through LVAppLogManager, using the store
 * name as the tag. Writes and removals commit synchronously, one key per call.
 */
package com.linecorp.linetv.sdk.logging.util

import android.content.Context
import android.content.SharedPreferences
import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager

object StatLogPreferenceUtil {
    /**
     * Each distinct preferenceName opens a separate store, so the same key can hold different
     * values under these two names.
     */
    val PREFERENCE_NAME_LOG_URL = "STATS_LOG_URL"
    val PREFERENCE_NAME_LOG = "STATS_LOG"

    @Synchronized
    private fun getEditor(context: Context, preferenceName: String): SharedPreferences.Editor {
        return getSharedPreferences(context, preferenceName).edit()
    }

    @Synchronized
    fun contains(context: Context, preferenceName: String, key: String): Boolean {
        return try {
            getSharedPreferences(context, preferenceName).contains(key)
        } catch (e: Throwable) {
            LVAppLogManager.error(preferenceName, String.format("contains('%s') method has failed", key), e)
            false
        }

    }

    /**
     * This is public, unlike in PreferenceUtil, so callers can work on the returned store
     * directly, outside the object lock.
     */
    @Synchronized
    fun getSharedPreferences(context: Context, preferenceName: String): SharedPreferences {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    }

    /**
     * Never returns null. A missing key gives the empty-string default, and a NullPointerException
     * gives the same, so an absent value and an empty one look alike.
     */
    @Synchronized
    fun getString(context: Context, preferenceName: String, key: String): String {
        return try {
            getSharedPreferences(context, preferenceName).getString(key, "") ?: ""
        } catch (e: NullPointerException) {
            LVAppLogManager.error(preferenceName, e.toString())
            ""
        }
    }

    @Synchronized
    fun removeString(context: Context, preferenceName: String, key: String) {
        try {
            val editor = getEditor(context, preferenceName)
            editor.remove(key)
            editor.commit()
        } catch (e: NullPointerException) {
            LVAppLogManager.error(preferenceName, e.toString())
        }
    }

    /**
     * Replaces any earlier value for key in that store, and commit blocks until the write
     * finishes.
     */
    @Synchronized
    fun setString(context: Context, preferenceName: String, key: String, value: String) {
        try {
            val editor = getEditor(context, preferenceName)
            editor.putString(key, value)
            editor.commit()
        } catch (e: NullPointerException) {
            LVAppLogManager.error(preferenceName, e.toString())
        }
    }
}
