/*
 * Stand-in for the TV maker's device-info library (com.tcl.deviceinfo, a native library present only on
 * that maker's TVs; no registry serves it). It reports this device's own model name and serial number
 * as the platform gives them (android.os.Build), under the members the app calls.
 */
package com.tcl.deviceinfo;

import android.os.Build;

public final class TDeviceInfo {
    private static final TDeviceInfo INSTANCE = new TDeviceInfo();

    private TDeviceInfo() {
    }

    public static TDeviceInfo getInstance() {
        return INSTANCE;
    }

    /** This stand-in knows one project: the device it runs on. */
    public int getProjectID() {
        return 0;
    }

    public String getModelName(int projectId) {
        return Build.MODEL;
    }

    @SuppressWarnings("deprecation")
    public String getSn() {
        return Build.SERIAL;
    }
}
