/*
 * Disk cache that keeps one file per URL in a named cache directory, writing downloads first under
 * a temporary name and promoting them to the final name by rename. Both names come from
 * getHashedName: the final path, which also serves as the lock key, is the directory path plus the
 * hashed name, and the temporary file adds a .tmp suffix. Deletion helpers remove the final file,
 * or both files, and report whether the deletes succeeded. Free space is checked on external
 * storage through SystemServices, whose helpers must be assigned first.
 */
package jp.quatenex.toybox.cache.disk;

import java.io.File;
import java.io.IOException;

import jp.quatenex.toybox.ToyboxDownloader;
import jp.quatenex.toybox.common.io.CacheDirectories;
import jp.quatenex.toybox.common.util.StringBuilderPool;
import jp.quatenex.toybox.system.SystemServices;

public class FileCache<P> implements CacheFileManager<P>
{
    protected final String name;

    public FileCache(String name)
    {
        this.name = name;
    }

    /**
     * Reads SystemServices.externalStorage and statFsHelper, so both must be set; a file exactly
     * as large as the free space counts as fitting.
     */
    protected static int getStatus(long fileSize)
    {
        if (SystemServices.externalStorage.isMounted()) {
            String rootDirPath = SystemServices.externalStorage.getExternalStorageDir().getAbsolutePath();
            long freeSpace = SystemServices.statFsHelper.getFreeSpace(rootDirPath);

            // 0: 利用可能, 2: 空き容量不足
            return (fileSize <= freeSpace) ? 0 : 2;
        }
        else {
            // 1: 外部ストレージ未マウント
            return 1;
        }
    }

    @Override
    public int getAvailableSpace()
    {
        // 5 * 1024 * 1024 = 5,242,880 bytes, so status 0 needs at least 5 MiB free.
        return getStatus(5 * 1024 * 1024);
    }

    /**
     * Deletes an existing final cache file and returns the delete result; with no such file it
     * returns true. The temporary file is left alone.
     */
    @Override
    public boolean isDownloadable(String url, P params) throws IOException
    {
        File tmpFile = new File(getLockKey(url, params));
        if (tmpFile.isFile())
            return tmpFile.delete();
        return true;
    }

    /**
     * Deletes the final file through isDownloadable, then the temporary file; the result stays
     * true only if both steps succeed, and an exception in either step is logged and makes it
     * false without skipping the other step.
     */
    @Override
    public final boolean isCacheable(String url, P params)
    {
        boolean result = true;

        try {
            boolean deleted = isDownloadable(url, params);
            result &= deleted;
        } catch (Exception mEx) {
            ToyboxDownloader.getLogger().verbose(mEx);
            result = false;
        }

        try {
            File file = getTempFile(url, params);
            if (file.isFile()) {
                result &= file.delete();
            }
        } catch (Exception mEx) {
            ToyboxDownloader.getLogger().verbose(mEx);
            result = false;
        }

        return result;
    }

    /**
     * Both arguments are ignored, so every URL maps into the same directory for this cache's name.
     */
    public String getCacheDirName(String path, P params)
    {
        return CacheDirectories.getDirectoryPath(name);
    }

    @Override
    public File getCacheFile(String url, P params) throws IOException
    {
        File file = new File(getLockKey(url, params));
        return file.isFile() ? file : null;
    }

    /**
     * Also the path of the final cache file, as getCacheFile and getFinalFile build it; with
     * directory D and hashed name 195_3105 it is D/195_3105 on a '/' system.
     */
    @Override
    public final String getLockKey(String url, P params)
    {
        StringBuilder sb = StringBuilderPool.getInstance().obtain();
        sb.append(getCacheDirName(url, params)).append(File.separatorChar);
        sb.append(getHashedName(url, params));
        String result = sb.toString();
        StringBuilderPool.getInstance().release(sb);

        return result;
    }

    /**
     * Throws IOException when the cache directory is missing; the file itself need not exist.
     */
    @Override
    public final File getTempFile(String url, P params) throws IOException
    {
        File dirFile = getDirectory(url, params);
        return new File(dirFile, getTempName(url, params));
    }


    /**
     * Renames the temporary file onto the lock-key path; on failure it tries to delete the
     * temporary file, ignoring any error, and throws IOException naming both paths.
     */
    @Override
    public File getFinalFile(String url, P params) throws IOException
    {
        File tmpFile = getTempFile(url, params);
        File finalCacheFile = new File(getLockKey(url, params));
        if (tmpFile.renameTo(finalCacheFile)) {
            return finalCacheFile;
        } else {
            try {
                tmpFile.delete();
            } catch (Exception mEx) {
                // ignored
            }
            throw new IOException("rename failed. (from : " + tmpFile.getAbsolutePath() + " , to : "
                    + finalCacheFile.getAbsolutePath() + ")");
        }
    }

    protected File getDirectory(String url, P params) throws IOException
    {
        // キャッシュフォルダの取得
        File dirFile = CacheDirectories.getDirectory(name);
        if (!dirFile.isDirectory()) {
            throw new IOException("Cache directory(" + name + ") isn't found.");
        }
        return dirFile;
    }

    protected String getHashedName(String url, P params)
    {
        // スキーム部分 (http:// または https://) を除いた文字列から名前を作る
        int cutPos = (url.charAt(4) == 's' || url.charAt(4) == 'S') ? 8 : 7;
        String fn = url.substring(cutPos);
        int sum = 0;
        for (int i = 0, imax = fn.length(); i < imax; i++) {
            sum += fn.charAt(i);
        }
        StringBuilder sb = StringBuilderPool.getInstance().obtain();
        sb.append(sum).append('_').append(fn.hashCode());

        String result = sb.toString();

        StringBuilderPool.getInstance().release(sb);
        return result;
    }

    /**
     * Hashed name 195_3105 gives 195_3105.tmp.
     */
    protected String getTempName(String url, P params)
    {
        StringBuilder sb = StringBuilderPool.getInstance().obtain();
        sb.append(getHashedName(url, params)).append(".tmp");
        String result = sb.toString();
        StringBuilderPool.getInstance().release(sb);
        return result;
    }

}
