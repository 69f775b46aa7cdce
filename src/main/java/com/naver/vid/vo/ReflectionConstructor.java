/*
 * Fills an object's declared fields from a JSONObject by reflection, keyed by SerialName or by the
 * field name. Strings, ints and lists are read directly. Any other type is built through its
 * no-arg constructor and filled recursively. A field that fails is logged and skipped.
 */
package com.naver.vid.vo;

import com.naver.vid.log.Logger;
import com.naver.vid.util.JsonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ReflectionConstructor {
	private static final String TAG = "ReflectionConstructor";

	private ReflectionConstructor(){}

	public static void parse(Class<?> clazz, Object instance, JSONObject json) {
		Field[] fields = clazz.getDeclaredFields();
		if(fields.length > 0) {
			String fieldName = null;
			for(Field f : fields) {
				try {
					SerialName annotation = f.getAnnotation(SerialName.class);
					
					if(annotation != null) {
						// An annotation without a value gives an empty key, which makes the
						// lookups return null or -1.
						fieldName = annotation.value();
					} else {
						fieldName = f.getName();
					}
					
					Class<?> cls = f.getType();
					f.setAccessible(true);
					
					if(String.class == cls) {
						f.set(instance, JsonUtils.getString(json, fieldName));
					} else if(int.class == cls) {
						// A missing or unreadable int becomes -1.
						f.set(instance, JsonUtils.getInt(json, fieldName, -1));
					} else if(List.class == cls || ArrayList.class == cls) {
						ArrayList<Object> objectList = new ArrayList<Object>();
						
						JSONArray array = JsonUtils.getJSONArray(json, fieldName);
						parseList(objectList, array);
						
						f.set(instance, objectList);
					} else {
						// Any other type is treated as a nested object
						Object newInstance = cls.newInstance();
						// When the key is missing the recursion gets null, so an instance is still
						// set, with its fields at null or -1.
						parse(newInstance.getClass(), newInstance, JsonUtils.getJSONObject(json, fieldName));
						f.set(instance, newInstance);
					}
				} catch(Exception e) {
					Logger.e(TAG, e);
				}
			}
		}
	}
	
	private static void parseList(List<Object> objectList, JSONArray array) {
		if (objectList != null && array != null && array.length() > 0) {
			for (int index = 0; index < array.length(); ++index) {
				try {
					// Elements are stored as raw org.json values and are not converted.
					objectList.add(array.get(index));
				} catch (Exception e) {
					Logger.e(TAG, e);
				}
			}
		}
	}
}
