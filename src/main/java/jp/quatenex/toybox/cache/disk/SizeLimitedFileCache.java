/*
 * File cache whose files are counted by a DiskCacheCleaner built on the namespace directory, using
 * defaultPolicy when no CacheConfig is given. Every file lives directly in that one directory,
 * whatever the URL. Successful deletes decrement the cleaner's count, successful promotions
 * increment it, and every lookup that finds a file sets its modification time to now.
 */
package jp.quatenex.toybox.cache.disk;

import java.io.File;
import java.io.IOException;

/**
 * ファイル容量制限付きのファイルキャッシュ機能を提供します。
 */
public class SizeLimitedFileCache<P> extends FileCache<P>
{

    public static final CacheConfig defaultPolicy = new CacheConfig(500, 20, 450, 0.30f);
    final DiskCacheCleaner policy;

    public SizeLimitedFileCache(String name)
    {
        this(name, null);
    }

    /**
     * A null policy selects defaultPolicy.
     */
    public SizeLimitedFileCache(String name, CacheConfig policy)
    {
        super(name);
        this.policy = new DiskCacheCleaner(super.getCacheDirName("", null)
                , (policy == null) ? defaultPolicy : policy);
    }

    /**
     * Status 0 starts the cleaner's thread; any other status calls triggerIfNeeded instead; the
     * status itself is returned unchanged.
     */
    @Override
    public int getAvailableSpace()
    {
        int status = super.getAvailableSpace();
        if (status == 0) {
            policy.startThread();
        } else {
            policy.triggerIfNeeded();
        }
        return status;
    }

    /**
     * Finds the file through getCacheFile, so its modification time is touched just before
     * deletion; the cleaner's count drops only when the delete succeeds.
     */
    @Override
    public boolean isDownloadable(String url, P params) throws IOException
    {
        File file = getCacheFile(url, params);
        if (file != null && file.isFile()) {
            if (file.delete()) {
                policy.decrementFileCount();
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public final String getCacheDirName(String path, P params)
    {
        return getNamespaceDir();
    }

    @Override
    public final File getCacheFile(String url, P params) throws IOException
    {
        File file = super.getCacheFile(url, params);
        if (file != null) {
            file.setLastModified(System.currentTimeMillis());
        }
        return file;
    }

    /**
     * The count rises only after a successful rename, since a failed rename throws from super
     * first.
     */
    @Override
    public File getFinalFile(String url, P params) throws IOException
    {
        File file = super.getFinalFile(url, params);
        policy.incrementFileCount();
        return file;
    }

    protected File getRootDirectory() throws IOException
    {
        return super.getDirectory("", null);
    }

    /**
     * Ignores url and params; every file goes to the root directory.
     */
    @Override
    protected final File getDirectory(String url, P params) throws IOException
    {
        return getRootDirectory();

    }

    protected String getNamespaceDir()
    {
        return super.getCacheDirName("", null);
    }

}
