/*
 * Supplies fixed or system-read values for the logger's event fields.
 */
package com.cyvevik.log.util;

import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device fields that the logger stamps on each event.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static String getDeviceLogType() {
        return "nelo2-log";
    }

    public static String getDeviceLocale() {
        return Locale.getDefault().toString();
    }

    public static String getCountryCode(TelephonyManager telManager) {
        String iso = telManager.getNetworkCountryIso();
        // Example: "jp" becomes "JP"; a null or empty ISO gives "Unknown".
        return HashUtils.isNotEmpty(iso) ? iso.toUpperCase(Locale.US) : "Unknown";
    }
}
