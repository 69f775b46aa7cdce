/*
 * Builds device and app description strings through one eagerly created shared instance: a
 * language check, an OS string, a user agent, a locale and a mobile country code. Each method
 * reads the given Context or Build values fresh on every call, and no state is kept between calls.
 */
package com.naver.vid.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.naver.vid.NaverVIdSdkManager;

import java.util.Locale;

public class DeviceAppInfo {

	private static final DeviceAppInfo mInstance = new DeviceAppInfo();
	
	private static final String TAG = "DeviceAppInfo";
	
	public static DeviceAppInfo getBaseInstance() {
		return mInstance;
	}
	
	private DeviceAppInfo() {
		
	}
	
	public boolean isKorean(Context context) {
		
		Locale locale = context.getResources().getConfiguration().locale;
		String lang = locale.getLanguage();
		
		if(lang.startsWith("ko")) return true;
		else return false;
		
	}
	
	public String getOSString(Context context) {
		StringBuilder osVersion = new StringBuilder();
		osVersion.append("Android" + Build.VERSION.RELEASE);
		
		// Whitespace is removed, so release "4.4 W" gives "Android4.4W".
		return osVersion.toString().replaceAll("\\s", "");
	}
	
	public String getUserAgent(Context context) {
		
		// Whitespace is stripped from each part separately, the separating space is kept
		StringBuilder baseElem = new StringBuilder();
		baseElem.append(("Android" + "/" + Build.VERSION.RELEASE).replaceAll("\\s", ""));
		baseElem.append(" ");
		baseElem.append(("Model" + "/" + Build.MODEL).replaceAll("\\s", ""));
		
		String baseUa = baseElem.toString();
		
		String packageName = "";
		
		try {
			PackageManager pm = context.getPackageManager();
			packageName = context.getPackageName();
			
			PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_GIDS);
			
			String appId = "";
			
			// When the app has a description, it is appended as an appId entry.
			if(pkgInfo.applicationInfo.loadDescription(pm) != null) {
				appId = "," + "appId:" + pkgInfo.applicationInfo.loadDescription(pm);
			}
			
			// Example: "com.example.app/1.2(12,uid:10123)", or
			// "com.example.app/1.2(12,uid:10123,appId:x)" when there is a description.
			String appInfo = String.format("%s/%s(%d,uid:%d%s)", packageName, pkgInfo.versionName, pkgInfo.versionCode, pkgInfo.applicationInfo.uid, appId);
			
			StringBuilder vidInfo = new StringBuilder();
			vidInfo.append("VirtualNaverId/");
			vidInfo.append(NaverVIdSdkManager.getVersion());
			
			String vidSdkInfo = vidInfo.toString().replaceAll("\\s", "");
			appInfo = appInfo.replaceAll("\\s", "");
			
			StringBuilder mergeUa = new StringBuilder();
			mergeUa.append(baseUa);
			mergeUa.append(" ").append(appInfo);
			mergeUa.append(" ").append(vidSdkInfo);
			
			// Base part, app part and SDK version token, joined by single spaces, e.g. "Android/9
			// Model/Pixel3 com.example.app/1.2(12,uid:10123) ...".
			return mergeUa.toString();
			
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			Log.e(TAG, "not installed app : " + packageName);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Any failure while reading package data falls back to the device-only part.
		return baseUa;
	}
	
	public String getLocaleString(Context context) {
		Locale local = context.getResources().getConfiguration().locale;
		
		String locale = local.toString();
		
		// Locale.toString gives values such as "ko_KR", and an empty result falls back to "ko_KR".
		if(TextUtils.isEmpty(locale)) return "ko_KR";
		else return locale;
		
	}

	public String getMccString(Context context) {
		String regionCode = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String networkOperator = telephonyManager.getNetworkOperator();
		if (networkOperator != null) {
			try {
				// The network operator starts with the three-digit MCC, so "45005" gives "450".
				// Parsing drops leading zeros, and an empty or non-numeric operator leaves an
				// empty string.
				regionCode = String.valueOf(Integer.parseInt(networkOperator.substring(0, 3)));
			} catch (Exception e) {
			}
		}
		return regionCode;
	}
}
