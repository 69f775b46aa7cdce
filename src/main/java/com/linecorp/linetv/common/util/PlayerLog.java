/*
 * Builds timestamped player log lines, with an optional stack trace, and can append them to
 * numbered files inside per-day folders under external storage. It moves on to a new file once the
 * current one reaches the size limit. The current file is held in the shared static mLogFile, and
 * each append is serialized on LOG_LOCK.
 */
package com.linecorp.linetv.common.util;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.linecorp.linetv.common.logging.AppLogManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PlayerLog {

    private static final int MAX_FILE_SIZE = 1024 * 1024 * 1024;
    public static boolean LOG_PROXY = false;
    private static final Object LOG_LOCK = new Object();

    /**
     * The path is resolved in a field initializer with no try block, so a failure here surfaces as
     * an error during class initialization.
     */
    private static final String LOG_FOLDER = Environment.getExternalStorageDirectory() + "/LineTV_LOG";

    public static boolean isSavedLog = true;

    private static File mLogFile = null;

    public enum LogType {
        PLAYER_API_LOG,     /**< 플레이어 API  호출 */
        PLAYER_LOG          /**< 플레이 로그 */
    }

    private static String getLogString(String tag, String str, Throwable tr){
        final String dateStr = getDate(System.currentTimeMillis(), "HH:mm:ss.SSS");
        // No separators are inserted, so any brackets or spaces must come from the caller. For
        // example, tag "[API]" and message " play" give "13:05:09.042[API] play".
        final String logStr = String.format(Locale.US, "%s%s%s", dateStr, tag, str);
        if( tr != null ) {
            return logStr + "\n" + getThrowableString(tr);
        }
        return logStr;
    }

    private static String getDate(long time, String format){
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        return simpleDateFormat.format(time);
    }

    private static String getThrowableString(Throwable throwable){
        final StringBuilder stringBuilder = new StringBuilder();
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
        // Rotation works as in LogManager. A new file is picked only when none is set or the
        // current one has reached 1 GiB, and it is numbered as today's entry count plus one.
        if( mLogFile == null || mLogFile.length() >= MAX_FILE_SIZE ) {
            File folder = new File(LOG_FOLDER + "/" + getFolderName());
            folder.mkdirs();
            int count = 1;
            if( folder.list() != null )
                count = folder.list().length + 1;

            mLogFile = new File(LOG_FOLDER + "/" + getFolderName() + "/" + count + ".log");
        }

        try {
            synchronized (LOG_LOCK){
                if (mLogFile != null) {
                    BufferedWriter bw = new BufferedWriter(new FileWriter(mLogFile, true));
                    // The finally block closes the writer even when write or newLine throws. That
                    // IOException still reaches the outer catch.
                    try {
                        bw.write(str);
                        bw.newLine();
                    } finally {
                        bw.close();
                    }
                }
            }
        }
        catch (IOException e) {
            // Errors are passed to AppLogManager without a message and are not rethrown.
            AppLogManager.e(AppLogManager.ErrorType.ETC, e);
        }
    }

    public static void printLog(LogType type, String tag, String log, String filter, Throwable err){
        type.name();
    }

}
