package com.linecorp.opengl.jni;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Texture upload that GlUtils calls: binds texId, scales the bitmap down to fit maxTextureSize,
 * sets the filters (no mipmaps) and uploads it through the platform's GLUtils. Returns a negative
 * code for a bitmap that can't be uploaded.
 */
public final class GLES2UtilsJNI {

    private GLES2UtilsJNI() {
    }

    public static int resizeAndLoadTextureWithoutMipmap(int texId, int maxTextureSize, int magnifyFilter,
            int internalFormat, int type, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || internalFormat < 0 || type < 0) {
            return -1;
        }
        Bitmap upload = bitmap;
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxTextureSize > 0 && longest > maxTextureSize) {
            float scale = (float) maxTextureSize / longest;
            upload = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magnifyFilter);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat, upload, type, 0);
        if (upload != bitmap) {
            upload.recycle();
        }
        return 0;
    }
}
