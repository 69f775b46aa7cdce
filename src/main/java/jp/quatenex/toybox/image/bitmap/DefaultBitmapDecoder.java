/*
 * Decodes streams with BitmapFactory, with or without options. Conversion from a file is not
 * supported.
 */
package jp.quatenex.toybox.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

import jp.quatenex.toybox.cache.cancel.Cancelable;

public class DefaultBitmapDecoder<P> implements BitmapDecoder {

    public DefaultBitmapDecoder() {
    }

    public Bitmap decodeFile(final File cacheFile, Cancelable cancelable, P param)
            throws Exception, OutOfMemoryError {
        // convertFile ends up here, so converting from a file always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public final Bitmap decodeStream(final InputStream in, P param) throws OutOfMemoryError {
        // Null options make BitmapFactory use its defaults.
        return decodeWithOptions(in, param, null);
    }
    
    @Override
    public Bitmap decodeWithOptions(InputStream in, Object param, BitmapFactory.Options options) throws OutOfMemoryError {
        // BitmapFactory returns null when the stream cannot be decoded or when only bounds are
        // requested.
        return BitmapFactory.decodeStream(in, null, options);
    }

    @Override
    public Object convertStream(InputStream in, Object param) throws OutOfMemoryError, Exception {
        // param is cast to P without a check and is never read during decoding.
        return decodeStream(in, (P) param);
    }

    @Override
    public Object convertFile(File file, Cancelable cancel, Object param) throws OutOfMemoryError, Exception {
        return decodeFile(file, cancel, (P) param);
    }

    @Override
    public boolean isValid(Object result) {
        return false;
    }
}
