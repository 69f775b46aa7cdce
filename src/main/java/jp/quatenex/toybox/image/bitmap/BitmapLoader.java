/*
 * Creates Bitmap download tasks that share this loader's file cache, task manager and decoder. The
 * decoder it builds is a DefaultBitmapDecoder.
 */
package jp.quatenex.toybox.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.quatenex.toybox.download.CacheSource;
import jp.quatenex.toybox.cache.disk.DownloaderBase;
import jp.quatenex.toybox.cache.disk.ResultConverter;
import jp.quatenex.toybox.image.BitmapRequest;
import jp.quatenex.toybox.image.BitmapRequestFactory;

import org.apache.http.conn.scheme.HostNameResolver;

public class BitmapLoader<P> extends DownloaderBase<P, Bitmap> implements BitmapRequestFactory<P> {

    public BitmapLoader(String threadName) {
        this(threadName, null);
    }

    public BitmapLoader(String threadName, HostNameResolver hostResolver) {
        super(threadName, hostResolver);
    }

    @Override
    protected ResultConverter<P, Bitmap> createDecoder() {
        return new DefaultBitmapDecoder<P>();
    }

    @Override
    protected String getAppDirName() {
        return "toyboximg";
    }

    @Override
    public final BitmapRequest<P> createRequest(String uri, P key, BitmapFactory.Options options) {
        // Requests built through this method carry no CacheSource.
        return createRequestWithListener(uri, key, null, options);
    }
    
    public BitmapRequest<P> createRequestWithListener(String uri, P key, CacheSource source,
            BitmapFactory.Options options) {
        // Each call makes a new task, so two requests for the same URI are separate objects.
        final BitmapLoadTask<P> task = new BitmapLoadTask<P>(uri, key, source, options);
        // Each task receives the shared collaborators before it is returned. setDecoder throws
        // IllegalArgumentException unless the decoder is a BitmapDecoder.
        task.setFileCache(getFileCache());
        task.setTaskManager(getTaskManager());
        task.setDecoder(getDecoder());
        return task;
    }
}
