/*
 * Formats log lines as "[time][TYPE][tag]message", with an optional stack trace, and sends each
 * line to a local file, a remote log service through NeloLog, both, or neither. i, d and w write
 * to the file only when LOG_PROXY is true and never go to the server. e and fatal also go to the
 * server, and server() goes only to the server. File output uses the shared static mLogFile. It
 * picks a numbered file inside a per-day folder and moves on to a new file once the current one
 * reaches the size limit.
 */
package com.linecorp.linetv.common.util;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.linecorp.linetv.common.logging.AppLogManager;
import com.cyvevik.log.NeloLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogManager {
    /**
     * 1024^3 = 1,073,741,824 bytes, which is 1 GiB and still fits in an int.
     */
    private static final int MAX_FILE_SIZE = 1024 * 1024 * 1024;
    private static final int MAX_LIST_SIZE = 1000;
    public static final String LOG_TAG = "LineVOD";
    /**
     * This is a compile-time false, so the level methods skip the local file and only e and fatal
     * produce output, through the server path.
     */
    public final static boolean LOG_PROXY = false;

    private static final Object LOG_LOCK = new Object();

    public enum LogType {
        INFO,
        DEBUG,
        WARNING,
        ERROR,
        FATAL
    }

    private static String LOG_FOLDER = null;

    private static File mLogFile = null;

    static {
        try {
            // The result is the LineTV_LOG folder under external storage. If the lookup throws,
            // the field stays null and the error is reported through AppLogManager.
            LOG_FOLDER = Environment.getExternalStorageDirectory() + "/LineTV_LOG";

        } catch (Exception e) {
            AppLogManager.e(AppLogManager.ErrorType.ETC, "'[Exception in AppLogManager]" , e);
        }
    }

    public static void i(String tag, String str) {
        i(tag, str, null);
    }

    public static void i(String tag, String str, Throwable tr) {
        writeLog(LogType.INFO, tag, str, tr, LOG_PROXY, false);
    }

    public static void d(String tag, String str) {
        d(tag, str, null);
    }

    public static void d(String tag, String str, Throwable tr) {
        writeLog(LogType.DEBUG, tag, str, tr, LOG_PROXY, false);
    }

    public static void w(String tag, String str) {
        w(tag, str, null);
    }

    public static void w(String tag, String str, Throwable tr) {
        writeLog(LogType.WARNING, tag, str, tr, LOG_PROXY, false);
    }

    public static void e(String tag, String str) {
        e(tag, str, null);
    }

    public static void e(String tag, String str, Throwable tr) {
        writeLog(LogType.ERROR, tag, str, tr, LOG_PROXY, true);
    }

    public static void fatal(String tag, String str) {
        fatal(tag, str, null);
    }

    public static void fatal(String tag, String str, Throwable tr) {
        writeLog(LogType.FATAL, tag, str, tr, LOG_PROXY, true);
    }

    public static void server(LogType type, String tag, String str) {
        writeLog(type, tag, str, null, false, true);
    }

    /**
     * The two flags are independent. The string is built once, before either flag is checked.
     */
    private static void writeLog(LogType type, String tag, String str, Throwable tr, boolean isLocal, boolean isServer) {
        String log = getLogString(type, tag, str, tr);
        if( isLocal ) {
            writeLogToFile(log);
        }
        if( isServer ) {
            writeLogToServer(type.name(), log);
        }
    }

    private static void writeLogToServer(String type, String log) {
        // An empty log line is dropped and never reaches NeloLog.
        if( TextUtils.isEmpty(log) ) return;

        NeloLog.putCustomMessageOrDash(type, log, LOG_TAG);
    }

    private static String getDate(long time, String format) {
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared
        // between logging threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(time);
    }

    private static String getLogString(LogType type, String tag, String str, Throwable tr) {
        String dateStr = getDate(System.currentTimeMillis(), "HH:mm:ss.SSS");
        // For example, ERROR with tag "Player" and message "load failed" at 13:05:09.042 becomes
        // "[13:05:09.042][ERROR][Player]load failed".
        String logStr =String.format(Locale.US, "[%s][%s][%s]%s",dateStr, type.name(), tag, str);
        if( tr != null ) {
            logStr += "\n" + getThrowableString(tr);
        }
        return logStr;
    }

    /**
     * Writes the throwable's toString, then one stack frame per line, with a trailing newline.
     * Cause chains are not included.
     */
    private static String getThrowableString(Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(throwable.toString());
        stringBuilder.append('\n');

        for( StackTraceElement stackTraceElement : throwable.getStackTrace() ) {
            stringBuilder.append(stackTraceElement);
            stringBuilder.append('\n');
        }
        return stringBuilder.toString();
    }

    private static String getFolderName() {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    }

    private static void writeLogToFile(String str) {
        if( TextUtils.isEmpty(str) ) return;
        // A file is picked only when none is set yet or the current one has reached MAX_FILE_SIZE.
        // After the day changes, writes keep going to the earlier day's file until it fills. The
        // new file number is the count of entries in today's folder plus one, so a folder holding
        // 1.log and 2.log gives 3.log.
        if( mLogFile == null || mLogFile.length() >= MAX_FILE_SIZE ) {
            File folder = new File(LOG_FOLDER + "/" + getFolderName());
            folder.mkdirs();
            int count = 1;
            // list() returns null when the folder cannot be read, and numbering then starts at 1.
            if( folder.list() != null )
                count = folder.list().length + 1;

            mLogFile = new File(LOG_FOLDER + "/" + getFolderName() + "/" + count + ".log");
        }

        try {
            synchronized (LOG_LOCK){
                // The file is opened in append mode for each line and closed right after, so
                // earlier lines are never overwritten.
                BufferedWriter bw = new BufferedWriter(new FileWriter(mLogFile, true));
                bw.write(str);
                bw.newLine();
                bw.close();
            }
        }
        catch (IOException e) {
            // Write failures are reported through AppLogManager and not thrown to the caller.
            AppLogManager.e(AppLogManager.ErrorType.ETC, "'[Exception in AppLogManager]" , e);
        }
    }

    public static String getLogfileName() {
        // This stays null until the first line has been written to a file.
        return mLogFile != null ? mLogFile.getAbsolutePath() : null;
    }

    public static int getRequestId() {
        // Uptime milliseconds are cut down to an int, so the value wraps to negative after 2^31
        // ms, about 24.8 days of uptime.
        return (int)SystemClock.uptimeMillis();
    }
}
