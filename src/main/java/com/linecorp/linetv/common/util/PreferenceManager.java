/*
 * Gives static typed read, write and remove access to one private SharedPreferences store, with
 * each method synchronized on the class. Writers get a fresh editor, put or remove one key and
 * commit it synchronously. Readers pass the caller's default through to the store. A
 * NullPointerException (for example from a null context) is logged under the COOKIE error type and
 * swallowed, and readers then return their default. Change listeners are attached to the same
 * store.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.linecorp.linetv.common.logging.AppLogManager;
import com.linecorp.linetv.common.logging.AppLogManager.ErrorType;

public class PreferenceManager {
	/**
	 * Name of the backing preference file; renaming it leaves values saved under the old name
	 * unreachable.
	 */
	private static final String PREFERENCE_NAME = "LineTV_Policy";

	private static synchronized SharedPreferences getSharedPreferences(
			Context context) throws NullPointerException {
		// A null context throws NullPointerException here, which is why every public caller
		// catches that exception.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		return pref;
	}

	private static synchronized SharedPreferences.Editor getEditor(
			Context context) throws NullPointerException {
		return getSharedPreferences(context).edit();
	}

	public static synchronized boolean contains(Context context, String key) {
		try {
			// Catches any Throwable, not just NullPointerException, and returns false, so a
			// failure looks the same to callers as an absent key.
			return getSharedPreferences(context).contains(key);
		} catch (Throwable t) {
			AppLogManager.e(ErrorType.COOKIE, t);
			AppLogManager.d(PREFERENCE_NAME,
					String.format("contains('%s') method has failed", key));
			return false;
		}
	}

	public static synchronized void setBoolean(Context context, String key,
			boolean value) {
		try {
			Editor edt = getEditor(context);
			edt.putBoolean(key, value);
			// commit writes to disk before returning and blocks the calling thread; its boolean
			// result is ignored, so a failed write is only visible through later reads.
			edt.commit();
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
		}
	}

	/**
	 * Removes the key whatever type it holds, so this behaves the same as removeInteger and
	 * removeString.
	 */
	public static synchronized void removeBoolean(Context context, String key) {
		try {
			Editor edt = getEditor(context);
			edt.remove(key);
			edt.commit();
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
		}
	}

	public static synchronized void setInteger(Context context, String key,
			int value) {
		try {
			Editor edt = getEditor(context);
			edt.putInt(key, value);
			edt.commit();
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
		}
	}

	public static synchronized void removeInteger(Context context, String key) {
		try {
			Editor edt = getEditor(context);
			edt.remove(key);
			edt.commit();
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
		}
	}

	public static synchronized void removeString(Context context, String key) {
		try {
			Editor edt = getEditor(context);
			edt.remove(key);
			edt.commit();
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
		}
	}

	public static synchronized void setString(Context context, String key,
			String value) {
		try {
			Editor edt = getEditor(context);
			edt.putString(key, value);
			edt.commit();
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
		}
	}

	public static synchronized void setLong(Context context, String key,
			long value) {
		try {
			Editor edt = getEditor(context);
			edt.putLong(key, value);
			edt.commit();
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
		}
	}

	/**
	 * value is the default, returned when the key is absent or when the store cannot be opened; a
	 * key stored with another type makes SharedPreferences throw ClassCastException, which is not
	 * caught here.
	 */
	public static synchronized boolean getBoolean(Context context, String key,
			boolean value) {
		try {
			return getSharedPreferences(context).getBoolean(key, value);
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
			return value;
		}
	}

	public static synchronized int getInt(Context context, String key,
			int defaultValue) {
		try {
			return getSharedPreferences(context).getInt(key, defaultValue);
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
			return defaultValue;
		}
	}

	/**
	 * Example: with no stored key, getLong(ctx, "k", -1L) returns -1L.
	 */
	public static synchronized long getLong(Context context, String key,
			long defaultValue) {
		try {
			long value = getSharedPreferences(context).getLong(key,
					defaultValue);
			return value;
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
			return defaultValue;
		}
	}

	/**
	 * A null defaultValue is passed through, so an absent key yields null.
	 */
	public static synchronized String getString(Context context, String key,
			String defaultValue) {

		try {
			String value = getSharedPreferences(context).getString(key,
					defaultValue);
			return value;
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
			return defaultValue;
		}
	}

	public static synchronized void setFloat(Context context, String key,
			float value) {
		try {
			Editor edt = getEditor(context);
			edt.putFloat(key, value);
			edt.commit();
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
		}
	}

	public static synchronized float getFloat(Context context, String key,
			float defaultValue) {
		try {
			return getSharedPreferences(context).getFloat(key, defaultValue);
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
			return defaultValue;
		}
	}

	/**
	 * SharedPreferences holds registered listeners weakly, so the caller must keep its own
	 * reference or callbacks may stop.
	 */
	public static synchronized void registerListener(Context context,
			OnSharedPreferenceChangeListener listener) {
		try {
			getSharedPreferences(context)
					.registerOnSharedPreferenceChangeListener(listener);
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
		}
	}

	/**
	 * Must be given the same listener instance that was registered for it to be removed.
	 */
	public static synchronized void unregisterListener(Context context,
			OnSharedPreferenceChangeListener listener) {
		try {
			getSharedPreferences(context)
					.unregisterOnSharedPreferenceChangeListener(listener);
		} catch (NullPointerException e) {
			AppLogManager.e(ErrorType.COOKIE, e);
		}
	}

}
