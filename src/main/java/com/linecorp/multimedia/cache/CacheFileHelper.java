/*
 * Maps cache fragments to and from files whose names hold the key, start position, write length
 * and expiry time joined by a fixed separator. createFragment chooses a new file path in the cache
 * directory for an empty fragment. fragmentFromFile rebuilds a fragment from an existing file by
 * parsing its name and takes the length from the file on disk.
 */
package com.linecorp.multimedia.cache;

import com.linecorp.errorlog.DebugConfig;

import java.io.File;
import java.io.IOException;

final class CacheFileHelper
{
    private final static String separator = "_-_";

    public static CacheFragment createFragment(File cacheDir, String key, long startPosition, long writeLength, long expireTime, CacheFragment.FragmentListener listener) throws IOException
    {
        // A missing directory or key returns null instead of throwing.
        if (cacheDir == null || key == null)
        {
            return null;
        }
        if (!cacheDir.exists() && !cacheDir.mkdirs())
        {
            throw new IOException("Can not create cache dir.");
        }

        String name = buildFileName(key, startPosition, writeLength, expireTime);
        File fragmentFile = new File(cacheDir, name);
        // Refuses to reuse a name, so a second fragment with the same key, start, write length and
        // expiry fails here.
        if (fragmentFile.exists())
        {
            throw new IOException("The cache file is already exist.");
        }

        // The file itself is not created here; the fragment starts with length 0, and writeLength
        // becomes its write limit.
        return new CacheFragment(fragmentFile, key, startPosition, 0, writeLength, expireTime, listener);
    }

    public static CacheFragment fragmentFromFile(File file, CacheFragment.FragmentListener listener) throws IOException
    {
        if (file == null)
        {
            throw new IOException("File is null.");
        }
        if (!file.exists())
        {
            throw new IOException("File is not exist.");
        }
        if (file.isDirectory())
        {
            throw new IOException("File is a directory.");
        }

        long length = file.length();
        String name = file.getName();
        // Zero-length files are rejected, so an empty fragment is never rebuilt from disk.
        if (length <= 0 || name == null)
        {
            throw new IOException("File is wrong. length : " + length + " name : " + name);
        }

        try
        {
            // Example: a name built from key k, start 0, length 500 and expiry 0 splits into four
            // tokens. A missing or non-numeric token throws, and the exception is rethrown as an
            // IOException.
            String[] tokens = name.split(separator);
            String key = tokens[0];
            long startPosition = Long.valueOf(tokens[1]);

            long writeLength = Long.valueOf(tokens[2]);
            long expireTime = Long.valueOf(tokens[3]);

            return new CacheFragment(file, key, startPosition, length, writeLength, expireTime, listener);
        }
        catch (Exception e)
        {
            if (DebugConfig.enabled) e.printStackTrace();
            throw new IOException("File is not mmcache format. : " + name, e);
        }
    }

    public static String buildFileName(String key, long startPosition, long writeLength, long expireTime)
    {
        return key + separator + startPosition + separator + writeLength + separator + expireTime;
    }
}
