/*
 * Holds total and downloaded byte counts that are handed to a CacheSource as progress.
 */
package jp.quatenex.toybox.cache.disk;

import jp.quatenex.toybox.download.Payload;

/**
 * @see jp.quatenex.toybox.download.CacheSource
 */
public final class DownloadProgress implements Payload {

    volatile long totalLength;

    volatile long downloadedLength;
    
}
