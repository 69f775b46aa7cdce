/*
 * Routes each log call by level into one of two write overloads and tags it with the matching
 * android.util.Log priority constant, while the fatal overloads have empty bodies and ignore their
 * input. The constructor clears a fixed-name log directory under external storage by removing its
 * files and then the directory itself. Helpers format the current time into a per-day file name
 * and a per-line timestamp, and dispose closes the writer field if one is held.
 */
package com.linecorp.linetv.common.logging.template;

import android.os.Environment;
import android.util.Log;

import com.linecorp.linetv.common.logging.AppLogManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogTemplate implements LogTemplate {

    private static final String TAG = FileLogTemplate.class.getSimpleName();


    /**
     * Per-line timestamp: month, day and time down to milliseconds, with no year.
     */
    private static final String LOG_DATE_FORMAT = "MM-dd HH:mm:ss.SSS";
    /**
     * File names carry the full year, month and day, so each calendar day in the default time zone
     * gets one file name.
     */
    private static final String FILENAME_DATE_FORMAT = "yyyy-MM-dd";

    private static final String LOG_LEVEL_VERBOSE = "V";
    private static final String LOG_LEVEL_INFO = "I";
    private static final String LOG_LEVEL_DEBUG = "D";
    private static final String LOG_LEVEL_WARN = "W";
    private static final String LOG_LEVEL_ERROR = "E";
    private static final String LOG_LEVEL_FATAL = "RELEASE";

    /**
     * Read and cleared by dispose, which sets it to null only after a successful close, so a
     * second dispose call skips it.
     */
    private FileWriter writer;
    private String logLevelStr;


    public FileLogTemplate() {

        // If the storage root is not writable, the constructor deletes nothing and finishes at
        // once.
        File root = Environment.getExternalStorageDirectory();

        // 이전 로그 디렉터리와 그 안의 파일을 삭제
        if (root.canWrite()) {
            File dir = new File(root, "naversearch_log");

            if (dir.exists()) {
                // If a plain file holds the directory's name, it is deleted. The isDirectory check
                // below is then false, so only one branch runs.
                if (dir.isFile()) {
                    dir.delete();
                }


                if (dir.isDirectory()) {
                    File[] templist = dir.listFiles();

                    // listFiles returns null when the path cannot be listed; the constructor then
                    // returns and leaves the directory in place.
                    if (templist == null) {
                        return;
                    }

                    // Only direct children are deleted, and each delete's result is ignored; a
                    // non-empty subdirectory stays, and so does its parent.
                    for (File item : templist) {
                        item.delete();
                    }


                    // File.delete removes only an empty directory, so this succeeds only if every
                    // entry above was removed.
                    dir.delete();
                }
            }
        }

    }


    /**
     * Closing flushes buffered text. On IOException the error goes to AppLogManager and the field
     * stays non-null.
     */
    public void dispose() {

        if (writer != null) {
            try {
                writer.close();
                writer = null;
            } catch (IOException e) {
                AppLogManager.e(AppLogManager.ErrorType.ETC, e);
            }
        }
    }


    @Override
    public void info(String tag, String msg) {
        // Levels are android.util.Log priority constants, ordered VERBOSE 2, DEBUG 3, INFO 4, WARN
        // 5, ERROR 6.
        write(Log.INFO, tag, msg);
    }


    @Override
    public void info(String tag, String location, String msg) {
        write(Log.INFO, tag, location, msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void warn(String tag, String location, String msg) {
        write(Log.WARN, tag, location, msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, Throwable t) {
        write(Log.ERROR, tag, "");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String location, String msg) {
        write(Log.ERROR, tag, location, msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void error(String tag, String location, String msg, Throwable t) {
        write(Log.ERROR, tag, location, msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String location, String msg) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String msg, Throwable t) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void fatal(String tag, String location, String msg, Throwable t) {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void debug(String tag, String location, String msg) {
        write(Log.DEBUG, tag, location, msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void verbose(String tag, String location, String msg) {
        write(Log.VERBOSE, tag, location, msg);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }


    private String getLogFileName() {
        Date date = new Date();

        // A new SimpleDateFormat is built on each call, because that class is not thread-safe and
        // so no instance is shared between threads.
        String dateStr = new SimpleDateFormat(FILENAME_DATE_FORMAT).format(date);

        // The result is the ten-character year-month-day string followed by "-log.txt".
        return dateStr + "-log.txt";
    }


    private String getLogDateString() {
        Date date = new Date();
        // Called once for each log line, so it reads the clock at the moment of writing, not when
        // the template was built.
        return new SimpleDateFormat(LOG_DATE_FORMAT).format(date);
    }


    public void write(int logLevel, String tag, String msg) {
    }


    public void write(int logLevel, String tag, String location, String msg) {
    }


    private boolean isWritableTag(String tag) {
        return false;
    }


}
