package jp.quatenex.toybox.decoder;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

/**
 * C++ level에서 디코딩한 이미지를 표현하기 위한 인터페이스.
 */
public interface DecodedImage {

    /**
     * 디코딩 시점에서 이미지 가로길이. 보통 <code>outWidth</code>와 같음.
     */
    int getWidth();

    /**
     * 이미지 가로길이를 <code>targetLength</code> 기준으로 scaling한 값.
     */
    int scaleWidth(int targetLength);

    /**
     * 디코딩 시점에서 이미지 세로길이. 보통 <code>outHeight</code>와 같음.
     */
    int getHeight();

    /**
     * 이미지 높이를 <code>targetLength</code> 기준으로 scaling한 값.
     */
    int scaleHeight(int targetLength);

    /**
     * @return 캔버스에 그릴 수 있으면 {@code true}.
     */
    boolean isUsable();

    /**
     * @return true when the pixels carry an alpha channel.
     */
    boolean hasAlpha();

    /**
     * @return 이미 recycled된 상태라면 true.
     */
    boolean isRecycled();
    /**
     * Row stride as reported by the implementation. getByteCount multiplies it by the height.
     */
    int getStride();
    /**
     * For example, a stride of 400 and a height of 100 gives 40,000.
     */
    int getByteCount();
    /**
     * 자바 객체를 위한 native level에서 allocate한 메모리 및 자원을 해제한다.
     * 사용이 끝난 이미지에 대해 호출해주지 않으면 GC의 finalize 과정을 통해 해제된다.
     */
    void recycle();

    /**
     * Draws the src region of the image into dst on the canvas.
     */
    void draw(Canvas canvas, Rect src, Rect dst, Paint paint);
    BitmapShader createShader(Shader.TileMode horizontalTileMode, Shader.TileMode verticalTileMode);

    public enum PixelFormat {

        /**
         * code is the value used by native code. bitsPerPixel 32 means 4 bytes per pixel, and 16
         * means 2.
         */
        ARGB_8888(0, 32),
        RGB_565(1, 16);

        private PixelFormat(int code, int bpp) {
            this.code = code;
            bitsPerPixel = bpp;
        }

        /** native code에서 사용하는 codes */
        private int code;

        private int bitsPerPixel;
    }
}
