/*
 * Appends timestamped debug lines, optionally followed by a stack trace, to log files under a
 * LineTV_LOG folder on external storage, and only while DebugFlags.isFileLogEnabled() returns
 * true. log builds the prefix and text, formatLine stamps the time and adds the trace, and
 * writeLine picks the target file and appends to it. The current file is static state shared by
 * every caller and guarded by writeLock, so only one thread at a time chooses a file and writes to
 * it.
 */
package com.linecorp.linetv.common.util;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.quality.DebugFlags;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileLogger {
    public static boolean enabled = true;
    public static boolean sendToFile = false;
    private static File currentFile;

    private static final String logDirectory = Environment.getExternalStorageDirectory() + "/LineTV_LOG";
    public enum LogType {
        PLAYER_API_LOG, PLAYER_LOG,
    }

    public static void log(final LogType type, final String tag, final String method, final String message, final Throwable throwable) {
        final String prefix = "[" + type.name() + "][" + tag + "]";
        final String line = " " + method + " : " + message;

        if (DebugFlags.isFileLogEnabled()) {
            writeLine(formatLine(prefix, line, throwable));
        }
    }

    private static String formatLine(final String prefix, final String line, final Throwable throwable) {
        String log = formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS");
        log = String.format(Locale.US, "%s%s%s", log, prefix, line);
        if (null != throwable) {
            log += "\n" + stackTraceToString(throwable);
        }

        return log;
    }

    /**
     * Puts the exception's toString on the first line and then one frame per line, each ending in
     * a newline, so after writeLine adds its own line break the entry ends with an empty line.
     */
    private static String stackTraceToString(final Throwable throwable) {
        StringBuilder trace = new StringBuilder();
        trace.append(throwable.toString()).append('\n');
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            trace.append(stackTraceElement).append('\n');
        }
        return trace.toString();
    }

    private static String todayDate() {
        return DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
    }

    private static String formatTime(final long millis, final String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // callers may log from several threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(millis);
    }

    private static final Object writeLock = new Object();

    private static void writeLine(final String log) {
        if (TextUtils.isEmpty(log)) {
            // Cannot log an empty line
            return;
        }

        // File policy:
        // Pick a new file on first use or when the current one reaches 1GB.
        synchronized (writeLock) {
        if (null == currentFile || currentFile.length() >= 1024 * 1024 * 1024 /*1GB*/) {
            // Directory policy:
            // |- <external dir>/LineTV_LOG
            // |  |- yyyy-MM-dd
            // |  |  |- 1.log
            // |  |  |- 2.log ...

            final File todayDir = new File(logDirectory + "/" + todayDate());
            todayDir.mkdirs();
            // The next file number is one more than the entries already in today's folder: with
            // 1.log and 2.log present this picks 3.log, and when list() returns null for an
            // unreadable folder the numbering restarts at 1.log.
            int count = (null == todayDir.list()) ? 1 : todayDir.list().length + 1;
            currentFile = new File(logDirectory + "/" + todayDate() + "/" + count + ".log");
        }
        try {
            synchronized (writeLock) {
                // The file is created if missing. It is opened in append mode and closed after every
                // line, so each line reaches the file before the lock is released.
                if (null != currentFile) {
                    BufferedWriter writer = new BufferedWriter(new FileWriter(currentFile, true));
                    try {
                        writer.write(log);
                        writer.newLine();
                    } finally {
                        writer.close();
                    }
                }
            }
        } catch (IOException e) {
            LineLog.e(LineLog.LogCategory.ETC, e);
        }
        }
    }
}
