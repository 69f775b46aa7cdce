/*
 * The storage side of a download: a write-space code, an existing cache file, a lock key, and the
 * temporary and final files a download passes through.
 */
package jp.quatenex.toybox.cache.disk;

import java.io.File;
import java.io.IOException;

public interface CacheFileManager<P> {
    /**
     * @return 0 なら書き込み可能。それ以外は書き込めない状態を表すコード。
     */
    int getAvailableSpace();
    
    boolean isDownloadable(String key, P param) throws IOException;
    
    boolean isCacheable(String key, P param);
    
    File getCacheFile(String key, P param) throws IOException;

    String getLockKey(String key, P param);
    
    File getTempFile(String key, P param) throws IOException;
    
    File getFinalFile(String key, P param) throws IOException;
}
