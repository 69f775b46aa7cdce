/*
 * Creates Bitmap download requests from a URI, a key and decode options.
 */
package jp.quatenex.toybox.image;

import android.graphics.BitmapFactory;

public interface BitmapRequestFactory<P> {

    BitmapRequest<P> createRequest(String uri, P key, BitmapFactory.Options options);
}
