/*
 * Loading in two steps: decodeBounds reports a key's size before decode returns the bitmap and
 * writes its padding into outPadding. cancelLoad asks to stop the load for the same key and
 * argument.
 */
package jp.quatenex.toybox.drawablefactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import jp.quatenex.toybox.drawablefactory.util.SizeResult;

/**
 * Loads the bitmap that a DrawableFactory key names, on a worker thread.
 */
public interface BitmapLoader {

    SizeResult decodeBounds(Context context, String key, Object argument, BitmapFactory.Options options)
            throws Exception;

    Bitmap decode(Context context, String key, Object argument, BitmapFactory.Options options, Rect outPadding)
            throws Exception;

    void cancelLoad(Context context, String key, Object argument);
}
