/*
 * Installs itself as the process-wide handler for uncaught exceptions and builds a plain-text
 * report of app, build and storage details plus the exception and its cause chain. It logs the
 * report and then passes the exception to whichever handler was installed before. install must run
 * first: it records the previous handler, registers this object and fills the device fields that
 * getDeviceInfo later reads. Those fields are written once during install, while the two storage
 * figures are measured each time a report is built.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.linecorp.linetv.common.log.LineLog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

/**
 * Not a crash reporter. this just prints debug message with memory and OS information when uncaught exception occurred
 */
public class CrashReporter implements UncaughtExceptionHandler {
    /**
     * The default handler from before install; uncaughtException forwards every exception to it
     * after logging, so the earlier crash handling still runs.
     */
    private UncaughtExceptionHandler defaultHandler;

    /**
     * Filled by collectDeviceInfo; string concatenation in getDeviceInfo prints any field left
     * unset as "null".
     */
    String appVersion;
    String packageName;
    String filesPath;
    String phoneModel;
    String androidVersion;
    String board;
    String brand;
    String device;
    String display;
    String fingerprint;
    String host;
    String buildId;
    String model;
    String product;
    String tags;
    long buildTime;
    String buildType;
    String buildUser;

    public void install(Context context) {
        // The previous handler is read before this object replaces it, otherwise it could not be
        // recovered for forwarding.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Device fields are filled only after registration, so a report produced before this call
        // prints them as "null".
        collectDeviceInfo(context);
    }

    // return Internal memory in bytes
    public long getAvailableInternalMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // availableBlocks is already a long, so the product is computed in 64 bits; e.g. 1,000,000
        // blocks of 4096 bytes give 4,096,000,000, beyond the int range.
        return (availableBlocks * (long) blockSize);

    }

    // return Internal memory in bytes
    public long getTotalInternalMemory() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return (totalBlocks * (long) blockSize);

    }

    /**
     * Failures are handled at two levels: a NullPointerException inside an inner block sets
     * fallback values and continues, while NameNotFoundException or NoSuchFieldError reaches the
     * outer catch and leaves every later field unset.
     */
    void collectDeviceInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                appVersion = pi.versionName;
                packageName = pi.packageName;
            } catch (NullPointerException e) {
                LineLog.releaseWithThrowable(LineLog.Category.ETC, e);

                appVersion = "";
                packageName = "";
            }

            try {
                filesPath = context.getFilesDir().getAbsolutePath();
            } catch (NullPointerException e) {
                LineLog.releaseWithThrowable(LineLog.Category.ETC, e);

                filesPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }


            phoneModel = android.os.Build.MODEL;
            androidVersion = android.os.Build.VERSION.RELEASE;

            board = android.os.Build.BOARD;
            brand = android.os.Build.BRAND;
            device = android.os.Build.DEVICE;
            display = android.os.Build.DISPLAY;
            fingerprint = android.os.Build.FINGERPRINT;
            host = android.os.Build.HOST;
            buildId = android.os.Build.ID;
            model = android.os.Build.MODEL;
            product = android.os.Build.PRODUCT;
            tags = android.os.Build.TAGS;
            buildTime = android.os.Build.TIME;
            buildType = android.os.Build.TYPE;
            buildUser = android.os.Build.USER;
        } catch (NameNotFoundException e) {
            // A package lookup failure lands here, skipping filesPath and all Build fields.
            LineLog.releaseWithThrowable(LineLog.Category.ETC, e);

        } catch (NoSuchFieldError e) {
            // NoSuchFieldError is raised at run time when a referenced Build field is absent;
            // fields assigned before it keep their values.
            LineLog.releaseWithThrowable(LineLog.Category.ETC, e);
        }
    }

    /**
     * The two memory lines query the data partition on every call, so their values are current
     * rather than from install time.
     */
    public String getDeviceInfo() {
        String stacktrace = "";
        stacktrace += "Version : " + appVersion;
        stacktrace += "\n";
        stacktrace += "Package : " + packageName;
        stacktrace += "\n";
        stacktrace += "FilePath : " + filesPath;
        stacktrace += "\n";
        stacktrace += "Phone Model : " + phoneModel;
        stacktrace += "\n";
        stacktrace += "Android Version : " + androidVersion;
        stacktrace += "\n";
        stacktrace += "Board : " + board;
        stacktrace += "\n";
        stacktrace += "Brand : " + brand;
        stacktrace += "\n";
        stacktrace += "Device : " + device;
        stacktrace += "\n";
        stacktrace += "Display : " + display;
        stacktrace += "\n";
        stacktrace += "Finger Print : " + fingerprint;
        stacktrace += "\n";
        stacktrace += "Host : " + host;
        stacktrace += "\n";
        stacktrace += "ID : " + buildId;
        stacktrace += "\n";
        stacktrace += "Model : " + model;
        stacktrace += "\n";
        stacktrace += "Product : " + product;
        stacktrace += "\n";
        stacktrace += "Tags : " + tags;
        stacktrace += "\n";
        stacktrace += "Time : " + buildTime;
        stacktrace += "\n";
        stacktrace += "Type : " + buildType;
        stacktrace += "\n";
        stacktrace += "User : " + buildUser;
        stacktrace += "\n";
        stacktrace += "Total Internal memory : " + getTotalInternalMemory();
        stacktrace += "\n";
        stacktrace += "Available Internal memory : " + getAvailableInternalMemory();
        stacktrace += "\n";
        return stacktrace;
    }

    /**
     * The report runs in this order: a header with the current date, the device info, the top
     * stack trace, then a Cause section holding each nested cause's trace in turn, and an end
     * marker.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        String stacktrace = "";
        stacktrace += "Error Report collected on : " + new Date().toString();
        stacktrace += "\n";
        stacktrace += "\n";
        stacktrace += "Informations :";
        stacktrace += "\n";
        stacktrace += "==============";
        stacktrace += "\n";
        stacktrace += "\n";

        stacktrace += getDeviceInfo();

        stacktrace += "\n";
        stacktrace += "\n";
        stacktrace += "Stack : \n";
        stacktrace += "======= \n";
        // One StringWriter and PrintWriter pair is reused for the top trace and for every cause.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        exception.printStackTrace(printWriter);
        stacktrace += result.toString();

        // Append the stack trace of each cause in the chain
        stacktrace += "\n";
        stacktrace += "Cause : \n";
        stacktrace += "======= \n";
        Throwable cause = exception.getCause();
        // The shared buffer is emptied before each cause is printed, so result.toString() holds
        // only that cause's trace and earlier text is not appended twice; the walk stops when
        // getCause() returns null.
        while (cause != null) {
            ((StringWriter) result).getBuffer().setLength(0);
            cause.printStackTrace(printWriter);
            stacktrace += result.toString();
            cause = cause.getCause();
        }
        printWriter.close();
        stacktrace += "****  End of current Report ***";

        String LOG_TAG = "CRASH";
        LineLog.releaseDebug(LOG_TAG, stacktrace);

        // The report is logged before forwarding, so it is written even if the previous handler
        // does not return.
        defaultHandler.uncaughtException(thread, exception);
    }


}
