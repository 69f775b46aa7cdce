package jp.quatenex.toybox.cache.disk;

import jp.quatenex.toybox.download.CacheSource;

/** Makes the downloader that fetches one URL into the cache. */
public interface DownloaderFactory<P> {

    Downloader<P> newDownloader(String url, P params, CacheSource source);
}
