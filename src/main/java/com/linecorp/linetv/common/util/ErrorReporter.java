/*
 * Installs itself as the process-wide handler for uncaught exceptions and, on a crash, logs a text
 * report before passing the exception to the handler that was installed before it. Init must be
 * called once: it saves the previous handler, installs this one, and snapshots package and build
 * details into fields. At crash time uncaughtException joins those fields with current storage
 * sizes, the stack trace and each cause's trace, and logs the result under the tag "CRASH". The
 * saved handler is called last, after the report is logged.
 */
package com.linecorp.linetv.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.linecorp.linetv.common.logging.AppLogManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Captured in Init before replacement; uncaughtException forwards each crash to it after
     * logging.
     */
    private Thread.UncaughtExceptionHandler PreviousHandler;

    /**
     * These fields are filled once by RecoltInformations during Init and read by
     * CreateInformationString; any left unset print as "null".
     */
    long Time;
    String PackageName;
    String FilePath;
    String PhoneModel;
    String AndroidVersion;
    String Board;
    String Brand;
    String Device;
    String Display;
    String FingerPrint;
    String Host;
    String ID;
    String Manufacturer;
    String Model;
    String Product;
    String Tags;
    String Type;
    String User;
    String VersionName;

    public void Init(Context context) {
        PreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        RecoltInformations(context);
    }

    public long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product doesn't overflow for large volumes; the size is
        // computed at call time, not at Init.
        return availableBlocks * blockSize;
    }

    public long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    @SuppressWarnings("deprecation")
    public String getPhoneNumber(Context context) {
        String ret = null;
        String svc = Context.TELEPHONY_SERVICE;
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(svc);
            // May be null when no number is available; the string "NULL" marks a lookup that
            // threw.
            ret = mTelephonyMgr.getLine1Number();
        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
            ret = "NULL";
        }
        return ret;
    }

    void RecoltInformations(Context context) {
        PackageManager pm = context.getPackageManager();

        PackageInfo pi;

        try {
            try {
                // A NameNotFoundException here jumps to the outer catch and skips every later
                // assignment, so FilePath and all build fields stay null.
                pi = pm.getPackageInfo(context.getPackageName(), 0);

                this.VersionName = pi.versionName;

                this.PackageName = pi.packageName;
            } catch (NullPointerException nameNotFound) {
                AppLogManager.e(AppLogManager.ErrorType.ETC, nameNotFound);
                this.VersionName = "";
                this.PackageName = "";
            }

            // GET ABSOLUTE FILE PATH TO FILES DIR
            try {
                this.FilePath = context.getFilesDir().getAbsolutePath();
            } catch (NullPointerException nameNotFound) {
                AppLogManager.e(AppLogManager.ErrorType.ETC, nameNotFound);
                // If the files directory can't be resolved, the external storage root is recorded
                // instead.
                String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
                this.FilePath = sdCard;
            }

            this.PhoneModel = android.os.Build.MODEL;
            this.AndroidVersion = android.os.Build.VERSION.RELEASE;

            this.Board = android.os.Build.BOARD;
            this.Brand = android.os.Build.BRAND;
            this.Device = android.os.Build.DEVICE;
            this.Display = android.os.Build.DISPLAY;
            this.FingerPrint = android.os.Build.FINGERPRINT;
            this.Host = android.os.Build.HOST;
            this.ID = android.os.Build.ID;
            this.Model = android.os.Build.MODEL;
            this.Product = android.os.Build.PRODUCT;
            this.Tags = android.os.Build.TAGS;
            this.Time = android.os.Build.TIME;
            this.Type = android.os.Build.TYPE;
            this.User = android.os.Build.USER;
        } catch (PackageManager.NameNotFoundException nameNotFound) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, nameNotFound);
        } catch (NoSuchFieldError nameNotFoundError) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, nameNotFoundError);
        }
    }

    /**
     * Plain concatenation, one "label : value" line per field, followed by total and available
     * internal storage in bytes measured at the moment of the call.
     */
    public String CreateInformationString() {
        String ReturnVal = "";
        ReturnVal += "Version : " + this.VersionName;
        ReturnVal += "\n";
        ReturnVal += "Package : " + this.PackageName;
        ReturnVal += "\n";
        ReturnVal += "FilePath : " + this.FilePath;
        ReturnVal += "\n";
        ReturnVal += "Phone Model : " + this.PhoneModel;
        ReturnVal += "\n";
        ReturnVal += "Android Version : " + this.AndroidVersion;
        ReturnVal += "\n";
        ReturnVal += "Board : " + this.Board;
        ReturnVal += "\n";
        ReturnVal += "Brand : " + this.Brand;
        ReturnVal += "\n";
        ReturnVal += "Device : " + this.Device;
        ReturnVal += "\n";
        ReturnVal += "Display : " + this.Display;
        ReturnVal += "\n";
        ReturnVal += "Finger Print : " + this.FingerPrint;
        ReturnVal += "\n";
        ReturnVal += "Host : " + this.Host;
        ReturnVal += "\n";
        ReturnVal += "ID : " + this.ID;
        ReturnVal += "\n";
        ReturnVal += "Model : " + this.Model;
        ReturnVal += "\n";
        ReturnVal += "Product : " + this.Product;
        ReturnVal += "\n";
        ReturnVal += "Tags : " + this.Tags;
        ReturnVal += "\n";
        ReturnVal += "Time : " + this.Time;
        ReturnVal += "\n";
        ReturnVal += "Type : " + this.Type;
        ReturnVal += "\n";
        ReturnVal += "User : " + this.User;
        ReturnVal += "\n";
        ReturnVal += "Total Internal memory : " + getTotalInternalMemorySize();
        ReturnVal += "\n";
        ReturnVal += "Available Internal memory : " + getAvailableInternalMemorySize();
        ReturnVal += "\n";
        return ReturnVal;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {

        Date curDate = new Date();
        // Date.toString renders the time in the default time zone.
        String Report = "Error Report collected on : " + curDate.toString();

        Report += "\n";
        Report += "\n";
        Report += "Informations :";
        Report += "\n";
        Report += "==============";
        Report += "\n";
        Report += "\n";
        Report += CreateInformationString();

        Report += "\n\n";
        Report += "Stack : \n";
        Report += "======= \n";
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // The trace is printed through the PrintWriter into the StringWriter's buffer, which is
        // then read back as a string.
        exception.printStackTrace(printWriter);
        String stacktrace = result.toString();
        Report += stacktrace;

        Report += "\n";
        Report += "Cause : \n";
        Report += "======= \n";

        // Append the stack traces of the cause chain
        Throwable cause = exception.getCause();
        while (cause != null) {
            ((StringWriter) result).getBuffer().setLength(0);
            cause.printStackTrace(printWriter);
            Report += result.toString();
            cause = cause.getCause();
        }
        printWriter.close();
        Report += "****  End of current Report ***";
        // The report goes only to the app's logger; nothing in this class writes a file.
        AppLogManager.f("CRASH", Report);
        // Forwarding last hands the crash to the handler saved in Init once the report is already
        // logged.
        PreviousHandler.uncaughtException(thread, exception);
    }

}
