/*
 * Represents one cached byte range of a key, stored in a single file, and tracks its open readers,
 * at most one writer, its current length and its write limit. Readers and the writer are opened
 * through the fragment. Closing the writer sets the length to the write position and reports the
 * size change to the listener. Deletion requested with markDeleted happens at once if nothing has
 * the fragment open; otherwise it is retried when a reader or the writer closes. commit renames
 * the file to a name that records the final length and sets the write limit to that length.
 */
package com.linecorp.multimedia.cache;

import com.linecorp.multimedia.exception.DataSourceException;
import com.linecorp.multimedia.exception.PlaybackException;
import com.linecorp.multimedia.exception.SeekException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

final class CacheFragment
{
    private final FragmentListener listener;

    /**
     * Open readers on this fragment; open readers or an open writer block both deletion and
     * commit.
     */
    private ArrayList<CacheFragmentReader> readers = new ArrayList<>();
    private FragmentWriter writer;

    /**
     * Becomes null once the file has been deleted from disk.
     */
    private File file;
    /**
     * Once set it stays set: checkValidity rejects the fragment, and every later close retries the
     * deletion.
     */
    private boolean deleteRequested = false;

    final long startPosition;
    final String key;
    final long expireTime;

    /**
     * Bytes written so far; it starts at 0 for a new fragment or at the file size when the
     * fragment is rebuilt from disk.
     */
    private long length;
    private long writeLimit;

    public interface FragmentListener
    {
        void onFragmentSizeChanged(CacheFragment fragment, long size);

        void onFragmentDeleted(CacheFragment fragment);

        void onFragmentError(CacheFragment fragment, Exception e);
    }


    CacheFragment(File file, String key, long startPosition, long length, long writeLimit, long expireTime, FragmentListener listener)
    {
        this.file = file;
        this.key = key;
        this.startPosition = startPosition;
        this.length = length;
        this.writeLimit = writeLimit;
        this.expireTime = expireTime;

        this.listener = listener;
    }

    public File getFile()
    {
        return file;
    }

    public long getLength()
    {
        return length;
    }

    public long getWriteLimit()
    {
        return writeLimit;
    }

    /**
     * Returns the first failed check as an exception for the caller to throw, or null when reading
     * is allowed.
     */
    public SeekException checkValidity()
    {
        long now = System.currentTimeMillis();
        if (deleteRequested)
        {
            return new SeekException("Requested delete.");
        }
        if (file == null)
        {
            return new SeekException("File is null.");
        }
        // Example: a new fragment whose file does not exist yet can pass with length 0, but an
        // existing empty file is rejected. Any length from 1 to 8 is rejected.
        if (length == 0)
        {
            // no data. ok, but do not read.
            if (file.exists())
            {
                return new SeekException("File is empty.");
            }
        }
        else if (length <= 8)
        {
            return new SeekException("File length is too short.");
        }
        if (length > writeLimit)
        {
            return new SeekException("File length is too longer than write limit length.");
        }
        // Any negative expiry is rejected. Zero means no expiry and passes, and a positive value
        // is compared with the current time in milliseconds.
        if (expireTime < 0 || expireTime == -1)
        {
            return new SeekException("No use cache by http cache control.");
        }
        if (expireTime > 0 && now > expireTime)
        {
            return new SeekException("Cache has been expired.");
        }
        if (file.exists() && file.length() != length)
        {
            return new SeekException("File length is wrong.");
        }
        return null;
    }

    public boolean isWriting()
    {
        return writer != null;
    }

    public boolean hasReaders()
    {
        return readers.size() > 0;
    }

    public boolean isInUse()
    {
        return (hasReaders() || isWriting());
    }

    public CacheFragmentReader openReader(long position) throws IOException, SeekException, PlaybackException
    {
        // The reader's constructor runs checkValidity and can throw before the reader is recorded.
        CacheFragmentReader reader = new CacheFragmentReader(this, position);
        readers.add(reader);
        return reader;
    }

    public void closeReader(CacheFragmentReader reader) throws IOException
    {
        reader.close();
        // Removing the last reader lets a pending deletion run.
        readers.remove(reader);

        deleteIfRequested();
    }

    public FragmentWriter openWriter(long position) throws DataSourceException, IOException, SeekException, PlaybackException
    {
        if (writer != null)
        {
            throw new DataSourceException("The MMCacheFragment is already writing.");
        }

        // Only one writer is allowed at a time; a second openWriter before closeWriter throws.
        writer = new FragmentWriter(this, position);
        return writer;
    }

    public void closeWriter(FragmentWriter writer) throws IOException
    {
        // Ignores any writer that is not the current one, so closing the same writer twice has no
        // effect.
        if (this.writer != writer)
        {
            return;
        }

        writer.close();

        this.writer = null;
        // Example: with length 1000 and a writer closed at position 1500, the listener receives an
        // update of 500 and the length becomes 1500.
        long writePosition = writer.getWritePosition();
        long updateSize = writePosition - length;
        length = writePosition;

        if (listener != null)
        {
            listener.onFragmentSizeChanged(this, updateSize);
        }

        deleteIfRequested();
    }

    public void markDeleted() throws IOException, DataSourceException
    {
        // The request is recorded before the in-use check, so a fragment that is still open is
        // deleted later by deleteIfRequested.
        deleteRequested = true;

        if (file == null)
        {
            return;
        }
        try
        {
            if (isInUse())
            {
                // The listener hears of the failure through onFragmentError, and the exception
                // still propagates.
                throw new DataSourceException("MMCacheFragment is opened.");
            }

            deleteFileOnDisk();
        }
        catch (Exception e)
        {
            if (listener != null)
            {
                listener.onFragmentError(this, e);
            }

            throw e;
        }
    }

    public void commit() throws IOException, DataSourceException
    {
        if (length <= 0)
        {
            throw new IOException("The length of MMCacheFragment is zero or wrong.");
        }
        else if (isInUse())
        {
            throw new DataSourceException("The File of MMCacheFragment is opened.");
        }
        else
        {
            // Renames within the same directory to a name that carries the committed length.
            File path = new File(file.getParent());
            String fileName = CacheFileHelper.buildFileName(key, startPosition, length, expireTime);
            File dir = new File(path, fileName);

            // 이름 변경
            if (!file.renameTo(dir))
            {
                throw new IOException("The file of MMCacheFragment could not be renamed.");
            }
            file = dir;

            // 쓰기 제한 해제
            writeLimit = length;
        }
    }

    private void deleteFileOnDisk() throws IOException
    {
        if (file == null || !file.exists()) // ok, already deleted.
        {
            return;
        }

        // rename and delete
        String fileName = CacheFileHelper.buildFileName("x", 0, 0, System.currentTimeMillis());
        // Renaming first frees the fragment's own name even if the delete that follows fails.
        File toBeDeleted = new File(file.getParentFile(), fileName);

        // 이름 변경
        if (!file.renameTo(toBeDeleted))
        {
            throw new IOException("The file of MMCacheFragment could not be renamed.");
        }

        // 삭제
        if (!toBeDeleted.delete())
        {
            throw new IOException("The file could not be deleted.");
        }

        // reset info
        if (listener != null)
        {
            // The listener is called before file is cleared; afterwards checkValidity reports a
            // null file.
            listener.onFragmentDeleted(this);
        }
        file = null;
    }
    private void deleteIfRequested()
    {
        // Errors were already sent to the listener by markDeleted, so they are dropped here.
        if (deleteRequested && file != null)
        {
            try
            {
                markDeleted();
            }
            catch (Exception e)
            {
                // ignore. already checked the error.
            }
        }
    }

    @Override
    public String toString()
    {
        return "Fragment [key: " + key + " asp: " + startPosition + " wll: " + writeLimit + " len: " + length + " isWriting: " + isWriting() + " expire: " + expireTime+ "]";
    }
}
