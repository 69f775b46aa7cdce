/*
 * A NativeBitmap whose pixels native code refills at a requested sample size before they are
 * drawn. drawSampled and decodeSampled write into the shared bitmap or pixel array through
 * NBitmapFactoryJNI.draw. drawBitmap only draws what is already there.
 */
package jp.quatenex.toybox.decoder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

public class ScaledNativeBitmap extends NativeBitmap {

    private int originalWidth;
    private int originalHeight;

    @Override
    public void draw(Canvas canvas, Rect src, Rect dst, Paint paint) {
        drawSampled(0, canvas, src, dst, paint);
    }
    
    /**
     * Draws with the given sample size.
     * @return draw resampled type
     */
    public int drawSampled(int targetSampleSize, Canvas canvas, Rect source, Rect dest, Paint paint) {
        int drawType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            drawType = NBitmapFactoryJNI.draw(nativeId, targetSampleSize, bitmap);
            canvas.drawBitmap(bitmap, source, dest, paint);
        } else {
            drawType = NBitmapFactoryJNI.draw(nativeId, targetSampleSize, width, height, pixels);
            // On older releases the int-array overload draws the whole width × height at the
            // origin, so source and dest are not applied.
            canvas.drawBitmap(pixels, 0, width, 0, 0, width, height, true, paint);
        }
        
        // A native result of 0 is reported as 1, and any other value is passed through.
        return drawType == 0 ? 1 : drawType;
    }

    public void drawBitmap(Canvas canvas, Rect source, Rect dest, Paint paint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            canvas.drawBitmap(bitmap, source, dest, paint);
        } else {
            canvas.drawBitmap(pixels, 0, width, 0, 0, width, height, true, paint);
        }
    }

    public int decodeSampled(int sampleSize) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return NBitmapFactoryJNI.draw(nativeId, sampleSize, bitmap);
        } else {
            // Unlike drawSampled, this returns the raw native result, including 0.
            return NBitmapFactoryJNI.draw(nativeId, sampleSize, width, height, pixels);
        }
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }
}
