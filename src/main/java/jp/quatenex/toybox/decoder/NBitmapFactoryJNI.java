/*
 * Loads the native decoder libraries once per process and exposes native entry points that release
 * or render a decoded image identified by an int id.
 */
package jp.quatenex.toybox.decoder;

import android.graphics.Bitmap;
import android.os.Build;

public class NBitmapFactoryJNI {

    static {
        if (DecoderConfig.nativeLoaded == false) {
            System.loadLibrary("imgdecoder");
            // Devices at FROYO or later load one JNI library, and older devices load a separate
            // build.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                System.loadLibrary("imgdecoderjni");
            } else {
                System.loadLibrary("imgdecoderjni2.1orLess");
            }
            DecoderConfig.nativeLoaded = true;
        }
    }

    native static int recycle(int objectId);
    native static int draw(int objectId, int pixelPitch, int width, int height, int[] pixels);
    native static int draw(int objectId, int pixelPitch, Bitmap bitmap);
}
