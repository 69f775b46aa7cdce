/*
 * Static entry point that writes a debug log line with the SDK version from getVersion, then
 * passes every initialization argument unchanged to AdSdk.initialize. getVersion returns a fixed
 * string, so the logged version and the reported version always match.
 */
package com.linecorp.advertise.family.core;

import android.app.Application;
import android.util.Log;

import com.linecorp.advertise.family.sdkentry.AdSdk;

public class AdvertiseSdk {

    public static void initialize(Application application,
                                  String adPocAppId,
                                  String adPocAppKey,
                                  String adPocClient,
                                  String adPocClientSecret,
                                  String env,
                                  String country) {
        Log.d("FamilyAdvertise", "LAD SDK for family initialed. ver: " + getVersion());
        AdSdk.initialize(application, adPocAppId, adPocAppKey, adPocClient, adPocClientSecret, env, country);
    }

    public static String getVersion() {
        return "2.1.1.0";
    }

}
