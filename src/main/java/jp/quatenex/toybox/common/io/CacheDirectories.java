package jp.quatenex.toybox.common.io;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;

import jp.quatenex.toybox.system.SystemServices;

/**
 * The library's cache folders, each a named folder under the app's cache directory (set by
 * ToyboxCommon.init).
 */
public final class CacheDirectories {

    private CacheDirectories() {
    }

    /** Accepts plain files only. */
    public static class FileOnlyFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            return file.isFile();
        }
    }

    public static File getDirectory(String name) {
        File dir = new File(SystemServices.appEnvironment.getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    public static String getDirectoryPath(String name) {
        return getDirectory(name).getAbsolutePath();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do
        }
    }
}
