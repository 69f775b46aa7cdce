package com.linecorp.linetv.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Administrator user preference utility
 */
public class AdminPreferenceUtil {

	/**
	 * Name of the private SharedPreferences file that every helper here reads and writes.
	 */
	private static final String PREFERENCE_NAME = "SAPMgr";
	/**
	 * Gets the SharedPreferences instance when calling <tt>modePrivate</tt> at PREFERENCE_NAME.
	 *
	 * @param context Context object
	 * @return The SharedPreferences instance
	 * @throws NullPointerException Context object null
	 */
	synchronized private static SharedPreferences getSharedPreferences(Context context) throws NullPointerException {
		
    	SharedPreferences p = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        return p;
	}

	/**
	 * Gets the SharedPreferences.Editor instance when calling <tt>modePrivate</tt> at {@link #PREFERENCE_NAME}.
	 *
	 * @param appContext Context object
	 * @return SharedPreferences.Editor instance
	 * @throws NullPointerException Context object null
	 */
	synchronized private static SharedPreferences.Editor getEditor(Context appContext) throws NullPointerException {
		return getSharedPreferences(appContext).edit();
	}

	/**
	 * bool타입의 데이터를 지정한 키에 넣는다.
	 * @param context Context object
	 * @param key 값을 넣을 키
	 * @param value 값
	 */
	synchronized public static void setBoolean(Context context, String key, boolean value) {
		// All helpers lock on the class, so reads and writes through this class never interleave.
		// commit() writes synchronously.
		try {
			SharedPreferences.Editor ed = getEditor(context);
			ed.putBoolean(key, value);
			ed.commit();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * bool타입의 값을 읽어온다.
	 * @param context Context object
	 * @param key 값을 읽을 키
	 * @param defValue 기본값
	 * @return bool타입 값
	 */
	synchronized public static boolean getBoolean(Context context, String key, boolean defValue) {
		// A null context returns defValue instead of throwing.
		try {
			SharedPreferences sp = getSharedPreferences(context);
			return sp.getBoolean(key, defValue);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return defValue;
		}
	}
}
