/*
 * Stamps a cache directory with a version number kept in a file named "mmcache", and wipes the
 * directory when that number is missing or differs. initialize() must run first: it creates the
 * directory if needed, lists it, and calls checkVersion; on a mismatch it deletes every listed
 * file and calls writeDescriptor to record the current version. isDescriptor lets callers skip the
 * marker file when scanning entries, and the span-deletion hooks do nothing here.
 */
package com.linecorp.multimedia.cache;

import android.util.Log;

import com.linecorp.errorlog.DebugConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

final class CacheDescriptor {
    private final int version;
    private final File cacheDir;
    private final File descriptorFile;

    public CacheDescriptor(File cacheDir, int version) {
        this.version = version;
        this.cacheDir = cacheDir;
        // The descriptor path is derived from the directory, so a null directory leaves it null;
        // initialize() throws before anything could write to it.
        descriptorFile = cacheDir == null ? null :  new File(cacheDir.getAbsolutePath() + "/mmcache");
    }

    public void initialize() throws IOException {
        if (cacheDir == null) {
            throw new FileNotFoundException("Cache dir is null.");
        }

        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                throw new IOException("Can not create cache dir.");
            }
        }

        // listFiles returns null when the path is not a readable directory, which is turned into
        // an IOException here.
        File[] entryFiles = cacheDir.listFiles();
        if (entryFiles == null) {
            throw new IOException("Cache dir is not a directory.");
        }

        // The old descriptor is among the files deleted, and any failed delete throws before
        // writeDescriptor runs, so a partly reset directory never gets the current version written
        // into it.
        if (!checkVersion(entryFiles)) {
            for (int i = 0; i < entryFiles.length; i++) {
                File entryFile = entryFiles[i];
                if (!entryFile.delete()) {
                    throw new IOException("Can not reset Cache directory.");
                }
            }

            writeDescriptor();
        }
    }

    public boolean isDescriptor(File file) {
        return file != null && "mmcache".equals(file.getName());
    }

    public boolean isSpanMarkedDeleted(CacheFragment entry) {
        return false;
    }

    public void onSpanDeleted(CacheFragment entry) {
        // nothing to do.
    }

    private void writeDescriptor() throws IOException{
        Writer writer = null;
        try {
            writer = new FileWriter(descriptorFile);
            // Written as decimal text with no newline, e.g. version 6 becomes "6", which
            // checkVersion reads back with readLine.
            writer.write(version + "");
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        if (DebugConfig.enabled) {
            Log.v("MMPlayer", "[MMFileCacheDescriptor] created new descriptor.");
        }
    }

    private boolean checkVersion(File[] entries) {
        for (int i = 0; i < entries.length; i++) {
            File entryFile = entries[i];
            if ("mmcache".equals(entryFile.getName())) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(entryFile));
                    // A null line or non-numeric text makes Integer.valueOf throw, and the catch
                    // below treats that file as no usable descriptor.
                    int fileVersion = Integer.valueOf(reader.readLine());

                    if (DebugConfig.enabled) {
                        Log.v("MMPlayer", "[MMFileCacheDescriptor] check version : " + fileVersion + " request version : " + version);
                    }

                    // Returns at the first readable descriptor; a mismatch yields false, which
                    // makes initialize() reset the directory.
                    return fileVersion == version;
                } catch (Exception e) {
                    // unreadable descriptor: keep looking.
                    continue;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        }

        if (DebugConfig.enabled) {
            Log.v("MMPlayer", "[MMFileCacheDescriptor] initialize check version : There is not descriptor.");
        }

        return false;
    }
}
