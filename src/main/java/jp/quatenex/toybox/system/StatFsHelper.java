/*
 * Reports free bytes on the file system containing a path.
 */
package jp.quatenex.toybox.system;

import android.os.StatFs;

public class StatFsHelper
{

    @SuppressWarnings("deprecation")
    public long getFreeSpace(String path)
    {
        StatFs sf = new StatFs(path);
        // The cast to long comes before the multiply: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, beyond int range.
        return (long)sf.getFreeBlocks() * sf.getBlockSize();
    }

}
