/*
 * Java side of the NeloWrapper native library. The static block loads the library once, when the
 * class is first initialised. A load failure is logged with the device CPU ABI, and the class
 * stays usable, but its native methods then throw UnsatisfiedLinkError. sendReport() gathers the
 * log directory, app version, port and debug flag from the helpers below and passes them, with
 * fixed strings, to initNativeNelo. The static putADInfo and putPlayInfo methods pass JSON strings
 * straight to native code.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.linecorp.linetv.common.log.LineLog;

public class NativeNeloReport {
    Context context = null;
    /**
     * library loading
     */
    static {
        try {
            // Errors here are caught so that class initialisation still completes.
            System.loadLibrary("NeloWrapper");
        } catch (UnsatisfiedLinkError e) {
            LineLog.error("NativeLibraryLoad","Error - failed to load NeloWrapper.so. Device CPU/ABI : " + DeviceInfo.getCpuAbi(), e);
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } catch (Exception e) {
            LineLog.error("NativeLibraryLoad","Error - failed to load NeloWrapper.so. Device CPU/ABI : " + DeviceInfo.getCpuAbi(), e);
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    public NativeNeloReport(Context context) {
        this.context = context;
    }

    public void sendReport() {
        try {
            // Any exception, including UnsatisfiedLinkError when the library did not load, is
            // logged, and no report is set up.
            initNativeNelo(getLogDirectory(), "YOUR_NELO_APP_ID", getAppVersion(), "nelo2-android", "nelo2-log", "nelo-collector.example", getPort(), isDebug());
        } catch (UnsatisfiedLinkError e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    public native void initNativeNelo(String path, String app, String appVersion, String project, String logType,
                                             String nelo, int port, boolean isDebug);

    public  static native void putADInfo(String json);
    public  static native void putPlayInfo(String json);

    private String getLogDirectory() {
        // A null context yields a null path for the native call. getExternalFilesDir can return
        // null when storage is unavailable, and the NullPointerException that follows is logged by
        // sendReport's catch.
        if (context == null) {
            return null;
        }
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public String getAppVersion() {
        // Stays "unknown" when there is no context or the package lookup fails.
        String appVersion = "unknown";

        if (context != null) {
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            }
        }
        return appVersion;
    }

    public int getPort() {
        // Fixed values: port 80, and debug mode always off.
        return 80;
    }

    public boolean isDebug() {
        return false;
    }
}
