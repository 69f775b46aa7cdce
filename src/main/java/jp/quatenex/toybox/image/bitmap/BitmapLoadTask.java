/*
 * A download task that turns a cached file into a Bitmap and carries optional BitmapFactory
 * options through decoding. Cancellation reaches both the download machinery and any BitmapFactory
 * decode already in progress. Decoding goes through a BitmapDecoder set by the loader that creates
 * the task.
 */
package jp.quatenex.toybox.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import jp.quatenex.toybox.download.CacheSource;
import jp.quatenex.toybox.cache.disk.BasicDownloader;
import jp.quatenex.toybox.cache.disk.ResultConverter;
import jp.quatenex.toybox.cache.disk.Task;
import jp.quatenex.toybox.image.BitmapRequest;

public class BitmapLoadTask<P> extends BasicDownloader<P, Bitmap> implements BitmapRequest<P> {

    private final BitmapFactory.Options options;
    
    public BitmapLoadTask(String uri, P param, CacheSource source, BitmapFactory.Options options) {
        super(uri, param, source);
        this.options = options;
    }

    @Override
    public void requestCancel() {
        // Also asks BitmapFactory to abort a decode that is running with these options. Without
        // options, only the base cancel applies.
        super.requestCancel();
        if (options != null) {
            options.requestCancelDecode();
        }
    }
    
    @Override
    protected InputStream openStream(File cacheFile) throws FileNotFoundException {
        if (options == null) {
            // With options, the file is read through a plain buffered stream instead of the base
            // class's stream.
            return super.openStream(cacheFile);
        } else {
            return new BufferedInputStream(new FileInputStream(cacheFile));
        }
    }
    
    @Override
    public void setDecoder(ResultConverter decoder) {
        // decodeStream casts the decoder to BitmapDecoder, so any other converter is rejected here
        // instead of failing later.
        if (decoder instanceof BitmapDecoder) {
            super.setDecoder(decoder);
        } else {
            throw new IllegalArgumentException("decoder must be an instance of BitmapDecoder");
        }
    }
    
    @Override
    protected boolean allowsNullResult() {
        // With inJustDecodeBounds set, BitmapFactory fills in the bounds fields of options and
        // returns null, so a null Bitmap is expected.
        return options != null && options.inJustDecodeBounds;
    }

    @Override
    protected Bitmap decode(InputStream in, Task<P> task) throws Exception {
        return decodeStream(in, task);
    }
    
    protected Bitmap decodeStream(InputStream in, Task<P> task) throws Exception {
        return ((BitmapDecoder) decoder).decodeWithOptions(in, param, options);
    }
}
