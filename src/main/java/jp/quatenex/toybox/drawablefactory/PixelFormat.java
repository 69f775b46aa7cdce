package jp.quatenex.toybox.drawablefactory;

import android.graphics.Bitmap;

public enum PixelFormat {
    ALPHA_8, // 8 bits of alpha
    RGB_565, // 16 bits where each of RGB takes 5,6,5 bits respectively
    ARGB_8888, // 32 bits where (from msb to lsb) a takes 8 bits, r takes 8 bits, g takes 8 bits, b takes 8 bits
    ;
    
    /**
     * Maps a Bitmap.Config to this enum. Null gives null, and any config not listed falls back to
     * RGB_565.
     */
    public static PixelFormat fromConfig(Bitmap.Config config) {
        if(config == null)return null;
        switch (config) {
        case RGB_565:
            return RGB_565;
        case ARGB_8888:
            return ARGB_8888;
        case ALPHA_8:
            return ALPHA_8;
        default:
            return RGB_565;
        }
    }
    
    /**
     * Inverse of fromConfig. Null gives null.
     */
    public static Bitmap.Config toConfig(PixelFormat format) {
        if(format == null)return null;
        switch (format) {
        case RGB_565:
            return Bitmap.Config.RGB_565;
        case ARGB_8888:
            return Bitmap.Config.ARGB_8888;
        case ALPHA_8:
            return Bitmap.Config.ALPHA_8;
        default:
            return Bitmap.Config.RGB_565;
        }
    }
}
