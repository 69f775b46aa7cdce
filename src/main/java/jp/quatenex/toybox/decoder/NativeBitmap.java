/*
 * Wraps a natively decoded image, keyed by nativeId, as a DecodedImage. On FROYO and later the
 * pixels live in an Android Bitmap. On older releases they are an int[] of ARGB_8888 values, so
 * most methods branch on the SDK level. The native side is released by recycle or, if recycle is
 * never called, by finalize.
 */
package jp.quatenex.toybox.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;

public class NativeBitmap implements DecodedImage {
    
    /**
     * Linear scaling by sample size by following the spec of
     * BitmapFactory.Options#inSampleSize
     */
    public static int scaleValue(int domain, int sampleSize, int targetDomain) {
        // Returns domain unchanged when no sampling applies. Otherwise it multiplies by
        // targetDomain and divides by sampleSize, rounding half up: domain 101, sampleSize 2 and
        // targetDomain 1 give (101 + 1) / 2 = 51.
        if (sampleSize == 0 || sampleSize == targetDomain) {
            return domain;
        }
        return (domain * targetDomain + (sampleSize >> 1)) / sampleSize;
    }

    protected int nativeId;
    protected int width;
    protected int height;
    protected int sampleSize;
    protected int[] pixels;
    protected Bitmap bitmap;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int scaleWidth(int targetSize) {
        return scaleValue(getWidth(), sampleSize, targetSize);
    }

    public int scaleHeight(int targetSize) {
        return scaleValue(getHeight(), sampleSize, targetSize);
    }

    @Override
    public boolean isRecycled() {
        // On older releases, recycled means recycle has already cleared pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return bitmap.isRecycled();
        } else {
            return pixels == null;
        }
    }

    @Override
    public void draw(Canvas canvas, Rect src, Rect dst, Paint paint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else {
            // The temporary Bitmap exists only to hand the int array to the Canvas, so it is
            // recycled right after drawing.
            Bitmap dummy = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            canvas.drawBitmap(dummy, src, dst, paint);
            dummy.recycle();
        }
    }

    @Override
    public void recycle() {
        // The native resources are freed first, then the Java-side pixel storage.
        NBitmapFactoryJNI.recycle(nativeId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            bitmap.recycle();
        } else if (pixels != null) {
            pixels = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            NBitmapFactoryJNI.recycle(nativeId);
        } finally {
            super.finalize();
        }
    }

    @Override
    public int getStride() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return bitmap.getRowBytes();
        } else {
            // Each ARGB_8888 int takes four bytes, so a 100-pixel row is 400 bytes and
            // getByteCount is 400 × height.
            return width * 4;
        }
    }

    @Override
    public int getByteCount() {
        return getStride() * height;
    }

    @Override
    public BitmapShader createShader(Shader.TileMode horizontalTileMode, Shader.TileMode verticalTileMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return new BitmapShader(bitmap, horizontalTileMode, verticalTileMode);
        } else {
            // This temporary Bitmap is not recycled, because the returned shader draws from it.
            Bitmap dummy = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            return new BitmapShader(dummy, horizontalTileMode, verticalTileMode);
        }
    }

    @Override
    public boolean hasAlpha() {
        // Older releases keep the pixels as ARGB_8888 ints, which always carry alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return bitmap.hasAlpha();
        } else {
            return true;
        }
    }

    @Override
    public boolean isUsable() {
        return true;
    }
}
