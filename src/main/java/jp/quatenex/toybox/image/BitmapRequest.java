/*
 * Marks a download task whose result is an Android Bitmap.
 */
package jp.quatenex.toybox.image;

import android.graphics.Bitmap;

import jp.quatenex.toybox.download.Downloadable;

public interface BitmapRequest<P> extends Downloadable<P, Bitmap> {

}
