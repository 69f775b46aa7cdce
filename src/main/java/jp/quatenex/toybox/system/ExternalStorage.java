/*
 * Thin wrapper over android.os.Environment: reports whether external storage is mounted and
 * returns its root directory.
 */
package jp.quatenex.toybox.system;

import android.os.Environment;

import java.io.File;

public class ExternalStorage
{

    public boolean isMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


    public File getExternalStorageDir()
    {
        return Environment.getExternalStorageDirectory();
    }
}
