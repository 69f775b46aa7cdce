/*
 * State of a single download: key, parameter and source go in, and a file or stream comes out,
 * with its downloader and size. setDownloader must come before setStream, since DownloadTask reads
 * the size from the downloader.
 */
package jp.quatenex.toybox.cache.disk;

import java.io.File;
import java.io.InputStream;

import jp.quatenex.toybox.download.CacheSource;
import jp.quatenex.toybox.cache.cancel.Cancelable;

public interface Task<P> extends Cancelable {

    /**
     * タスクをキャンセルします。
     */
    void cancel();
    
    /**
     * ファイルを設定します。
     * このファイルがダウンロードファイル取得時の最終成果物となります。
     * 
     * @param file 取得済みファイル
     */
    void setFile(File file);
    
    void setStream(InputStream stream);
    
    void setDownloader(Downloader<P> downloader);

    CacheSource getSource();

    File getFile();
    
    InputStream getStream();

    P getParam();

    String getKey();

    long getSize();
}
