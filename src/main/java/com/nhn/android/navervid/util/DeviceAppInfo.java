/*
 * Gathers device, locale and host-app details as strings through one instance that is built
 * eagerly and reached via getBaseInstance. Each method reads from the passed Context or from Build
 * and keeps no state, so calls may come in any order. getUserAgent joins space-separated tokens
 * for the OS, the model, the app's package, version and uid, and the SDK version, stripping
 * whitespace inside each token. getLocaleString and getMccString report the configured locale and
 * the network country code, falling back to "ko_KR" or an empty string.
 */
package com.nhn.android.navervid.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nhn.android.navervid.NaverVIdSdkManager;

import java.util.Locale;

public class DeviceAppInfo {
	private final static String TAG = "NaverVIdSDK|DeviceAppInfo";
	/**
	 * Created once in the static block; the private constructor keeps it the only instance.
	 */
	static private final DeviceAppInfo mInstance;

	static {
		mInstance = new DeviceAppInfo();
	}

	static public DeviceAppInfo getBaseInstance() {
		return mInstance;
	}

	private DeviceAppInfo() {
	}

	public boolean isKorean(Context context) {
		boolean bIsKorean;
		Locale deviceLocale = context.getResources().getConfiguration().locale;
		String userDeviceLanguage = deviceLocale.getLanguage();

		// Any language code starting with "ko" counts, for example "ko".
		if (userDeviceLanguage.startsWith("ko")) 
			bIsKorean = true;
		else
			bIsKorean = false;
		return bIsKorean;
	}
	
	public String getOSString(Context context) {
		String android_info = "Android" + Build.VERSION.RELEASE;
		// For example, release "4.4.2" gives "Android4.4.2".
		return android_info.replaceAll("\\s", "");
	}

	/**
	 * A result looks like "Android/10 Model/ABC1 com.example.app/1.0(5,uid:10123)
	 * VirtualNaverId/<version>"; a model "AB C1" becomes "Model/ABC1".
	 */
	public String getUserAgent(Context context) {
		String android_info = "Android/" + Build.VERSION.RELEASE;
		String android_model = "Model/" + Build.MODEL;

		StringBuilder sb = new StringBuilder();

		sb.append(android_info.replaceAll("\\s", ""));
		sb.append(" ");
		sb.append(android_model.replaceAll("\\s", ""));

		String appName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			appName = context.getPackageName();
			String appId = "";

			PackageInfo packageInfo = packageManager.getPackageInfo(
					appName,
					PackageManager.GET_SIGNATURES
							| PackageManager.GET_META_DATA
							| PackageManager.GET_GIDS);

			// The app description is optional; when present it is added as ",appId:<description>"
			// inside the parentheses.
			if (packageInfo.applicationInfo
							.loadDescription(packageManager) != null)
				appId = ",appId:"
						+ packageInfo.applicationInfo
								.loadDescription(packageManager);

			String desc = String.format("%s/%s(%d,uid:%d%s)", appName,
					packageInfo.versionName, packageInfo.versionCode,
					packageInfo.applicationInfo.uid, appId);

			String sdkInfo = "VirtualNaverId/" + NaverVIdSdkManager.getVersion();

			// app and SDK info are appended only once everything is known
			sb.append(" ");
			sb.append(desc.replaceAll("\\s", ""));
			sb.append(" ");
			sb.append(sdkInfo.replaceAll("\\s", ""));
		} catch (PackageManager.NameNotFoundException e) {
			// appName already holds the package name here, so the log shows which lookup failed,
			// and the result keeps only the OS and model tokens.
			Log.e(TAG, "not installed app : " + appName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	public String getLocaleString(Context context)
    {
        Resources resources = context.getResources();
        String lang = resources.getConfiguration().locale.toString();
        // An empty locale string falls back to "ko_KR".
        if(TextUtils.isEmpty(lang))
            lang = "ko_KR";
        return lang;
    }

    public String getMccString(Context context){
        TelephonyManager tm= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        if(networkOperator!=null) {
            try {
                // The first three digits are the mobile country code, so "45005" gives "450"; an
                // empty or short string, or non-digits, throws and yields "".
                String mcc = networkOperator.substring(0, 3);
                return String.valueOf(Integer.parseInt(mcc));
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }
}
