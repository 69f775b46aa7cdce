/*
 * Logger2 that writes nothing. Constructing it removes an old log directory from external storage;
 * its non-error methods only read the su_log_write_enable policy flag, and logError does nothing.
 */
package com.linecorp.linetv.common.log2;

import android.os.Environment;
import android.util.Log;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.util.PolicyPreferences;

import java.io.File;

public class StorageLogger implements Logger2 {

    /**
     * The cleanup runs on every construction and does nothing when the directory is absent.
     */
    public StorageLogger() {
        // 외부 저장소에 남아있는 이전 로그 디렉토리를 삭제
        File file = Environment.getExternalStorageDirectory();
        // Nothing is touched when external storage cannot be written.
        if (file.canWrite()) {
            File logdir = new File(file, "naversearch_log");
            if (logdir.exists()) {
                // A plain file with the directory's name is deleted and not treated as a
                // directory.
                if (logdir.isFile()) {
                    logdir.delete();
                }

                if (logdir.isDirectory()) {
                    File[] files = logdir.listFiles();

                    // listFiles returns null on an I/O error; the constructor then returns and
                    // leaves the directory in place.
                    if (files == null) {
                        return;
                    }

                    // Only direct children are deleted; delete on a non-empty subdirectory returns
                    // false, and then deleting logdir also fails. All results are ignored.
                    for (File count : files) {
                        count.delete();
                    }

                    logdir.delete();
                }
            }
        }
    }

    @Override
    public void logVerbose(String clazz, String method, String msg) {
        disableLogWrite(Log.VERBOSE, clazz, method, msg);
    }

    @Override
    public void logDebug(String clazz, String msg) {
        disableLogWrite(Log.DEBUG, clazz, msg);
    }

    @Override
    public void logDebugDetail(String clazz, String method, String msg) {
        disableLogWrite(Log.DEBUG, clazz, method, msg);
    }

    @Override
    public void logInfo(String clazz, String msg) {
        disableLogWrite(Log.INFO, clazz, msg);
    }

    @Override
    public void logInfoDetail(String clazz, String method, String msg) {
        disableLogWrite(Log.INFO, clazz, method, msg);
    }

    @Override
    public void logWarn(String clazz, String msg) {
        disableLogWrite(Log.WARN, clazz, msg);
    }

    @Override
    public void logWarnDetail(String clazz, String method, String msg) {
        disableLogWrite(Log.WARN, clazz, method, msg);
    }

    @Override
    public void logError(String clazz, String msg) {
    }

    // 로그 기록 설정값만 읽고 실제로 기록하지는 않는다
    public void disableLogWrite(int logLevel, String clazz, String msg) {
        // The flag's value is discarded, so the level, class and message have no effect.
        PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "su_log_write_enable", false);
    }

    /**
     * Same as the three-argument form; the method name is ignored as well.
     */
    public void disableLogWrite(int logLevel, String clazz, String method, String msg) {
        PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "su_log_write_enable", false);
    }

}
