package jp.quatenex.toybox.cache.disk;

import java.io.IOException;

import jp.quatenex.toybox.cache.cancel.CancelledException;
import jp.quatenex.toybox.download.CacheSource;

/**
 * Hands out download tasks and runs them against the file cache.
 */
public interface FileDownloadTaskManagerInterface<P> {

    Task<P> createTask(String key, P param, CacheSource source);

    void download(Task<P> task) throws CancelledException, IOException;

    void cancel(Task<P> task);
}
