/*
 * A result converter that produces Bitmaps and also accepts BitmapFactory options, which
 * DefaultBitmapDecoder allows to be null.
 */
package jp.quatenex.toybox.image.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import jp.quatenex.toybox.cache.disk.ResultConverter;

/**
 * 스트림에서 Bitmap 객체를 만들어낸다.
 */
public interface BitmapDecoder<P> extends ResultConverter<P, Bitmap> {

    Bitmap decodeWithOptions(InputStream in, P param, BitmapFactory.Options options) throws OutOfMemoryError;
}
