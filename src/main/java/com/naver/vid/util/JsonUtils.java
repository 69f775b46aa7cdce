/*
 * Null-tolerant wrappers over org.json getters. A null object, empty key, missing key or wrong
 * type is logged and yields null or the caller's default, so callers such as the reflective parser
 * get no exception.
 */
package com.naver.vid.util;

import android.text.TextUtils;

import com.naver.vid.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	private static final String TAG = "JsonUtils";

	private JsonUtils(){}

	public static JSONObject getJSONObject(JSONObject data, String key) {
		if(data != null && !TextUtils.isEmpty(key)) {
			try{
				return data.getJSONObject(key);
			} catch(Exception e) {
				Logger.e(TAG, e);
			}
		}
		return null;
	}	
	
	public static JSONArray getJSONArray(JSONObject data, String key) {
		if(data != null && !TextUtils.isEmpty(key)) {
			try{
				return data.getJSONArray(key);
			} catch(Exception e) {
				Logger.e(TAG, e);
			}
		}
		return null;
	}

	public static int getInt(JSONObject data, String key, int defaultValue) {
		int value = defaultValue;
		if(data != null && !TextUtils.isEmpty(key)) {
			try{
				// org.json coerces numeric strings, so "5" gives 5.
				value = data.getInt(key);
			} catch(Exception e) {
				Logger.e(TAG, e);
			}
		}
		return value;
	}
	
	public static String getString(JSONObject data, String key) {
		return getString(data, key, null);
	}
	
	public static String getString(JSONObject data, String key, String defaultValue) {
		String value = defaultValue;
		if(data != null && !TextUtils.isEmpty(key)) {
			try{
				// org.json turns non-string values into text, e.g. 5 becomes "5".
				value = data.getString(key);
			} catch(Exception e) {
				Logger.e(TAG, e);
			}
		}
		return value;
	}	
}
