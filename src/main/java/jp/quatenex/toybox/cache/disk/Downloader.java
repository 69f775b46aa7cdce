package jp.quatenex.toybox.cache.disk;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.toybox.cache.cancel.Cancelable;

/**
 * ファイルDLの実装です。実装クラスは直接利用せず、FileDownloaderFactoryを介して利用します。
 *
 */
public interface Downloader<P> extends Cancelable {

    /**
     * @param dest
     *            保存先ファイル
     * @throws IOException
     */
    void download(File dest) throws IOException;
    
    /**
     * 実行中のIO元のインスタンスをリリースします。
     * @param stream 取得元ストリームがあれば渡します。
     */
    void release(InputStream stream);
    
    /**
     * コンテンツ配信のストリームを取得します。<br/>
     * {@link #download(File)} を利用せず、直接コンテンツのストリームを取得したい場合に利用します。<br/>
     * @return コンテンツのストリーム
     * @throws IOException
     */
    InputStream openStream() throws IOException;

    /**
     * 配信コンテンツの長さを取得します。<br/>
     * @return コンテンツの長さ
     */
    long getContentLength();
    
}
