/*
 * Reports whether the device's manufacturer is exactly "samsung" and its model contains either of
 * two fixed model strings; both checks are case-sensitive, and a null or empty model gives false.
 */
package com.linecorp.advertise.family.sdkentry.drawable;

import android.os.Build;
import android.text.TextUtils;

public class DeviceQuirks {
    private static String samsungManufacturer = "samsung";
    private static String galaxyModelA = "SM-G355";
    private static String galaxyModelB = "SM-G800";

    public static boolean isSpecialSamsung() {
        return samsungManufacturer.equals(Build.MANUFACTURER) &&
                !TextUtils.isEmpty(Build.MODEL) &&
                (Build.MODEL.contains(galaxyModelA) ||
                        Build.MODEL.contains(galaxyModelB));
    }
}
