/*
 * Runs one cancellable download for a URL and parameter: a task manager fetches the data, and the
 * result is decoded either from a cache file the task wrote or from a stream it returned. The
 * cache manager, task manager and decoder are injected through setters and must all be set before
 * download, which checks them first. requestCancel may run on another thread; it sets the
 * inherited cancel flag and cancels whatever task download currently holds in the volatile
 * currentTask. download retries at most once after a DownloadException and at most once after a
 * cache file decodes to null, each time with a fresh task.
 */
package jp.quatenex.toybox.cache.disk;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.toybox.ToyboxDownloader;
import jp.quatenex.toybox.common.io.CacheDirectories;
import jp.quatenex.toybox.cache.cancel.CancelFlag;
import jp.quatenex.toybox.cache.cancel.CancelableInputStream;
import jp.quatenex.toybox.cache.cancel.CancelledException;
import jp.quatenex.toybox.download.CacheSource;
import jp.quatenex.toybox.download.Downloadable;
import jp.quatenex.toybox.system.LogLevel;
import jp.quatenex.toybox.system.Logger2;

/**
 * 標準的なダウンロード・キャッシュ処理機能を提供します。
 */
public class BasicDownloader<P, R> extends CancelFlag implements Downloadable<P, R>
{
    protected final Logger2 logger = ToyboxDownloader.getLogger();

    protected final String url;
    protected final P param;
    protected final CacheSource source;

    protected CacheFileManager<P> fileCache;

    protected FileDownloadTaskManagerInterface<P> taskManager;

    protected ResultConverter<P, R> decoder;

    /**
     * In this class it is only read: when it is set and the download was cancelled, the exception
     * path asks the cache manager to delete the entry's final and temporary files.
     */
    protected volatile boolean cacheWritten = false;
    /**
     * Task of the attempt in progress, or null between attempts; volatile because requestCancel
     * reads it from another thread.
     */
    private volatile Task<P> currentTask;
    private volatile long lastModified = -1;;

    public BasicDownloader(String url, P param, CacheSource source)
    {
        this.url = url;
        this.param = param;
        this.source = source;
    }

    /**
     * Sets the cancel flag before touching the task, so a cancel that arrives while no task exists
     * is still seen by download's next check.
     */
    @Override
    public void requestCancel()
    {
        if (logger.isLoggable(LogLevel.VERBOSE))
            logger.verboseFormatted("[{0}] cancel().\n > url={1}\n > hash={2}", "BasicDownloader", url, hashCode());
        super.requestCancel();

        // Read once into a local because download may clear currentTask at the same time.
        final Task<P> task = currentTask;
        if (task != null) {
            taskManager.cancel(task);
        }
    }

    @Override
    public R download() throws CancelledException, Exception, OutOfMemoryError
    {
        checkInitialized();
        R ret = null;
        if (logger.isLoggable(LogLevel.VERBOSE))
            logger.verboseFormatted("[{0}] download() starts.\n > url={1}\n > hash={2}", "BasicDownloader", url, hashCode());
        
        // Each counter is 0 or 1: lockErrorRetried allows one extra attempt after a
        // DownloadException, saveErrorRetried one after a cache file decodes to null; neither is
        // reset, so at most three attempts run in total.
        int lockErrorRetried = 0;
        int saveErrorRetried = 0;
        while (true) {
            ret = null;
            try {
                try {
                    // A new task per attempt; the finally block cancels and clears it after every
                    // attempt, including the successful one and each continue.
                    currentTask = taskManager.createTask(url, param, source);

                    throwIfCancelled();
        
        
                    taskManager.download(currentTask);
        
                    throwIfCancelled();
        
                    File tmpFile = currentTask.getFile();
                    InputStream stream = currentTask.getStream();
        
                    if (tmpFile != null) { // キャッシュに書き込み済み
                        // A file reference that is not an existing regular file yields null, which
                        // fails below unless null results are allowed.
                        if (tmpFile.isFile()) {
                            ret = decodeWithRetry(tmpFile);
                            throwIfCancelled();
                            // Null from a cache file is taken as a corrupt file: on the first
                            // occurrence only, isDownloadable deletes the final cache file and the
                            // whole download runs again.
                            if (ret == null && !allowsNullResult() && isRetryable() && saveErrorRetried == 0) {
                                if (logger.isLoggable(LogLevel.VERBOSE))
                                    logger.verboseFormatted(
                                            "(!) [{0}] Cache file corruption. Delete & retry.\n > url={1}\n > hash={2}",
                                            "BasicDownloader", url, hashCode());
                                fileCache.isDownloadable(url, param);
                                saveErrorRetried = 1;
                                continue;
                            }
                        } else
                            ret = null;
                    } else {
                        // Without a file, the task's stream is decoded directly; having neither a
                        // file nor a stream is logged as an illegal state and treated as a null
                        // result.
                        if (stream != null)
                            ret = decode(stream, currentTask);
                        else {
                            if (logger.isLoggable(LogLevel.WARN))
                                logger.warnFormatted("[{0}] download() illegal state.\n > url={1}\n > hash={2}",
                                        "BasicDownloader", url, hashCode());
                            ret = null;
                        }
                    }
        
                    lastModified = currentTask.getSize();
        
                    throwIfCancelled();
        
                    // With the default allowsNullResult, any null result is turned into
                    // DownloadFailedException here and handled by the catch below.
                    if (ret == null && !allowsNullResult())
                        throw new DownloadFailedException();
        
                    if (logger.isLoggable(LogLevel.VERBOSE))
                        logger.verboseFormatted("[{0}] download() OK.\n > url={1}\n > hash={2}",
                                "BasicDownloader", url, hashCode());
        
                    break;
                } catch (OutOfMemoryError e) {
                    onOutOfMemory(ret);
                    if (logger.isLoggable(LogLevel.VERBOSE))
                        logger.verboseFormatted("[{0}] download() OOM.\n > url={1}\n > hash={2}", "BasicDownloader", url,
                                hashCode());
                    throw e;
                } catch (Exception e) {
                    // This retry check comes before the cancel handling, so the first
                    // DownloadException leads to a new attempt even if cancel was already
                    // requested.
                    if ((e instanceof DownloadException) && lockErrorRetried == 0) {
                        // 古い接続による例外は1回だけリトライ
                        if (logger.isLoggable(LogLevel.VERBOSE)) {
                            logger.verboseFormatted(e, "(!) [{0}] Stale conn. Retry.\n > url={1}\n > hash={2}",
                                    "BasicDownloader", url, hashCode());
                        }
                        lockErrorRetried = 1;
                        continue;
                    }
                    // Any other exception, or a second DownloadException, ends the download; when
                    // cancel was requested it is rethrown as a CancelledException wrapping the
                    // cause, so callers see a cancel instead of the underlying failure.
                    onOutOfMemory(ret);
                    if (isCancelled()) {
                        if (cacheWritten) { // キャンセルされたがキャッシュに書き込み済みならキャッシュクリーンを試みる
                            fileCache.isCacheable(url, param);
                        }

                        if (!(e instanceof CancelledException)) { // CancelledExceptionでなければ変換
                            e = new CancelledException(e);
                        }
                    }
                    if (logger.isLoggable(LogLevel.VERBOSE))
                        logger.verboseFormatted(e, "[{0}] download() exception.\n > url={1}\n > hash={2}",
                                "BasicDownloader", url, hashCode());

                    throw e;
                }
            } finally {
                // Runs after every attempt, so a task never outlives the iteration that created
                // it.
                if (currentTask != null) {
                    currentTask.cancel();
                    currentTask = null;
                }
            }
        }

        return ret;
    }


    /**
     * Throws IllegalStateException naming the first missing collaborator, checked in the order
     * cache manager, task manager, decoder.
     */
    protected void checkInitialized() throws IllegalStateException
    {
        if (fileCache == null)
            throw new IllegalStateException("CacheFileManager isn't initialized.");
        if (taskManager == null)
            throw new IllegalStateException("FileDownloadTaskManager isn't initialized.");
        if (decoder == null)
            throw new IllegalStateException("Decoder isn't initialized.");
    }


    /**
     * The stream is tied to this downloader's cancel flag through CancelableInputStream; the
     * caller owns it and must close it, as decodeFile does.
     */
    protected InputStream openStream(File tmpFile) throws FileNotFoundException
    {
        return new CancelableInputStream(new BufferedInputStream(new FileInputStream(tmpFile)), this);
    }


    /**
     * When the decoder reports isValid for the parameter it converts the file itself; otherwise
     * the file is opened as a stream and passed to decode, and that stream is closed quietly even
     * if decoding throws.
     */
    protected R decodeFile(File tmpFile) throws FileNotFoundException, Exception
    {
        if (decoder.isValid(param))
            return decoder.convertFile(tmpFile, this, param);
        InputStream stream = null;
        try {
            stream = openStream(tmpFile);
            return decode(stream, currentTask);
        } finally {
            CacheDirectories.closeQuietly(stream);
        }
    }


    /**
     * The task argument is ignored here; the decoder sees only the stream and the parameter.
     */
    protected R decode(InputStream inputStream, Task<P> task) throws Exception
    {
        return decoder.convertStream(inputStream, param);
    }

    /**
     * Decodes the file up to twice: the first IOException, FileNotFoundException included, is
     * logged and retried, the second is rethrown; other exceptions pass through at once.
     */
    private R decodeWithRetry(File tmpFile) throws FileNotFoundException, Exception
    {
        boolean retried = false;
        while (true) {
            try {
                return decodeFile(tmpFile);
            } catch (IOException e) {
                if (retried) {
                    throw e;
                }
                if (logger.isLoggable(LogLevel.VERBOSE))
                    logger.verboseFormatted(e, "[{0}] innerDecode() fail. retry.\n > url={1}\n > hash={2}",
                            "BasicDownloader", url, hashCode());
                retried = true;
            }
        }
    }


    /**
     * Hook called with the result so far, possibly null, on OutOfMemoryError and on every
     * exception that ends the download; does nothing here.
     */
    protected void onOutOfMemory(R ret)
    {
    }
    
    
    /**
     * Returning true lets download return null instead of throwing and also disables the
     * corrupt-cache retry.
     */
    protected boolean allowsNullResult()
    {
        return false;
    }

    /**
     * Returning false disables the one retry after a cache file decodes to null; the
     * DownloadException retry is not affected.
     */
    protected boolean isRetryable()
    {
        return true;
    }

    public void setDecoder(final ResultConverter<P, R> decoder)
    {
        this.decoder = decoder;
    }

    public void setFileCache(final CacheFileManager<P> fileCache)
    {
        this.fileCache = fileCache;
    }

    public void setTaskManager(final FileDownloadTaskManagerInterface<P> taskManager)
    {
        this.taskManager = taskManager;
    }


}
